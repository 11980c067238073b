/*
 * Singleton hub for speech-recognition callbacks. init stores the context, creates the handler,
 * starts the contact and app managers and appends the given commands. Messages with what 0 to 3
 * become result, volume, end-of-speech and begin-of-speech calls on every live listener. Listeners
 * are held weakly and pruned whenever add or remove walks the list.
 */
package com.telsano.framespeech.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.framespeech.recognize.action.SpeechAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别器
 * 管理注册的命令参数，并向监听者分发识别回调
 */
public class RecongnizeCtrl {
    /**
     * 单实例设计模式
     */
    public static RecongnizeCtrl sInstance;

    /**
     * Only this class can construct a token, since the constructor is private; init creates it and
     * uninit clears it.
     */
    public ControlToken ctrlToken;
    /**
     * Null before init and after uninit; created in init, so it delivers on the Looper of the
     * thread that calls init.
     */
    public MyMsgHandler handler;
    public Context context;
    public MgrContact contactManager;
    public MgrApp appManager;
    /**
     * Each effective init appends to this list and uninit clears it; duplicate ids are kept, and
     * getCmdTitle returns the first.
     */
    public List<CmdParam> cmdParams = new ArrayList<CmdParam>();
    public List<WeakReference<UnderstanderListen>> listeners = new ArrayList<>();
    /**
     * Set only by the three-argument init; setParamNaviPrefix writes paramNaviPrefix instead.
     */
    public String extraParam;

    /**
     * 导航参数前缀
     */
    public String paramNaviPrefix;

    public void setParamNaviPrefix(String PrefixOfFilter) {
        this.paramNaviPrefix = PrefixOfFilter;
    }

    public static RecongnizeCtrl instance() {
        if (null == sInstance) {
            sInstance = new RecongnizeCtrl();
        }
        return sInstance;
    }

    public interface UnderstanderListen {
        /**
         * 语音音量改变回调函数。
         *
         * @param volume 当前音量。
         */
        void onVolumeChanged(final int volume);

        /**
         * 开始录音。
         */
        void onBeginOfSpeech();

        /**
         * 结束录音。
         */
        void onEndOfSpeech();

        /**
         * 听写结果回调接口。
         *
         * @param results 听写结果。
         */
        void onResult(final SpeechAction results);

        /**
         * 会话发生错误回调接口。
         *
         * @param error 错误码描述。
         */
        void onError(String error, int cmdId);
    }

    //语音识别停止时的回调函数
    public static void dispatchEndOfSpeech(RecongnizeCtrl recongnizeCtrl) {
        recongnizeCtrl.notifyEndOfSpeech();
    }

    public static void dispatchBeginOfSpeech(RecongnizeCtrl recongnizeCtrl) {
        recongnizeCtrl.notifyBeginOfSpeech();
    }

    public static void dispatchVolumeChanged(RecongnizeCtrl recongnizeCtrl, int volume) {
        recongnizeCtrl.notifyVolumeChanged(volume);
    }

    public static void dispatchResult(RecongnizeCtrl recongnizeCtrl, SpeechAction speechAction) {
        recongnizeCtrl.notifyResult(speechAction);
    }

    public class ControlToken {
        private ControlToken() {
        }
    }

