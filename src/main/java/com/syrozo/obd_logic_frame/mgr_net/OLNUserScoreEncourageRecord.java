/*
 * Holds one score bonus entry, a title and its points, filled from a ScoreBonusModel; a null model
 * leaves both unchanged.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.ScoreBonusModel;

public class OLNUserScoreEncourageRecord {
	public String 		title;					// 标题
	public int 			score;					// 分数
	
	public void fromScoreBonusModel(ScoreBonusModel model) {
        if (model != null) {
            title = model.getTitle();
            score = model.getPoints();
        }
	}
}
