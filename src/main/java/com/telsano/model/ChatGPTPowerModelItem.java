/*
 * Carries a user's power and answer quota figures as read from JSON, with the counters as ints,
 * the user id as a string and two booleans.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatGPTPowerModelItem implements Serializable {
    /**
     * Every field has an initializer, so when Gson builds the object through the implicit
     * no-argument constructor, a key missing from the JSON leaves 0, an empty string or false
     * rather than null.
     */
    @Expose
    @SerializedName("total_remaining_paid_power")
    public int total_remaining_paid_power = 0;
    @Expose
    @SerializedName("total_free_power")
    public int total_free_power = 0;
    @Expose
    @SerializedName("total_remaining_free_power")
    public int total_remaining_free_power = 0;
    @Expose
    @SerializedName("today_free_power")
    public int today_free_power = 0;
    @Expose
    @SerializedName("today_remaining_free_power")
    public int today_remaining_free_power = 0;
    @Expose
    @SerializedName("max_answer_count_pre_chat")
    public int max_answer_count_pre_chat = 0;
    @Expose
    @SerializedName("consumed_power_pre_answer")
    public int consumed_power_pre_answer = 0;
    @Expose
    @SerializedName("remaining_answer_count_pre_chat")
    public int remaining_answer_count_pre_chat = 0;

    @Expose
    @SerializedName("user_id")
    public String user_id = "";

    @Expose
    @SerializedName("is_plus")
    public boolean is_plus = false;

    @Expose
    @SerializedName("allowed")
    public boolean allowed = false;

}
