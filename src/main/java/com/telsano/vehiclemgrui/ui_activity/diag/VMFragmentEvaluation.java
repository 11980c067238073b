/*
 * Shows a paged list of evaluation records fetched through OLMgrCtrl's evaluation manager inside a
 * pull-to-refresh layout, optionally mixed with ad cards. onResume registers the fragment as a
 * listener and calls initData, which resets paging and calls getQSList. The manager answers
 * through OnFinished, which copies the returned page into mRecordList, turns it into mItemList
 * through BaseLoadAD and refreshes the adapter. When ads are enabled, the item list is built later
 * on the main handler, after BaseLoadAD.loadAD reports success or failure. onCreateView must run
 * before any load, since it creates the views, the adapter and the inflater that every other
 * method uses.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives load results as an IOLDelegateMsg listener, but only while resumed and visible; onPause
 * unregisters it.
 */
public class VMFragmentEvaluation extends Fragment implements IOLDelegateMsg {
    private RecyclerView mRVHelpEachOther;                 //RecyclerView列表
    private LinearLayoutManager layoutManager;                               //RecyclerView中的LayoutManager
    /**
     * Static, so it is shared by every instance: a record click in any one of them makes the next
     * visible onResume skip its reload once.
     */
    public static boolean isClick;                                      //是否点击记录查看评测结果（点击前后不刷新列表）
    private LinearLayout search_pressBar;
    /* 上拉加载更多配置 */
    boolean mIsRrefresh = false;                                        //是否是刷新操作
    /**
     * Together with mIsRrefresh, tells OnFinished whether the returned page starts a new list or
     * is appended to the current one.
     */
    boolean mIsLoadMore = false;                                        //是否是加载更多操作
    /**
     * Offset sent with the next request; OnFinished sets it to currentPage * stepNum after each
     * successful load.
     */
    private int offset = 0;
    /**
     * Page size requested from the manager; a returned page shorter than this turns load-more off.
     */
    private int stepNum = 20;

    /**
     * Pages loaded since the last refresh: 1 after a refresh, plus one per load-more. Page 1 is
     * the signal that mItemList is rebuilt rather than extended.
     */
    private int currentPage = 0;
    private boolean isFirst = true;
    private int ownerPosition = 0;

    /**
     * Rows the adapter shows, records and ad cards together, built from mRecordList by BaseLoadAD.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * After each successful load, holds only the page just returned, which is the input for the
     * next insertAdList call.
     */
    private List<JSONObject> mRecordList = new ArrayList<>();
    /**
     * Set by the constructor; a failed load sets it false, so this instance makes no ad requests
     * on later loads.
     */
    private boolean isShowADCard = false;           //是否显示广告
    protected LayoutInflater mInflater;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    /**
     * Sort key. "create_at" uses the plain record request and hides ranks, "max_acc" shows
     * acceleration, and any other key is read from each record as a millisecond time.
     */
    private String mOrderBy = "";                   //记录查询方式

    private boolean mFragmentVisible = false;
    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Read by FailHolder, together with isLoadFail, to choose which warning the empty-list row
     * shows.
     */
    private boolean isNetConnect = true;            //是否有网
    private boolean isLoadFail = false;             //加载是否失败

    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Handler message codes: UPDATE_UI refreshes the whole adapter, GETAD starts ad loading for
     * the page just stored.
     */
    private final int UPDATE_UI = 1;
    private final int GETAD = 2;

    /**
     * Bound to the looper of the thread that creates the fragment; the ad callbacks post UPDATE_UI
     * here.
     */
    private Handler mHandler = new MainHandler();

