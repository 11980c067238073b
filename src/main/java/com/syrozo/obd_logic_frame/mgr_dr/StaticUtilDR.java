/*
 * Defines integer codes that name monitored vehicle values, as compile-time constants with no
 * behaviour. Codes 0x400 to 0x47B form one block with no gaps. It holds a trouble-code count, then
 * diagnostic readings grouped by the data-stream number in each trailing tag. Codes 0x1000 to
 * 0x1010 form a second block with no gaps, holding derived trip figures for time, fuel use, speed
 * and distance. Every code in both blocks is distinct, so any of them can serve as a switch label
 * or map key without clashing.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

/**
 * Holds only public static final int fields. Java copies each such compile-time constant into the
 * code that uses it, so changing a value needs those callers rebuilt as well.
 */
public class StaticUtilDR {
    /**
     * Opens the diagnostic block at 0x400. Each reading below takes a code from 0x401 upward.
     */
    public static final int Monitor_Type_TCCnt=0x400;//TroubleCode统计

    //控制单元状态之MODELCMILDTC
    public static final int Monitor_Type_MIL=0x401;//数据流13
    /**
     * The eleven per-system monitor codes 0x402 to 0x40C follow a fixed order: misfire, fuel
     * system, comprehensive component, catalyst, heated catalyst, evaporative, secondary air, AC
     * refrigerant, oxygen sensor, oxygen sensor heater and EGR. The current-drive-cycle group
     * reuses this order.
     */
    public static final int Monitor_Type_SinDTCCledMisFireMonitoring=0x402;//数据流13
    public static final int Monitor_Type_SinDTCCledFuelSystemMonitoring=0x403;//数据流13
    public static final int Monitor_Type_SinDTCCledComprehensiveComponentMonitoring=0x404;//数据流13
    public static final int Monitor_Type_SinDTCCledCatalystMonitoring=0x405;//数据流13
    public static final int Monitor_Type_SinDTCCledHeatedCatalystMonitoring=0x406;//数据流13
    public static final int Monitor_Type_SinDTCCledEvaporativeSystemMonitoring=0x407;//数据流13
    public static final int Monitor_Type_SinDTCCledSecondaryAirSystemMonitoring=0x408;//数据流13
    public static final int Monitor_Type_SinDTCCledACSystemRegrigerantMonitoring=0x409;//数据流13
    public static final int Monitor_Type_SinDTCCledOxygenSensorMonitoring=0x40A;//数据流13
    public static final int Monitor_Type_SinDTCCledOxygenSensorHeaterMonitoring=0x40B;//数据流13
    public static final int Monitor_Type_SinDTCCledEGRSystemMonitoring=0x40C;//数据流13

    public static final int Monitor_Type_FuelSystemStatus1=0x40D;//数据流3
    public static final int Monitor_Type_FuelSystemStatus2=0x40E;//数据流3

    public static final int Monitor_Type_CalculatedLOADValue=0x40F;//数据流5
    public static final int Monitor_Type_EngineCoolantTemplate =0x410;//数据流5

    /**
     * Fuel trim codes do not follow the bank number. Bank 1 short and long trims are 0x411 and
     * 0x413, with bank 3 interleaved at 0x412 and 0x414. Banks 2 and 4 repeat that pattern at
     * 0x415 to 0x418. A bank's code therefore cannot be found as a base plus the bank index, so
     * callers should use the names.
     */
    public static final int Monitor_Type_ShortTermFuelTrimBank1 =0x411;//数据流6
    public static final int Monitor_Type_LongTermFuelTrimBank1 =0x413;//数据流6
    public static final int Monitor_Type_ShortTermFuelTrimBank3 =0x412;//数据流6
    public static final int Monitor_Type_LongTermFuelTrimBank3 =0x414;//数据流6
    public static final int Monitor_Type_ShortTermFuelTrimBank2 =0x415;//数据流6
    public static final int Monitor_Type_LongTermFuelTrimBank2 =0x417;//数据流6
    public static final int Monitor_Type_ShortTermFuelTrimBank4 =0x416;//数据流6
    public static final int Monitor_Type_LongTermFuelTrimBank4 =0x418;//数据流6

