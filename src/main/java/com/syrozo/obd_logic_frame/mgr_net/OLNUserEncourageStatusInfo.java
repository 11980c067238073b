/*
 * Fills a user's level and score summary from an OwnerScoreModel. Missing numeric values become 0,
 * and each bonus entry becomes an OLNUserScoreEncourageRecord. A null model leaves every field as
 * it was.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.OwnerScoreModel;
import com.telsano.model.ScoreBonusModel;

import java.util.List;

public class OLNUserEncourageStatusInfo {
	public boolean					isUpLevel; 				// 是否升级
	public int 						level;					// 等级
	public int 						score;					// 积分
	public int						driveTime;				// 驾驶时间
	public int 						driveDistance;			// 驾驶距离
	public OLNUserScoreEncourageRecord[]	coreEncourageRecords;	// 积分奖励列表
	public String					userName;				// 用户名
	
	public void fromOwnerScoreModel(OwnerScoreModel model) {
        if (model != null) {
            isUpLevel = model.isPromoted();
            level = model.getLevel();
            if (model.getPoints() != null)
                score = model.getPoints();
            else
                score = 0;
            // The Long values are unboxed and then narrowed to int, which keeps only the low 32
            // bits.
            if (model.getTravelMileage() != null)
                driveDistance = (int) (long) model.getTravelMileage();
            else
                driveDistance = 0;
            if (model.getTravelTime() != null)
                driveTime = (int) (long) model.getTravelTime();
            else
                driveTime = 0;
            List<ScoreBonusModel> recs = model.getBonuses();
            // With no bonus list, the previous array (or null) stays in place; an empty list gives
            // a zero-length array.
            if (recs != null) {
                coreEncourageRecords = new OLNUserScoreEncourageRecord[recs.size()];
                for (int i = 0; i < recs.size(); i++) {
                    coreEncourageRecords[i] = new OLNUserScoreEncourageRecord();
                    // Each record checks for null itself, so a null list entry leaves that
                    // record's fields at their defaults.
                    coreEncourageRecords[i].fromScoreBonusModel(recs.get(i));
                }
            }

            userName = model.getUsername();
        }
	}
}
