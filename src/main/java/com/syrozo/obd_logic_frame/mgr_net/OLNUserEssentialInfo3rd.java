/*
 * Carries a third-party account type and ID to and from a Logon2Model. fromLogon2Model reads only
 * the type and the ID. toLogon2Model passes those two together with the private appSecret in a
 * single setExtAccountInfo call.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.Logon2Model;

public class OLNUserEssentialInfo3rd {
	public String extAccountID; 	// 扩展帐号ID
	public String extAccountType;	// 扩展帐号类型
	private String appSecret; 		// 实际token
	
	public void fromLogon2Model(Logon2Model model) {
		if (model != null) {
			extAccountType = model.getExtAccountType();
			extAccountID = model.getExtAccountID();
		}
	}
	
	public Logon2Model toLogon2Model() {
		Logon2Model model = new Logon2Model();
		model.setExtAccountInfo(extAccountType, extAccountID, appSecret);
		return model;
	}
}
