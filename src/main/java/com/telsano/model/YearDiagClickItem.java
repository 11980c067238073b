/*
 * Extends ClickItem with diagnostic figures that Gson reads and writes under the JSON keys dtc,
 * engine_light, not_filish_num and not_finish_item, while Java code reaches the private fields
 * only through plain getters and setters.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YearDiagClickItem extends ClickItem{
	@SerializedName("dtc")
	@Expose
	private int dtc;
	@SerializedName("engine_light")
	@Expose
	private int engine_light;
	/**
	 * The key is spelled not_filish_num while the next one uses finish; each annotation must match
	 * the serialized key exactly.
	 */
	@SerializedName("not_filish_num")
	@Expose
	private int not_filish_num;
	@SerializedName("not_finish_item")
	@Expose
	private String not_finish_item;
	public int getDtc() {
		return dtc;
	}
	public int getEngine_light() {
		return engine_light;
	}
	public int getNot_filish_num() {
		return not_filish_num;
	}
	public String getNot_finish_item() {
		return not_finish_item;
	}
	public void setDtc(int dtc) {
		this.dtc = dtc;
	}
	public void setEngine_light(int engine_light) {
		this.engine_light = engine_light;
	}
	public void setNot_filish_num(int not_filish_num) {
		this.not_filish_num = not_filish_num;
	}
	public void setNot_finish_item(String not_finish_item) {
		this.not_finish_item = not_finish_item;
	}
	
	
}
