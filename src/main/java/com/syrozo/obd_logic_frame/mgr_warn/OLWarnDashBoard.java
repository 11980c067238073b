/*
 * Holds a warn unit's dashboard: a check interval and a repeat-report interval in seconds, plus
 * its list of actions. It supports deep Clone and Parcelable transfer. Nested actions are written
 * and read through OLWarnAction's Parcelable support, and reading always leaves a non-null actions
 * array.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.os.Parcel;
import android.os.Parcelable;

public class OLWarnDashBoard implements Parcelable {

    public int checkSecond = 60;                        //!< 检查模块的间隔时间(单位:秒)
    public int warnSecondSpan = 2 * 60;                 //!< 同一信息上报的间隔时间 (单位:秒)

    public OLWarnAction[] actions = new OLWarnAction[0];      //!< 模块行为


    public OLWarnDashBoard() {
    }

    public void Clear() {
        // Clear sets both intervals to 2 seconds, not the field defaults of 60 and 120, and sets
        // actions to null.
        checkSecond = 2 * 1;
        warnSecondSpan = 2 * 1;
        actions = null;
    }

    public OLWarnDashBoard Clone() {
        OLWarnDashBoard warnDashBoard = new OLWarnDashBoard();

        warnDashBoard.checkSecond = checkSecond;

        warnDashBoard.warnSecondSpan = warnSecondSpan;

        if (actions != null) {
            warnDashBoard.actions = new OLWarnAction[actions.length];

            for (int i = 0; i < actions.length; i++) {
                // Each action is cloned in turn, so later edits to the copy leave this dashboard
                // untouched; every slot must be non-null.
                warnDashBoard.actions[i] = actions[i].Clone();
            }
        }

        return warnDashBoard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (checkSecond, warnSecondSpan, actions) must match the read order in the
        // Parcel constructor.
        dest.writeInt(this.checkSecond);
        dest.writeInt(this.warnSecondSpan);
        dest.writeParcelableArray(this.actions, flags);
    }

    public OLWarnDashBoard(Parcel in) {
        this.actions = new OLWarnAction[0];
        this.checkSecond = in.readInt();
        this.warnSecondSpan = in.readInt();
        // The untyped array is cast element by element into OLWarnAction[]; a null array read
        // back, e.g. written after Clear, becomes an empty array.
        Parcelable[] tmpActions = in.readParcelableArray(OLWarnAction.class.getClassLoader());
        if (tmpActions != null) {
            this.actions = new OLWarnAction[tmpActions.length];
            for (int i = 0; i < tmpActions.length; i++) {
                this.actions[i] = (OLWarnAction) tmpActions[i];
            }
        } else {
            this.actions = new OLWarnAction[0];
        }
    }

    public static final Creator<OLWarnDashBoard> CREATOR = new Creator<OLWarnDashBoard>() {
        @Override
        public OLWarnDashBoard createFromParcel(Parcel source) {
            return new OLWarnDashBoard(source);
        }

        @Override
        public OLWarnDashBoard[] newArray(int size) {
            return new OLWarnDashBoard[size];
        }
    };
}
