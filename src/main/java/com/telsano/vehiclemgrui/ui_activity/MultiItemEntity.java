package com.telsano.vehiclemgrui.ui_activity;

/**
 * Supports multiple __item_layout
 */
public interface MultiItemEntity
{
	/**
	 * Different item can has different itemType to distinguish them
	 */
	int getItemType();
}
