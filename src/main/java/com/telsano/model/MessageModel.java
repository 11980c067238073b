/*
 * Holds one pushed message entry: its id and creation time as strings, and its content parsed into
 * a MessageDetailModel from the "json" key.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：推送的单应的详细信息
 */
public class MessageModel implements Serializable {

    @Expose
    @SerializedName("create_time")
    public String create_time;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("json")
    public MessageDetailModel DetailModel;



}
