/*
 * Groups a report's text logs and sampled series. ReportDetail owns one, and Gson fills it from
 * report JSON, with each list starting empty so that absent keys leave usable lists.
 */
package com.syrozo.obd_logic_frame.mgr_evaluation;

import java.util.ArrayList;
import java.util.List;

// 单次测试的启动行程的整个记录，从a到b
public class LogModel {
    public List<LogDetailModel> allLog = new ArrayList<LogDetailModel>();//对数据的描述文字信息。，格式错误，空值都放到这个地方
    //如果数据为空，自动填充0
    public List<ItemSpeedModel> vehicle_speed = new ArrayList<ItemSpeedModel>();
    public List<engine_speedModel> engine_speed = new ArrayList<engine_speedModel>();
    public List<throttleModel> throttle_position = new ArrayList<throttleModel>();
    public List<LogDetailModel> deviceLog = new ArrayList<LogDetailModel>();//对数据的描述文字信息。，格式错误，空值都放到这个地方
}
