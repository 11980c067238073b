/*
 * Shows the results of a place search as a numbered list and as numbered markers on an AMap map,
 * and lets the user pick one to plan a route to or to navigate to at once. onCreate reads the
 * search text and starts an around search through MgrNavi, and onPoiSearched receives each page of
 * results. When an around search comes back empty, it retries once as a keyword search. A result
 * page replaces mPoiItems, rebuilds the markers, reports the destinations to VMActivityMgr and
 * refreshes the list. List taps, marker taps and voice commands all move the same selection:
 * mNowIdx highlights the list row and mOldSelPos the marker. A route request registers
 * MyNaviListener, which opens the navigation view when the route is ready.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telsano.framespeech.recognize.action.InfoNavi;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.SDKVehicleMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLocationInMap extends BaseActivity implements PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener {
    /**
     * Tags the route-planning activity started from here, so onActivityResult can tell its result
     * apart.
     */
    private final static int REQUEST_CODE_PLAN_ROAD = 1001;

    /**
     * Intent and saved-state keys. Of these, only ReqParamKeyString is read here, and it carries
     * the search text.
     */
    public final static String ReqParamKeyString = "ReqParamKeyString";
    public final static String ReqParamSearchType = "ReqParamSearchType";
    public final static String ReqParamSearchKind = "ReqParamSearchKind";

    public static final int SEARCH_KIND_KEY_WORD = 0;
    public static final int SEARCH_KIND_AROUND = 1;

    /**
     * Records which search produced the pending result, so an empty around result falls back to a
     * keyword search only once.
     */
    private int searchKind = SEARCH_KIND_AROUND;

    private String searchContent;
    private String city;

    private MapView mMapView;
    private ImageView mMapViewImage;

    private AMap mAMap;
    private UiSettings mUiSettings;
    private ControlTitleView mNaviBar;

    private LayoutInflater mInflater;
    private com.jcodecraeer.xrecyclerview.XRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private LocAdapter mAdapter;
    private View headerView;
    private View footerView;

    /**
     * Holds the current page of POIs and is replaced whole by each successful result. Its indexes
     * are shared by the list rows, the markers in mMarks and the voice commands.
     */
    private ArrayList<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    private ArrayList<MarkerOptions> options;

    /**
     * Holds one marker per entry of mPoiItems, in the same order, and stays null until the first
     * result builds them.
     */
    private ArrayList<Marker> mMarks = null;
    /**
     * Index of the marker that currently has the selected icon and the raised z-index, so
     * setSelMark knows which one to restore.
     */
    private int mOldSelPos = 0;

    /**
     * mSearchPoiPageNumber is the page being requested. mOldSearchPoiPageNumber is the last page
     * that returned POIs, and refresh and load-more step from it.
     */
    private int mSearchPoiPageNumber = 0;
    private int mOldSearchPoiPageNumber = 0;
    /**
     * The page size of 7 matches the seven numbered marker icons, which keeps each POI index
     * within the icon arrays.
     */
    private int mSearchPoiPageResultNumber = 7;
    private boolean mSearchFinished = false;

    private NaviLatLng mNaviEnd;

    private MyNaviListener mMyNaviListener = new MyNaviListener();
    /**
     * Index into mPoiItems of the highlighted list row. Voice commands step from it and act on it.
     */
    private int mNowIdx = 0;

    /**
     * Set when the activity is destroyed, so queued handler messages are dropped instead of
     * touching a dead map.
     */
    private boolean mIsDied = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ReqParamKeyString, searchContent);
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Holds the activity only weakly, so a queued retry message does not keep a finished activity
     * in memory.
     */
    public static class MyMsgHandler extends Handler {
        public WeakReference<ActivityLocationInMap> activityRef;
        public MyMsgHandler(ActivityLocationInMap car) {
            activityRef = new WeakReference<ActivityLocationInMap>(car);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityLocationInMap instance = activityRef.get();
            if (instance == null)
                return;

            // A reference that is still alive but belongs to a destroyed activity is ignored as
            // well.
            if (instance.isDied(instance)) {
                return;
            }
            switch (msg.what) {
                // Message 1 is posted by saveScreen when a screenshot attempt fails, so it retries
                // the capture.
                case 1:
                    instance.saveScreen();
                    break;
            }
        }
    }

    private MyMsgHandler mMsgHandler = new MyMsgHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);

        // The first start takes the text from the launching intent. A recreated activity takes the
        // copy saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            searchContent = getIntent().getStringExtra(ReqParamKeyString);
        } else {
            searchContent = savedInstanceState.getString(ReqParamKeyString);
        }

        mInflater = getLayoutInflater();
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_location_map);
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        mMapViewImage = (ImageView) findViewById(R.id.MapView_image);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LocAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads the previous page. On page 0 there is nothing earlier, so
                // the spinner is just stopped. For example, with page 2 shown it requests page 1.
                if (mOldSearchPoiPageNumber > 0) {
                    mSearchPoiPageNumber = mOldSearchPoiPageNumber - 1;
                    searchPoi();
                } else {
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the page after the last one shown, and onPoiSearched stops
                // the footer spinner when the answer arrives.
                mSearchPoiPageNumber = mOldSearchPoiPageNumber + 1;
                searchPoi();
            }
        });

        mMapView = (MapView) findViewById(R.id.mapview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
        // The negative bottom margin lets the map view run 50 pixels past the bottom edge of its
        // parent.
        layoutParams.bottomMargin = -50;
        mMapView.requestLayout();

        // MapView needs the activity's lifecycle calls passed on to it (onCreate here, plus
        // onResume, onPause, onDestroy and onSaveInstanceState), and the map must exist before the
        // listener and UI settings are set.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setOnMarkerClickListener(this);
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

        // Starts the first around search for page 0. The result arrives in onPoiSearched, which
        // also closes the progress shown next.
        searchPoi();

        showProgress(R.string.navi_Location_InMap_searching);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            ActivityLocationInMap.this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy(){
        // Tears down the map view, the progress dialog, the navigation listener and the app's
        // activity-stack entry. Any exception here is caught and ignored.
        super.onDestroy();
        mMapView.onDestroy();
        try {
            // The flag is set before the other teardown steps, so the handler stops acting even if
            // a later step throws.
            mIsDied = true;
            mMapView.onDestroy();
            closeProgress();
            MgrNavi.instance().delNaviListener(mMyNaviListener);
            VehicleMgrApp.mApp.popActivity(this);
        }catch(Exception e){}
    }

    @Override
    public void finish() {
        // The navigation listener is also removed here, so leaving through finish stops route
        // callbacks before destruction.
        super.finish();
        MgrNavi.instance().delNaviListener(mMyNaviListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When route planning ends with RESULT_OK, this screen passes RESULT_OK up to its own
        // caller and closes too.
        if(requestCode ==REQUEST_CODE_PLAN_ROAD){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through finish, which also unregisters the navigation listener,
        // and the key is then still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.hideInfoWindow();

        // Finds the tapped marker by comparing titles with the POIs. With duplicate titles, the
        // first matching POI is selected.
        for(int i=0;i<mPoiItems.size();i++){
            if ( marker.getTitle().equals(mPoiItems.get(i).getTitle())){
                setSelMark(i);
                moveMapToMark(i);
                setItemSel(i);
                break;
            }
        }

        // Returning false leaves the map's own marker-click handling in place after the selection
        // update.
        return false;
    }


    public class LocAdapter extends RecyclerView.Adapter<MyViewHolder> {

        /**
         * The selected row gets view type 0 and the others type 1. RecyclerView reuses views only
         * within one type, so a highlighted view is never rebound as an unselected row, and
         * onBindViewHolder has no need to reset the background.
         */
        public int getItemViewType(int position) {
            //you can return any value here if 0 or 1 are not good... this value will be send as viewType parameter to onCreateViewHolder
            if (position == mNowIdx) {
                return 0;
            } else {
                return 1;
            }

        }

        @Override
        public int getItemCount() {
            return mPoiItems.size();

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            int pos = position;
            // Rows are numbered from 1, so index 0 shows as "1." followed by the title, which
            // matches the numbered marker icons.
            holder.titleView.setText((pos+1) + "." + mPoiItems.get(pos).getTitle());
            holder.addressView.setText(mPoiItems.get(pos).getSnippet());
            // getDistance is in metres from the around search's centre, and -1 for a keyword search.
            int distance = mPoiItems.get(pos).getDistance();
            // For example, 1534 metres shows as "1.53" followed by the kilometre string, and a
            // negative distance leaves the field empty.
            holder.distanceView.setText(distance < 0 ? "" : String.format("%.2f", distance / 1000.0) + getResources().getString(R.string.navi_Location_InMap_kilometre));

            int type = getItemViewType(position);
            // Only the selected row is painted; other rows keep the layout's own background.
            if (type == 0) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.roadblackgray));
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row with the inflater stored in onCreate.
            View itemView = ActivityLocationInMap.this.getInflater(ActivityLocationInMap.this).inflate(R.layout.item_loc_in_map,parent, false);
            return new MyViewHolder(itemView);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        public LinearLayout itemLayout;
        public TextView titleView;
        public TextView distanceView;
        public TextView addressView;
        public RippleView goThereView;
        public RippleView naviView;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            titleView = (TextView) itemView.findViewById(R.id.tv_locpoi_tittle);
            distanceView = (TextView) itemView.findViewById(R.id.tv_locpoi_distance);
            addressView = (TextView) itemView.findViewById(R.id.tv_locpoi_address);
            goThereView = (RippleView) itemView.findViewById(R.id.ry_locpoi_gothere);
            naviView = (RippleView) itemView.findViewById(R.id.ry_locpoi_navi);
            // A row tap selects that POI. The two buttons below start either route planning or
            // quick navigation for it.
            itemView.setOnClickListener(this);
            goThereView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityLocationInMap.this, ActivityNaviRoadPlanning.class);
                    // The list positions run one ahead of mPoiItems indexes, which is the same
                    // shift setItemSel adds when scrolling, so one is subtracted to get the POI.
                    intent.putExtra("endLat", mPoiItems.get(getPosition()-1).getLatLonPoint().getLatitude());
                    intent.putExtra("endLong", mPoiItems.get(getPosition()-1).getLatLonPoint().getLongitude());
                    startActivityForResult(intent, REQUEST_CODE_PLAN_ROAD);
                }
            });
            naviView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is registered before the route request, so the success callback
                    // can open the navigation view.
                    mNaviEnd = new NaviLatLng(mPoiItems.get(getPosition()-1).getLatLonPoint().getLatitude(), mPoiItems.get(getPosition()-1).getLatLonPoint().getLongitude());
                    MgrNavi.instance().addNaviListener(mMyNaviListener);
                    // A false return means the request was not started, so a toast is shown.
                    // Otherwise the progress text changes while the route is worked out.
                    if(!MgrNavi.instance().calcDriveRoute(mNaviEnd, 10)){
                        StaticTools.ShowToast(getResources().getString(R.string.navi_Planning_Route_fail), Toast.LENGTH_SHORT);
                    } else{
                        setProgressText(R.string.navi_Quickly_Planning_Route);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The markers are rebuilt first, and then setSelMark swaps the icons using the old
            // mOldSelPos, so the earlier highlight is reset before the new one is set.
            setItemSel(getPosition() - 1);
            buildMarkers(ActivityLocationInMap.this, getPosition()-1);
            selectMark(ActivityLocationInMap.this, getPosition()-1);
            moveToMark(ActivityLocationInMap.this, getPosition()-1);
        }
    }

    /**
     * Replaces every marker on the map with one per current POI, taking icons by index. entPos
     * gets the markItem_id icon and a higher z-index, and every other POI gets the markItemHL_id
     * icon. Each index must be below 7, the size of the icon arrays.
     */
    private void buildMarkToMap(int entPos){
        int[] markItem_id={R.drawable.b_poi_1,R.drawable.b_poi_2,R.drawable.b_poi_3,R.drawable.b_poi_4,R.drawable.b_poi_5,R.drawable.b_poi_6,R.drawable.b_poi_7};
        int[] markItemHL_id={R.drawable.b_poi_1_hl,R.drawable.b_poi_2_hl,R.drawable.b_poi_3_hl,R.drawable.b_poi_4_hl,R.drawable.b_poi_5_hl,R.drawable.b_poi_6_hl,R.drawable.b_poi_7_hl};
        Bitmap bmp;
        BitmapDescriptor bm;
        int bmWidth;

        // Every icon is scaled to a 40 dp square converted to pixels.
        bmWidth = StaticTools.dip2px(this, 40);

        // Clearing the map first stops markers from earlier pages from piling up before the new
        // ones are added.
        mAMap.clear();
        options = new ArrayList<MarkerOptions>();
        for(int i=0;i<mPoiItems.size();i++) {
            MarkerOptions markerOption = new MarkerOptions();
            LatLng latlng = new LatLng(mPoiItems.get(i).getLatLonPoint().getLatitude(), mPoiItems.get(i).getLatLonPoint().getLongitude());
            markerOption.position(latlng);
            markerOption.title(mPoiItems.get(i).getTitle());
            // The POI at entPos takes its icon from markItem_id and the others from markItemHL_id.
            // setSelMark uses the same split.
            if(i == entPos){
                bmp = StaticTools.readBitMapByScaleing(this, markItem_id[i], bmWidth, bmWidth);
                bm = BitmapDescriptorFactory.fromBitmap(bmp);
                markerOption.icon(bm);
                bmp.recycle();
            } else {
                bmp = StaticTools.readBitMapByScaleing(this, markItemHL_id[i], bmWidth, bmWidth);
                bm = BitmapDescriptorFactory.fromBitmap(bmp);
                markerOption.icon(bm);
                bmp.recycle();
            }
            options.add(markerOption);
        }

        // The false argument leaves the camera where it is. It is moved by the zoom below and by
        // moveMapToMark.
        mMarks = mAMap.addMarkers(options,false);

        // Zoom 15 is applied each time the markers are rebuilt, whatever zoom the user had set.
        mAMap.moveCamera( CameraUpdateFactory.zoomTo(15));

        int idx;
        idx = 0;
        // Z-index 9 draws the entPos marker above the others at 1 when they overlap. The loop
        // relies on mMarks being in the same order as the options.
        for(Marker mk: mMarks) {
            if( idx==entPos)
                mk.setZIndex(9);
            else
                mk.setZIndex(1);
            idx++;
        }

        System.gc();
    }

    /**
     * Centres the map on the POI at pos. changeLatLng moves only the centre, so the zoom is kept.
     */
    private void moveMapToMark(int pos) {
        double latitude;
        double longitude;
        latitude = mPoiItems.get(pos).getLatLonPoint().getLatitude();
        longitude = mPoiItems.get(pos).getLatLonPoint().getLongitude();

        //设置变化的中心点的经纬度。
        LatLng latlng = new LatLng(latitude, longitude);
        CameraUpdate cu = CameraUpdateFactory.changeLatLng(latlng);

        mAMap.animateCamera(cu);
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
    }

    private void searchPoi(){
        // Requests the around search for the current page. The answer comes back through
        // onPoiSearched on this activity.
        MgrNavi.instance().searchPoiByAround(searchContent, mSearchPoiPageNumber, mSearchPoiPageResultNumber, this);
        // The kind is reset to around for each new page, so the keyword fallback can happen again
        // for that page.
        searchKind = SEARCH_KIND_AROUND;
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Stops whichever spinner started the request: load-more when the requested page is ahead
        // of the shown one, refresh when it is behind. The first search, page 0 against 0, stops
        // neither.
        if(mSearchPoiPageNumber>mOldSearchPoiPageNumber) {
            mRecyclerView.loadMoreComplete();
        } else if(mSearchPoiPageNumber<mOldSearchPoiPageNumber) {
            mRecyclerView.refreshComplete();
        }
        closeProgress();
        // Each of these result codes shows its own message, reports the error to the activity
        // manager and leaves the list and markers unchanged.
        if (rCode == 1103) {
            StaticTools.ShowToast(R.string.netTimeout, Toast.LENGTH_SHORT);
            ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestError(getString(R.string.netTimeout));
            return;
        } else if (rCode == 3000) {
            StaticTools.ShowToast(R.string.error_file_outof_range, Toast.LENGTH_SHORT);
            ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestError(getString(R.string.error_file_outof_range));
            return;
        } else if (rCode == 3001) {
            StaticTools.ShowToast(R.string.error_file_around_nosearch_road, Toast.LENGTH_SHORT);
            ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestError(getString(R.string.error_file_around_nosearch_road));
            return;
        } else if (rCode == 3002) {
            StaticTools.ShowToast(R.string.error_file_Road_no_connected, Toast.LENGTH_SHORT);
            ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestError(getString(R.string.error_file_Road_no_connected));
            return;
        } else if (rCode == 3003) {
            StaticTools.ShowToast(R.string.error_file_Road_long_road, Toast.LENGTH_SHORT);
            ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestError(getString(R.string.error_file_Road_long_road));
            return;
        } else if (rCode == 1000) {
            // A result of 1000 is the only branch that takes the POIs. The list is replaced even
            // when it is empty.
            mPoiItems = poiResult.getPois();

            if(mPoiItems.size()==0) {
                // An empty around result is retried as a keyword search with the same text and
                // page, and that answer comes back into this method.
                if(searchKind!=SEARCH_KIND_KEY_WORD) {
                    searchKind = SEARCH_KIND_KEY_WORD;
                    MgrNavi.instance().searchPoiByString(searchContent, mSearchPoiPageNumber, mSearchPoiPageResultNumber, this);
                } else {
                    // An empty keyword search ends the search, and the empty list is still shown
                    // by the code below.
                    mSearchFinished = true;
                    StaticTools.ShowToast(R.string.NoSearchResult, Toast.LENGTH_SHORT);
                    ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestError(getString(R.string.NoSearchResult));
                }
            } else {
                // The first POI starts out selected, so the markers are built with index 0
                // highlighted and the map is centred on it. mOldSelPos is reset to match.
                this.buildMarkToMap(0);
                mOldSelPos = 0;
                this.moveMapToMark(0);

                List<InfoNavi> naviDestList = new ArrayList<InfoNavi>();

                // Builds one InfoNavi per POI with its coordinates, title, area name and distance,
                // and hands the list to the activity manager.
                for (int i=0;i<mPoiItems.size();i++) {
                    ImageView img = new ImageView(this);
                    img.setPadding(10,2,10,2);
                    if(i == 0)
                        img.setImageResource(R.drawable.shape_indicator_sel);
                    else
                        img.setImageResource(R.drawable.shape_indicator);

                    InfoNavi dstInfo = new InfoNavi();
                    dstInfo.endLat = mPoiItems.get(i).getLatLonPoint().getLatitude();
                    dstInfo.endLon = mPoiItems.get(i).getLatLonPoint().getLongitude();
                    dstInfo.endPos = mPoiItems.get(i).getTitle();
                    dstInfo.endPosLong = mPoiItems.get(i).getAdName();
                    // The distance is converted from metres to kilometres, so 2500 becomes 2.5.
                    dstInfo.distance = mPoiItems.get(i).getDistance() / 1000.0;
                    naviDestList.add(dstInfo);
                }

                ((VMActivityMgr)VehicleMgrApp.mApp.getActivityMgr()).NaviSearchDestFinish(naviDestList);

                // The page counts as shown only once it has returned POIs, so later refresh and
                // load-more requests step from it.
                mOldSearchPoiPageNumber = mSearchPoiPageNumber;
            }
        } else {
            // Any other code shows a network error and leaves the current list as it was.
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
            return;
        }
        // Makes sure mPoiItems is never null, so the adapter's item count and the voice-command
        // bounds checks can rely on it.
        if(mPoiItems==null){
            mPoiItems = new ArrayList<PoiItem>();
        }
        mAdapter.notifyDataSetChanged();
        // Highlights the first row, to match the marker selected by buildMarkToMap(0).
        setItemSel(0);
    }

    @Override
    public void procRecognizeCmdId(int RecognizeCmdId) {
        super.procRecognizeCmdId(RecognizeCmdId);

        // Voice commands are ignored while the vehicle SDK is not ready or is shutting down.
        if ((!SDKVehicleMgr.isInited()) || SDKVehicleMgr.isUniniting())
            return;
        // -100 means no selection change. Only an index that passes the check at the end of the
        // method is applied.
        int itemPos = -100;

        switch (RecognizeCmdId) {
            // next / previous destination
            case 2:
            case 3:
            case 4:
            case 5:
                // Commands 3 and 5 step to the next POI and 2 and 4 to the previous one, and
                // nothing changes at either end of the list.
                if (RecognizeCmdId == 3 || RecognizeCmdId == 5) {
                    if (mNowIdx < mPoiItems.size() - 1) {
                        itemPos = mNowIdx + 1;
                    }
                } else {
                    if (mNowIdx > 0) {
                        itemPos = mNowIdx - 1;
                    }
                }
                break;
            // select destination by number
            case 44:
                // Commands 44 to 53 pick indexes 0 to 9, and each applies only when the list has
                // that many entries.
                if (mPoiItems.size() > 0) {
                    itemPos = 0;
                }
                break;
            case 45:
                if (1 < mPoiItems.size()) {
                    itemPos = 1;
                }
                break;
            case 46:
                if (2 < mPoiItems.size()) {
                    itemPos = 2;
                }
                break;
            case 47:
                if (3 < mPoiItems.size()) {
                    itemPos = 3;
                }
                break;
            case 48:
                if (4 < mPoiItems.size()) {
                    itemPos = 4;
                }
                break;
            case 49:
                if (5 < mPoiItems.size()) {
                    itemPos = 5;
                }
                break;
            case 50:
                if (6 < mPoiItems.size()) {
                    itemPos = 6;
                }
                break;
            case 51:
                if (7 < mPoiItems.size()) {
                    itemPos = 7;
                }
                break;
            case 52:
                if (8 < mPoiItems.size()) {
                    itemPos = 8;
                }
                break;
            case 53:
                if (9 < mPoiItems.size()) {
                    itemPos = 9;
                }
                break;
            // route planning
            case 41:
                // Acts only when the highlighted index is inside the current list, for example not
                // after an empty result.
                if (mNowIdx >= mPoiItems.size()) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(ActivityLocationInMap.this, ActivityNaviRoadPlanning.class);
                intent.putExtra("endLat", mPoiItems.get(mNowIdx).getLatLonPoint().getLatitude());
                intent.putExtra("endLong", mPoiItems.get(mNowIdx).getLatLonPoint().getLongitude());
                startActivityForResult(intent, REQUEST_CODE_PLAN_ROAD);
                break;
            // quick navigation
            case 24:
            case 40:
                if (mNowIdx >= mPoiItems.size()) {
                    break;
                }
                // Does the same as a row's quick navigation button, but for the highlighted POI
                // and with 5 as the second argument.
                mNaviEnd = new NaviLatLng(mPoiItems.get(mNowIdx).getLatLonPoint().getLatitude(), mPoiItems.get(mNowIdx).getLatLonPoint().getLongitude());
                MgrNavi.instance().addNaviListener(mMyNaviListener);
                if(!MgrNavi.instance().calcDriveRoute(mNaviEnd, 5)){
                    StaticTools.ShowToast(getResources().getString(R.string.navi_Planning_Route_fail), Toast.LENGTH_SHORT);
                } else{
                    setProgressText(R.string.navi_Quickly_Planning_Route);
                }
                break;
        }

        // Applies a chosen index to the marker, the map centre and the list row.
        if ((itemPos >= 0) && (itemPos < mPoiItems.size())) {
            setSelMark(itemPos);
            moveMapToMark(itemPos);
            setItemSel(itemPos);
        }
    }

    /**
     * Moves the highlight from the marker at mOldSelPos to the one at selPos without rebuilding
     * the others. It needs mMarks built for the current page and both indexes within it.
     */
    private void setSelMark(int selPos) {
        int[] markItem_id={R.drawable.b_poi_1,R.drawable.b_poi_2,R.drawable.b_poi_3,R.drawable.b_poi_4,R.drawable.b_poi_5,R.drawable.b_poi_6,R.drawable.b_poi_7};
        int[] markItemHL_id={R.drawable.b_poi_1_hl,R.drawable.b_poi_2_hl,R.drawable.b_poi_3_hl,R.drawable.b_poi_4_hl,R.drawable.b_poi_5_hl,R.drawable.b_poi_6_hl,R.drawable.b_poi_7_hl};
        int bmWidth;
        Bitmap bmp;
        bmWidth = StaticTools.dip2px(this, 40);
        Marker ma;
        // Gives the old marker the markItemHL_id icon again and lowers it to z-index 1.
        ma=mMarks.get(mOldSelPos);
        bmp = StaticTools.readBitMapByScaleing(this, markItemHL_id[mOldSelPos], bmWidth, bmWidth);
        ma.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
        bmp.recycle();
        ma.setZIndex(1);

        // Gives the new marker the markItem_id icon and raises it to z-index 9.
        ma=mMarks.get(selPos);
        bmp = StaticTools.readBitMapByScaleing(this, markItem_id[selPos], bmWidth, bmWidth);
        ma.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
        bmp.recycle();
        ma.setZIndex(9);

        System.gc();

        // Stored last so the next call restores this marker. Selecting the same index twice ends
        // with it highlighted.
        mOldSelPos = selPos;
    }

    /**
     * Shows the image overlay and asks the map for a screenshot. On success the overlay shows it
     * while StaticTools saves the screen and a spoken message reports the outcome.
     */
    public void saveScreen() {
        mMapViewImage.setVisibility(View.VISIBLE);
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // Status 1 is treated as a usable screenshot, and the overlay is hidden again
                // whether the save works or not.
                if(status == 1){
                    mMapViewImage.setImageBitmap(bitmap);
                    if(StaticTools.saveScreen(ActivityLocationInMap.this)){
                        MgrSpeech.instance().speak(StaticTools.getString(ActivityLocationInMap.this,R.string.SaveScreenOk));
                        mMapViewImage.setVisibility(View.GONE);
                    }else {
                        MgrSpeech.instance().speak(StaticTools.getString(ActivityLocationInMap.this,R.string.SaveScreenFailed1));
                        mMapViewImage.setVisibility(View.GONE);
                    }
                } else {
                    // Any other status queues message 1, so the handler calls saveScreen again
                    // until it succeeds or the activity dies.
                    mMsgHandler.obtainMessage(1, null)
                            .sendToTarget();
                }
            }
        });
    }

    /**
     * Stores the highlighted index, redraws every row so the view types change, and scrolls to the
     * row.
     */
    public void setItemSel(int pos){
        mNowIdx = pos;
        mAdapter.notifyDataSetChanged();
        // Scrolls one place further than the POI index, because the list positions run one ahead
        // of it.
        mRecyclerView.smoothScrollToPosition(pos + 1);
    }

    /**
     * These static helpers read, set or call members of the given instance and do no work of their
     * own.
     */
    public static boolean isDied(ActivityLocationInMap a) {
        return (a.mIsDied);
    }

    public static ImageView getMapViewImage(ActivityLocationInMap a) {
        return (a.mMapViewImage);
    }

    public static com.jcodecraeer.xrecyclerview.XRecyclerView getRecyclerView(ActivityLocationInMap a) {
        return (a.mRecyclerView);
    }

    public static LayoutInflater getInflater(ActivityLocationInMap a) {
        return (a.mInflater);
    }

    public static ArrayList getPoiItems(ActivityLocationInMap a) {
        return (a.mPoiItems);
    }

    public static MyMsgHandler  getMsgHandler(ActivityLocationInMap a) {
        return (a.mMsgHandler);
    }

    public static NaviLatLng getNaviEnd(ActivityLocationInMap a) {
        return (a.mNaviEnd);
    }

    public static MyNaviListener getNaviListener(ActivityLocationInMap a) {
        return (a.mMyNaviListener);
    }

    public static int getNowIdx(ActivityLocationInMap a) {
        return (a.mNowIdx);
    }

    public static int getOldSearchPoiPageNumber(ActivityLocationInMap a) {
        return (a.mOldSearchPoiPageNumber);
    }

    public static void setNaviEnd(ActivityLocationInMap a,NaviLatLng naviEnd) {
        a.mNaviEnd = naviEnd;
    }

    public static void setSearchPoiPageNumber(ActivityLocationInMap a,int pageNumber) {
        a.mSearchPoiPageNumber = pageNumber;
    }

    public static void buildMarkers(ActivityLocationInMap a,int pos) {
        a.buildMarkToMap(pos);
    }

    public static void moveToMark(ActivityLocationInMap a,int pos) {
        a.moveMapToMark(pos);
    }

    public static void doSearchPoi(ActivityLocationInMap a) {
        a.searchPoi();
    }

    public static void selectMark(ActivityLocationInMap a,int pos) {
        a.setSelMark(pos);
    }

    @Override
    public void speechRecognizeOnResult(SpeechAction action) {
        super.speechRecognizeOnResult(action);

    }

    /**
     * Opens the navigation view when a requested drive route has been calculated.
     */
    public class MyNaviListener extends MgrNavi.OnNaviListen {
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
            closeProgress();
            VehicleMgrApp.mApp.keepOneActivity();
            Intent intent=new Intent();
            intent.setClass(ActivityLocationInMap.this,ActivityNaviView.class);
            startActivity(intent);
            // Removes itself after the first success, so one route result opens the navigation
            // view only once.
            MgrNavi.instance().delNaviListener(this);
        }
    }
}
