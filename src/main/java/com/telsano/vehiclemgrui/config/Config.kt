/*
 * Holds a set of mutable string settings in one process-wide object, each a comma-separated list
 * of name:digit pairs such as "baidu:1,gdt:0,csj:0". Callers reach a setting directly as a
 * property, or by string key through getValue and setValue, whose keys are exactly the property
 * names. Nothing here parses the pairs; strings are stored and returned as given. Two
 * string-to-string maps sit alongside and are not touched by either lookup method.
 */
package com.telsano.vehiclemgrui.config

/**
 * As a Kotlin object, its state is created once per process on first access and lives only in
 * memory, so each property starts from the initial string below in every new process until a
 * caller assigns it again.
 */
object Config {

    /**
     * Some defaults list four names, including mdtt, and others only three; getValue returns
     * whichever form is stored, so code that splits these strings must not assume a fixed count of
     * pairs.
     */
    var splashAdConfig = "mdtt:0,baidu:0,gdt:0,csj:0"
    var interAdConfig = "mdtt:0,baidu:0,gdt:0,csj:0"
    /**
     * preMoiveAdConfig and DownloadAdConfigMore start with digit 1 on gdt and csj, while
     * listAdConfig, QAlistAdConfig, QAlistAdConfigMore and TourRecordlistAdConfig start with 1 on
     * baidu; every other default below is all zero.
     */
    var preMoiveAdConfig = "baidu:0,gdt:1,csj:1"
    var listAdConfig = "baidu:1,gdt:0,csj:0"
    var QAlistAdConfig = "baidu:1,gdt:0,csj:0"
    var QAlistAdConfigMore = "baidu:1,gdt:0,csj:0"
    var DownloadAdConfigMore = "baidu:0,gdt:1,csj:1"
    var TourRecordlistAdConfig = "baidu:1,gdt:0,csj:0"
    var ADcleandtc = "baidu:0,gdt:0,csj:0"

    var webViewAdConfig = "mdtt:0,baidu:0,gdt:0,csj:0"

    var ADVideo = "mdtt:0,baidu:0,gdt:0,csj:0"

    var ADDiagStar = "baidu:0,gdt:0,csj:0"
    var ADReportDetail = "baidu:0,gdt:0,csj:0"
    var ADQuestionDetail = "baidu:0,gdt:0,csj:0"
    var ADTripDetailAnalysis = "baidu:0,gdt:0,csj:0"    //  行程分析
    var ADTripDetailCompare = "baidu:0,gdt:0,csj:0"     //  行程对比
    var ADReport = "baidu:0,gdt:0,csj:0"
    var ADDiagTrace = "baidu:0,gdt:0,csj:0"
    var ADWarning = "baidu:0,gdt:0,csj:0"
    var ADAnalysis = "baidu:0,gdt:0,csj:0"

    var warning_environment = "baidu:0,gdt:0,csj:0"
    var warning_camera = "baidu:0,gdt:0,csj:0"
    var warning_use_car = "baidu:0,gdt:0,csj:0"
    var trip_current = "baidu:0,gdt:0,csj:0"
    var trip_summary = "baidu:0,gdt:0,csj:0"
    var speed_main_middle = "baidu:0,gdt:0,csj:0"
    var speed_main_bottom = "baidu:0,gdt:0,csj:0"
    var speed_report = "baidu:0,gdt:0,csj:0"
    var speed_report_list = "baidu:0,gdt:0,csj:0"
    var qa_main_top = "baidu:0,gdt:0,csj:0"
    var qa_main_middle = "baidu:0,gdt:0,csj:0"
    var qa_main_bottom = "baidu:0,gdt:0,csj:0"
    var diag_clean_dtc = "baidu:0,gdt:0,csj:0"

    var watch_video_car = "baidu:0,gdt:0,csj:0"
    var watch_video_errorcode = "baidu:0,gdt:0,csj:0"
    var watch_video_engine_sound = "baidu:0,gdt:0,csj:0"
    var watch_video_trip_record = "baidu:0,gdt:0,csj:0"
    var watch_video_speed = "baidu:0,gdt:0,csj:0"
    var watch_video_noise = "baidu:0,gdt:0,csj:0"

    /**
     * Starts empty; nothing in this object fills or reads these maps, and neither getValue nor
     * setValue covers them, so entries exist only if other code puts them in.
     */
    val idMapAdmobGoogle = mutableMapOf<String, String>()
    val idMapAdmobOfficial = mutableMapOf<String, String>()


