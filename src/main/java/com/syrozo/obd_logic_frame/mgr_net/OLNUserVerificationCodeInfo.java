/*
 * Holds a verification code, its expiry and a noise value, copied one to one to and from a
 * VerificationCodeModel. It is Serializable with a fixed serialVersionUID. Because expires is a
 * boxed Long, a missing expiry stays null.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.VerificationCodeModel;

import java.io.Serializable;

public class OLNUserVerificationCodeInfo implements Serializable {
	private static final long serialVersionUID = -4923285650426026840L;
	public String code;
	public Long expires;
	public String noise;
	
	public void fromVerificationCodeModel(VerificationCodeModel model) {
		if(model != null) {
			code = model.getCode();
			expires = model.getExpires();
			noise = model.getNoise();
		}
	}
	
	public VerificationCodeModel toVerificationCodeModel() {
		VerificationCodeModel model = new VerificationCodeModel();
		model.setCode(code);
		model.setExpires(expires);
		model.setNoise(noise);
		return model;
	}
}
