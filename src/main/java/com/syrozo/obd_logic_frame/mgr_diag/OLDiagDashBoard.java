/*
 * A wrapper that carries a mode dashboard, a trace dashboard or neither, chosen by kind when it is
 * built with the int constructor. It can deep-copy itself and travel through a Parcel with both
 * children intact.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

public class OLDiagDashBoard implements Parcelable {

	public int kind = 0;

	public OLDiagModeDashBoard modeDB = null;
	public OLDiagTraceDashBoard traceDB = null;

	public void Clear() {
		kind = 0;
		modeDB = null;
		traceDB = null;
	}

	/**
	 * Deep copy: each non-null child is copied through its own Clone, so the copy shares no child
	 * object with the original.
	 */
	public OLDiagDashBoard Clone() {
		OLDiagDashBoard board = new OLDiagDashBoard();
		board.kind = this.kind;
		if (this.modeDB != null) {
			board.modeDB = this.modeDB.Clone();
		}
		if (this.traceDB != null) {
			board.traceDB = this.traceDB.Clone();
		}
		return board;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, final int flags) {
		parcel.writeInt(kind);
		// Both children are always written, whether null or not. writeParcelable records a null,
		// and the reading side gets null back for it.
		parcel.writeParcelable(modeDB, flags);
		parcel.writeParcelable(traceDB, flags);
	}

	public OLDiagDashBoard() {

	}

	/**
	 * kind 1 creates only modeDB, and 2 creates only traceDB. Any other value still stores kind
	 * but leaves both children null.
	 */
	public OLDiagDashBoard(int k) {
		this.kind = k;
		switch (this.kind) {
		case 1:
			modeDB = new OLDiagModeDashBoard();
			break;
		case 2:
			traceDB = new OLDiagTraceDashBoard();
			break;
		}
	}

	/**
	 * Reads in the order written (kind, then modeDB, then traceDB), each with its own class's
	 * loader.
	 */
	private OLDiagDashBoard(Parcel parcel) {
		kind = parcel.readInt();
		modeDB = parcel.readParcelable(OLDiagModeDashBoard.class.getClassLoader());
		traceDB = parcel.readParcelable(OLDiagTraceDashBoard.class.getClassLoader());
	}

	public static final Parcelable.Creator<OLDiagDashBoard> CREATOR = new Creator<OLDiagDashBoard>() {

		public OLDiagDashBoard createFromParcel(Parcel parcel) {
			return new OLDiagDashBoard(parcel);
		}

		public OLDiagDashBoard[] newArray(int size) {
			return new OLDiagDashBoard[size];
		}
	};
}