    /**
     * Returns the current value of the property whose name equals key, matched case-sensitively;
     * for example getValue("listAdConfig") returns "baidu:1,gdt:0,csj:0" until it is changed, and
     * afterwards reflects the latest setValue or direct assignment.
     */
    fun getValue(key: String): String{
        // Any key not listed, including a misspelling or a different letter case, falls through to
        // the else fallback of four all-zero pairs with mdtt last, so a caller cannot tell an
        // unknown key from a setting whose stored value happens to equal that string.
        return when(key){
            "interAdConfig"             -> { interAdConfig              }
            "TourRecordlistAdConfig"    -> { TourRecordlistAdConfig     }
            "preMoiveAdConfig"          -> { preMoiveAdConfig           }
            "ADcleandtc"                -> { ADcleandtc                 }
            "warning_environment"       -> { warning_environment        }
            "qa_main_bottom"            -> { qa_main_bottom             }
            "webViewAdConfig"           -> { webViewAdConfig            }
            "trip_current"              -> { trip_current               }
            "ADTripDetailCompare"       -> { ADTripDetailCompare        }
            "qa_main_middle"            -> { qa_main_middle             }
            "listAdConfig"              -> { listAdConfig               }
            "QAlistAdConfig"            -> { QAlistAdConfig             }
            "ADReportDetail"            -> { ADReportDetail             }
            "warning_camera"            -> { warning_camera             }
            "watch_video_car"           -> { watch_video_car            }
            "watch_video_errorcode"     -> { watch_video_errorcode      }
            "ADWarning"                 -> { ADWarning                  }
            "ADVideo"                   -> { ADVideo                    }
            "splashAdConfig"            -> { splashAdConfig             }
            "trip_summary"              -> { trip_summary               }
            "ADReport"                  -> { ADReport                   }
            "QAlistAdConfigMore"        -> { QAlistAdConfigMore         }
            "warning_use_car"           -> { warning_use_car            }
            "watch_video_noise"         -> { watch_video_noise          }
            "watch_video_speed"         -> { watch_video_speed          }
            "ADAnalysis"                -> { ADAnalysis                 }
            "ADTripDetailAnalysis"      -> { ADTripDetailAnalysis       }
            "speed_main_bottom"         -> { speed_main_bottom          }
            "diag_clean_dtc"            -> { diag_clean_dtc             }
            "ADQuestionDetail"          -> { ADQuestionDetail           }
            "speed_main_middle"         -> { speed_main_middle          }
            "qa_main_top"               -> { qa_main_top                }
            "watch_video_trip_record"   -> { watch_video_trip_record    }
            "ADDiagStar"                -> { ADDiagStar                 }
            "DownloadAdConfigMore"      -> { DownloadAdConfigMore       }
            "ADDiagTrace"               -> { ADDiagTrace                }
            "speed_report_list"         -> { speed_report_list          }
            "speed_report"              -> { speed_report               }
            "watch_video_engine_sound"  -> { watch_video_engine_sound   }

            else -> "baidu:0,gdt:0,csj:0,mdtt:0"
        }
    }

    /**
     * Stores value in the property named by key, with the same exact-name matching as getValue;
     * the value is kept as given with no format check, and an empty string is stored like any
     * other.
     */
    fun setValue(key: String,value : String) {
        // With no else branch, an unknown key is ignored without error: setValue("foo", "baidu:1")
        // changes nothing and getValue("foo") still returns the fallback. A new property therefore
        // needs a branch here and in getValue, or it can only be set and read directly.
        when(key){
            "interAdConfig"             -> { interAdConfig              = value }
            "TourRecordlistAdConfig"    -> { TourRecordlistAdConfig     = value }
            "preMoiveAdConfig"          -> { preMoiveAdConfig           = value }
            "ADcleandtc"                -> { ADcleandtc                 = value }
            "warning_environment"       -> { warning_environment        = value }
            "qa_main_bottom"            -> { qa_main_bottom             = value }
            "webViewAdConfig"           -> { webViewAdConfig            = value }
            "trip_current"              -> { trip_current               = value }
            "ADTripDetailCompare"       -> { ADTripDetailCompare        = value }
            "qa_main_middle"            -> { qa_main_middle             = value }
            "listAdConfig"              -> { listAdConfig               = value }
            "QAlistAdConfig"            -> { QAlistAdConfig             = value }
            "ADReportDetail"            -> { ADReportDetail             = value }
            "warning_camera"            -> { warning_camera             = value }
            "watch_video_car"           -> { watch_video_car            = value }
            "watch_video_errorcode"     -> { watch_video_errorcode      = value }
            "ADWarning"                 -> { ADWarning                  = value }
            "ADVideo"                   -> { ADVideo                    = value }
            "splashAdConfig"            -> { splashAdConfig             = value }
            "trip_summary"              -> { trip_summary               = value }
            "ADReport"                  -> { ADReport                   = value }
            "QAlistAdConfigMore"        -> { QAlistAdConfigMore         = value }
            "warning_use_car"           -> { warning_use_car            = value }
            "watch_video_noise"         -> { watch_video_noise          = value }
            "watch_video_speed"         -> { watch_video_speed          = value }
            "ADAnalysis"                -> { ADAnalysis                 = value }
            "ADTripDetailAnalysis"      -> { ADTripDetailAnalysis       = value }
            "speed_main_bottom"         -> { speed_main_bottom          = value }
            "diag_clean_dtc"            -> { diag_clean_dtc             = value }
            "ADQuestionDetail"          -> { ADQuestionDetail           = value }
            "speed_main_middle"         -> { speed_main_middle          = value }
            "qa_main_top"               -> { qa_main_top                = value }
            "watch_video_trip_record"   -> { watch_video_trip_record    = value }
            "ADDiagStar"                -> { ADDiagStar                 = value }
            "DownloadAdConfigMore"      -> { DownloadAdConfigMore       = value }
            "ADDiagTrace"               -> { ADDiagTrace                = value }
            "speed_report_list"         -> { speed_report_list          = value }
            "speed_report"              -> { speed_report               = value }
            "watch_video_engine_sound"  -> { watch_video_engine_sound   = value }
        }
    }

}
