/*
 * Static facade that starts and stops the speech subsystems. The init overloads test bits of Funcs
 * and pass the language, command list, navigation prefix or codes to the SpeakCtrl and
 * RecongnizeCtrl singletons. uninit shuts both down. The local-service helpers do nothing, report
 * false, or open a store page.
 */
package com.telsano.framespeech;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.telsano.framespeech.recognize.CmdParam;
import com.telsano.framespeech.recognize.RecongnizeCtrl;
import com.telsano.framespeech.synthesize.SpeakCtrl;

import java.util.List;
import java.util.Locale;

public class FrameSpeech {
    /**
     * Language values handed unchanged to SpeakCtrl.init as curLang.
     */
    public static final int OLI_LANG_CN = 0;
    public static final int OLI_LANG_US = 1;
    public static final int OLI_LANG_CN_F = 3;

    /**
     * Bit flags for Funcs; FUNC_ALL is 1 | 2 = 3 and selects both subsystems.
     */
    public static final int FUNC_SYNTHESIZE = 1;
    public static final int FUNC_RECONGNIZE = 2;
    public static final int FUNC_ALL = FUNC_SYNTHESIZE | FUNC_RECONGNIZE;

    public static void installLocalIflytek(Context context) {
    }

    public static void installLocalIflytekFromStore(Context context) {
        Uri uri = Uri.parse("market://details?id=com.iflytek.vflynote");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
        // Throws ActivityNotFoundException when no installed app handles market URIs.
        context.startActivity(marketIntent);
    }

    /**
     * 讯飞本地服务是否安装，当前固定返回 false
     * @return 是否安装
     */
    public static boolean isInstalledLocalIflytek() {
        return false;
    }

    public static void openLocalIflytek() {
    }

    public static void init(Context con, String appid, int curLang, int Funcs, List<CmdParam> cmdParams) {
        new StringBuffer().append("appid=" + appid);
        // With Funcs = FUNC_RECONGNIZE (2), 2 & 1 is 0 so synthesis is skipped, and 2 & 2 is 2 so
        // recognition is initialized.
        if ((Funcs & FUNC_SYNTHESIZE) != 0) {
            SpeakCtrl.getCtrl().init(con, curLang);
        }
        if ((Funcs & FUNC_RECONGNIZE) != 0) {
            RecongnizeCtrl.instance().init(con, cmdParams);
        }
    }

    public static void initTts(Context con,String language,SparseArray<Integer> codes)
    {
        // Locale.forLanguageTag expects an IETF BCP 47 tag such as en-US.
        initTts(con,Locale.forLanguageTag(language),codes);
    }


    public static void initTts(Context con,Locale local,SparseArray<Integer> codes)
    {
        SpeakCtrl.getCtrl().init(con,local,codes);
    }

    public static void init(Context con, String appid, int curLang, int Funcs, List<CmdParam> cmdParams, String navPrefix) {
        new StringBuffer().append("appid=" + appid);
        if ((Funcs & FUNC_SYNTHESIZE) != 0) {
            SpeakCtrl.getCtrl().init(con, curLang);
        }
        if ((Funcs & FUNC_RECONGNIZE) != 0) {
            // Unlike the five-argument overload, the prefix is passed on, and RecongnizeCtrl
            // stores it as extraParam.
            RecongnizeCtrl.instance().init(con, cmdParams, navPrefix);
        }
    }

    public static void init(Context con, String appid, int curLang, int Funcs, List<CmdParam> cmdParams, String navPrefix,SparseArray<Integer> codes) {
        new StringBuffer().append("appid=" + appid);
        if ((Funcs & FUNC_SYNTHESIZE) != 0) {
            SpeakCtrl.getCtrl().init(con, curLang,codes);
        }
        if ((Funcs & FUNC_RECONGNIZE) != 0) {
            RecongnizeCtrl.instance().init(con, cmdParams, navPrefix);
        }
    }

    /**
     * 设置导航参数前缀
     */
    public static void setParamNaviPrefix(String PrefixOfFilter) {
        RecongnizeCtrl.instance().setParamNaviPrefix(PrefixOfFilter);
    }

    /**
     * Shuts down both controllers, whichever Funcs were used at init.
     */
    public static void uninit() {
        SpeakCtrl.getCtrl().uninit();
        RecongnizeCtrl.instance().uninit();
    }
}
