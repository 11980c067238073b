/*
 * Hosts the editor for one dashboard unit of meters. On creation it opens an edit session with the
 * VI manager, loads the requested unit or creates a new one, and passes the unit and the current
 * skin to the meter board view. A list-based tool bar, driven by ToolBarControl, swaps among four
 * adapters according to an edit status. Each tapped row sends an action code into
 * onToolBarHappenAction, which moves the board and the tool bar to the matching status or launches
 * a child screen. Child screens report back through onActivityResult, which writes changes to the
 * manager and sets mIsEdited. On back, goBack ends the session only when something was edited,
 * reports a new unit's uuid to the caller, and finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

/**
 * Acts as the board view's delegate, so the board can report meter updates and deselection.
 * onResume attaches the delegate and onPause clears it, so callbacks reach this screen only while
 * it is in the foreground.
 */
public class VMActivityVIUnitEdit extends BaseActivity implements VMMeterBoardEditView.VMMeterBoardEditViewDelegate {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. They
     * must stay distinct, or a result from one child screen would be handled as another's.
     */
    private static final int ReqCmdEditUnitDetail = 1;
    private static final int ReqCmdAddMeter = 2;
    private static final int ReqCmdUpdateGraphicType = 3;
    private static final int ReqCmdEditMeterDetail = 4;

    /**
     * Result extra key. goBack fills it only for a unit created by this screen. The caller
     * receives the new unit's uuid under this key.
     */
    public static final String ReturnRetAddUnitUuid = "ReturnRetAddUnitUuid";
    /**
     * Intent extra holding the uuid of the unit to edit. When it is absent, onCreate creates a new
     * unit. The same key also stores the uuid in the saved instance state.
     */
    public static final String ReqUnitIdKey = "ReqUnitIdKey";

    /**
     * View references bound in onCreate. mToolBar and mInflater must be set before ToolBarControl
     * is built, because its constructor and adapters read them through the static accessors.
     */
    private ControlTitleView mNaviBar;
    private VMMeterBoardEditView mMeterBoard;
    private FrameLayout mFLToolBar;
    private ListView mToolBar;
    private LayoutInflater mInflater;
    /**
     * Built last in onCreate. It owns the tool bar's adapters and its current status.
     */
    private ToolBarControl mToolBarController;

    /**
     * Uuid of the unit being edited. It is passed to nearly every manager call, either as the unit
     * argument or to pick the unit's meters.
     */
    private OLUuid mUnitUuid = null;
    /**
     * True when onCreate created the unit itself. goBack then adds ReturnRetAddUnitUuid to the
     * result.
     */
    private boolean mIsNewCreated = false;
    /**
     * Set by any change to the unit or its meters and never cleared. goBack uses it to decide
     * whether to call EndEditUnit and setResult. It is saved and restored across recreation.
     */
    private boolean mIsEdited = false;

    /**
     * Parallel arrays rebuilt for each change-graphic-type request. The menu returns a row index,
     * and onActivityResult maps that index through mTmpGraphicTypeIds to a graphic type.
     */
    private String[] mTmpGraphicTypeTitles = null;
    private int[] mTmpGraphicTypeIds = null;

    /**
     * Three parallel arrays of equal length, filled lazily by getMonitorItemTitles. The add-meter
     * menu shows the titles and the display labels, and its returned index selects an entry in
     * mMonitorItemIds.
     */
    private String[] mMonitorItemTitles = null;
    private String[] mMenuItemDisplays = null;
    private int[] mMonitorItemIds = null;

    /**
     * Edit statuses shared by the board view, through setStatus, and by the tool bar, through
     * updateStatus. Most transitions below set both, so the board's behavior matches the rows on
     * show.
     */
    public static final int VMVIMeterBoardEditToolBarVCStatus_IDLE = 0;
    public static final int VMVIMeterBoardEditToolBarVCStatus_SELMETER = 1;
    public static final int VMVIMeterBoardEditToolBarVCStatus_MOVEMETER = 2;
    public static final int VMVIMeterBoardEditToolBarVCStatus_ZOOMMETER = 3;
    public static final int VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERW = 4;
    public static final int VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERH = 5;

    /**
     * Action codes stored in each adapter's actions array and dispatched by onToolBarHappenAction.
     * Their values only need to be distinct from one another.
     */
    public static final int VMVIMeterBoardEditToolBarVCAction_MeterBoardDetail = 1;
    public static final int VMVIMeterBoardEditToolBarVCAction_AddMeter = 2;
    public static final int VMVIMeterBoardEditToolBarVCAction_AdjustSize = 3;
    public static final int VMVIMeterBoardEditToolBarVCAction_SelMeter = 4;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move = 5;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_Left = 6;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_Right = 7;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_Top = 8;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_Bottom = 9;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_LeftEdge = 10;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_RightEdge = 11;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_TopEdge = 12;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_BottomEdge = 13;
    public static final int VMVIMeterBoardEditToolBarVCAction_Move_Return = 14;
    public static final int VMVIMeterBoardEditToolBarVCAction_Zoom = 15;
    public static final int VMVIMeterBoardEditToolBarVCAction_ZoomWidth = 16;
    public static final int VMVIMeterBoardEditToolBarVCAction_ZoomHeight = 17;
    public static final int VMVIMeterBoardEditToolBarVCAction_ZoomWHSame = 18;
    public static final int VMVIMeterBoardEditToolBarVCAction_ZoomReturn = 19;
    public static final int VMVIMeterBoardEditToolBarVCAction_Del = 20;
    public static final int VMVIMeterBoardEditToolBarVCAction_DownLevel = 21;
    public static final int VMVIMeterBoardEditToolBarVCAction_UpLevel = 22;
    public static final int VMVIMeterBoardEditToolBarVCAction_ChangeGraphicType = 23;
    public static final int VMVIMeterBoardEditToolBarVCAction_MeterDetail = 24;
    public static final int VMVIMeterBoardEditToolBarVCAction_FullScreen = 25;
    public static final int VMVIMeterBoardEditToolBarVCAction_ExitFullScreen = 26;
    public static final int VMVIMeterBoardEditToolBarVCAction_SelMeterExit = 27;

