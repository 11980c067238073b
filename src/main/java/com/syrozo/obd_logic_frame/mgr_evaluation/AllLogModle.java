/*
 * Wraps a single list of LogDetailModel text entries, which starts empty.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import java.util.ArrayList;
import java.util.List;

public class AllLogModle {
    public AllLogModle() {
    }

    public List<LogDetailModel> allLog=new ArrayList<LogDetailModel>();//对数据的描述文字信息。，格式错误，空值都放到这个地方

}
