/*
 * Carries a user's chat quota figures from a ChatGPTPowerModelItem and passes them between Android
 * components as a Parcelable. These are the paid and free power totals, today's free power, the
 * per-chat answer limits, the user id, the plus flag and the access flag. fromModel copies all
 * eleven values field for field, and the Parcel constructor reads them back in the order
 * writeToParcel writes them. The two booleans are parceled only on API level 29 and up, so on
 * older devices they arrive as false after a round trip. It has the same field set as AIChatPower.
 */
package com.syrozo.obd_logic_frame.chat;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.ChatGPTPowerModelItem;

public class OLChatPowerModel implements Parcelable {

    public int total_remaining_paid_power = 0; // 用户当前剩余的付费 power
    public int total_free_power = 0; // 用户当前总的免费 power
    public int total_remaining_free_power = 0; // 用户当前总的剩余免费 power
    public int today_free_power = 0; // 用户当前每天的免费 power
    public int today_remaining_free_power = 0; // 用户当前当天的剩余免费 power
    public int max_answer_count_pre_chat = 0; // 用户每 chat 最大可重复回答个数
    public int consumed_power_pre_answer = 0; // 用户在消耗完每日免费 power 后每次回答需要消耗的付费 power
    public int remaining_answer_count_pre_chat = 0; // 用户当前 chat 的剩余回答个数
    public String user_id = "";             //用户id
    /**
     * Copied as-is from the server model. Like allowed, it survives parceling only on API level 29
     * or later.
     */
    public boolean is_plus = false;
    public boolean allowed = false;         //用户是否有会话权限

    /**
     * Overwrites all eleven fields from m with no validation or clamping, so negative or
     * inconsistent counts pass straight through. m must not be null.
     */
    public void fromModel(ChatGPTPowerModelItem m) {
        new OLChatPowerModel();
        this.total_remaining_paid_power = m.total_remaining_paid_power;
        this.total_free_power = m.total_free_power;
        this.total_remaining_free_power = m.total_remaining_free_power;
        this.today_free_power = m.today_free_power;
        this.today_remaining_free_power = m.today_remaining_free_power;
        this.max_answer_count_pre_chat = m.max_answer_count_pre_chat;
        this.consumed_power_pre_answer = m.consumed_power_pre_answer;
        this.remaining_answer_count_pre_chat = m.remaining_answer_count_pre_chat;
        this.user_id = m.user_id;
        this.is_plus = m.is_plus;
        this.allowed = m.allowed;
    }

    /**
     * Populates the instance at construction. A null m throws NullPointerException from fromModel.
     */
    public OLChatPowerModel(ChatGPTPowerModelItem m) {
        fromModel(m);
    }

    public OLChatPowerModel() {
    }

    /**
     * Zero, because only primitives and a string are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total_remaining_paid_power);
        dest.writeInt(total_free_power);
        dest.writeInt(total_remaining_free_power);
        dest.writeInt(today_free_power);
        dest.writeInt(today_remaining_free_power);
        dest.writeInt(max_answer_count_pre_chat);
        dest.writeInt(consumed_power_pre_answer);
        dest.writeInt(remaining_answer_count_pre_chat);
        dest.writeString(user_id);
        // Parcel.writeBoolean exists only from API level 29 (Q). Below that level neither flag is
        // written, and the Parcel constructor mirrors this with the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            dest.writeBoolean(is_plus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            dest.writeBoolean(allowed);
    }
    /**
     * Reads eight ints, then user_id, then the two flags, in writeToParcel's order. Reordering
     * either side shifts every later value. Example: on API 28 a writer holding allowed=true
     * yields a copy with allowed=false, because nothing is written or read for it.
     */
    public OLChatPowerModel(Parcel in) {
        this.total_remaining_paid_power = in.readInt();
        this.total_free_power = in.readInt();
        this.total_remaining_free_power = in.readInt();
        this.today_free_power = in.readInt();
        this.today_remaining_free_power = in.readInt();
        this.max_answer_count_pre_chat = in.readInt();
        this.consumed_power_pre_answer = in.readInt();
        this.remaining_answer_count_pre_chat = in.readInt();
        this.user_id = in.readString();
        // Guarded by the same API check as writeToParcel, so on older devices the field keeps its
        // default of false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            this.is_plus = in.readBoolean();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            this.allowed = in.readBoolean();
    }

    /**
     * Android calls this to rebuild instances, and typed arrays, from a parcel.
     */
    public static final Creator<OLChatPowerModel> CREATOR = new Creator<OLChatPowerModel>() {
        @Override
        public OLChatPowerModel createFromParcel(Parcel in) {
            return new OLChatPowerModel(in);
        }

        @Override
        public OLChatPowerModel[] newArray(int size) {
            return new OLChatPowerModel[size];
        }
    };

    /**
     * The accessors are plain field reads and writes with no checks. The fields are also public,
     * so callers may bypass them.
     */
    public int getTotal_remaining_paid_power() {
        return total_remaining_paid_power;
    }

    public int getTotal_free_power() {
        return total_free_power;
    }

    public int getTotal_remaining_free_power() {
        return total_remaining_free_power;
    }

    public int getToday_free_power() {
        return today_free_power;
    }

    public int getToday_remaining_free_power() {
        return today_remaining_free_power;
    }

    public int getMax_answer_count_pre_chat() {
        return max_answer_count_pre_chat;
    }

    public int getConsumed_power_pre_answer() {
        return consumed_power_pre_answer;
    }

    public int getRemaining_answer_count_pre_chat() {
        return remaining_answer_count_pre_chat;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isIs_plus() {
        return is_plus;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setTotal_remaining_paid_power(int total_remaining_paid_power) {
        this.total_remaining_paid_power = total_remaining_paid_power;
    }

    public void setTotal_free_power(int total_free_power) {
        this.total_free_power = total_free_power;
    }

    public void setTotal_remaining_free_power(int total_remaining_free_power) {
        this.total_remaining_free_power = total_remaining_free_power;
    }

    public void setToday_free_power(int today_free_power) {
        this.today_free_power = today_free_power;
    }

    public void setToday_remaining_free_power(int today_remaining_free_power) {
        this.today_remaining_free_power = today_remaining_free_power;
    }

    public void setMax_answer_count_pre_chat(int max_answer_count_pre_chat) {
        this.max_answer_count_pre_chat = max_answer_count_pre_chat;
    }

    public void setConsumed_power_pre_answer(int consumed_power_pre_answer) {
        this.consumed_power_pre_answer = consumed_power_pre_answer;
    }

    public void setRemaining_answer_count_pre_chat(int remaining_answer_count_pre_chat) {
        this.remaining_answer_count_pre_chat = remaining_answer_count_pre_chat;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_plus(boolean is_plus) {
        this.is_plus = is_plus;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
