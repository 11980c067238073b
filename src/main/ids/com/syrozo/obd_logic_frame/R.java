package com.syrozo.obd_logic_frame;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        /**
         * toast自定义边框颜色
         */
        public static int obd2l_toast_my_frame=0x7f060384;
        /**
         * toast自定义填充颜色
         */
        public static int obd2l_toast_my_fill=0x7f060383;
        public static int obd2l_white=0x7f060385;

    };
    public static final class drawable {
        private drawable() {}
        public static int icon=0x7f08035f;
        /**
         * 自定义图像
         */
        public static int obd2l_shape_toast=0x7f080476;

    };
    public static final class id {
        private id() {}

        public static int tv_desc=0x7f0a098a;
    };
    public static final class layout {
        private layout() {}

        public static int obd2l_toast=0x7f0d0229;
    };
    public static final class string {
        private string() {}

        public static int Day=0x7f13007e;
        public static int Hour=0x7f1300e3;
        public static int location_updated=0x7f130b28;
        public static int MilliSecond=0x7f130109;
        public static int Minite=0x7f13010a;
        public static int Month=0x7f13011b;
        public static int Obd2L_Day=0x7f130181;
        public static int Obd2L_Hour=0x7f130182;
        public static int Obd2L_KeloMeter=0x7f130183;
        public static int Obd2L_Meter=0x7f130184;
        public static int Obd2L_MilliSecond=0x7f130185;
        public static int Obd2L_Minite=0x7f130186;
        public static int Obd2L_Month=0x7f130187;
        public static int Obd2L_OLI_Ret_failed=0x7f13018b;
        public static int Obd2L_OLI_Ret_net_error=0x7f13018c;
        public static int Obd2L_OLI_Ret_PW_error=0x7f130188;
        public static int Obd2L_OLI_Ret_Repeat_User_error=0x7f130189;
        public static int Obd2L_OLI_Ret_SEARCH_ENUM_FINISH=0x7f13018a;
        public static int Obd2L_Second=0x7f13018d;
        public static int Obd2L_status_bar_vehicle_connect_chunnel_Building=0x7f130199;
        public static int Obd2L_status_bar_vehicle_connect_Connected=0x7f130196;
        public static int Obd2L_status_bar_vehicle_connect_Connecting=0x7f130197;
        public static int Obd2L_status_bar_vehicle_connect_UNConnected=0x7f130198;
        public static int Obd2L_status_bar_vehicle_idle=0x7f13019a;
        public static int Obd2L_VMTourEndFormat=0x7f13018e;
        public static int Obd2L_VMTourEndFormat_NoAcc=0x7f13018f;
        public static int Obd2L_VMTourEndFormat_NoAccDec=0x7f130190;
        public static int Obd2L_VMTourEndFormat_NoDec=0x7f130191;
        public static int Obd2L_VMUpLevelFormat=0x7f130192;
        public static int Obd2L_VMUserAddPointTitle=0x7f130193;
        public static int Obd2L_Year=0x7f130194;
        public static int Obd2L_Yuan=0x7f130195;
        public static int Second=0x7f13022c;
        public static int TrackBeginPoint=0x7f1302ac;
        public static int TrackEndPoint=0x7f1302ad;
        public static int UnitNoTitle_Title=0x7f1302e0;
        public static int VMDRAddressNoData=0x7f130379;
        public static int VMDRAddressSearching=0x7f13037a;
        /**
         * VMDRMgr 加油
         */
        public static int VMDRMgr_Segment_AddFule=0x7f13037e;
        /**
         * VMDRMgr 当前
         */
        public static int VMDRMgr_Segment_CurFule=0x7f13037f;
        /**
         * VMDRMgr 统计
         */
        public static int VMDRMgr_Segment_Stat=0x7f130380;
        /**
         * VMDRMgr 报告
         */
        public static int VMDRMgr_Segment_Stat_report=0x7f130381;
        /**
         * VMDRMgr 行程
         */
        public static int VMDRMgr_Segment_Tours=0x7f130382;
        /**
         * VMDRReportStat 无在行车记录
         */
        public static int VMDRReportStatSampleNull=0x7f13039e;
        public static int VMDRTourGasSpendStat=0x7f1303d8;
        public static int VMDRTourGasStat=0x7f1303d9;
        public static int VMDRTourGasUseStat=0x7f1303da;
        public static int VMDRTourNoTrack=0x7f1303db;
        public static int VMDRnewTourGasSpendStat=0x7f130407;
        public static int Year=0x7f130848;
    }
}
