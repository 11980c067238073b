/*
 * Declares an empty final class with no fields or methods.
 */
package com.syrozo.obd_logic_frame;

public final class LogicFrameStubB {
}
