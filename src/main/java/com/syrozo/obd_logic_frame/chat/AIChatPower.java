package com.syrozo.obd_logic_frame.chat;

/**
 * Plain holder of a user's power quota. It has the same fields as OLChatPowerModel but is not
 * Parcelable, and every count starts at zero.
 */
public class AIChatPower {
    public int total_remaining_paid_power = 0; // 用户当前剩余的付费 power
    public int total_free_power = 0; // 用户当前总的免费 power
    public int total_remaining_free_power = 0; // 用户当前总的剩余免费 power
    public int today_free_power = 0; // 用户当前每天的免费 power
    public int today_remaining_free_power = 0; // 用户当前当天的剩余免费 power
    public int max_answer_count_pre_chat = 0; // 用户每 chat 最大可重复回答个数
    public int consumed_power_pre_answer = 0; // 用户在消耗完每日免费 power 后每次回答需要消耗的付费 power
    public int remaining_answer_count_pre_chat = 0; // 用户当前 chat 的剩余回答个数
    public String user_id = "";             //用户id
    public boolean is_plus = false;
    public boolean allowed = false;         //用户是否有会话权限
}
