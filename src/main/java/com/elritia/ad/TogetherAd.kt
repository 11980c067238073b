/*
 * Holds process-wide ad settings and starts two ad SDKs. initCsjAd and initGDTAd each store the
 * Application in mContext and replace their network's ID map, then configure and start their SDK.
 * The timeout, fetch-delay, failure-switch and padding settings are plain mutable fields, and
 * maxFetchDelay is clamped on every write.
 */
package com.elritia.ad

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.telsano.vehiclemgrui.config.AdNameType
import com.elritia.ad.other.logd
import com.elritia.ad.util.WritableNativeLibraryGuard

object TogetherAd {

    /**
     * lateinit: reading it before initCsjAd or initGDTAd has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Application
    /**
     * Readable anywhere, but only replaceable inside this object; each init call swaps its map
     * wholesale rather than merging.
     */
    var idMapBaidu: Map<String, String> = mutableMapOf()
        private set
    var idMapGDT: Map<String, String> = mutableMapOf()
        private set
    var idMapCsj: Map<String, String> = mutableMapOf()
        private set
    var idMapAdmobOfficial: Map<String, String> = mutableMapOf()
        private set
    var idMapAdmobGoogle: Map<String, String> = mutableMapOf()
        private set

    // 广点通App ID
    var appIdGDT = ""
        private set

    /**
     * 全局设置里面的超时时间
     */
    var timeOutMillis: Long = 10000
        /**
         * Java callers see this setter as setAdTimeOutMillis, and every write is logged.
         */
        @JvmName("setAdTimeOutMillis")
        set(millis) {
            field = millis
            logd("全局设置超时时间：$millis")
        }

    /**最大 fetchDelay，最小 3000 ms，最大10000 ms*/
    var maxFetchDelay: Long = 0
        set(value) {
            // Writes are clamped to 3000..10000, so 2000 becomes 3000, 15000 becomes 10000 and
            // 5000 stays. The initial 0 bypasses this setter and reads 0 until first assigned.
            field = when {
                value < 3000 -> {
                    3000
                }
                value > 10000 -> {
                    10000
                }
                else -> {
                    value
                }
            }
        }

    /**
     * 广告失败后是否切换
     */
    var failedSwitchEnable = true

    /** 预加载前面添加的高度 */
    var preMoivePaddingSize = 0
        @JvmName("setPreMoiveMarginTopSize")
        set(height) {
            field = height
        }

    /**
     * 穿山甲的初始化
     */
    fun initCsjAd(
        context: Application,
        csjAdAppId: String,
        appName: String,
        csjIdMap: Map<String, String>,
        useTextureView: Boolean = false,
        isFirst: Boolean = false,
    ) {
        mContext = context
        idMapCsj = csjIdMap

        // The custom controller answers false to alist, location and phone-state queries and null
        // for the IMEI, and multi-process support is off.
        val build = TTAdConfig.Builder().apply {
            appId(csjAdAppId).appName(appName).titleBarTheme(1).allowShowNotify(true)
                .debug(false).directDownloadNetworkType().customController(object : TTCustomController() {
                    override fun alist(): Boolean {
                        return false
                    }

                    override fun getDevImei(): String? {
                        return null
                    }

                    override fun isCanUseLocation(): Boolean {
                        return false
                    }

                    override fun isCanUsePhoneState(): Boolean {
                        return false
                    }
                }).supportMultiProcess(false)
        }
        val ttAdConfig = build.build()

        // Both values of isFirst run the same init-then-start sequence, and the callback only logs
        // success or the failure code and message.
        if(isFirst){
            TTAdSdk.init(context, ttAdConfig)
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    logd("初始化" + AdNameType.CSJ.type+"成功")
                }

                override fun fail(code: Int, msg: String?) {
                    logd("初始化" + AdNameType.CSJ.type + "失败 code=$code msg=$msg")
                }
            })
        }else{
            TTAdSdk.init(context, ttAdConfig)
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    logd("初始化" + AdNameType.CSJ.type + "成功")
                }

                override fun fail(code: Int, msg: String?) {
                    logd("初始化" + AdNameType.CSJ.type + "失败 code=$code msg=$msg")
                }
            })
        }
        // Runs right after start is called, regardless of what the callback reports.
        logd("初始化" + AdNameType.CSJ.type)
    }

    /**
     * 广点通的初始化
     */
    fun initGDTAd(
        context: Application,
        gdtAdAppId: String,
        gdtIdMap: Map<String, String>
    ) {
        mContext = context

        idMapGDT = gdtIdMap
        appIdGDT = gdtAdAppId;
        logd("初始化" + AdNameType.GDT.type)
        WritableNativeLibraryGuard.install(context)
        // The three privacy keys are each set to false and, together with disabling
        // app-install-status collection, applied before the SDK is initialized.
        val pi = HashMap<String, Boolean>()
        pi["cell_id"] = false
        pi["mipaddr"] = false
        pi["wipaddr"] = false
        GlobalSetting.setAgreeReadPrivacyInfo(pi)
        GlobalSetting.setEnableCollectAppInstallStatus(false)

        // The SDK is initialized without starting and then started. The listener ignores both
        // outcomes, so a failed start leaves no trace here.
        GDTAdSdk.initWithoutStart(context, appIdGDT)

        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
            }

            override fun onStartFailed(throwable: Exception?) {
            }
        })
    }
}
