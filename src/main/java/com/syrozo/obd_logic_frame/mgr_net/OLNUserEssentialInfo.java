/*
 * Carries a login account name and password between the app and a LogonModel; a null model leaves
 * both fields unchanged, and toLogonModel always builds a new model.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.LogonModel;

public class OLNUserEssentialInfo {
	public String 	account; 	//帐户（手机号或E-mail）
	public String 	password;	//密码
	
	public void fromLogonModel(LogonModel model) {
		if (model != null) {
			account = model.getLogonName();
			password = model.getPassword();
		}
	}
	
	public LogonModel toLogonModel() {
		LogonModel model = new LogonModel();
		model.setLogonName(account);
		model.setPassword(password);
		return model;
	}
}