    public static final int Monitor_Type_FuelRailPressureGauge =0x419;//数据流7
    public static final int Monitor_Type_IntakeManifoldAbsolutePressure=0x41A;//数据流7
    public static final int Monitor_Type_EngineRPM =0x41B;//数据流7
    public static final int Monitor_Type_VehicleSpeedSensor =0x41C;//数据流7
    public static final int Monitor_Type_IgnitionTimingAdvanceForTh1Cylinder =0x41D;//数据流7
    public static final int Monitor_Type_IntakeAirTemperature=0x41E;//数据流7
    public static final int Monitor_Type_AirFlowRateFromMassAirFlowSensor =0x41F;//数据流7
    public static final int Monitor_Type_AbsoluteThrottlePosition=0x420;//数据流7
    /**
     * This value lies far outside both blocks, so a check that a code falls within 0x400 to 0x47B
     * does not match it.
     */
    public static final int Monitor_Type_AbsoluteThrottlePosition_Test=0x2941;//数据流7
    public static final int Monitor_Type_CommandedSecondaryAirStatus=0x421;//数据流7
    /**
     * Each sensor n from 1 to 8 gets a pair: voltage at 0x422 + 2*(n-1) and short-term fuel trim
     * one above it. For sensor 3 that gives 0x422 + 4 = 0x426 for voltage and 0x427 for trim.
     */
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S1=0x422;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S1 =0x423;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S2=0x424;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S2 =0x425;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S3=0x426;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S3 =0x427;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S4=0x428;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S4 =0x429;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S5=0x42A;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S5 =0x42B;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S6=0x42C;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S6 =0x42D;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S7=0x42E;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S7 =0x42F;//数据流7
    public static final int Monitor_Type_ConventinalO2SOutputVoltageByO2S8=0x430;//数据流7
    public static final int Monitor_Type_ConventinalO2SShortTermFuelTrimByO2S8 =0x431;//数据流7

    /**
     * After sensor 8's trim at 0x431, codes resume at 0x432 in single steps.
     */
    public static final int Monitor_Type_OBDRequirementsToWhichVehicleIsDesigned =0x432;//数据流7
    public static final int Monitor_Type_AuxiliaryInputStatus=0x433;//数据流7
    public static final int Monitor_Type_TimeSinceEngineStart=0x434;//数据流7
    public static final int Monitor_Type_DistanceTravelledWhileMILIsActivated=0x435;//数据流7;
    public static final int Monitor_Type_FuelRailPressureRelativeToManifoldVacuum=0x436;//数据流10
    public static final int Monitor_Type_FuelRailPressure =0x437;//数据流10

    /**
     * Pairs again run per sensor. The equivalence-ratio code is 0x438 + 2*(n-1) and the voltage
     * code is one above. Sensor 8 gives 0x438 + 14 = 0x446 and 0x447.
     */
    public static final int Monitor_Type_WideRangeO2SERByO2S1=0x438;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S1 =0x439;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S2=0x43A;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S2 =0x43B;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S3=0x43C;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S3 =0x43D;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S4=0x43E;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S4 =0x43F;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S5=0x440;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S5 =0x441;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S6=0x442;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S6 =0x443;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S7=0x444;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S7 =0x445;//数据流10
    public static final int Monitor_Type_WideRangeO2SERByO2S8=0x446;//数据流10
    public static final int Monitor_Type_WideRangeO2SVoltageByO2S8 =0x447;//数据流10
 
    /**
     * The single readings 0x448 to 0x44F sit between the voltage-based and current-based
     * wide-range sensor groups.
     */
    public static final int Monitor_Type_CommandedEGR=0x448;//数据流10
    public static final int Monitor_Type_EGRError=0x449;//数据流10;
    public static final int Monitor_Type_CommandedEvaporativePurge =0x44A;//数据流10
    public static final int Monitor_Type_FuelLevelInput=0x44B;//数据流10;
    public static final int Monitor_Type_NumberOfWarmupsSinceDiagnosticTCCleared=0x44C;//数据流10
    public static final int Monitor_Type_DistanceSinceDiagnosticTCCleared=0x44D;//数据流10
    public static final int Monitor_Type_EvapSystemVaporPressure=0x44E;//数据流10
    public static final int Monitor_Type_BarometricPressure =0x44F;//数据流10

    /**
     * Same pairing as the voltage group, based at 0x450. Sensor n's equivalence-ratio code is
     * 0x450 + 2*(n-1) and its current code is one above, so sensor 5 gets 0x458 and 0x459.
     */
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S1=0x450;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S1 =0x451;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S2=0x452;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S2 =0x453;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S3=0x454;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S3 =0x455;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S4=0x456;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S4 =0x457;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S5=0x458;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S5 =0x459;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S6=0x45A;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S6 =0x45B;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S7=0x45C;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S7 =0x45D;//数据流10
    public static final int Monitor_Type_WideRangeO2SERCurrentByO2S8=0x45E;//数据流10
    public static final int Monitor_Type_WideRangeO2SCurrentByO2S8 =0x45F;//数据流10

