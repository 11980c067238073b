package com.telsano.vehiclemgrui.ui_activity;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telsano.service.SocialQAService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialCategoryGetChildItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLCategoryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {
    /**
     * Static, so the cached ids are shared by every instance and last as long as the process. They
     * are filled once from the child lookup of category 21.
     */
    public static List<Integer> categoryIds = new ArrayList<>();// 汽车服务分类的ids
    /**
     * Filled once from the child lookup of category 60; an empty list means the lookup has not yet
     * succeeded.
     */
    public static List<Integer> chuanganqiIds = new ArrayList<>();//传感器相关的ids

    boolean mIsRrefresh = false;//刷新
    boolean mIsLoadMore = false;// 加载更多

    /**
     * Start index sent with every list request. Only initData sets it, and only to 0 on first
     * load.
     */
    private int offset = 0;
    /**
     * Page size for each list, so each section asks for at most 3 items per request.
     */
    private int stepNum = 3;
    private int currentPage = 1; // 记录当前加载的是那一页
    private boolean isFirst = true; // 判断是不是第一次加载
    /**
     * When false, the noanswer, answer and topic requests are not made and isAllFinish waits on
     * the car-service flag alone.
     */
    private boolean isShowQA = true;//是否显示了ShowQA
    private boolean isLoadFinishNoanswer = false;
    private boolean isLoadFinishAnswer = false;
    private boolean isLoadFinishTopic = false;
    private boolean isLoadFinishCarService = false;

    /**
     * Reads the remote review config and turns AI and QA display on by brand and app version code,
     * then notifies the handler with what == 2. The flags are only ever set to true here; nothing
     * here sets them to false.
     */
    public void checkShowAI() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestQueue queue = Volley.newRequestQueue((mFragment.getActivity()));
                    // The listeners run on Volley's delivery thread, the main thread by default,
                    // not on the thread started here. The catch around this block covers only
                    // queue setup and enqueueing, not parsing the response.
                    JsonObjectRequest jsonArrayRequest = new JsonObjectRequest("http://config-host.example/reviewConfig.json", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jSon) {
                            try {

                                int versionCode = StaticTools.getAppVersionCode(mFragment.getActivity());
                                // optJSONArray gives null when the key is absent, so the config is
                                // expected to contain both "chatAI" and "qa".
                                JSONArray chatAIJson = jSon.optJSONArray("chatAI");
                                for (int i = 0; i < chatAIJson.length(); i++) {
                                    JSONObject item = (JSONObject) chatAIJson.get(i);
                                    boolean review_state = item.optBoolean("review");
                                    int version = item.optInt("version");
                                    String brand = item.optString("brand");
                                    JSONArray versions = item.optJSONArray("report_enable_versions");
                                    JSONArray qa_enable_versions = item.optJSONArray("qa_enable_versions");
                                    if (qa_enable_versions != null) {
                                        for (int codeIndex = 0; codeIndex < qa_enable_versions.length(); codeIndex++) {
                                            int code = qa_enable_versions.optInt(codeIndex);
                                            // Both the brand and the running version code must
                                            // match before AI is shown. The break leaves only this
                                            // inner loop, so later "chatAI" entries are still
                                            // read.
                                            if (brand.equals("xiaomi") && code == versionCode) {
                                                setShowAI(VMPageMgrDiagHelpEachOther.this, true);
                                                break;
                                            }
                                        }
                                    }


                                }

                                JSONArray qaEnableArray = jSon.optJSONArray("qa");
                                for (int i = 0; i < qaEnableArray.length(); i++) {
                                    JSONObject item = (JSONObject) qaEnableArray.get(i);
                                    String brand = item.optString("brand");
                                    JSONArray enable_versions = item.optJSONArray("enable_versions");
                                    // Only the first entry with brand "xiaomi" is used; the break
                                    // below stops the scan there. Such an entry turns QA on
                                    // whatever its enable_versions hold, so the version match
                                    // further down only sets the same value again.
                                    if (brand.equals("xiaomi")) {
                                        setShowQA(VMPageMgrDiagHelpEachOther.this, true);
                                        if (enable_versions != null) {
                                            for (int codeIndex = 0; codeIndex < enable_versions.length(); codeIndex++) {
                                                int code = enable_versions.optInt(codeIndex);
                                                if (code == versionCode) {
                                                    setShowQA(VMPageMgrDiagHelpEachOther.this, true);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                // Sent only after both flags are updated, so the handler for what
                                // == 2 sees the final values. A JSONException skips this message
                                // and leaves earlier flag changes in place.
                                Message msg = new Message();
                                msg.what = 2;
                                getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("get ad", error.toString());
                        }
                    });

                    queue.add(jsonArrayRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public String getActivityName() {
        return "VMPageMgrDiagClearTC";
    }

    /**
     * Starts all list loads for this page in parallel. Each finished flag flips once its own
     * request ends, and the adapter refresh waits on isAllFinish.
     */
    public void getQSList() {
        // Offline calls show a toast and return before any request is made, so no finished flag
        // changes.
        if (false == StaticTools.isNetworkConnected(mFragment.getActivity())) {
            StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_SHORT);
            return;
        }

        // The three QA lists load only while QA is shown. They all use the same offset and page
        // size, and each callback sets its own finished flag.
        if (isShowQA) {
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(StaticUtilSocial.OBDSocialQAQueryType_Noanswer, StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT, null, false, offset, stepNum,
                    new IOSocialQAGetItemsDelegate() {
                        @Override
                        public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                            setHelpLoadList(VMPageMgrDiagHelpEachOther.this, items);
                            setLoadFinishNoanswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                // The landscape adapter is used only when the screen is landscape
                                // and that adapter exists. Otherwise the portrait adapter is
                                // notified.
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                            // On success the progress bar and refresh end even when other loads
                            // are still pending. On error they end only once every load has
                            // finished.
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                        }

                        @Override
                        public void onError(String err) {
                            String s = "失败1：" + err;
                            setLoadFinishNoanswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                        }
                    });


            //获取已解决问题
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(StaticUtilSocial.OBDSocialQAQueryType_answer, StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT, null, false, offset, stepNum,
                    new IOSocialQAGetItemsDelegate() {
                        @Override
                        public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                            // Hides the bar before and after the adapter update.
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            setAnserLoadList(VMPageMgrDiagHelpEachOther.this, items);
                            setLoadFinishAnswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                        }

                        @Override
                        public void onError(String err) {
                            String s = "失败2：" + err;
                            setLoadFinishAnswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                        }
                    });

            //获取精选文章 topic
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getTopicsInfomationItems(StaticUtilSocial.OBDSocialQAQueryType_ByUpdateTime, null, false, offset, stepNum,
                    new IOSocialQAGetItemsDelegate() {
                        @Override
                        public void onSuccess(List<OLSocialQuestionQueryItem> items) {

                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            setTopicLoadList(VMPageMgrDiagHelpEachOther.this, items);
                            setLoadFinishTopic(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                        }

                        @Override
                        public void onError(String err) {
                            String s = "失败2：" + err;
                            setLoadFinishTopic(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                        }
                    });

        }

        // Car-service and sensor categories are skipped when the current language is 1. In that
        // case nothing sets the car-service finished flag.
        if (StaticTools.getCurLang(mFragment.getActivity()) != 1) {
            // Reuses the cached child ids and copies them into the int[] that getItems takes.
            if (categoryIds.size() > 0) {
                int[] ids = new int[categoryIds.size()];
                for (int i = 0, len = ids.length; i < len; i++) {
                    ids[i] = categoryIds.get(i);
                }
                //获取汽车服务 interactive
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_random, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE, ids, null, false, offset, stepNum,
                        new IOSocialQAGetItemsDelegate() {
                            @Override
                            public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                setCarserviceLoadList(VMPageMgrDiagHelpEachOther.this, items);
                                setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                if (isAllFinish()) {
                                    if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    }
                                }

                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                            }

                            @Override
                            public void onError(String err) {
                                String s = "失败2：" + err;
                                setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                if (isAllFinish()) {
                                    getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                    getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                    if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            } else {
                // Runs only while the static cache is empty. The child ids are cached for every
                // instance, and later calls take the branch above. If the lookup fails, the cache
                // stays empty, no car-service request is made, and the next call tries again.
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(21,new IOSocialCategoryGetChildItemsDelegate() {
                    @Override
                    public void onSuccess(List<OLCategoryItem> categorys) {
                        // Two calls made before the first lookup returns both append, so the same
                        // id can appear twice.
                        for (int i = 0; i < categorys.size(); i++) {
                            OLCategoryItem item = categorys.get(i);
                            categoryIds.add(item.getId());
                        }

                        // If the lookup returned no children, this array is empty and the request
                        // is still sent.
                        int[] ids = new int[categoryIds.size()];
                        for (int i = 0, len = ids.length; i < len; i++) {
                            ids[i] = categoryIds.get(i);
                        }

                        //获取汽车服务 interactive
                        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_random, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE, ids, null, false, getOffset(VMPageMgrDiagHelpEachOther.this), getStepNum(VMPageMgrDiagHelpEachOther.this),
                                new IOSocialQAGetItemsDelegate() {
                                    @Override
                                    public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                                        getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                        setCarserviceLoadList(VMPageMgrDiagHelpEachOther.this, items);
                                        setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                        if (isAllFinish()) {
                                            if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            }
                                        }
                                        getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                        getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                    }

                                    @Override
                                    public void onError(String err) {
                                        String s = "失败2：" + err;
                                        setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                        if (isAllFinish()) {
                                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                            if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(String err) {

                    }
                });
            }

            //传感器相关的分类
            if (chuanganqiIds.size() == 0) {
                // Fills the static cache once; an error leaves it empty, so the next call repeats
                // the lookup.
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(60,new IOSocialCategoryGetChildItemsDelegate() {
                    @Override
                    public void onSuccess(List<OLCategoryItem> categorys) {
                        for (int i = 0; i < categorys.size(); i++) {
                            OLCategoryItem item = categorys.get(i);
                            chuanganqiIds.add(item.getId());
                        }
                    }

                    @Override
                    public void onError(String err) {

                    }
                });
            }
        }

    }

    /**
     * Does nothing when offline, with no toast. The first load resets paging to offset 0, page 1,
     * and marks a refresh; any later call marks a load-more and keeps the current offset.
     */
    public void initData() {
        if (StaticTools.isNetworkConnected(mFragment.getActivity())) {
            if (isFirst) {
                offset = 0;
                currentPage = 1;
                mIsRrefresh = true;
                mIsLoadMore = false;

            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            // getQSList runs off the calling thread; its results arrive through the delegates.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getQSList();
                }
            }).start();

        }
    }

    /**
     * With QA hidden, only the car-service list is awaited; otherwise all four loads must report,
     * by success or error, before the adapter is notified. The car-service flag is set only by the
     * car-service callbacks, which run only when the language check in getQSList passes.
     */
    public Boolean isAllFinish() {
        if (!isShowQA && isLoadFinishCarService) {
            return true;
        } else if (isLoadFinishNoanswer && isLoadFinishAnswer && isLoadFinishTopic && isLoadFinishCarService) {
            return true;
        } else {
            return false;
        }
    }

    //判断当前屏幕方向
    public boolean isLandScreen() {
        // A detached fragment, with no activity, counts as not landscape. So does any orientation
        // other than landscape, including undefined and square.
        if (mFragment.getActivity() != null && mFragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        if (mFragment.getActivity() != null && mFragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

}
