package com.telsano.vehiclemgrui.view.vehicleSelect.model;

/**
 * One entry of a VehicleBrandsSelectView: a brand or type id, its name, its logo file, the pinyin
 * the list is sorted and searched by, and the title of the group it is listed under.
 */
public class brandsModel {
    private final int id;
    private final String name;
    private final String picFilePath;
    private final String pinyin;
    private final String groupName;

    public brandsModel(int id, String name, String picFilePath, String pinyin, String groupName) {
        this.id = id;
        this.name = name;
        this.picFilePath = picFilePath;
        this.pinyin = pinyin;
        this.groupName = groupName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicFilePath() {
        return picFilePath;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getGroupName() {
        return groupName;
    }
}
