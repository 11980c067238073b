/*
 * Holds one group's id, type, position, service kind, name, address, logo path and its hotline and
 * member arrays. Each count method reports a null array as zero.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import com.syrozo.obd_logic_frame.OLShapePoint;

import java.io.Serializable;

public class OLSPGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	public int spId;
	public int spType;
	public OLShapePoint pos;
	public int serviceKind;
	public String name;
	public String addr;
	public String logoFilePath;
	public OLSPHotline[] hotlines;
	public OLSPMember[] members;

	public OLSPGroup() {
		spId = 0;
		spType = 0;
		pos = null;
		// serviceKind starts at 1, not 0, here and in Clear alike, so a fresh group and a cleared
		// one match.
		serviceKind = 1;
		name = null;
		addr = null;
		logoFilePath = null;
		hotlines = null;
		members = null;
	}

	public void Clear() {
		spId = 0;
		spType = 0;
		pos = null;
		serviceKind = 1;
		name = null;
		addr = null;
		logoFilePath = null;
		hotlines = null;
		members = null;
	}

	/**
	 * Indexes the array directly: a null array or an idx at or above GetHotlineCnt throws, and
	 * GetMemberByIdx behaves the same way.
	 */
	public OLSPHotline GetHotlineByIdx(int idx) {
		return hotlines[idx];
	}

	public int GetHotlineCnt() {
		if (null == hotlines) {
			return 0;
		}
		return hotlines.length;
	}

	public OLSPMember GetMemberByIdx(int idx) {
		return members[idx];
	}

	public int GetMemberCnt() {
		if (null == members) {
			return 0;
		}
		return members.length;
	}
}
