/*
 * Shows a paged, pull-to-refresh list of searched units (VI, diagnosis or warning entries) and
 * opens a detail screen when a unit row is tapped. onCreate stores the views, builds the data
 * source chosen by the data type, and wires refresh, load-more and item-click listeners. onResume
 * picks the search kind from the subclass's getCurrentIdx and starts a search through the data
 * source. The data source reports back through OnSearchFinished and OnSearchPicUpdate, which
 * switch between the progress bar, the warning panel and the list. The flags mIsRrefresh and
 * mIsLoadMore are shared by the listeners, the adapter and the callback: while a refresh is
 * pending the adapter reports no rows. onCreate must run before onResume or onDestroy, because
 * both use mDataSource and the views that onCreate binds.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.CustomListView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.util.HashMap;

public abstract class VMPageMgrHomePageSearchUnits implements IIndicatorPage, IOLSearchDelegate
{
    protected View mView;
    protected Activity mActivity;
    /**
     * Static, so every instance and subclass draws from one counter.
     */
    protected static int mRelCmd = 1;
    /**
     * Request code passed to startActivityForResult when the unit detail screen is opened.
     */
    private final static int ReqCodeUnitDetail = 1;

    protected LayoutInflater mInflater;
    private LinearLayout search_pressBar;
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private CustomListView mUnitList;
    /**
     * Read only by loadDataAdapter; a value other than 0, 1 or 2 leaves mDataSource null.
     */
    private int mDataType = 0; //0 VI; 1 Diag ; 2  Waring
    private int mOwnerId = 0;
    /**
     * Passed to beginSearch and tested in getView to pick the status icon; onCreate sets it from
     * onlyForInfo and onResume overwrites it from getCurrentIdx.
     */
    private int mSearchKind = 1; //1 share; 2 like; 3 comment;
    private VMHomePageDataSource mDataSource = null;
    private UnitListAdapter mUnitListAdapter = new UnitListAdapter();
    /**
     * Set by pull-to-refresh and cleared by OnSearchFinished or onResume; while it is true
     * getCount returns 0.
     */
    boolean mIsRrefresh = false;
    /**
     * Set only when nextSearch starts another page, so that OnSearchFinished knows to close the
     * load-more footer.
     */
    boolean mIsLoadMore = false;

    public static final int VMUnitSearchKind_VIUnit = 0;

    public static final int VMUnitSearchKind_DiagUnit = 1;
    public static final int VMUnitSearchKind_WarnUnit = 2;

    /**
     * Post-increment returns the current value and then advances it, so the first call returns 1
     * and the next returns 2.
     */
    public static int createCmdId()
    {
        return mRelCmd++;
    }

    public VMPageMgrHomePageSearchUnits()
    {
        super();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    /**
     * Cleared on every refresh and on every resume, so entries never outlive a search.
     */
    private HashMap<Integer, CommentInfo> commentInfoList = new HashMap<Integer, CommentInfo>();

    public class CommentInfo
    {
        private int commentCount = -1;
        private int praiseCount = -1;
    }

    /**
     * The onlyForInfo argument becomes the initial search kind (1 share, 2 like, 3 comment), and
     * dataType selects the data source.
     */
    public void onCreate(View view, Activity activity, int ownerId, int dataType, int onlyForInfo)
    {
        mView = view;

        mActivity = activity;

        mDataType = dataType;
        mOwnerId = ownerId;
        mSearchKind = onlyForInfo;

        search_pressBar = (LinearLayout) mView.findViewById(R.id.search_pressBar);
        iv_warn = (ImageView) mView.findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) mView.findViewById(R.id.ly_warn);
        tv_warn = (TextView) mView.findViewById(R.id.tv_warning);
        mUnitList = (CustomListView) mView.findViewById(R.id.list_unit);

        mInflater = LayoutInflater.from(mActivity);

        mUnitList.setVisibility(View.VISIBLE);

        // Runs after mActivity is assigned, because each data source is built with the activity.
        loadDataAdapter();

        mUnitList.setCanRefresh(true);
        mUnitList.setAutoLoadMore(true);
        mUnitList.setAdapter(mUnitListAdapter);

        mUnitList.setOnRefreshListener(new CustomListView.OnRefreshListener()
           {
               @Override
               public void onRefresh()
               {
                   // Setting the flag before notifyDataSetChanged makes the adapter report zero
                   // rows, so the list is blank until OnSearchFinished clears the flag.
                   mIsRrefresh = true;
                   // The running search is ended before a new one starts with the same kind and
                   // owner; this page receives the result callbacks.
                   mDataSource.endSearch();
                   mDataSource.beginSearch(mSearchKind, mOwnerId, VMPageMgrHomePageSearchUnits.this);

                   ly_warn.setVisibility(View.GONE);
                   search_pressBar.setVisibility(View.VISIBLE);
                   mUnitList.setVisibility(View.INVISIBLE);
                   mUnitList.setCanLoadMore(true);
                   mUnitList.setAutoLoadMore(true);
                   commentInfoList.clear();
                   mUnitListAdapter.notifyDataSetChanged();

               }
           }
        );

        mUnitList.setOnLoadListener(new CustomListView.OnLoadMoreListener()
            {
                @Override
                public void onLoadMore()
                {
                    // A load-more request is ignored while a page is still being fetched, so only
                    // one request is in flight at a time.
                    if (mDataSource.isSearching())
                    {
                        return;
                    }
                    if (mDataSource.isSearchStepFinished())
                    {
                        // A false result from nextSearch closes the footer and shows the progress
                        // bar in place of the list; a true result marks a pending load-more for
                        // OnSearchFinished.
                        if (!mDataSource.nextSearch())
                        {
                            mUnitList.onLoadMoreComplete();
                            mUnitList.setCanRefresh(true);
                            mUnitList.setCanLoadMore(true);

                            ly_warn.setVisibility(View.GONE);
                            search_pressBar.setVisibility(View.VISIBLE);
                            mUnitList.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            mIsLoadMore = true;
                        }

                        mUnitListAdapter.notifyDataSetChanged();

                    }
                    else if (mDataSource.isSearchFinished())
                    {
                        mUnitList.onLoadMoreComplete();
                        mUnitList.onRefreshComplete();

                        mUnitListAdapter.notifyDataSetChanged();

                        mUnitList.setCanLoadMore(true);
                        mUnitList.setCanRefresh(true);
                    }

                }
            }
        );

        mUnitList.setOnItemClickListener(new AdapterView.OnItemClickListener()
           {
               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int Index, long l)
               {
                   try
                   {
                       // The list header takes the first row
                       int previewItemIndex = Index - 1;

                       // Only unit rows (type 0) open the detail screen, and the trailing
                       // searching row is skipped; for a header tap, previewItemIndex is -1, and
                       // any exception from the lookup is swallowed by the empty catch below.
                       if (mUnitListAdapter.getItemViewType(previewItemIndex) == 0)
                       {
                           Parcelable unitInfo = mDataSource.getSearchRetUnitInfoByIdx(previewItemIndex);

                           Intent intent = new Intent();

                           // The unit's Parcelable info travels to the detail screen under the
                           // extra key "ReqParamUnit".
                           intent.putExtra("ReqParamUnit", unitInfo);

                           intent.setClass(mActivity, VMActivitySearchUnitDetail.class);

                           mActivity.startActivityForResult(intent, ReqCodeUnitDetail);

                       }
                   }
                   catch (Exception e)
                   {

                   }

               }
           }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
        // Both flags are reset so that a refresh left pending before a pause cannot keep getCount
        // at zero.
        mIsRrefresh = false;
        mIsLoadMore = false;
        // A subclass index of 0 gives kind 1, 1 gives kind 2, and 2 gives kind 3.
        mSearchKind = sortKindIdxToSortKind(getCurrentIdx());
        commentInfoList.clear();
        // A new search starts only when the cached results belong to another kind or are empty;
        // otherwise the existing results are shown at once without the progress bar.
        if (mDataSource.getSearchRetSortKind() != mSearchKind || mDataSource.getSearchRetUnitCnt() == 0)
        {
            mDataSource.endSearch();
            mDataSource.beginSearch(mSearchKind, mOwnerId, this);

            ly_warn.setVisibility(View.GONE);
            search_pressBar.setVisibility(View.VISIBLE);
            mUnitList.setVisibility(View.INVISIBLE);
            mUnitListAdapter.notifyDataSetChanged();
            mUnitList.setCanRefresh(true);
            mUnitList.setCanLoadMore(true);
            mUnitList.setAutoLoadMore(true);
        }
        else
        {
            ly_warn.setVisibility(View.GONE);
            search_pressBar.setVisibility(View.GONE);
            mUnitList.setVisibility(View.VISIBLE);
            mUnitList.setCanRefresh(true);
            mUnitList.setCanLoadMore(true);
            mUnitList.setAutoLoadMore(true);
        }
        mUnitListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {

        // The search is ended first, and the data source is then flagged as finished.
        mDataSource.endSearch();
        mDataSource.setFinish(true);
    }

    @Override
    public void onScrolling(int i)
    {
    }

    @Override
    public void onStateUpdate()
    {
    }

    @Override
    public void onShake()
    {
    }

    private void loadDataAdapter()
    {
        // There is no default branch, so any other data type leaves mDataSource null, and later
        // listener and lifecycle calls on it would fail.
        switch (mDataType)
        {
            case 0:
            {
                mDataSource = new VMHomePageUnitVI(mActivity);
            }
            break;
            case 1:
            {
                mDataSource = new VMHomePageUnitDiag(mActivity);
            }
            break;
            case 2:
            {
                mDataSource = new VMHomePageUnitWran(mActivity);
            }
            break;
        }
    }

    public abstract int getCurrentIdx();

    /**
     * Maps the tab index to a search kind: 0 gives 1, 1 gives 2, 2 gives 3, and any other index
     * falls back to 1.
     */
    private int sortKindIdxToSortKind(int idx)
    {
        int sortKind = 1;
        switch (idx)
        {
            case 0:
                sortKind = 1;
                break;
            case 1:
                sortKind = 2;
                break;
            case 2:
                sortKind = 3;
                break;
        }
        return sortKind;
    }

    public abstract void onNotifyDataChanged();

    @Override
    public String getShareContent()
    {
        return "";
    }

    public class UnitListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {

            // During a refresh the list shows no rows, so getView is not asked for positions from
            // the previous result set.
            if (mIsRrefresh)
            {
                return 0;
            }

            int count = mDataSource.getSearchRetUnitCnt();

            // Extra row for the "searching" indicator
            if (mDataSource.isSearching())
            {
                // For example, 10 results while a search runs gives 11 rows, and position 10 is
                // the searching row.
                count++;
            }

            return count;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            int ret = 0;

            // The searching row sits just past the last result, so with 10 results only position
            // 10 returns type 1.
            if (mDataSource.isSearching() && (position == mDataSource.getSearchRetUnitCnt()))
            {
                ret = 1;
            }
            else
            {
                ret = 0;
            }

            return ret;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            // A fresh view is inflated on every call, and the recycled view argument is not
            // consulted.
            int viewType = getItemViewType(position);

            View v = null;

            UnitItemHolder holder;

            SearchingHolder searchingHolder;

            if (viewType == 0)
            {
                holder = new UnitItemHolder();
                v = mInflater.inflate(R.layout.list_item_homepage_unit, null);
                holder.userName = (TextView) v.findViewById(R.id.tv_username);
                holder.userPortrait = (SimpleDraweeView) v.findViewById(R.id.iv_user_portrait);
                holder.pic = (ImageView) v.findViewById(R.id.iv_pic);
                holder.title = (TextView) v.findViewById(R.id.tv_title);
                holder.setUserPhoto((RelativeLayout) v.findViewById(R.id.user_Photo));
                holder.getUserPhoto().setVisibility(View.GONE);
                holder.commit = (TextView) v.findViewById(R.id.commit);
                holder.desc = (TextView) v.findViewById(R.id.tv_desc);
                holder.createTime = (TextView) v.findViewById(R.id.tv_creatTime);
                holder.status = (SimpleDraweeView) v.findViewById(R.id.iv_status);
                holder.userName.setVisibility(View.GONE);
                holder.userPortrait.setVisibility(View.GONE);
                // The picture slot shows only when the data source reports images, and a bitmap is
                // loaded from the file path only when the path is non-null and non-empty.
                if (mDataSource.isUnitInfoHasImage())
                {
                    holder.pic.setVisibility(View.VISIBLE);
                    if (mDataSource.getSearchRetUnitPicByIdx(position) != null && !mDataSource.getSearchRetUnitPicByIdx(position).equals(""))
                    {
                        String picName = mDataSource.getSearchRetUnitPicByIdx(position);
                        Bitmap bitmap = StaticTools.loadMyBitmapFromFilePath(picName);
                        holder.pic.setImageBitmap(bitmap);

                    }
                }
                else
                {
                    holder.pic.setVisibility(View.GONE);
                }

                holder.commit.setVisibility(View.GONE);
                // The status placeholder icon follows the search kind; only kind 3 also shows the
                // comment line, which is the comment label followed by the unit's comment text.
                if (mSearchKind == 3)
                {
                    holder.status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_comment);
                    holder.commit.setVisibility(View.VISIBLE);
                    holder.commit.setText(mActivity.getString(R.string.comment_content) + mDataSource.getSearchRetUnitCommentByIdx(position));
                }
                else if (mSearchKind == 2)
                {
                    holder.status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_like);
                }
                else if (mSearchKind == 1)
                {
                    holder.status.getHierarchy().setPlaceholderImage(R.drawable.ico_water_share);
                }

                // A non-empty owner name from the data source is used as-is and suppresses the
                // masked login name below.
                boolean hasUserName = false;
                if (!mDataSource.getSearchRetUnitOwnerNameByIdx(position).equals(""))
                {
                    hasUserName = true;
                    String ownerName = mDataSource.getSearchRetUnitOwnerNameByIdx(position);
                    // The official account is shown under a localized name
                    if (ownerName.equals("telsano"))
                    {
                        ownerName = mActivity.getString(R.string.Official);
                    }

                    holder.userName.setText(ownerName);
                }

                Parcelable unitInfo = mDataSource.getSearchRetUnitInfoByIdx(position);

                mDataSource.getSearchRetUnitAvatarUrlByIdx(position);

                String ownerName = "";

                // Without an owner name, show the login name masked to its first and last characters
                if (OLVISkinIdxInfo.class.isInstance(unitInfo))
                {
                    // Skin entries show no login name
                }
                else if (OLWarnUnitIdxInfo.class.isInstance(unitInfo))
                {
                    OLWarnUnitIdxInfo sii = (OLWarnUnitIdxInfo) unitInfo;
                    if (!hasUserName)
                    {
                        if (sii.ownerLoginName == null || sii.ownerLoginName.equals(""))
                        {
                            ownerName = mActivity.getString(R.string.Official);
                        }
                        else
                        {
                            // For example, a login name of "alice" becomes "a***e", and a
                            // one-character name "x" becomes "x***x"; a null or empty login name
                            // shows the localized official name instead.
                            ownerName = sii.ownerLoginName.substring(0, 1) + "***" + sii.ownerLoginName.substring(sii.ownerLoginName.length() - 1, sii.ownerLoginName.length());
                        }
                    }
                    else
                    {
                        ownerName = "";
                    }
                }
                else if (OLDiagUnitIdxInfo.class.isInstance(unitInfo))
                {
                    OLDiagUnitIdxInfo sii = (OLDiagUnitIdxInfo) unitInfo;
                    if (!hasUserName)
                    {
                        if (sii.ownerLoginName == null || sii.ownerLoginName.equals(""))
                        {
                            ownerName = mActivity.getString(R.string.Official);
                        }
                        else
                        {
                            ownerName = sii.ownerLoginName.substring(0, 1) + "***" + sii.ownerLoginName.substring(sii.ownerLoginName.length() - 1, sii.ownerLoginName.length());
                        }
                    }
                    else
                    {
                        ownerName = "";
                    }
                }
                else if (OLVIUnitIdxInfo.class.isInstance(unitInfo))
                {
                    OLVIUnitIdxInfo sii = (OLVIUnitIdxInfo) unitInfo;
                    if (!hasUserName)
                    {
                        if (sii.ownerLoginName == null || sii.ownerLoginName.equals(""))
                        {
                            ownerName = mActivity.getString(R.string.Official);
                        }
                        else
                        {
                            ownerName = sii.ownerLoginName.substring(0, 1) + "***" + sii.ownerLoginName.substring(sii.ownerLoginName.length() - 1, sii.ownerLoginName.length());
                        }
                    }
                    else
                    {
                        ownerName = "";
                    }
                }
                // The masked or official name is written only when no owner name was found, and an
                // empty result leaves the text untouched.
                if (!hasUserName)
                {
                    if (!"".equals(ownerName))
                    {
                        holder.userName.setText(ownerName);
                    }
                }

                // Time, title and description are all read by the same position as the unit info.
                holder.createTime.setText(mDataSource.getSearchRetUnitTimeByIdx(position));
                holder.title.setText(mDataSource.getSearchRetUnitTitleByIdx(position));
                holder.desc.setText(mDataSource.getSearchRetUnitDescByIdx(position));
            }
            else
            {
                searchingHolder = new SearchingHolder();
                v = mInflater.inflate(R.layout.list_item_searching, null);
                searchingHolder.waitingText = (TextView) v.findViewById(R.id.tv_waiting);
                // The searching row stores its holder as the view tag and shows the localized
                // searching text.
                v.setTag(searchingHolder);
                searchingHolder.waitingText.setText(StaticTools.getString(mActivity, R.string.VMSearching));
            }
            return v;
        }

        public class UnitItemHolder
        {
            public TextView userName;
            public TextView createTime;
            public TextView commit;
            public SimpleDraweeView userPortrait;
            public SimpleDraweeView status;
            public TextView title;
            public TextView desc;
            public ImageView pic;
            private RelativeLayout userPhoto;

            public RelativeLayout getUserPhoto()
            {
                return userPhoto;
            }

            public void setUserPhoto(RelativeLayout userPhoto)
            {
                this.userPhoto = userPhoto;
            }
        }

        public class SearchingHolder
        {
            public TextView waitingText;
        }
    }

    @Override
    public void OnSearchFinished(int retCode)
    {
        // Every result code first hides the progress bar and shows the list; some branches below
        // then hide the list again behind the warning panel.
        search_pressBar.setVisibility(View.GONE);
        mUnitList.setVisibility(View.VISIBLE);
        switch (retCode)
        {
            case -1:
            {
                // Search failed
                mDataSource.endSearch();
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_searchFail));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mUnitList.setVisibility(View.INVISIBLE);
            }
            break;
            case -21:
            {
                // Network error
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.OLI_Ret_net_error));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mUnitList.setVisibility(View.INVISIBLE);
            }
            break;
            case 0:
            {
                // A successful search with no units shows the no-result warning instead of an
                // empty list.
                if (mDataSource.getSearchRetUnitCnt() == 0)
                {
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                    iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                    mUnitList.setVisibility(View.INVISIBLE);
                }
                else
                {
                    ly_warn.setVisibility(View.GONE);
                    mUnitList.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 5:
            {
                // Nothing found
                if (mDataSource.getSearchRetUnitCnt() == 0)
                {
                    StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(mActivity.getResources().getString(R.string.VMNoSearchRet));
                    iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                    mUnitList.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
        // Whichever gesture started this search has its indicator completed, then both flags are
        // cleared so getCount returns the real count again.
        if (mIsRrefresh)
        {
            mUnitList.onRefreshComplete();
        }
        if (mIsLoadMore)
        {
            mUnitList.onLoadMoreComplete();
        }
        mIsRrefresh = false;
        mIsLoadMore = false;
        mUnitListAdapter.notifyDataSetChanged();

    }

    @Override
    public void OnSearchPicUpdate(int picIdx, boolean isAllPicLoadFinished)
    {
        // Redraws the rows so that newly loaded pictures appear.
        mUnitListAdapter.notifyDataSetChanged();
    }


}