    /**
     * Asks the manager how many graphic types this meter supports in this unit, then fills both
     * temp arrays in manager order. A type from 1 to 10 gets its string resource as a title. Any
     * other type leaves a null title, but its id is still recorded. Example: if the manager
     * reports types 1 and 5, titles become [Cir, Text] and ids [1, 5], so picking menu row 1 later
     * applies type 5.
     */
    private void buildSelMeterGraphicTypeTitles( OLUuid meterUuid ) {
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        int supportGraphicTypeCnt = ctrl.mMgrVI.GetMeterSupportGraphicTypeCntInUnit( meterUuid, mUnitUuid );
        mTmpGraphicTypeTitles = new String[supportGraphicTypeCnt];
        mTmpGraphicTypeIds = new int[supportGraphicTypeCnt];
        for( int idx=0; idx<supportGraphicTypeCnt; idx++ ) {
            int graphicType = ctrl.mMgrVI.GetMeterSupportGraphicTypeByIdxInUnit( meterUuid, idx, mUnitUuid );
            switch (graphicType){
                case 1:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Cir );
                    break;
                case 2:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_HalfCir );
                    break;
                case 3:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Dynamic );
                    break;
                case 4:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Strip );
                    break;
                case 5:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Text );
                    break;
                case 6:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_VerticalIncline_Text );
                    break;
                case 7:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_HorizontalIncline );
                    break;
                case 8:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Compass_Text );
                    break;
                case 9:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Clock_Text );
                    break;
                case 10:
                    mTmpGraphicTypeTitles[idx] = getString( R.string.OLIVI_METER_GRAPHIC_TYPE_Text_Instant_Value_Text );
                    break;
            }
            // The id is recorded outside the switch, so the two arrays stay aligned index by index
            // even when no title matched.
            mTmpGraphicTypeIds[idx] = graphicType;
        }
    }

    /**
     * Left navigation button. It follows the same path as the hardware back key, so leaving the
     * screen always goes through goBack.
     */
    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            invokeGoBack( VMActivityVIUnitEdit.this );
        }

    }

    /**
     * Right navigation button. It shows or hides the tool bar panel.
     */
    public class OnClickBtnNaviBarRight implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            invokeHideOrShowMyTool( VMActivityVIUnitEdit.this );
        }

    }

    /**
     * Keeps the tool bar's mode. It holds one adapter per mode, the current status and the
     * full-screen flag, and it switches the ListView's adapter and click listener together
     * whenever the mode changes.
     */
    public class ToolBarControl {

        /**
         * Drawable resource ids that fill the adapters' icons arrays.
         */
        public final int iconFullScreen = R.drawable.selector_mb_toolbar_fullscreen;
        public final int iconExitFullScreen = R.drawable.selector_mb_toolbar_fullscreen_exit;
        public final int iconUnitDetail = R.drawable.selector_mb_toolbar_unit_detail;
        public final int iconMeterAdd = R.drawable.selector_mb_toolbar_meter_add;
        public final int iconAdjustScreen = R.drawable.selector_mb_toolbar_adjust_screen;
        public final int iconMeterSel = R.drawable.selector_mb_toolbar_meter_sel;
        public final int iconMove = R.drawable.selector_mb_toolbar_move;
        public final int iconZoom = R.drawable.selector_mb_toolbar_zoom;
        public final int iconDel = R.drawable.selector_mb_toolbar_del;
        public final int iconLevelDown = R.drawable.selector_mb_toolbar_level_down;
        public final int iconLevelUp = R.drawable.selector_mb_toolbar_level_up;
        public final int iconGraphicSel = R.drawable.selector_mb_toolbar_graphic_sel;
        public final int iconMeterDetail = R.drawable.selector_mb_toolbar_meter_detail;
        public final int iconMoveLeft = R.drawable.selector_mb_toolbar_move_to_left;
        public final int iconMoveRight = R.drawable.selector_mb_toolbar_move_to_right;
        public final int iconMoveTop = R.drawable.selector_mb_toolbar_move_to_top;
        public final int iconMoveBottom = R.drawable.selector_mb_toolbar_move_to_bottom;
        public final int iconMoveLeftEdge = R.drawable.selector_mb_toolbar_move_to_edge_left;
        public final int iconMoveRightEdge = R.drawable.selector_mb_toolbar_move_to_edge_right;
        public final int iconMoveTopEdge = R.drawable.selector_mb_toolbar_move_to_edge_top;
        public final int iconMoveBottomEdge = R.drawable.selector_mb_toolbar_move_to_edge_bottom;
        public final int iconZoomSameRate = R.drawable.selector_mb_toolbar_zoom_same_rate;
        public final int iconZoomWidth = R.drawable.selector_mb_toolbar_zoom_w;
        public final int iconZoomHeight = R.drawable.selector_mb_toolbar_zoom_h;
        public final int iconZoomWHSame = R.drawable.selector_mb_toolbar_zoom_wh_same;
        public final int iconReturn = R.drawable.selector_mb_toolbar_return;

        /**
         * String resource ids that fill the adapters' titles arrays. Each is resolved by
         * TextView.setText(int) when a row is drawn.
         */
        public final int textFullScreen = R.string.VMVIEditToolBar_FullScreenCell;
        public final int textExitFullScreen = R.string.VMVIEditToolBar_ExitFullScreenCell;
        public final int textMeterBoardDetail = R.string.VMVIEditToolBar_MeterBoardDetailCell;
        public final int textAddMeter = R.string.VMVIEditToolBar_AddMeterCell;
        public final int textBoardSizeAdjust = R.string.VMVIEditToolBar_BoardSizeAdjustCell;
        public final int textSelMeter = R.string.VMVIEditToolBar_SelMeterCell;
        public final int textMove = R.string.VMVIEditToolBar_MoveCell;
        public final int textZoom = R.string.VMVIEditToolBar_ZoomCell;
        public final int textDel = R.string.VMVIEditToolBar_DelCell;
        public final int textDownLevel = R.string.VMVIEditToolBar_DownLevelCell;
        public final int textUpLevel = R.string.VMVIEditToolBar_UpLevelCell;
        public final int textChangeGraphicType = R.string.VMVIEditToolBar_ChangeGraphicTypeCell;
        public final int textMeterDetail = R.string.VMVIEditToolBar_MeterDetailCell;
        public final int textMoveLeft = R.string.VMVIEditToolBar_MoveLeftCell;
        public final int textMoveRight = R.string.VMVIEditToolBar_MoveRightCell;
        public final int textMoveTop = R.string.VMVIEditToolBar_MoveTopCell;
        public final int textMoveBottom = R.string.VMVIEditToolBar_MoveBottomCell;
        public final int textMoveLeftEdge = R.string.VMVIEditToolBar_MoveLeftEdgeCell;
        public final int textMoveRightEdge = R.string.VMVIEditToolBar_MoveRightEdgeCell;
        public final int textMoveTopEdge = R.string.VMVIEditToolBar_MoveTopEdgeCell;
        public final int textMoveBottomEdge = R.string.VMVIEditToolBar_MoveBottomEdgeCell;
        public final int textZoomRatioOfEquality = R.string.VMVIEditToolBar_ZoomRatioOfEqualityCell;
        public final int textZoomWidth = R.string.VMVIEditToolBar_ZoomWidthCell;
        public final int textZoomHeight = R.string.VMVIEditToolBar_ZoomHeightCell;
        public final int textZoomWHSame = R.string.VMVIEditToolBar_ZoomWHSameCell;
        public final int textReturn = R.string.VMVIEditToolBar_ReturnCell;

        /**
         * The tool bar's copy of the edit status. ListItemDelegateLevelZoom reads it to highlight
         * the active zoom row, and updateStatus compares against it to skip needless adapter
         * swaps.
         */
        public int status = VMVIMeterBoardEditToolBarVCStatus_IDLE;
        /**
         * Cached full-screen state. It lets setFullScreenState skip work when nothing changed.
         */
        public boolean fullScreen = false;

        /**
         * Fixed slots: 0 is idle board, 1 is selected meter, 2 is move, and 3 is zoom. Both the
         * constructor and updateStatus depend on this order.
         */
        public ListItemDelegate[] delegates = new ListItemDelegate[4];

        /**
         * Cached in the row view's tag, so recycled rows skip the findViewById calls.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView title;
        }

        /**
         * Serves as both adapter and click listener for one tool bar mode. Row i uses icons[i],
         * titles[i] and actions[i], so the three arrays must be the same length. Every subclass
         * puts the full-screen toggle at row 0, and updateSelected relies on that.
         */
        public class ListItemDelegate extends BaseAdapter implements AdapterView.OnItemClickListener {

            public int[] icons = null;
            public int[] titles = null;
            public int[] actions = null;
            public boolean selected = false;

            /**
             * Rewrites row 0 as either the enter or the exit full-screen entry. It acts only when
             * the flag actually changes, then notifies the list so a visible adapter redraws at
             * once.
             */
            public void updateSelected( boolean newSelected ) {
                if( selected != newSelected ) { // 不相同才需要更新
                    selected = newSelected;
                    if( selected ) {
                        icons[0] = iconExitFullScreen;
                        titles[0] = textExitFullScreen;
                        actions[0] = VMVIMeterBoardEditToolBarVCAction_ExitFullScreen;
                    }else {
                        icons[0] = iconFullScreen;
                        titles[0] = textFullScreen;
                        actions[0] = VMVIMeterBoardEditToolBarVCAction_FullScreen;
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public int getCount() {
                return icons.length;
            }

            @Override
            public Object getItem(int i) {
                // Rows are read directly from the arrays by position, so no item object is
                // provided.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public int getItemViewType(int i) {
                return 0;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                if( view == null ) {
                    holder = new ViewHolder();
                    view = VMActivityVIUnitEdit.getInflater(VMActivityVIUnitEdit.this).inflate( R.layout.list_item_mb_edit_tool_bar, null );
                    holder.icon = ( ImageView ) view.findViewById( R.id.iv_image );
                    holder.title = ( TextView ) view.findViewById( R.id.tv_title );
                    view.setTag( holder );
                }else {
                    holder = ( ViewHolder ) view.getTag();
                }
                holder.icon.setImageResource( icons[i] );
                holder.title.setText( titles[i] );
                return view;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VMActivityVIUnitEdit vc = VMActivityVIUnitEdit.this;
                vc.onToolBarHappenAction( actions[i] );
            }

        }

        /**
         * Idle-mode rows: full screen, unit details, fit board to screen, add meter, and enter
         * meter selection.
         */
        public class ListItemDelegateBoard extends ListItemDelegate {

            public ListItemDelegateBoard() {
                super();
                icons = new int[] { iconFullScreen, iconUnitDetail, iconAdjustScreen, iconMeterAdd, iconMeterSel };
                titles = new int[] { textFullScreen, textMeterBoardDetail, textBoardSizeAdjust, textAddMeter, textSelMeter };
                actions = new int[] {
                        VMVIMeterBoardEditToolBarVCAction_FullScreen,
                        VMVIMeterBoardEditToolBarVCAction_MeterBoardDetail,
                        VMVIMeterBoardEditToolBarVCAction_AdjustSize,
                        VMVIMeterBoardEditToolBarVCAction_AddMeter,
                        VMVIMeterBoardEditToolBarVCAction_SelMeter
                };
            }

        }

        /**
         * Rows shown while a meter is selected. Row 1 leaves selection, and the other rows act on
         * the selected meter.
         */
        public class ListItemDelegateMeterSelected extends ListItemDelegate {

            public ListItemDelegateMeterSelected() {
                super();
                icons = new int[] { iconFullScreen, iconReturn, iconMove, iconZoom, iconDel, iconLevelDown, iconLevelUp, iconGraphicSel, iconMeterDetail };
                titles = new int[] { textFullScreen, textReturn, textMove, textZoom, textDel, textDownLevel, textUpLevel, textChangeGraphicType, textMeterDetail };
                actions = new int[] {
                        VMVIMeterBoardEditToolBarVCAction_FullScreen,
                        VMVIMeterBoardEditToolBarVCAction_SelMeterExit,
                        VMVIMeterBoardEditToolBarVCAction_Move,
                        VMVIMeterBoardEditToolBarVCAction_Zoom,
                        VMVIMeterBoardEditToolBarVCAction_Del,
                        VMVIMeterBoardEditToolBarVCAction_DownLevel,
                        VMVIMeterBoardEditToolBarVCAction_UpLevel,
                        VMVIMeterBoardEditToolBarVCAction_ChangeGraphicType,
                        VMVIMeterBoardEditToolBarVCAction_MeterDetail
                };
            }

        }

        /**
         * Move-mode rows. Row 1 returns to selection, rows 2 to 5 step the meter, and rows 6 to 9
         * push it to an edge.
         */
        public class ListItemDelegateMove extends ListItemDelegate {

            public ListItemDelegateMove() {
                super();
                icons = new int[] { iconFullScreen, iconReturn, iconMoveLeft, iconMoveRight, iconMoveTop, iconMoveBottom, iconMoveLeftEdge, iconMoveRightEdge, iconMoveTopEdge, iconMoveBottomEdge };
                titles = new int[] { textFullScreen, textReturn, textMoveLeft, textMoveRight, textMoveTop, textMoveBottom, textMoveLeftEdge, textMoveRightEdge, textMoveTopEdge, textMoveBottomEdge };
                actions = new int[] {
                        VMVIMeterBoardEditToolBarVCAction_FullScreen,
                        VMVIMeterBoardEditToolBarVCAction_Move_Return,
                        VMVIMeterBoardEditToolBarVCAction_Move_Left,
                        VMVIMeterBoardEditToolBarVCAction_Move_Right,
                        VMVIMeterBoardEditToolBarVCAction_Move_Top,
                        VMVIMeterBoardEditToolBarVCAction_Move_Bottom,
                        VMVIMeterBoardEditToolBarVCAction_Move_LeftEdge,
                        VMVIMeterBoardEditToolBarVCAction_Move_RightEdge,
                        VMVIMeterBoardEditToolBarVCAction_Move_TopEdge,
                        VMVIMeterBoardEditToolBarVCAction_Move_BottomEdge
                };
            }

        }

        /**
         * Zoom-mode rows. Row 2 re-enters uniform zoom, rows 3 and 4 zoom one axis, and row 5
         * makes width and height equal.
         */
        public class ListItemDelegateLevelZoom extends ListItemDelegate {

            public ListItemDelegateLevelZoom() {
                super();
                icons = new int[] { iconFullScreen, iconReturn, iconZoomSameRate, iconZoomWidth, iconZoomHeight, iconZoomWHSame };
                titles = new int[] { textFullScreen, textReturn, textZoomRatioOfEquality, textZoomWidth, textZoomHeight, textZoomWHSame };
                actions = new int[] {
                        VMVIMeterBoardEditToolBarVCAction_FullScreen,
                        VMVIMeterBoardEditToolBarVCAction_ZoomReturn,
                        VMVIMeterBoardEditToolBarVCAction_Zoom,
                        VMVIMeterBoardEditToolBarVCAction_ZoomWidth,
                        VMVIMeterBoardEditToolBarVCAction_ZoomHeight,
                        VMVIMeterBoardEditToolBarVCAction_ZoomWHSame
                };
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = super.getView(i, view, viewGroup );
                if( status == VMVIMeterBoardEditToolBarVCStatus_ZOOMMETER && i == 2 ||
                        status == VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERW && i == 3 ||
                        status == VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERH && i == 4
                ) {
                    v.setBackgroundColor( v.getContext().getResources().getColor( R.color.list_item_sel ) );
                }else {
                    v.setBackgroundColor( v.getContext().getResources().getColor( R.color.transparent ) );
                }
                return v;
            }

        }

        /**
         * Builds all four adapters up front and starts in idle mode with adapter 0 on the list. It
         * reads mToolBar through the accessor, so onCreate must bind the list first.
         */
        public ToolBarControl() {

            delegates[0] = new ListItemDelegateBoard();
            delegates[1] = new ListItemDelegateMeterSelected();
            delegates[2] = new ListItemDelegateMove();
            delegates[3] = new ListItemDelegateLevelZoom();

            status = VMVIMeterBoardEditToolBarVCStatus_IDLE;
            fullScreen = false;

            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setAdapter( delegates[0] );
            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setOnItemClickListener( delegates[0] );

        }

        /**
         * Checks the parameter, not the field, so updateStatus can test both the old and the new
         * status.
         */
        public final boolean isZoomStatus( int status ) {
            if( status == VMVIMeterBoardEditToolBarVCStatus_ZOOMMETER ||
                    status == VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERW ||
                    status == VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERH ) {
                return true;
            }
            return false;
        }

        /**
         * Pushes the flag to all four adapters, not only the visible one, so whichever adapter is
         * shown next already has the right row 0.
         */
        public void setFullScreenState( boolean fullScreen ) {
            if( this.fullScreen != fullScreen ) {
                for( int i=0; i<delegates.length; i++ ) {
                    delegates[i].updateSelected( fullScreen );
                }
                this.fullScreen = fullScreen;
            }
        }

        /**
         * Moving between two zoom statuses keeps adapter 3 and only redraws it to move the
         * highlight. Any other change swaps both adapter and listener. Example: ZOOMMETER to
         * ZOOMMETERH only notifies, while SELMETER to ZOOMMETER installs adapter 3. The status is
         * assigned before the swap, so getView already sees the new value.
         */
        public void updateStatus( int newStatus ) {
            if( newStatus != status ) {
                if( isZoomStatus( status ) && isZoomStatus( newStatus ) ) { // 不需要更新Adapter
                    status = newStatus;
                    delegates[3].notifyDataSetChanged();
                }else { // 需要更新Adapter
                    status = newStatus;
                    switch ( newStatus ) {
                        case VMVIMeterBoardEditToolBarVCStatus_IDLE:
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setAdapter( delegates[0] );
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setOnItemClickListener( delegates[0] );
                            delegates[0].notifyDataSetChanged();
                            break;
                        case VMVIMeterBoardEditToolBarVCStatus_SELMETER:
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setAdapter( delegates[1] );
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setOnItemClickListener( delegates[1] );
                            delegates[1].notifyDataSetChanged();
                            break;
                        case VMVIMeterBoardEditToolBarVCStatus_MOVEMETER:
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setAdapter( delegates[2] );
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setOnItemClickListener( delegates[2] );
                            delegates[2].notifyDataSetChanged();
                            break;
                        case VMVIMeterBoardEditToolBarVCStatus_ZOOMMETER:
                        case VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERW:
                        case VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERH:
                        // Any unlisted status falls through to the zoom adapter.
                        default:
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setAdapter( delegates[3] );
                            VMActivityVIUnitEdit.getToolBar(VMActivityVIUnitEdit.this).setOnItemClickListener( delegates[3] );
                            delegates[3].notifyDataSetChanged();
                            break;
                    }
                }
            }
        }

    }

    /**
     * Static accessors that give the inner classes access to the activity's inflater and list
     * view.
     */
    public static LayoutInflater getInflater( VMActivityVIUnitEdit vc ) {
        return vc.mInflater;
    }

    public static ListView getToolBar( VMActivityVIUnitEdit vc ) {
        return vc.mToolBar;
    }

    /**
     * Deletes the selected meter, then returns both board and tool bar to idle, since no selection
     * remains.
     */
    private void delMeter() {
        mMeterBoard.delSeledMeter();
        mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_IDLE );
        mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_IDLE );
        mIsEdited = true;
    }

    /**
     * Called from the delete dialog's positive button, so deletion happens only after the user
     * confirms.
     */
    public static void invokeDelMeter( VMActivityVIUnitEdit vc ) {
        vc.delMeter();
    }

    /**
     * Clears FLAG_FULLSCREEN and forces the non-full-screen window state, shows the navigation bar
     * again, and turns row 0 back into the enter full-screen entry.
     */
    private void exitFullScreen() {
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
        mNaviBar.setVisibility( View.VISIBLE );
        mToolBarController.setFullScreenState(false);
    }

    public static void invokeGoBack( VMActivityVIUnitEdit vc ) {
        vc.goBack();
    }

    /**
     * The reverse of exitFullScreen. The navigation bar is set GONE rather than INVISIBLE so it
     * also gives up its layout space to the board.
     */
    private void fullScreen() {
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        mNaviBar.setVisibility( View.GONE );
        mToolBarController.setFullScreenState(true);
    }

    public static void invokeHideOrShowMyTool( VMActivityVIUnitEdit vc ) {
        vc.hideOrShowMyTool();
    }

    /**
     * Builds the three monitor arrays once and reuses them afterwards. Three passes over the raw
     * items group entries by support value: 2 first with the VMMonitorItemIsSupport label, then 1
     * with VMMonitorItemIsNoSupport, then 0 with an empty label. Ids 8199 and 8202 are always
     * skipped. Five more ids are skipped unless the region type is 0 and the language type is 0 or
     * 2. Example: with 40 raw items under that region and language, each array has 38 slots.
     */
    private String[] getMonitorItemTitles() {
        if (this.mMonitorItemTitles == null) {
            // 创建使用的对象
            OLMonitorItem item = new OLMonitorItem();
            OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
            // 开始填充数据
            int outTotal = mgrVI.GetRawMonitorItemCnt();
            // Array length is the raw count minus 2 for this region and language combination, or
            // minus 7 otherwise. This mirrors how many ids the loops below skip in each case.
            if( StaticTools.getRegionType(this) == 0 && ( StaticTools.getLanguageType( this ) == 0 || StaticTools.getLanguageType( this ) == 2 ) ) {
                this.mMonitorItemTitles = new String[(outTotal - 2)];
                this.mMenuItemDisplays = new String[(outTotal - 2)];
                this.mMonitorItemIds = new int[( outTotal - 2 )];
            }else {
                this.mMonitorItemTitles = new String[( outTotal - 7 )];
                this.mMenuItemDisplays = new String[( outTotal - 7 )];
                this.mMonitorItemIds = new int[( outTotal - 7 )];
            }
            // A single write position shared by all three passes, so entries land in support
            // order: 2, then 1, then 0.
            int writePos = 0;
            for( int i=0; i<outTotal; i++ ) {
                mgrVI.GetRawMonitorItemByItemIdx(i, item);
                if( StaticTools.getVehicleVISupportItem( this, item.itemId ) == 2 ) {
                    if (item.itemId == 8199 || item.itemId == 8202) {// 不支持的数据项直接跳过
                        continue;
                    }
                    if( !( StaticTools.getRegionType(this) == 0 && ( StaticTools.getLanguageType( this ) == 0 || StaticTools.getLanguageType( this ) == 2 ) ) ) {
                        if (item.itemId == 8200 ||
                                item.itemId == 8197 ||
                                item.itemId == 8196 ||
                                item.itemId == 8201 ||
                                item.itemId == 8198 ) {// 不支持的数据项直接跳过
                            continue;
                        }
                    }
                    this.mMonitorItemTitles[writePos] = new String(item.title);
                    this.mMenuItemDisplays[writePos] = new String(getResources().getString( R.string.VMMonitorItemIsSupport ));
                    this.mMonitorItemIds[writePos] = item.itemId;
                    writePos++;
                }
            }
            // Second pass: items with support value 1, labeled as not supported.
            for( int i=0; i<outTotal; i++ ) {
                mgrVI.GetRawMonitorItemByItemIdx(i, item);
                if( StaticTools.getVehicleVISupportItem( VMActivityVIUnitEdit.this, item.itemId ) == 1 ) {
                    if (item.itemId == 8199 || item.itemId == 8202) {// 不支持的数据项直接跳过
                        continue;
                    }
                    if( !( StaticTools.getRegionType(this) == 0 && ( StaticTools.getLanguageType( this ) == 0 || StaticTools.getLanguageType( this ) == 2 ) ) ) {
                        if (item.itemId == 8200 ||
                                item.itemId == 8197 ||
                                item.itemId == 8196 ||
                                item.itemId == 8201 ||
                                item.itemId == 8198) {// 不支持的数据项直接跳过
                            continue;
                        }
                    }
                    this.mMonitorItemTitles[writePos] = new String(item.title);
                    this.mMenuItemDisplays[writePos] = new String(getResources().getString( R.string.VMMonitorItemIsNoSupport ));
                    this.mMonitorItemIds[writePos] = item.itemId;
                    writePos++;
                }
            }
            // Third pass: items with support value 0. They get an empty display label.
            for( int i=0; i<outTotal; i++ ) {
                mgrVI.GetRawMonitorItemByItemIdx(i, item);
                if( StaticTools.getVehicleVISupportItem( VMActivityVIUnitEdit.this, item.itemId ) == 0 ) {
                    if (item.itemId == 8199 || item.itemId == 8202) {// 不支持的数据项直接跳过
                        continue;
                    }
                    if( !( StaticTools.getRegionType(this) == 0 && ( StaticTools.getLanguageType( this ) == 0 || StaticTools.getLanguageType( this ) == 2 ) ) ) {
                        if (item.itemId == 8200 ||
                                item.itemId == 8197 ||
                                item.itemId == 8196 ||
                                item.itemId == 8201 ||
                                item.itemId == 8198 ) {// 不支持的数据项直接跳过
                            continue;
                        }
                    }
                    this.mMonitorItemTitles[writePos] = new String(item.title);
                    this.mMenuItemDisplays[writePos] = new String("");
                    this.mMonitorItemIds[writePos] = item.itemId;
                    writePos++;
                }
            }
        }
        // Only the titles are returned, but the call also fills mMenuItemDisplays and
        // mMonitorItemIds, which callers read right afterwards.
        return this.mMonitorItemTitles;
    }

    /**
     * Without edits, the screen just finishes with no result set, so the caller gets
     * RESULT_CANCELED and EndEditUnit is not called. With edits, it ends the edit session and
     * returns RESULT_OK. The result intent is null for an existing unit.
     */
    private void goBack() {
        if( mIsEdited ) {
            String fileName = "viUnitImage.png";
            StaticTools.createCurTmpFilePath( this, fileName );
            OLVISkinInfo skinInfo = new OLVISkinInfo();
            OLUuid cursel = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
            if( cursel == null ) {
                OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx( 0, skinIdxInfo );
                cursel = skinIdxInfo.uuid;
            }
            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo( cursel, skinInfo );
            // 退出编辑
            OLMgrCtrl.GetCtrl().mMgrVI.EndEditUnit();
            Intent intent = null;
            // Only a unit created here sends its uuid back, so the caller can find the new unit.
            if( mIsNewCreated ) {
                intent = new Intent().putExtra( ReturnRetAddUnitUuid, mUnitUuid );
            }
            setResult( RESULT_OK, intent );
        }
        finish();
    }

    /**
     * Toggles the tool bar panel between VISIBLE and INVISIBLE. INVISIBLE keeps its layout space,
     * so the board does not resize. The button image flips to show the action the next tap will
     * take.
     */
    private void hideOrShowMyTool() {
        if( mFLToolBar.getVisibility() == View.INVISIBLE ) {
            mNaviBar.setBtnRImageBKID( R.drawable.selector_hide );
            mFLToolBar.setVisibility( View.VISIBLE );
        }else {
            mNaviBar.setBtnRImageBKID( R.drawable.selector_show );
            mFLToolBar.setVisibility( View.INVISIBLE );
        }
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if( keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN ) {
            goBack();
            return true;
        }else {
            return super.dispatchKeyEvent( event );
        }
    }

    @Override
    public void meterBoardEditViewMeterUpdated(VMMeterBoardEditView vc) {
        mIsEdited = true;
    }

    @Override
    public void meterBoardEditViewUnSeledMeter(VMMeterBoardEditView vc) {
        mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_IDLE );
        mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_IDLE );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch ( requestCode ) {
            case ReqCmdEditUnitDetail: // 编辑仪表板属性
                if( resultCode == RESULT_OK ) {
                    // Copies the edited title, description and vehicle type into the unit. Share
                    // state is applied with the uuid carried in the returned info.
                    OLVIUnitIdxInfo unitIdxInfo = data.getParcelableExtra("RetParamUnitIdxInfo");
                    OLMgrVI mgrVi = OLMgrCtrl.GetCtrl().mMgrVI;
                    mgrVi.SetUnitTitle( mUnitUuid, unitIdxInfo.title );
                    mgrVi.SetUnitDesc( mUnitUuid, unitIdxInfo.desc );
                    mgrVi.SetUnitVehicleType( mUnitUuid, unitIdxInfo.vehicleType );
                    if( unitIdxInfo.isShare() ) {
                        mgrVi.ShareUnit( unitIdxInfo.uuid );
                    }else {
                        mgrVi.UnshareUnit( unitIdxInfo.uuid );
                    }
                    mIsEdited = true;
                }
                break;
            case ReqCmdAddMeter: // 添加表盘
                if( resultCode == RESULT_OK ) {
                    // The menu row index defaults to 0. The monitor arrays are not saved with the
                    // instance state, so after recreation they are rebuilt here before the index
                    // is used.
                    int idx = data.getIntExtra( "ReturnIdxKey", 0 );
                    if( mMonitorItemIds == null ) {
                        getMonitorItemTitles();
                    }
                    if( mMonitorItemIds != null ) {
                        mMeterBoard.createMeter( mMonitorItemIds[idx] );
                    }
                    mIsEdited = true;
                    // Selects the meter view at count minus one and switches the tool bar to
                    // selected-meter mode.
                    int cnt = mMeterBoard.getMeterViewCount();
                    mMeterBoard.setSeledMeter( cnt-1 );
                    mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                }
                break;
            case ReqCmdUpdateGraphicType: // 修改表盘类型
                if( resultCode == RESULT_OK ) {
                    int idx = data.getIntExtra( "ReturnIdxKey", 0 );
                    // Maps the menu row back to a graphic type through the ids built by
                    // buildSelMeterGraphicTypeTitles.
                    int newGraphicType = mTmpGraphicTypeIds[ idx ];
                    int oldGraphicType = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterGraphicTypeInUnit( mMeterBoard.getSeledMeterUuid(), mUnitUuid );
                    // Compares with the current type, so picking the same type does not mark the
                    // unit as edited.
                    if( oldGraphicType != newGraphicType ) {
                        mMeterBoard.setSeledMeterGraphicType( newGraphicType );
                        mIsEdited = true;
                    }
                }
                break;
            case ReqCmdEditMeterDetail: // 修改表盘信息
                if( resultCode == RESULT_OK ) {
                    OLVIMeter meterInfo = data.getParcelableExtra( "RetParamMeterInfo" );
                    // Fallbacks apply when the detail screen leaves out an extra: graphic type 5
                    // and true for every show flag.
                    int graphicType = data.getIntExtra( "RetParamGraphicType", 5 );
                    boolean showMinValue = data.getBooleanExtra( "RetParamShowMinValue", true );
                    boolean showMaxValue = data.getBooleanExtra( "RetParamShowMaxValue", true );
                    boolean showAvgValue = data.getBooleanExtra( "RetParamShowAvgValue", true );
                    boolean showTitle = data.getBooleanExtra( "RetParamShowTitle", true );
                    boolean showUnit = data.getBooleanExtra( "RetParamShowUnit", true );
                    OLUuid seledMeterUuid = mMeterBoard.getSeledMeterUuid();
                    OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
                    // Writes the base info, graphic type, min/max/avg visibility, title and unit
                    // flags into the unit, then tells the board to redraw the selected meter.
                    mgrVI.SetMeterBaseInfoInUnit( seledMeterUuid, meterInfo.baseInfo, mUnitUuid );
                    mgrVI.SetMeterGraphicTypeInUnit( seledMeterUuid, graphicType, mUnitUuid );
                    mgrVI.SetMeterStatValueShowedInUnit( seledMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, showMinValue, mUnitUuid );
                    mgrVI.SetMeterStatValueShowedInUnit( seledMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, showMaxValue, mUnitUuid );
                    mgrVI.SetMeterStatValueShowedInUnit( seledMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, showAvgValue, mUnitUuid );
                    mgrVI.SetMeterTitleShowedInUnit( seledMeterUuid, showTitle, mUnitUuid );
                    mgrVI.SetMeterUnitShowedInUnit( seledMeterUuid, showUnit, mUnitUuid );
                    mMeterBoard.seledMeterUpdated();
                    mIsEdited = true;
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_vi_unit_edit );
        VehicleMgrApp.mApp.pushActivity(this);
        // 打开UI编辑权限
        OLMgrCtrl.GetCtrl().mMgrVI.BeginEditUnit();
        mNaviBar = ( ControlTitleView ) findViewById( R.id.ctv_navibar );
        mMeterBoard = ( VMMeterBoardEditView ) findViewById( R.id.meter_board );
        mToolBar = ( ListView ) findViewById( R.id.list_tool_bar );
        mFLToolBar = ( FrameLayout ) findViewById( R.id.fl_tool_bar );
        VehicleMgrApp.isEditing = true;
        mInflater = LayoutInflater.from( VMActivityVIUnitEdit.this );
        // A fresh start reads the unit from the intent. A restored start reads the uuid and both
        // flags from the saved bundle.
        if( savedInstanceState == null ) { // 非恢复数据
            Intent intent = getIntent();
            mUnitUuid = intent.getParcelableExtra( ReqUnitIdKey );
            if( mUnitUuid == null ) { // 直接创建一个新的
                mIsNewCreated = true;
                OLVIDashBoard dashBoard = new OLVIDashBoard();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics( metrics );
                // In landscape, the width and height are swapped so the dial is stored in portrait
                // terms. Example: a 1920 by 1080 landscape display gives dialWidth 1080 and
                // dialHeight 1920.
                boolean isLandScreen = isLandScreen();
                if( isLandScreen ) {
                    dashBoard.dialWidth = metrics.heightPixels;
                    dashBoard.dialHeight = metrics.widthPixels;
                }else {
                    dashBoard.dialWidth = metrics.widthPixels;
                    dashBoard.dialHeight = metrics.heightPixels;
                }
                // The unit is created with an empty title and description. It is marked edited at
                // once, so goBack always reports it.
                mUnitUuid = OLMgrCtrl.GetCtrl().mMgrVI.CreateUnit( dashBoard, "", "", 0 );
                mIsEdited = true;
            }else {
                mIsNewCreated = false;
            }
        }else {
            // The restore path also runs BeginEditUnit above. The unit is looked up by uuid rather
            // than recreated.
            mUnitUuid = savedInstanceState.getParcelable( ReqUnitIdKey );
            mIsNewCreated = savedInstanceState.getBoolean( "mIsNewCreated", false );
            mIsEdited = savedInstanceState.getBoolean( "mIsEdited", false );
        }
        mNaviBar.setLBtnClickCallback( new OnClickBtnReturn() );
        mNaviBar.setRBtnClickCallback( new OnClickBtnNaviBarRight() );
        // Uses the configured skin, or the skin at index 0 when none is set, so the board always
        // gets skin info.
        OLVISkinInfo skinInfo = new OLVISkinInfo();
        OLUuid cursel = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
        if( cursel == null ) {
            OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx( 0, skinIdxInfo );
            cursel = skinIdxInfo.uuid;
        }
        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo( cursel, skinInfo );
        mMeterBoard.setUnitUuid( mUnitUuid );
        mMeterBoard.setSkinInfo( skinInfo );
        updateOrientation();
        mMeterBoard.notifyDataUpdated();
        // Built last, because its constructor sets the list's adapter and needs mToolBar and
        // mInflater.
        mToolBarController = new ToolBarControl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.isEditing = false;
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMeterBoard.mDelegate = null;
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );
    }

    @Override
    public void onResume() {
        super.onResume();
        mMeterBoard.mDelegate = this;
        if( OLMgrCtrl.GetCtrl().SettingIsScreenLongLight() ) {
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable( ReqUnitIdKey, mUnitUuid );
        outState.putBoolean( "mIsNewCreated", mIsNewCreated );
        outState.putBoolean( "mIsEdited", mIsEdited );
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Raises the editing flag again each time the screen starts.
        super.onStart();
        VehicleMgrApp.isEditing = true;
    }

    /**
     * Central handler for every tool bar row. Most cases set the board status and the tool bar
     * status together so the two stay in step. Cases that launch child screens finish their work
     * later in onActivityResult.
     */
    public void onToolBarHappenAction(int action) {
        switch ( action ) {
            case VMVIMeterBoardEditToolBarVCAction_MeterBoardDetail:
                // Loads the unit's index info and sends it to the detail screen. The result comes
                // back as ReqCmdEditUnitDetail.
                OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrVI.GetUnitIdxInfo( mUnitUuid, unitIdxInfo );
                Intent intent = new Intent();
                intent.setClass( VMActivityVIUnitEdit.this, VMActivityVIUnitDetail.class );
                intent.putExtra( "ReqParamUnitIdxInfo", unitIdxInfo );
                startActivityForResult( intent, ReqCmdEditUnitDetail );
                break;
            case VMVIMeterBoardEditToolBarVCAction_AddMeter:
                // getMonitorItemTitles runs first, while the first extra is evaluated, and fills
                // mMenuItemDisplays, which the next line reads. Swapping these two lines would
                // send null labels the first time.
                Bundle extras = new Bundle();
                extras.putStringArray( "mMenuItems", getMonitorItemTitles() );
                extras.putStringArray( "MenuItemDisplay", mMenuItemDisplays );
                intent = new Intent();
                intent.setClass( VMActivityVIUnitEdit.this, VMActivityMenu.class );
                intent.putExtras( extras );
                startActivityForResult( intent, ReqCmdAddMeter );
                // Sets the menu's enter animation. It is called right after startActivityForResult
                // so it applies to that transition.
                overridePendingTransition( R.anim.menu_enter, 0 );
                break;
            case VMVIMeterBoardEditToolBarVCAction_AdjustSize: // 调整表盘的尺寸
                // Passes the current display size in pixels. The unit is marked edited only when
                // the board reports that it changed something.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics( metrics );
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                if( mMeterBoard.adjustScreenSize(width, height) ) {
                    mIsEdited = true;
                }

                break;
            case VMVIMeterBoardEditToolBarVCAction_SelMeter: // 选中表盘
                // Selection mode is entered only when the unit has at least one meter. With none,
                // the tool bar stays idle.
                int cnt = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterCntInUnit( mUnitUuid );
                if( cnt > 0 ) {
                    mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                    mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                    mIsEdited = true;
                }
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move: // 移动
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                break;
            case VMVIMeterBoardEditToolBarVCAction_Zoom: // 缩放
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_ZOOMMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_ZOOMMETER );
                break;
            case VMVIMeterBoardEditToolBarVCAction_ZoomWidth: // 缩放-改变宽度
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERW );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERW );
                break;
            case VMVIMeterBoardEditToolBarVCAction_ZoomHeight: // 缩放-改变高度
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERH );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_ZOOMMETERH );
                break;
            case VMVIMeterBoardEditToolBarVCAction_ZoomWHSame: // 缩放-改为等比缩放
                // The status does not change, so the tool bar keeps its current zoom highlight.
                mMeterBoard.seledMeterAdjustWHSame();
                break;
            case VMVIMeterBoardEditToolBarVCAction_ZoomReturn: // 放大返回
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                break;
            case VMVIMeterBoardEditToolBarVCAction_Del: // 删除这个表盘
            {
                // Asks for confirmation first. Only the positive button reaches delMeter, and both
                // buttons dismiss the dialog.
                new AlertDialog.Builder( this, R.style.CustomDialogTheme )
                        .setTitle( R.string.app_name )
                        .setMessage(StaticTools.getString( this, R.string.DelTishi ) ) //设置显示的内容
                        .setIcon( R.drawable.icon ) //设置标题的图片
                        .setPositiveButton( getString( R.string.btn_sure ), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                VMActivityVIUnitEdit.invokeDelMeter(VMActivityVIUnitEdit.this);
                            }
                        } )
                        .setNegativeButton( getString( R.string.btn_cancel ), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
            break;
            // Forces selected-meter mode first, so the tool bar leaves any sub-mode before the
            // meter changes layer.
            case VMVIMeterBoardEditToolBarVCAction_DownLevel: // 降级
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mMeterBoard.seledMeterLevelDown();
                break;
            case VMVIMeterBoardEditToolBarVCAction_UpLevel: // 升级
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mMeterBoard.seledMeterLevelUp();
                break;
            // Builds the temp arrays before launching the menu. onActivityResult maps the returned
            // index through them.
            case VMVIMeterBoardEditToolBarVCAction_ChangeGraphicType: { // 修改表盘的样式
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                OLUuid seledMeterUuid = mMeterBoard.getSeledMeterUuid();
                buildSelMeterGraphicTypeTitles( seledMeterUuid );
                Bundle extras2 = new Bundle();
                extras2.putStringArray( "mMenuItems", mTmpGraphicTypeTitles );
                intent = new Intent();
                intent.setClass( VMActivityVIUnitEdit.this, VMActivityMenu.class );
                intent.putExtras( extras2 );
                startActivityForResult( intent, ReqCmdUpdateGraphicType );
                overridePendingTransition( R.anim.menu_enter, 0 );
            }
            break;
            case VMVIMeterBoardEditToolBarVCAction_MeterDetail: { // 表盘的属性
                // Sends the selected meter's current info, graphic type and show flags to the
                // detail screen. ReqCmdEditMeterDetail writes the edited values back.
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                OLUuid seledMeterUuid = mMeterBoard.getSeledMeterUuid();
                OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
                OLVIMeter meterInfo = new OLVIMeter();
                mgrVI.GetMeterInfoInUnit( seledMeterUuid, mUnitUuid, meterInfo );
                intent = new Intent();
                intent.setClass( VMActivityVIUnitEdit.this, VMActivityVIMeterDetail.class );
                intent.putExtra( "ReqParamMeterInfo", meterInfo );
                intent.putExtra( "ReqParamGraphicType", mgrVI.GetMeterGraphicTypeInUnit( seledMeterUuid, mUnitUuid ) );
                intent.putExtra( "ReqParamShowMinValue", mgrVI.IsMeterStatValueShowedInUnit( seledMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, mUnitUuid ) );
                intent.putExtra( "ReqParamShowMaxValue", mgrVI.IsMeterStatValueShowedInUnit( seledMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, mUnitUuid ) );
                intent.putExtra( "ReqParamShowAvgValue", mgrVI.IsMeterStatValueShowedInUnit( seledMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, mUnitUuid ) );
                intent.putExtra( "ReqParamShowTitle", mgrVI.IsMeterTitleShowedInUnit( seledMeterUuid, mUnitUuid ) );
                intent.putExtra( "ReqParamShowUnit", mgrVI.IsMeterUnitShowedInUnit( seledMeterUuid, mUnitUuid ) );
                startActivityForResult( intent, ReqCmdEditMeterDetail );
            }
            break;
            // Step moves are 5 units along one axis. Example: left is (-5, 0) and down is (0, 5).
            // Only the board status is set, since these rows appear only while the tool bar is
            // already in move mode.
            case VMVIMeterBoardEditToolBarVCAction_Move_Left: // 左移
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveX( -5, 0);
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move_Right: // 右移
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveX( 5, 0);
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move_Top: // 上移
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveX( 0, -5);
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move_Bottom: // 下移
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveX( 0, 5);
                break;
            // Edge moves push the selected meter against a board side. The board view does the
            // placement.
            case VMVIMeterBoardEditToolBarVCAction_Move_LeftEdge: // 移动至左侧
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveLeftEdge();
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move_RightEdge: // 移动至右侧
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveRightEdge();
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move_TopEdge: // 移动至上侧
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveTopEdge();
                break;
            case VMVIMeterBoardEditToolBarVCAction_Move_BottomEdge: // 移动至下侧
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_MOVEMETER );
                mMeterBoard.seledMeterMoveBottomEdge();
                break;
            // Leaves move mode and returns both the board and the tool bar to selected-meter mode.
            case VMVIMeterBoardEditToolBarVCAction_Move_Return: // 返回上级
                mMeterBoard.setStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_SELMETER );
                break;
            case VMVIMeterBoardEditToolBarVCAction_FullScreen:
                fullScreen();
                break;
            case VMVIMeterBoardEditToolBarVCAction_ExitFullScreen:
                exitFullScreen();
                break;
            // Leaves selection and returns both the board and the tool bar to idle. The unit is
            // marked edited.
            case VMVIMeterBoardEditToolBarVCAction_SelMeterExit:
                mMeterBoard.setStatus(VMVIMeterBoardEditToolBarVCStatus_IDLE);
                mToolBarController.updateStatus( VMVIMeterBoardEditToolBarVCStatus_IDLE );
                mIsEdited = true;
                break;
        }
    }

    /**
     * Maps the display rotation to the board's orientation code: ROTATION_90 gives 2, ROTATION_270
     * gives 1, and ROTATION_0 or ROTATION_180 gives 0.
     */
    private void updateOrientation() {
        int rot = getWindowManager().getDefaultDisplay().getRotation();
        if ( rot == Surface.ROTATION_90) {
            mMeterBoard.setRotateOrientation( 2 );
        }else if ( rot == Surface.ROTATION_270) {
            mMeterBoard.setRotateOrientation( 1 );
        }else {
            mMeterBoard.setRotateOrientation( 0 );
        }
    }

}
