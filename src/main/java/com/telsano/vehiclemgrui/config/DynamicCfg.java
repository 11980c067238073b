/*
 * Holds a version number, which starts at 0, and the list of dynamic configuration items that
 * DynamicCfgTool loads from and stores as JSON through Gson.
 */
package com.telsano.vehiclemgrui.config;

import java.util.ArrayList;

public class DynamicCfg {
    private Integer Ver;
    private ArrayList<DynamicCfgItem> dynamicCfgItemArrayList;

    /**
     * Gson calls this no-argument constructor, so a field absent from the JSON keeps its default
     * here, such as the empty non-null list.
     */
    public DynamicCfg() {
        Ver = 0;
        dynamicCfgItemArrayList = new ArrayList<DynamicCfgItem>();
    }

    public ArrayList<DynamicCfgItem> getDynamicCfgItemArrayList() {
        return dynamicCfgItemArrayList;
    }

    public Integer getVer() {
        return Ver;
    }

    public void setDynamicCfgItemArrayList(ArrayList<DynamicCfgItem> dynamicCfgItemArrayList) {
        this.dynamicCfgItemArrayList = dynamicCfgItemArrayList;
    }

    public void setVer(Integer ver) {
        Ver = ver;
    }
}
