/*
 * Holds one bulletin's time, title, text and picture paths. GetPicCnt reports a null picture array
 * as zero pictures, and GetPicFilePathByIdx indexes that array directly, so idx must lie below
 * GetPicCnt.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import java.util.Date;

public class OLSPBulletin {
	public Date time;
	public String title;
	public String desc;
	public String[] pics;

	public OLSPBulletin() {
		time = null;
		title = null;
		desc = null;
		pics = null;
	}

	public void Clear() {
		time = null;
		title = null;
		desc = null;
		pics = null;
	}

	public int GetPicCnt() {
		if (null == pics) {
			return 0;
		}
		return pics.length;
	}

	public String GetPicFilePathByIdx(int idx) {
		return pics[idx];
	}
}
