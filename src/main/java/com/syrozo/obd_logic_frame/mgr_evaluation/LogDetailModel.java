/*
 * Pairs one text entry with a time value.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

// 对数据和事件的描述文字信息。，格式错误，空值都放到这个地方,让用户可以选择数据
public class LogDetailModel {
    public long time;
    public String content;

    public LogDetailModel() {
    }

    /**
     * Takes content first and time second, the reverse of the field order.
     */
    public LogDetailModel(String content, long time) {
        this.time = time;
        this.content = content;
    }
}