    /**
     * Acts only on results tagged userData 2; for any other tag it only makes the list visible.
     * With msg 0 the page is read from the manager's mRecordList, not from param; any other msg
     * shows param as a toast.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void OnFinished(int msg, String param, int userData) {

        mRVHelpEachOther.setVisibility(View.VISIBLE);

        if (userData == 2) {
            JSONArray mRecordList;
            if (msg == 0) {
                isLoadFail = false;
                OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
                OLMgrEvaluationCtrl mMgrEvaluationCtrl = ctrl.mMgrEva;
                mRecordList = mMgrEvaluationCtrl.mRecordList; //设置并保存记录
                mHelpEachOtherAdapter.notifyDataSetChanged();
                search_pressBar.setVisibility(View.GONE);

                if (mIsRrefresh) {
                    // A full page suggests more rows exist. For example, 20 returned records
                    // enable load-more, while 7 disable it.
                    if (mRecordList.length() == stepNum) {
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }
                    //刷新
                    for (int i = 0; i < mRecordList.length(); i++) {
                        try {
                            JSONObject json = (JSONObject) mRecordList.get(i);
                            this.mRecordList.add(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    currentPage = 1;
                } else {
                    //加载更多
                    for (int i = 0; i < mRecordList.length(); i++) {
                        try {
                            JSONObject json = (JSONObject) mRecordList.get(i);
                            this.mRecordList.add(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    this.mRVHelpEachOther.setVisibility(View.VISIBLE);
                    currentPage++;
                    if (mRecordList.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }
                // Example: a refresh gives currentPage 1 and offset 20; the next load-more
                // requests from offset 20 and, on success, leaves currentPage 2 and offset 40.
                offset = currentPage * stepNum;
                mIsRrefresh = false;
                mIsLoadMore = false;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                isFirst = false;
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();

                // Clearing here drops the records added above, so the list holds exactly the
                // returned page. insertAdList below, or the ad callbacks, convert only that page
                // and append it when it is not the first.
                this.mRecordList.clear();
                for (int i = 0; i < mRecordList.length(); i++) {
                    try {
                        JSONObject json = (JSONObject) mRecordList.get(i);
                        this.mRecordList.add(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With ads on, mItemList is built asynchronously by the GETAD handler; without
                // ads, it is built here with a null ad list.
                if (isShowADCard) {
                    Message msg2 = new Message();
                    msg2.what = GETAD;
                    mHandler.sendMessage(msg2);
                } else {
                    if (currentPage == 1) {
                        mItemList = BaseLoadAD.insertAdList(this.mRecordList, null);
                    } else {
                        mItemList.addAll(BaseLoadAD.insertAdList(this.mRecordList, null));
                    }
                }

                mHelpEachOtherAdapter.notifyDataSetChanged();
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            } else {

                // Turns ads off for this instance, so later successful loads take the no-ad path.
                isShowADCard = false;
                // A failed refresh replaces the whole item list with what insertAdAction(null) returns.
                if (mIsRrefresh) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                }

                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(param, 0);
                // isLoadFail is set only for a refresh, so a failed load-more keeps the rows
                // already shown without the search-failed warning.
                if (mIsRrefresh) {
                    isLoadFail = true;
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                }
                mHelpEachOtherAdapter.notifyDataSetChanged();
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            }
        }
    }

    /**
     * Leaves mOrderBy empty and ads off, so getQSList goes through getReportListOrderBy with an
     * empty key.
     */
    public VMFragmentEvaluation() {
    }

    public VMFragmentEvaluation(String orderBy, boolean isShowAD) {
        isShowADCard = isShowAD;
        mOrderBy = orderBy;
    }

    /**
     * Requests stepNum rows from the current offset, passing the current Unix time in seconds; the
     * answer arrives later in OnFinished.
     */
    public void getQSList() {
        // Passed only to getReportListOrderBy, where it is false only when the key is "max_acc".
        boolean isOrderByReport = !mOrderBy.equals("create_at") && !mOrderBy.equals("max_acc");
        if (mOrderBy.equals("create_at")) {
            OLMgrCtrl.GetCtrl().mMgrEva.getRecordList("", 0, (int) (System.currentTimeMillis() / 1000), stepNum, offset);
        } else {
            OLMgrCtrl.GetCtrl().mMgrEva.getReportListOrderBy(0, (int) (System.currentTimeMillis() / 1000), stepNum, offset, mOrderBy, isOrderByReport);
        }
    }

