/*
 * Converts a user's profile between the app fields and an OwnerModel. Dates are kept as ints
 * packed as year*10000 + month*100 + day and are turned back into Date objects on the way out. The
 * vehicle-check date and span are not kept in fields here. They are saved into and read from the
 * controller's msaveProperty store, so toOwnerModel sends whatever was last saved there.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.OwnerModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OLNUserSecondaryInfo {
	public String 		tel; 				// 电话
	public String		email; 				// email
	public String 		id;  				// id
	public String 		nikeName;			// 昵称
	public String		bio;				// 签名
	public int 			sexType; 			// 性别
	public String		portraitID;		// 头像的ID
	public int 			birth; 				// 生日
	public int 			recvDriveCardTime;	// 领取驾照时间
	public boolean 		maintainAwoked;		// 提醒保养
	public int 			CheckRegulation = 0; 	// 审车周期
	public int 			LastCheckDate; 		// 上次审车日期
	
	///////////////////////////////////////////////////////////////////////////
	public OLNUserSecondaryInfo() {
	}
	
	public void fromOwnerModel(OwnerModel model) {
		if (model == null)
			return;
		id = model.getId();
		nikeName = model.getNickname();
		email = model.getEmail();
		tel = model.getPhoneNumber();
		bio = model.getBio();
		// Only 1 and 2 are kept; any other value, or null, becomes 0.
		if (model.getGender() != null) {
			if (model.getGender() == 1) {
                sexType = 1;
            } else if (model.getGender() == 2) {
                sexType = 2;
            } else {
                sexType = 0;
            }
		} else {
            sexType = 0;
        }
		// One Calendar in the default time zone is reused for both dates; each setTime replaces
		// the previous date.
		Calendar calendar = Calendar.getInstance();
		Date tmpDate = model.getBirthday();
		if (tmpDate != null) {
			calendar.setTime(tmpDate);
			// Calendar.MONTH counts from 0, hence the +1: 7 March 1990 packs to 19900307. A null
			// birthday leaves the earlier value in place.
			birth = (calendar.get(Calendar.YEAR)) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
		}
		tmpDate = model.getDrivingLicenceDate();
		if (tmpDate != null) {
			calendar.setTime(tmpDate);
			recvDriveCardTime = (calendar.get(Calendar.YEAR)) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
		}
		if (model.isRemindMaintenance() != null)
			maintainAwoked = model.isRemindMaintenance();
		else
			maintainAwoked = false;
		portraitID = model.getAvatarID();
		
		// These two values go straight into the msaveProperty store, not into the CheckRegulation
		// or LastCheckDate fields.
		if (model.getLastCheck_date() != null) {
            OLMgrCtrl.GetCtrl().msaveProperty.saveUserCheckLastDate(model.getLastCheck_date().getTime());
        }
		
		if (model.getCheck_regulation() != null) {
            OLMgrCtrl.GetCtrl().msaveProperty.saveUserCheckSpan(model.getCheck_regulation());
        }
	}
	
	public OwnerModel toOwnerModel() {
		OwnerModel model = new OwnerModel();
		model.setNickname(nikeName);
		model.setEmail(email);
		model.setPhoneNumber(tel);
		model.setBio(bio);
		if (sexType == 1) {
            model.setGender(1);
        } else if (sexType == 2) {
            model.setGender(2);
        } else {
            model.setGender(0);
        }
		// 0 means no date, so a birthday is sent only when set. Unpacking 19900307 gives year
		// 1990; 307 / 100 = 3, minus 1 for the zero-based month; and day 7.
		if (birth != 0) {
            model.setBirthday(new GregorianCalendar(
                    (birth / 10000), (birth % 10000 / 100) - 1, (birth % 100)).getTime());
        }
		if (recvDriveCardTime != 0) {
            model.setDrivingLicenceDate(new GregorianCalendar(
                    (recvDriveCardTime / 10000), (recvDriveCardTime % 10000 / 100) - 1, (recvDriveCardTime % 100)).getTime());
        }
		model.setRemindMaintenance(maintainAwoked);

		// A null or empty avatar ID is not sent.
		if(portraitID != null && portraitID.length() > 0){
			model.setAvatarID(portraitID);
		}

		// Always sent, built from the stored millisecond value and the stored span.
		model.setLastCheckDate(new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate()));
		model.setcheckRegulation(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan());
		return model;
	}
}
