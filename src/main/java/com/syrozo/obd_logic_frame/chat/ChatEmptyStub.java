/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.syrozo.obd_logic_frame.chat;

public final class ChatEmptyStub
{
}
