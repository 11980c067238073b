/*
 * Shows a paged, pull-to-refresh list of noise records that the shared noise manager fetches, with
 * ad cards optionally mixed in. onResume registers the fragment as a listener and calls initData,
 * which resets paging and calls getQSList. Results come back through OnFinished, which copies the
 * manager's mRecordList into mRecordList, advances currentPage and offset, and builds mItemList.
 * It builds it either at once or after an ad load posted to MainHandler. HelpEachOtherAdapter
 * draws mItemList as record rows or ad rows, or as one status row when the list is empty.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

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
import android.widget.Toast;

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
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrNoiseCtrl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the noise manager's results through IOLDelegateMsg.OnFinished, but only while
 * registered: registration happens in onResume and removal in onPause.
 */
public class VMFragmentNoise extends Fragment implements IOLDelegateMsg {
    protected LayoutInflater mInflater;

    /**
     * Marks the request in flight as a refresh, so OnFinished resets currentPage to 1 instead of
     * incrementing it. A successful response resets both flags to false.
     */
    boolean mIsRrefresh = false;
    /**
     * Set by the load-more gesture. OnFinished does not read it; it only checks mIsRrefresh, so
     * any request that is not a refresh takes the paging branch.
     */
    boolean mIsLoadMore = false;

    /**
     * Number of records to skip on the next request. After each successful load it becomes
     * currentPage * stepNum: with stepNum 20, it is 40 after the second page. initData sets it
     * back to 0.
     */
    private int offset = 0;
    /**
     * Page size sent to the manager. A response with exactly this many rows turns load-more on,
     * because more rows may follow.
     */
    private int stepNum = 20;// 步长
    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Counts pages loaded since the last refresh. When it is 1, the merged page replaces
     * mItemList; when it is higher, the page is appended.
     */
    private int currentPage = 0;
    /**
     * Set true by refresh paths and false after a successful load; initData picks the refresh
     * branch from it.
     */
    private boolean isFirst = true;
    private int ownerPosition = 0;
    private Handler mHandler;
    /**
     * Rows the adapter draws: record beans and ad beans as built by BaseLoadAD.insertAdList. The
     * adapter reads this list directly, so it must be replaced or changed before
     * notifyDataSetChanged.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * Holds only the rows of the latest response, not the whole list. MainHandler merges these
     * same rows once ads arrive, so they must not change before that merge.
     */
    private List<JSONObject> mRecordList = new ArrayList<JSONObject>();
    /**
     * Decides whether OnFinished asks for ads before merging a page. A failed response clears it,
     * so later pages of the same fragment load without ads.
     */
    private boolean isShowADCard = false;
    private LinearLayout search_pressBar;
    private LinearLayoutManager layoutManager;

