/*
 * Carries three strings, an article id, a user name and a vehicle uuid, under the JSON keys
 * "articleId", "username" and "vehicleUuid". Plain getters and setters store and return the values
 * unchanged.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustormClickItem implements Serializable {
    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("vehicleUuid")
    private String vehicleUuid;

    public String getArticleId() {
        return articleId;
    }

    public String getUsername() {
        return username;
    }

    public String getVehicleUuid() {
        return vehicleUuid;
    }

    /**
     * The setters do no validation, so a null or empty string is stored as given.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVehicleUuid(String vehicleUuid) {
        this.vehicleUuid = vehicleUuid;
    }
}
