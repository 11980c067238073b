/*
 * Holds a batch of pushed messages fetched from the server: a count under "c" and the MessageModel
 * list under "i".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：从服务器获取的推送
 */
public class MessageListModel implements Serializable {



    @Expose
    @SerializedName("c")
    public int count;
    @Expose
    @SerializedName("i")
    public List<MessageModel> MessageModelList;


}
