/*
 * Click record for a product that adds the applets_id and product_id JSON keys to the fields
 * inherited from ClickItem, with plain getters and setters.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductClickItem extends ClickItem {
	
	@Expose
	@SerializedName("applets_id")
	private String AppletsId;
	
	@Expose
	@SerializedName("product_id")
	private String ProductId;
	
	public String getAppletsId() {
		return AppletsId;
	}

	public String getProductId() {
		return ProductId;
	}

	
	public void setAppletsId(String appletsId) {
		AppletsId = appletsId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}
	
	
}