    public static class MyMsgHandler extends Handler {
        @Override
        // 回调都在此分发，异常在此捕获
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // The handler is a static class, so it reaches the controller through the
                // singleton rather than an outer reference.
                RecongnizeCtrl ctrl = RecongnizeCtrl.instance();
                switch (msg.what) {
                    case 0:
                        SpeechAction sa = (SpeechAction) msg.obj;
                        // A null obj throws NullPointerException here, which the catch logs, so
                        // listeners never receive a null result.
                        sa.toString();
                        dispatchResult(ctrl, sa);
                        break;
                    case 1:
                        // obj must be an Integer; any other type throws ClassCastException, which
                        // is only logged.
                        int volume = (Integer) msg.obj;
                        dispatchVolumeChanged(ctrl, volume);
                        break;
                    case 2:
                        dispatchEndOfSpeech(ctrl);
                        break;
                    case 3:
                        dispatchBeginOfSpeech(ctrl);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void init(Context con, List<CmdParam> cmd) {
        // Only the first call until uninit has any effect; later calls ignore both their context
        // and their command list.
        if (null == context) {
            context = con;

            ctrlToken = new ControlToken();
            handler = new MyMsgHandler();// 启动消息拦截
            contactManager = MgrContact.instance();
            contactManager.init(context);
            appManager = MgrApp.instance();
            appManager.init(context, new MgrApp.Listen() {
                @Override
                public void onLoadFinished() {
                }
            });

            if (null != cmd) {
                cmdParams.addAll(cmd);
            }
        }

    }

    public void init(Context con, List<CmdParam> cmd, String filter) {
        if (null == context) {
            context = con;

            ctrlToken = new ControlToken();
            handler = new MyMsgHandler();// 启动消息拦截
            extraParam = filter;
            contactManager = MgrContact.instance();
            contactManager.init(context);
            appManager = MgrApp.instance();
            appManager.init(context, new MgrApp.Listen() {
                @Override
                public void onLoadFinished() {
                }
            });

            if (null != cmd) {
                cmdParams.addAll(cmd);
            }
        }

    }

    public void addUnderstanderListen(RecongnizeCtrl.UnderstanderListen listen) {
        int i = 0;
        // Removes cleared references and steps i back so the shifted entry is checked, stopping
        // early on a match. With [A, cleared, B] and C, the cleared slot goes, B is checked, and i
        // ends equal to size 2.
        for (i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listen) {
                break;
            } else {
                if (listeners.get(i).get() == null) {
                    listeners.remove(i);
                    i--;
                }
            }
        }
        // i equals size only when no match was found, so adding the same listener twice keeps a
        // single entry.
        if (i == listeners.size()) {
            WeakReference<RecongnizeCtrl.UnderstanderListen> weakListen = new WeakReference<RecongnizeCtrl.UnderstanderListen>(listen);
            listeners.add(weakListen);
        }
    }

    public void removeUnderstanderListen(RecongnizeCtrl.UnderstanderListen listen) {
        int i = 0;
        for (i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listen) {
                break;
            } else {
                if (listeners.get(i).get() == null) {
                    listeners.remove(i);
                    i--;
                }
            }
        }
        // A match leaves i below size and that entry is removed; an unknown listener changes
        // nothing beyond the pruning.
        if (i != listeners.size()) {
            listeners.remove(i);
        }
    }

    public final void notifyBeginOfSpeech() {
        // A callback that adds or removes listeners changes this list during the for-each, which
        // can throw ConcurrentModificationException.
        for (WeakReference<RecongnizeCtrl.UnderstanderListen> wl : listeners) {
            if (wl.get() != null) {
                wl.get().onBeginOfSpeech();
            }
        }
    }

    public final void notifyEndOfSpeech() {
        for (WeakReference<RecongnizeCtrl.UnderstanderListen> wl : listeners) {
            if (wl.get() != null) {
                wl.get().onEndOfSpeech();
            }
        }
    }


    public final void notifyVolumeChanged(int volume) {
        for (WeakReference<RecongnizeCtrl.UnderstanderListen> wl : listeners) {
            if (wl.get() != null) {
                wl.get().onVolumeChanged(volume);
            }
        }
    }

    public final void notifyResult(SpeechAction result) {
        for (WeakReference<RecongnizeCtrl.UnderstanderListen> wl : listeners) {
            if (wl.get() != null) {
                wl.get().onResult(result);
            }
        }
    }


    /**
     * Returns the title of the first command with this id, or an empty string when none matches.
     */
    public String getCmdTitle(int cmdId) {
        for (CmdParam cmd : cmdParams) {
            if (cmd.getCmdId() == cmdId) {
                return cmd.getTitle();
            }
        }
        return "";
    }


    /**
     * Does nothing unless init has run; listeners are kept, and both managers are reset so that a
     * later init can set them up again.
     */
    public void uninit() {
        if (context != null) {
            context = null;
            handler=null;
            ctrlToken = null;
            contactManager.uninit();
            contactManager = null;
            appManager.uninit();
            appManager = null;
            cmdParams.clear();
        }

    }
}
