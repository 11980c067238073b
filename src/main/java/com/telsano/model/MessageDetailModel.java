/*
 * Holds one pushed message's title, text, integer target and extra payload, each read by Gson from
 * the matching JSON key.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：推送的单应的详细信息
 */
public class MessageDetailModel implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("target")
    public int target;

    /**
     * Typed Object, so Gson fills it with generic maps, lists, strings, numbers or booleans rather
     * than a specific class.
     */
    @Expose
    @SerializedName("extra")
    public Object extra;

}