    /**
     * Ordered by sensor, then bank, giving code = 0x460 + 2*(sensor-1) + (bank-1). Bank 2 sensor 2
     * works out to 0x460 + 2 + 1 = 0x463.
     */
    public static final int Monitor_Type_CatalystTemperatureBank1Sensor1 =0x460;//数据流10
    public static final int Monitor_Type_CatalystTemperatureBank2Sensor1 =0x461;//数据流10
    public static final int Monitor_Type_CatalystTemperatureBank1Sensor2 =0x462;//数据流10
    public static final int Monitor_Type_CatalystTemperatureBank2Sensor2 =0x463;//数据流10
    /**
     * The declarations here are out of value order, but the values 0x464 to 0x46E follow the same
     * system order as 0x402 to 0x40C, shifted up by 0x62. For example, catalyst is 0x405 + 0x62 =
     * 0x467, and misfire is 0x402 + 0x62 = 0x464.
     */
    public static final int Monitor_Type_CurDriCycCatalystMonitoring=0x467;//数据流 10
    public static final int Monitor_Type_CurDriCycHeatedCatalystMonitoring=0x468;//数据流10
    public static final int Monitor_Type_CurDriCycEvaporativeSystemMonitoring=0x469;//数据流10
    public static final int Monitor_Type_CurDriCycSecondaryAirSystemMonitoring=0x46A;//数据流10
    public static final int Monitor_Type_CurDriCycACSystemRegrigerantMonitoring=0x46B;//数据流10
    public static final int Monitor_Type_CurDriCycFuelSystemMonitoring=0x465;//数据流10
    public static final int Monitor_Type_CurDriCycMisFireMonitoring=0x464;//数据流10
    public static final int Monitor_Type_CurDriCycComprehensiveComponentMonitoring=0x466;//数据流10
    public static final int Monitor_Type_CurDriCycOxygenSensorMonitoring=0x46C;//数据流10
    public static final int Monitor_Type_CurDriCycOxygenSensorHeaterMonitoring=0x46D;//数据流10
    public static final int Monitor_Type_CurDriCycEGRSystemMonitoring=0x46E;//数据流10
    /**
     * Follows the last current-drive-cycle code, 0x46E, with no gap.
     */
    public static final int Monitor_Type_ControlModuleVoltage=0x46F;//数据流10

    public static final int Monitor_Type_AbsoluteLoadValue=0x470;//数据流10
    public static final int Monitor_Type_CommandedEquivalenceRatio=0x471;//数据流10
    public static final int Monitor_Type_RelativeThrottlePosition=0x472;//数据流10

    public static final int Monitor_Type_AmbientAirTemperature=0x473;//数据流10

    /**
     * These codes are tagged data stream 7 but take values 0x474 to 0x479 after the stream-10
     * readings. The tag, not the value, shows the grouping.
     */
    public static final int Monitor_Type_AbsoluteThrottlePositionB =0x474;//数据流7
    public static final int Monitor_Type_AbsoluteThrottlePositionC=0x475;//数据流7
    public static final int Monitor_Type_AcceleratorPedalPositionD=0x476;//数据流7
    public static final int Monitor_Type_AcceleratorPedalPositionE=0x477;//数据流7
    public static final int Monitor_Type_AcceleratorPedalPositionF =0x478;//数据流7
    public static final int Monitor_Type_CommandedThrottleActuatorControl =0x479;//数据流7

    /**
     * These two untagged codes close the diagnostic block at 0x47B.
     */
    public static final int Monitor_Type_MinutesRunByTheEngineWhileMILActivated=0x47A;
    public static final int Monitor_Type_TimeSinceDiagnosticTCCleared=0x47B;
    
    
    
    /**
     * The derived block starts at 0x1000, well clear of the diagnostic block, so a value's range
     * tells the two kinds apart.
     */
    public static final int Monitor_Type_APPLY_DriveTime=0x1000;
    public static final int Monitor_Type_APPLY_IdlingTime=0x1001;
    public static final int Monitor_Type_APPLY_TotalTime=0x1002;
    public static final int Monitor_Type_APPLY_HeartCarTime=0x1003;
    /**
     * Idling, drive and average wear take 0x1004 to 0x1006 in that order.
     */
    public static final int Monitor_Type_APPLY_IdlingOilWear=0x1004;
    public static final int Monitor_Type_APPLY_DriveOilWear=0x1005;
    public static final int Monitor_Type_APPLY_AvgOilWear=0x1006;
    /**
     * Drive is declared before idling, but the values keep the idling, drive, total order: 0x1007,
     * 0x1008, 0x1009. That matches the spend codes 0x100A to 0x100C.
     */
    public static final int Monitor_Type_APPLY_DriveOilConsumption=0x1008;
    public static final int Monitor_Type_APPLY_IdlingOilConsumption=0x1007;
    public static final int Monitor_Type_APPLY_TotalOilConsumption =0x1009;
    public static final int Monitor_Type_APPLY_IdlingOilSpend=0x100A;
    public static final int Monitor_Type_APPLY_DriveOilSpend=0x100B;
    public static final int Monitor_Type_APPLY_TotalOilSpend=0x100C;
    /**
     * Each source gets a speed code followed by a distance code. The PID pair is 0x100D and
     * 0x100E, and the GPS pair is 0x100F and 0x1010, which ends the derived block.
     */
    public static final int Monitor_Type_APPLY_AccSpeedByPid=0x100D;
    public static final int Monitor_Type_APPLY_DistByPid=0x100E;
    public static final int Monitor_Type_APPLY_AccSpeedByGps=0x100F;
    public static final int Monitor_Type_APPLY_DistByGps=0x1010;
}
