/*
 * Defines fixed string keys, most of them naming ad slots as the inline comments mark, plus a few
 * warning and video-watching keys. All of them sit in one companion object as compile-time
 * constants, so callers read them as TogetherAdConst.NAME without creating an instance.
 */
package com.telsano.vehiclemgrui.config

class TogetherAdConst {
    /**
     * Every value here is distinct, so a key string found at runtime leads back to exactly one
     * constant; keep it so when adding entries.
     */
    companion object{
        //开屏广告
        const val AD_SPLASH = "ad_splash"
        const val AD_INTER = "ad_inter" //广告插屏

        /**
         * These three keys share the warning_ prefix with the value of AD_Warning below, which is
         * declared apart from them.
         */
        const val warning_environment = "warning_environment"
        const val warning_use_car = "warning_use_car"
        const val warning_camera = "warning_camera"

        /**
         * Being const val, each value is inlined into the code that uses it, so a changed value
         * reaches callers only after they are rebuilt.
         */
        const val LOC_STR_WATCH_VIDEO = "watch_video"
        const val LOC_STR_WATCH_VIDEO_Car_service="watch_video_car"
        const val LOC_STR_WATCH_VIDEO_LAND = "watch_video_land"

        const val AD_FLOW_INDEX = "ad_flow_index"
        const val AD_FLOW_INDEX_QA = "diag_question" //questionIndex 智能问答中咨询车况panner
        const val AD_FLOW_INDEX_QA_MORE = "diag_question_more" //questionIndex 智能问答中车况更多
        const val AD_FLOW_INDEX_TOUR_RECORD = "trip_record"
        const val qa_main_top="qa_main_top"
        const val qa_main_middle="qa_main_middle"
        const val qa_main_bottom="qa_main_bottom"
        const val speed_main_middle="speed_main_middle"
        const val speed_main_bottom="speed_main_bottom"
        const val speed_report="speed_report"
        const val speed_report_list="speed_report_list"
        const val trip_summary="trip_summary"
        const val trip_current="trip_current"
        const val AD_trip_analysis="trip_analysis"
        const val LOC_STR_WATCH_VIDEO_trip_record="watch_video_trip_record"
        const val AD_TRIP_DETAIL_ANALYSIS="trip_detail_analysis"
        const val LOC_STR_WATCH_VIDEO_engine_sound="watch_video_engine_sound"
        const val LOC_STR_WATCH_VIDEO_noise="watch_video_noise"
        const val LOC_STR_WATCH_VIDEO_speed="watch_video_speed"
        const val AD_DIAG_REPORT="diag_report"
        const val AD_DIAG_REPORT_DETAIL="diag_report_detail"
        const val AD_Warning="warning_vehicle"
        const val AD_DIAG_TRACE="diag_trace"
        const val AD_TRIP_DETAIL_COMPARE="trip_detail_compare"
        const val AD_INDEX_DOWNLOAD="resource_download"
        const val LOC_STR_WATCH_VIDEO_errorcode="watch_video_errorcode"
        const val AD_DIAG_START="diag_start"
        const val AD_TIEPIAN_LIVE="ad_flow_tiepian_live"
        const val AD_CLEAN_DTC="diag_clean_dtc"
        const val AD_WEBVIEW_BANNER="ad_webview_banner"
        const val AD_DIAG_QUESTION_DETAIL="diag_question_detail"

    }
}