    /**
     * Sort key. "create_at" uses the plain record list; any other value is sent as the order field
     * and is also the record field each row shows.
     */
    private String mOrderBy = "";
    private boolean mFragmentVisible = false;
    private boolean isNetConnect = true; //网络是否连接
    private boolean isLoadFail = false; //是否加载失败
    /**
     * Static, so one flag is shared by every instance. A row click sets it so that the next
     * onResume skips one reload and clears it again.
     */
    public static boolean isClick = false;
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Message codes for MainHandler: UPDATE_UI redraws the list, GETAD starts an ad load for the
     * page just received.
     */
    private final int UPDATE_UI = 1;
    private final int GETAD = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_evaluation,
                container, false);
        mInflater = inflater;
        // MainHandler extends BaseActivity.MyHandler, so the host activity must be a BaseActivity
        // or this cast throws.
        mHandler = new MainHandler((BaseActivity) getActivity());
        // An empty mOrderBy means the no-argument constructor built the fragment, so the sort key
        // and ad flag are read back from the bundle written by onSaveInstanceState.
        if (mOrderBy.equals("")) {
            mOrderBy = savedInstanceState.getString("mOrderBy");
            isShowADCard = savedInstanceState.getBoolean("isShowADCard");
        }
        search_pressBar = contentView.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (RecyclerView) contentView
                .findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);

        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) contentView
                .findViewById(R.id.refresh);
        // Load-more stays off until a response returns a full page of stepNum rows.
        materialRefreshLayout.setLoadMore(false);

        materialRefreshLayout
                .setMaterialRefreshListener(new MaterialRefreshListener() {
                    @Override
                    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                        // initData sets isFirst again and reloads from offset 0. Resetting
                        // ownerPosition after the call does not affect the request.
                        isFirst = true;
                        initData();
                        ownerPosition = 0;
                    }

                    @Override
                    public void onRefreshLoadMore(
                            MaterialRefreshLayout materialRefreshLayout) {
                        // Requests the next page at the current offset; OnFinished then appends it
                        // instead of replacing the list.
                        mIsRrefresh = false;
                        mIsLoadMore = true;
                        getQSList();
                    }
                });

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here stops OnFinished from touching this fragment's views while it
        // is paused.
        OLMgrCtrl.GetCtrl().mMgrNoise.removeListener(VMFragmentNoise.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment for which isVisible() is true registers and loads data; otherwise it
        // makes sure it is not registered.
        if (isVisible()) {
            mFragmentVisible = true;
            OLMgrCtrl.GetCtrl().mMgrNoise.addListener(VMFragmentNoise.this);

            // Coming back from a report opened by a row click keeps the current list and scroll
            // state; the flag is spent after one skip.
            if (!isClick) {
                initData();
            } else {
                isClick = false;
            }
        } else {
            mFragmentVisible = false;
            OLMgrCtrl.GetCtrl().mMgrNoise.removeListener(VMFragmentNoise.this);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written so onCreateView can restore the sort key and ad flag when the fragment is
        // recreated through the no-argument constructor.
        outState.putBoolean("isShowADCard", isShowADCard);
        outState.putString("mOrderBy", mOrderBy);
        super.onSaveInstanceState(outState);
    }

    public VMFragmentNoise(String mOrderBy, boolean isShowADCard) {
        this.isShowADCard = isShowADCard;
        this.mOrderBy = mOrderBy;
    }

    public VMFragmentNoise() {

    }

    /**
     * Starts a fresh load. It hides the list, stops any running refresh animation, and then either
     * requests page one or falls back to the offline status row.
     */
    public void initData() {
        mRVHelpEachOther.setVisibility(View.INVISIBLE);
        isFirst = true;
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(getContext())) {
            isNetConnect = true;
            // isFirst was just set, so the request starts as a refresh from offset 0, and the
            // progress bar covers the hidden list until OnFinished answers.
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
            // Offline: with isNetConnect false, the adapter's status row, shown when mItemList is
            // empty, shows the no-network message.
            search_pressBar.setVisibility(View.GONE);
            isNetConnect = false;
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the query from mOrderBy. "create_at" asks for the plain record list; any other key
     * asks for a report list sorted by that key. descendOrAscend is false for "create_at" and
     * "max_acc" and true otherwise, and only the sorted query receives it.
     */
    public void getQSList() {

        boolean descendOrAscend = false;

        if (mOrderBy.equals("create_at") || mOrderBy.equals("max_acc")) {
            descendOrAscend = false;
        } else {
            descendOrAscend = true;
        }

        // The time window runs from 0 up to now in Unix seconds, narrowed to int for the manager
        // calls.
        long utcNow = System.currentTimeMillis() / 1000L;

        if (mOrderBy.equals("create_at")) {
            OLMgrCtrl.GetCtrl().mMgrNoise.getRecordList("", 0, (int) utcNow, stepNum, offset);
        } else {
            OLMgrCtrl.GetCtrl().mMgrNoise.getReportListOrderBy(0, (int) utcNow, stepNum, offset, mOrderBy, descendOrAscend);
        }

    }

    /**
     * Handles only MSG_POST_RecordListData responses; other command codes still make the list
     * visible and clear mRecordList, but nothing more.
     */
    @Override
    public void OnFinished(int iError, String strExplain, int iCmd) {
        mRVHelpEachOther.setVisibility(View.VISIBLE);
        // Clearing first means mRecordList never keeps rows from an earlier response.
        mRecordList.clear();

        if (iCmd == OLMgrNoiseCtrl.MSG_POST_RecordListData) {
            if (iError == 0) {
                isLoadFail = false;
                OLMgrNoiseCtrl mgrNoise = OLMgrCtrl.GetCtrl().mMgrNoise;
                // The response page is read from the manager's shared mRecordList array, not from
                // the callback arguments.
                JSONArray listArray = mgrNoise.mRecordList;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                search_pressBar.setVisibility(View.GONE);
                if (mIsRrefresh) {
                    // On refresh, a full page turns load-more on and a short one turns it off:
                    // with stepNum 20, 20 rows enable it and 13 disable it.
                    if (listArray.length() == stepNum) {
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }

                    for (int i = 0; i < listArray.length(); i++) {
                        try {
                            JSONObject jsonObject = (JSONObject) listArray.get(i);
                            mRecordList.add(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A refresh always restarts paging at page 1, so the offset below becomes
                    // stepNum.
                    currentPage = 1;
                } else {
                    for (int i = 0; i < listArray.length(); i++) {
                        try {
                            JSONObject jsonObject = (JSONObject) listArray.get(i);
                            mRecordList.add(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    // On load-more, a short page, such as 7 of 20 rows, means the end has been
                    // reached, so load-more is turned off.
                    currentPage++;
                    if (listArray.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }
                // Next offset: after the third page with stepNum 20 it is 60.
                offset = currentPage * stepNum;
                mIsRrefresh = false;
                mIsLoadMore = false;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                isFirst = false;
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();

                // mRecordList is rebuilt from this response so that the merge below, or the
                // deferred one in MainHandler, sees exactly this page.
                mRecordList.clear();
                for (int i = 0; i < listArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) listArray.get(i);
                        mRecordList.add(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With ads on, the merge waits for MainHandler's GETAD load. Without ads,
                // insertAdList is called with null ads; page 1 replaces mItemList and later pages
                // are appended.
                if (isShowADCard) {// 加载广告
                    Message message = new Message();
                    message.what = GETAD;
                    mHandler.sendMessage(message);
                } else {
                    if (currentPage == 1) {
                        mItemList = BaseLoadAD.insertAdList(mRecordList, null);
                    } else {
                        mItemList.addAll(BaseLoadAD.insertAdList(mRecordList, null));
                    }
                }
                mHelpEachOtherAdapter.notifyDataSetChanged();
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            } else {
                // On failure, ads are turned off for this fragment. On a refresh, mItemList
                // becomes whatever insertAdAction returns for null, and isLoadFail makes an empty
                // list show the search-failure message.
                isShowADCard = false;
                if (mIsRrefresh) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                }
                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(strExplain, Toast.LENGTH_SHORT);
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
     * Draws mItemList. Type 1 is a record row, type 88 is the single status row, and any other
     * type is an ad row.
     */
    public class HelpEachOtherAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int DATAFAILE = 88;

        @Override
        public int getItemCount() {
            int count = 0;
            if (mItemList != null) {
                count = mItemList.size();
            }

            // An empty list still reports one row, so the status row can show the no-network,
            // load-failure or no-result message.
            if (mItemList.size() == 0) {
                count = 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (mItemList.size() == 0) {
                return DATAFAILE;
            } else {
                // Each bean carries its own type: 1 for a record, and other values for the ad
                // kinds handled in onBindViewHolder.
                return mItemList.get(position).getItemType();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            if (getItemViewType(i) == DATAFAILE) {
                FailHolder failHolder = (FailHolder) viewHolder;
                failHolder.update();
            } else if (getItemViewType(i) == 1) {//正常的
                ItemHolder itemHolder = (ItemHolder) viewHolder;
                // The adapter position is passed along because the record row shows it as the
                // rank: position 0 shows rank 1.
                itemHolder.updateView((JSONObject) mItemList.get(i).getAdObject(), i);
            } else {
                AdHolder holder = (AdHolder) viewHolder;
                final BaseLoadAD.IndexMultiItemBean multiAdItemBean = mItemList
                        .get(i);
                String ins = multiAdItemBean.getItemType() + "";
                // Ad types 2, 3 and 4 each go to their own BaseLoadAD converter, and 5 or 6 go to
                // GoogleAdLoad.refreshAd with the "speed_report_list" placement. Other types leave
                // the container as it is.
                if (multiAdItemBean.getItemType() == 2) {// GDT广告
                    BaseLoadAD.convertGDTAd(AdHolder.getAdContainer(holder), multiAdItemBean);
                } else if (multiAdItemBean.getItemType() == 5
                        || multiAdItemBean.getItemType() == 6) {// 谷歌广告
                    GoogleAdLoad.refreshAd(getContext(),
                            "speed_report_list", AdHolder.getAdContainer(holder), false);
                } else if (multiAdItemBean.getItemType() == 3) {// 百度广告
                    BaseLoadAD.convertBaiduAd(getContext(),
                            AdHolder.getAdContainer(holder), multiAdItemBean);
                } else if (multiAdItemBean.getItemType() == 4) {// 穿山甲广告
                    BaseLoadAD.convertCsjAd(getContext(), AdHolder.getAdContainer(holder),
                            "ad", "speed_report_list_csj", multiAdItemBean, 0, new BaseLoadAD.DislikeListing() {
                                @Override
                                public void onSelected(int validPosition, String value) {
                                    StaticTools.goVIPDetail(getContext(), "开通会员即可去除广告", "vip", "vip_speed_report_list_clear");
                                    mItemList.remove(multiAdItemBean);
                                    Message message = new Message();
                                    message.what = UPDATE_UI;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", validPosition);
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onCancel() {

                                }

                            });
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Picks the layout from the view type. Any type other than 88 or 1 gets the
            // ad-container layout, matching the ad branch of onBindViewHolder.
            if (i == DATAFAILE) {
                View titleView = mInflater.inflate(R.layout.fragment_evaluation_fail, viewGroup,
                        false);
                return new FailHolder(titleView);
            } else if (i == 1) {
                View titleView = mInflater.inflate(R.layout.evaluation_record_list_item, viewGroup,
                        false);
                return new ItemHolder(titleView);
            } else {
                View titleView = mInflater.inflate(R.layout.list_item_index_hot_ad_gdt, viewGroup,
                        false);
                return new AdHolder(titleView);
            }
        }

    }

    /**
     * Holds and fills the views of one record row: rank, names, avatar, time, vehicle and noise
     * value.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView rankText;
        public RelativeLayout recordLayout;
        public SimpleDraweeView portraitView;
        public TextView nicknameText;
        public TextView timeText;
        public TextView vehicleText;
        public TextView maxAccText;
        public TextView userPhotoText;

        public ItemHolder(View contentView) {
            super(contentView);
            rankText = (TextView) contentView.findViewById(R.id.tv_Rank);
            nicknameText = (TextView) contentView
                    .findViewById(R.id.tv_nickname);
            timeText = (TextView) contentView.findViewById(R.id.tv_time);
            vehicleText = (TextView) contentView.findViewById(R.id.tv_vehicle);
            maxAccText = (TextView) contentView.findViewById(R.id.tv_maxAcc);
            userPhotoText = (TextView) contentView.findViewById(R.id.tv_user_photo);
            recordLayout = (RelativeLayout) contentView.findViewById(R.id.ry_record);
            portraitView = contentView.findViewById(R.id.iv_user_portrait);

            // Fresco draws the portrait as a circle.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            portraitView.getHierarchy().setRoundingParams(roundingParams);
        }

        /**
         * Fills one row from one record object; the parameter shadows the fragment field of the
         * same name. Any missing or mistyped key throws JSONException, which is caught at the end,
         * so fields set after that point keep their values from the row's last binding.
         */
        public void updateView(JSONObject mRecordList, int position) {
            portraitView.setVisibility(View.GONE);
            try {
                String rank = getContext().getResources()
                        .getString(R.string.ranking_mingci);
                // position + 1 is formatted into the ranking string as text, so position 4 shows
                // rank 5.
                String mrank = String.format(rank, position + 1 + "");
                rankText.setText(mrank);

                JSONObject jsonOwner = (JSONObject) mRecordList.get("owner");
                String nickName = jsonOwner.getString("nickname");
                String logo_name = jsonOwner.getString("logon_name");
                final int userId = jsonOwner.getInt("id");
                final String fileId = (String) mRecordList.get("file_id");
                final String recordId = (String) mRecordList.get("id");

                recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting isClick makes the next onResume keep the current list instead of
                        // reloading it.
                        isClick = true;
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "noise_report");
                        Intent mIntent = new Intent();
                        mIntent.setClass(getActivity(), VMActivityNoiseReport.class);
                        mIntent.putExtra("recordId", recordId);
                        mIntent.putExtra("recordFileId", fileId);
                        mIntent.putExtra("user_id", userId);
                        startActivity(mIntent);
                    }
                });

                long timeSecond = mRecordList.getLong("create_at");

                // Masks the displayed name to its first and last characters. A logon name
                // "driver42" becomes "d***2"; with no nickname at all, an MD5 hash of the logon
                // name is masked instead.
                if (nickName == null) {
                    String logo = StaticTools.md5(logo_name + "");
                    String s1Logo = logo.substring(0, 1);
                    String s2Logo = logo.substring(logo.length() - 1,
                            logo.length());
                    nickName = s1Logo + "***" + s2Logo;
                } else {
                    if (nickName.equals("") || nickName.length() == 0) {
                        String s1Logo = logo_name.substring(0, 1);
                        String s2Logo = logo_name.substring(logo_name.length() - 1, logo_name.length());
                        nickName = s1Logo + "***" + s2Logo;
                    }
                }

                nicknameText.setText(nickName);

                portraitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An owner id of 0 opens no profile page.
                        if (userId != 0) {
                            Intent nIntent = new Intent();
                            nIntent.setClass(getActivity(), ActivityPersonalHomepage.class);
                            nIntent.putExtra("ownerId", userId);
                            getActivity().startActivity(nIntent);
                        }
                    }
                });


                String userPhoto = jsonOwner.getString("avatar_url");
                String avatarID = jsonOwner.getString("avatar_id");

                // The avatar is shown only when avatar_id exists and is not the text "null";
                // otherwise the row relies on the letter badge.
                if (avatarID != null && !avatarID.equals("null")) {

                    portraitView.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(userPhoto);
                    portraitView.setImageURI(uri);

                } else {
                    portraitView.setVisibility(View.GONE);
                }

                // The name is worked out a second time, and this result replaces the text set
                // above. With no logon name, an MD5 hash of the user id is masked; with an empty
                // nickname, the logon name is masked.
                String nickName2 = jsonOwner.getString("nickname");
                String logo_name2 = jsonOwner.getString("logon_name");

                if (logo_name2 == null) {
                    String id2 = StaticTools.md5(userId + "");
                    nickName2 = id2.substring(0, 1) + "***" + id2.substring(id2.length() - 1, id2.length());
                } else {
                    if (nickName2 == null || nickName2.equals("") || nickName2.length() == 0) {
                        nickName2 = logo_name2.substring(0, 1) + "***" + logo_name2.substring(logo_name2.length() - 1, logo_name2.length());
                    }
                }

                nicknameText.setText(nickName2);


                // The first character of the shown name becomes the badge letter, and its hashCode
                // picks the circle color through ColorUtils, so the same letter always gets the
                // same color.
                String photoName = nickName2.substring(0, 1);
                photoName = photoName + "";

                userPhotoText.setBackgroundResource(ColorUtils.getCircleColorBgId(photoName.hashCode()));

                userPhotoText.setText(photoName);
                timeText.setText(StaticTools.utc2Local(timeSecond));

                JSONObject jsonVehicle_info = (JSONObject) mRecordList.get("vehicle_info");
                String vehicle_name = (String) jsonVehicle_info.get("vehicle_name");
                String displacement = (String) jsonVehicle_info.get("vehicle_displacement");
                DecimalFormat df = new DecimalFormat("0.00");

                // Ranked lists show the field named by mOrderBy, and the time-ordered list shows
                // avg_value. Both are read as doubles and printed with two decimals, so 72.5
                // becomes "72.50".
                if (!getOrderBy(VMFragmentNoise.this).equals("create_at")) {
                    double max_acc = mRecordList.getDouble(getOrderBy(VMFragmentNoise.this));
                    maxAccText.setText(String.format(getResources().getString(R.string.medio_noise), df.format(max_acc)));
                } else {
                    double max_acc = mRecordList.getDouble("avg_value");
                    maxAccText.setText(String.format(getResources().getString(R.string.avg_noise), df.format(max_acc)));
                }

                vehicleText.setText(vehicle_name + String.format(getResources().getString(R.string.msx_Displacement), displacement));
                // Ranks are shown only for ordered report lists; the time-ordered list hides them.
                if (!VMFragmentNoise.this.getOrderBy(VMFragmentNoise.this).equals("create_at")) {
                    rankText.setVisibility(View.VISIBLE);
                } else {
                    rankText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Holds the views of the single status row drawn when mItemList is empty.
     */
    public class FailHolder extends RecyclerView.ViewHolder {
        public ImageView warnIcon;
        public LinearLayout warnLayout;
        public TextView warnText;

        public FailHolder(View contentView) {
            super(contentView);
            warnIcon = (ImageView) contentView.findViewById(R.id.iv_warn);
            warnLayout = (LinearLayout) contentView.findViewById(R.id.ly_warn);
            warnText = (TextView) contentView.findViewById(R.id.tv_warning);
        }

        /**
         * Message priority is no network first, then load failure, then no results. If none
         * applies, warnLayout keeps its inflated visibility.
         */
        public void update() {
            if (!isNetConnect(VMFragmentNoise.this)) {//没网络
                warnLayout.setVisibility(View.VISIBLE);
                warnText.setText(getResources().getString(R.string.warn_NoNet));
                warnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            } else {
                if (isLoadFail(VMFragmentNoise.this)) { //加载失败
                    warnLayout.setVisibility(View.VISIBLE);
                    warnText.setText(getResources().getString(R.string.warn_searchFail));
                    warnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                } else {
                    if (getItemList(VMFragmentNoise.this).size() == 0) { // 无记录项显示布局
                        warnLayout.setVisibility(View.VISIBLE);
                        warnText.setText(getResources().getString(R.string.warn_Noresult));
                        warnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                    }
                }
            }

        }
    }

    /**
     * 返回广告条目的ViewHolder
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        /**
         * Frame into which the ad converters and GoogleAdLoad put the ad view.
         */
        public FrameLayout adContainer;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView
                    .findViewById(R.id.express_ad_container);
        }

        public static FrameLayout getAdContainer(AdHolder mAdHolder) {
            return mAdHolder.adContainer;
        }
    }

    /**
     * 主线程更新UI时用到的Handler
     */
    public static Handler getHandler(VMFragmentNoise vmFragmentNoise) {
        // Static accessors that the holders and MainHandler use to read or replace the fragment's
        // private state.
        return vmFragmentNoise.mHandler;
    }

    public static HelpEachOtherAdapter getHelpEachOtherAdapter(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.mHelpEachOtherAdapter;
    }

    public static List getItemList(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.mItemList;
    }

    public static String getOrderBy(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.mOrderBy;
    }

    public static boolean isLoadFail(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.isLoadFail;
    }

    public static boolean isNetConnect(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.isNetConnect;
    }

    public static boolean isShowADCard(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.isShowADCard;
    }

    public static void setItemList(VMFragmentNoise vmFragmentNoise, List list) {
        // Replaces the list the adapter draws from; the caller must then trigger a redraw, as
        // MainHandler does with UPDATE_UI.
        vmFragmentNoise.mItemList = list;
    }

    public static void setFirst(VMFragmentNoise vmFragmentNoise, boolean isFirst) {
        vmFragmentNoise.isFirst = isFirst;
    }

    public static void setOwnerPosition(VMFragmentNoise vmFragmentNoise, int i) {
        vmFragmentNoise.ownerPosition = i;
    }

    public static List getRecordList3(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.mRecordList;
    }

    public static int getCurrentPage(VMFragmentNoise vmFragmentNoise) {
        return vmFragmentNoise.currentPage;
    }

    /**
     * Runs the two message codes. UPDATE_UI redraws the adapter; GETAD loads ads and then merges
     * the page held in mRecordList.
     */
    public class MainHandler extends BaseActivity.MyHandler {

        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentIndex = 0;
            switch (msg.what) {
                case UPDATE_UI:
                    // The position from the bundle, 0 when absent, is read, but the redraw always
                    // covers the whole list.
                    currentIndex = msg.getData().getInt("position", 0);
                    getHelpEachOtherAdapter(VMFragmentNoise.this).notifyDataSetChanged();
                    break;
                case GETAD:
                    // Loads ads for this list using the configured speed_report_list setting. Both
                    // success and failure merge mRecordList the way OnFinished does without ads:
                    // page 1 replaces mItemList and later pages append. A redraw is then posted as
                    // UPDATE_UI instead of being done directly.
                    BaseLoadAD.loadAD(getContext(), isShowADCard(VMFragmentNoise.this), Config.INSTANCE.getSpeed_report_list(), "speed_report_list", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onAdLoaded(@NotNull String adType, @NotNull List<?> adObject) {
                            if (getCurrentPage(VMFragmentNoise.this) == 1) {
                                setItemList(VMFragmentNoise.this, BaseLoadAD.insertAdList(getRecordList3(VMFragmentNoise.this), adObject));
                            } else {
                                getItemList(VMFragmentNoise.this).addAll(BaseLoadAD.insertAdList(getRecordList3(VMFragmentNoise.this), adObject));
                            }
                            Message message = new Message();
                            message.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            message.setData(bundle);
                            getHandler(VMFragmentNoise.this).sendMessage(message);
                        }

                        @Override
                        public void onAdClick(@NotNull String adType) {
                            // Logs an ad click under an event name for the three AdNameType kinds;
                            // other kinds are not logged.
                            if (adType.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_bqt");
                            } else if (adType.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_gdt");
                            } else if (adType.equals(AdNameType.CSJ.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_csj");
                            }
                        }

                        @Override
                        public void onAdClose(@NotNull String adType) {
                            // Only closing an AdNameType.GDT ad opens the VIP page.
                            if (adType.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(getContext(), "开通会员即可去除广告", "vip", "vip_speed_report_list_clear");
                            }
                        }

                        @Override
                        public void onStartRequest(@NotNull String adType) {

                        }

                        @Override
                        public void onAdFailed(String adType) {
                            // When the ad load fails, the page is merged without ads, as in
                            // onAdLoaded, and is then redrawn.
                            if (getCurrentPage(VMFragmentNoise.this) == 1) {
                                setItemList(VMFragmentNoise.this, BaseLoadAD.insertAdList(getRecordList3(VMFragmentNoise.this), null));
                            } else {
                                getItemList(VMFragmentNoise.this).addAll(BaseLoadAD.insertAdList(getRecordList3(VMFragmentNoise.this), null));
                            }
                            Message message = new Message();
                            message.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            message.setData(bundle);
                            getHandler(VMFragmentNoise.this).sendMessage(message);
                        }
                    });

                    break;

            }

        }
    }


}
