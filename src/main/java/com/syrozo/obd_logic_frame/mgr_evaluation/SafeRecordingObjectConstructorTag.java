/*
 * Empty marker type whose only role is to select SafeRecordingObject's Parcel-reading constructor.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

public final class SafeRecordingObjectConstructorTag
{
}