    /**
     * Holder for the single row that the adapter shows when mItemList is empty.
     */
    public class FailHolder extends RecyclerView.ViewHolder {
        private TextView tv_warn;
        private ImageView iv_warn;
        private LinearLayout ly_warn;

        public FailHolder(View itemView) {
            super(itemView);
            iv_warn = (ImageView) itemView.findViewById(R.id.iv_warn);
            ly_warn = (LinearLayout) itemView.findViewById(R.id.ly_warn);
            tv_warn = (TextView) itemView.findViewById(R.id.tv_warning);
        }

        /**
         * Checks in order: no network, then failed load, then empty list. The first match sets the
         * text and icon; if none matches, the warning layout keeps its previous state.
         */
        public void update() {
            if (!isNetConnect) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_NoNet));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            } else if (isLoadFail) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            } else if (mItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            }
        }
    }

    /**
     * Holder for one record row: rank, masked nickname, avatar or letter badge, time, vehicle and
     * the value that matches the sort key.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_vehicle;
        private TextView tv_maxAcc;
        private TextView tv_time;
        private TextView tv_Rank;
        private TextView tv_nickname;

        private SimpleDraweeView iv_user_portrait;
        private TextView tv_user_photo;
        private RelativeLayout ry_record;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_Rank = (TextView) itemView.findViewById(R.id.tv_Rank);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_vehicle = (TextView) itemView.findViewById(R.id.tv_vehicle);
            tv_maxAcc = (TextView) itemView.findViewById(R.id.tv_maxAcc);
            tv_user_photo = (TextView) itemView.findViewById(R.id.tv_user_photo);
            ry_record = (RelativeLayout) itemView.findViewById(R.id.ry_record);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            // The corner radius is set, but setRoundAsCircle makes the portrait a full circle.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
        }

        /**
         * Any JSONException stops the binding at that point, so views set before it keep their new
         * values. The casts require id, file_id, vehicle_name and vehicle_displacement to be
         * strings.
         */
        public void updateView(final JSONObject object, int position) {

            // Hidden first, so a recycled row does not keep the previous user's avatar if binding
            // stops before the avatar check.
            iv_user_portrait.setVisibility(View.GONE);
            try {
                // Rank is the 1-based adapter position, so position 0 shows rank 1, and any ad
                // rows above are counted too.
                String mRanking = String.format(getContext().getResources().getString(R.string.ranking_mingci), (position + 1) + "");
                tv_Rank.setText(mRanking);
                final JSONObject jsonObjectOwner = (JSONObject) object.get("owner");
                String nameText = jsonObjectOwner.getString("nickname");
                String logon_name = jsonObjectOwner.getString("logon_name");
                int user_id = jsonObjectOwner.getInt("id");
                String mFile_id = (String) object.get("file_id");
                String mId = (String) object.get("id");
                long time = object.getLong("create_at");         //取距离1970 00:00:00的相隔时间
                // Masking keeps the first and last characters: logon name "driver42" becomes
                // "d***2". A null nickname masks the md5 of the logon name instead.
                if (nameText == null) {
                    String toMd5 = StaticTools.md5(logon_name + "");
                    nameText = toMd5.substring(0, 1) + "***" + toMd5.substring(toMd5.length() - 1, toMd5.length());
                } else if (nameText.equals("") || nameText.length() == 0) {
                    nameText = logon_name.substring(0, 1) + "***" + logon_name.substring(logon_name.length() - 1, logon_name.length());
                }
                tv_nickname.setText(nameText);
                // 点击头像进入个人主页
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Owner id 0 never opens a homepage.
                        if(user_id != 0 ){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", user_id);
                            getActivity().startActivity(intent);
                        }
                    }
                });

                String avatar_uri = jsonObjectOwner.getString("avatar_url");
                String avatar_id = jsonObjectOwner.getString("avatar_id");
                // Both a Java null and the text "null" count as no avatar and keep the portrait
                // hidden.
                if (avatar_id == null || avatar_id.equals("null")) {
                    iv_user_portrait.setVisibility(View.GONE);
                } else {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(avatar_uri);
                    iv_user_portrait.setImageURI(uri);
                }
                // Second pass that sets the nickname again, replacing the one set above. A null
                // logon name masks the md5 of the user id, and an empty or null nickname masks the
                // logon name.
                String name = jsonObjectOwner.getString("nickname");
                String logon_name2 = jsonObjectOwner.getString("logon_name");
                if (logon_name2 == null) {
                    String toMd5 = StaticTools.md5(user_id + "");
                    name = toMd5.substring(0, 1) + "***" + toMd5.substring(toMd5.length() - 1, toMd5.length());
                } else if (name == null || name.equals("") || name.length() == 0) {
                    name = logon_name2.substring(0, 1) + "***" + logon_name2.substring(logon_name2.length() - 1, logon_name2.length());
                }
                tv_nickname.setText(name);
                // The first character of the shown name is the badge text, and its hashCode picks
                // the circle colour, so the same letter always gets the same colour.
                String user_name = name.substring(0, 1) + "";
                tv_user_photo.setBackgroundResource(ColorUtils.getCircleColorBgId(user_name.hashCode()));
                tv_user_photo.setText(user_name);
                tv_time.setText(StaticTools.utc2Local(time));
                // The one-element array is passed as the format arguments, so the displacement
                // fills the msx_Displacement placeholder.
                Object[] vehicleInfo = new Object[1];
                JSONObject jsonObject1 = (JSONObject) object.get("vehicle_info");
                String vehicle_name = (String) jsonObject1.get("vehicle_name");
                String vehicle_displacement = (String) jsonObject1.get("vehicle_displacement");
                vehicleInfo[0] = vehicle_displacement;
                Double maxAcc = object.getDouble("max_acc");
                tv_vehicle.setText(vehicle_name + String.format(getResources().getString(R.string.msx_Displacement), vehicleInfo));
                DecimalFormat df = new DecimalFormat("0.00");
                // Date ordering has no ranking, so the rank label is hidden; every other key shows
                // it.
                if (mOrderBy.equals("create_at")) {
                    tv_Rank.setVisibility(View.GONE);
                } else {
                    tv_Rank.setVisibility(View.VISIBLE);
                }

                if (mOrderBy.equals("create_at") || mOrderBy.equals("max_acc")) {
                    tv_maxAcc.setText(String.format(getResources().getString(R.string.msx_G), df.format(maxAcc)));
                } else {
                    String maxAcc1 = "";
                    try {
                        Object ab = object.get(mOrderBy);
                        // The value is taken as integer milliseconds and shown in seconds with two
                        // decimals: 5230 becomes "5.23". If the key is missing, the JSONException
                        // leaves the text empty.
                        int abb = (int) ab;

                        maxAcc1 = df.format(abb / 1000.0);
                    } catch (JSONException e) {
                    }
                    tv_maxAcc.setText(String.format(getResources().getString(R.string.msx_spendTime), maxAcc1));
                }

                // Sets isClick before opening the report, so returning to this fragment skips the
                // reload in onResume and keeps the list. The record id, file id and owner id are
                // passed as extras.
                ry_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击记录查看评测结果
                        isClick = true;
                        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
                        ctrl.mMgrUser.SendClickEvent("Racing", "speed_report_read");
                        Intent it = new Intent();
                        it.setClass(getActivity(), VMActivityDiagEvaluationReport.class);
                        it.putExtra("recordId", mId); //传入 Id
                        it.putExtra("recordFileId", mFile_id); //传入 fileId
                        it.putExtra("user_id",user_id);
                        VMFragmentEvaluation.this.startActivity(it);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        public AdHolder(@NonNull View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.express_ad_container);

        }
    }

    /**
     * Adapter over mItemList. Type 1 gives record rows, DATAFAILE gives the warning row, and every
     * other type gives an ad row.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * View type used only for the warning row shown on an empty list.
         */
        private int DATAFAILE = 88;

        @Override
        public int getItemCount() {
            // An empty list still reports one row, so the warning row is displayed instead of a
            // blank list.
            int itemCount = mItemList != null ? mItemList.size() : 0;
            if (mItemList.size() == 0) {
                itemCount = 1;
            }
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (mItemList.size() == 0) {
                return DATAFAILE;
            }
            return mItemList.get(position).getItemType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Ad rows are filled by item type: 2 uses convertGDTAd, 3 convertBaiduAd, 4
            // convertCsjAd, and 5 or 6 GoogleAdLoad. Any other type leaves the container
            // untouched.
            if (this.getItemViewType(position) == DATAFAILE) {
                FailHolder failHolder = (FailHolder) holder;
                failHolder.update();
            } else if (this.getItemViewType(position) == 1) {
                ItemHolder itemHolder = (ItemHolder) holder;
                JSONObject jsonObject = (JSONObject) mItemList.get(position).getAdObject();
                itemHolder.updateView(jsonObject, position);
            } else {

                final VMFragmentEvaluation.AdHolder adHolder = (VMFragmentEvaluation.AdHolder) holder;
                BaseLoadAD.IndexMultiItemBean adItem = mItemList.get(position);
                String adName = adItem.getItemType() + "";
                if (adItem.getItemType() == 2) {
                    BaseLoadAD.convertGDTAd(adHolder.container, adItem);
                } else if (adItem.getItemType() == 5 || adItem.getItemType() == 6) {
                    GoogleAdLoad.refreshAd(getContext(), "speed_report_list", adHolder.container,false);
                } else if (adItem.getItemType() == 3) {
                    BaseLoadAD.convertBaiduAd(getContext(), adHolder.container, adItem);
                } else if (adItem.getItemType() == 4) {
                    // Dislike opens the VIP page, removes this ad item from mItemList and posts
                    // UPDATE_UI; the handler then refreshes the whole list, not just this
                    // position.
                    BaseLoadAD.convertCsjAd(getContext(), adHolder.container, "ad", "speed_report_list_csj", adItem, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onSelected(int position, String value) {
                            StaticTools.goVIPDetail(getContext(), "开通会员即可去除广告", "vip", "vip_speed_report_list_clear");
                            ///去除当前广告
                            mItemList.remove(adItem);

                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle data = new Bundle();
                            data.putInt("position", position);
                            msg.setData(data);
                            getHandler().sendMessage(msg);

                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }

        /**
         * Uses the same type mapping as onBindViewHolder, and needs mInflater from onCreateView;
         * unknown types inflate the ad layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == DATAFAILE) {
                return new VMFragmentEvaluation.FailHolder(mInflater.inflate(R.layout.fragment_evaluation_fail, parent, false));
            } else if (viewType == 1) {
                return new VMFragmentEvaluation.ItemHolder(mInflater.inflate(R.layout.evaluation_record_list_item, parent, false));
            } else {
                return new VMFragmentEvaluation.AdHolder(mInflater.inflate(R.layout.list_item_index_hot_ad_gdt, parent, false));
            }
        }
    }

    /**
     * Handles messages on the looper the handler was bound to, so adapter updates posted from ad
     * callbacks reach the list on that thread.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {

                // On both success and failure, mItemList is built from mRecordList, the page just
                // stored by OnFinished, then UPDATE_UI is posted. On page 1 the list is replaced;
                // on later pages it is appended.
                case GETAD:
                    BaseLoadAD.loadAD(getContext(), isShowADCard, Config.INSTANCE.getSpeed_report_list(), "speed_report_list", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(@NotNull String adName) {

                        }

                        @Override
                        public void onAdFailed(String adName) {
                            if (currentPage == 1) {
                                mItemList = BaseLoadAD.insertAdList(mRecordList, null);
                            } else {
                                mItemList.addAll(BaseLoadAD.insertAdList(mRecordList, null));
                            }

                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle data = new Bundle();
                            data.putInt("position", 0);
                            msg.setData(data);
                            getHandler().sendMessage(msg);
                        }


                        @Override
                        public void onAdLoaded(@NotNull String adName, @NotNull List<?> adList) {

                            if (currentPage == 1) {
                                mItemList = BaseLoadAD.insertAdList(mRecordList, adList);
                            } else {
                                mItemList.addAll(BaseLoadAD.insertAdList(mRecordList, adList));
                            }

                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle data = new Bundle();
                            data.putInt("position", 0);
                            msg.setData(data);
                            getHandler().sendMessage(msg);


                        }

                        // Only a closed GDT ad opens the VIP page; closing ads from other networks
                        // does nothing here.
                        @Override
                        public void onAdClose(@NotNull String adName) {
                            if (adName.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(getContext(), "开通会员即可去除广告", "vip", "vip_speed_report_list_clear");
                            }
                        }

                        // Sends one click event per known network name; unknown names send
                        // nothing.
                        @Override
                        public void onAdClick(@NotNull String adName) {
                            if (adName.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_bqt");
                            } else if (adName.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_gdt");
                            } else if (adName.equals(AdNameType.CSJ.getType())) {
                                //穿山甲
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_csj");
                            }
                        }
                    });
                    break;

                case UPDATE_UI: {
                    // The position is read, but the whole adapter is notified regardless of its
                    // value.
                    int position = msg.getData().getInt("position", 0);
                    getHelpEachOtherAdapter().notifyDataSetChanged();

                }
                break;
            }
        }
    }

    /**
     * Starts a fresh load from offset 0, with the list hidden behind the progress bar until
     * OnFinished. Without a network, no request is made.
     */
    public void initData() {
        mRVHelpEachOther.setVisibility(View.INVISIBLE);
        isFirst = true;
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(getContext())) {
            isNetConnect = true;
            // With isFirst set just above, offset resets to 0 and the request is flagged as a
            // refresh.
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            ownerPosition = 0;
            getQSList();
            if (isFirst) {
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            // Offline: the list is shown so the warning row can display the no-network message
            // when there are no rows.
            search_pressBar.setVisibility(View.GONE);
            isNetConnect = false;
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }
    }

    //获取从Activity传入的mInflater
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_evaluation, container, false);
        // Kept for the adapter, whose onCreateViewHolder inflates every row with it.
        mInflater = inflater;
        search_pressBar = (LinearLayout) mView.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (RecyclerView) mView.findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh);
        // Load-more stays off until OnFinished receives a full page.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(
                new MaterialRefreshListener() {
                    @Override
                    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                        // Pull-down starts over from offset 0 through initData.
                        isFirst = true;
                        initData();
                        ownerPosition = 0;
                    }

                    @Override
                    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                        // Pull-up requests the next page from the offset left by the last
                        // successful load.
                        mIsRrefresh = false;
                        mIsLoadMore = true;
                        getQSList();
                    }
                });
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means results that arrive while paused never reach OnFinished.
        OLMgrCtrl.GetCtrl().mMgrEva.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the fragment is not visible, it unregisters and makes no request.
        boolean isVisible = isVisible();

        if (isVisible) {
            mFragmentVisible = true;

            OLMgrCtrl.GetCtrl().mMgrEva.addListener(this);

            // Consumes the flag set by a record click, so a reload is skipped only once.
            if (isClick) {
                isClick = false;
            } else {
                initData();
            }
        } else {
            mFragmentVisible = false;
            OLMgrCtrl.GetCtrl().mMgrEva.removeListener(this);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean getIsNetConnect() {
        return this.isNetConnect;
    }

    public boolean getIsLoadFail() {
        return this.isLoadFail;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    /**
     * Returns the list object itself, so callers see and can change the fragment's current page.
     */
    public List getRecordList2() {
        return this.mRecordList;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public boolean getIsShowADCard() {
        return this.isShowADCard;
    }

    public HelpEachOtherAdapter getHelpEachOtherAdapter() {
        return this.mHelpEachOtherAdapter;
    }

    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public void setOwnerPosition(int ownerPosition) {
        this.ownerPosition = ownerPosition;
    }

    /**
     * Replaces the list the adapter reads; the adapter is not notified here.
     */
    public void setItemList(List list) {
        this.mItemList = list;
    }

    public List getItemList() {
        return this.mItemList;
    }

}
