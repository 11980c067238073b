/*
 * Lets the user edit one gauge configuration (an OLVIMeter) and its display options: a graphic
 * type, plus switches for showing the min, max, average, title and unit. onCreate reads the meter
 * and options from the launching Intent, or from saved state. It then builds a list delegate
 * chosen by the meter's initial value kind: ListItemDelegateNum for integer, timestamp and double
 * values, ListItemDelegateEnum for enum values. Each delegate prebuilds one control per row.
 * Switches write the activity's flags at once, while text fields are read back only when the right
 * navigation button runs toMeterInfo. The graphic type row opens VMActivityMenu, and the chosen
 * index returns through onActivityResult.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;

public class VMActivityVIMeterDetail extends BaseActivity
{
    /**
     * Extra keys read from the launching Intent in onCreate. onSaveInstanceState and the restore
     * branch of onCreate reuse the same keys as Bundle keys, so both paths look up identical
     * names.
     */
    public final static String ReqParamMeterInfo = "ReqParamMeterInfo";
    public final static String ReqParamGraphicType = "ReqParamGraphicType";
    public final static String ReqParamShowMinValue = "ReqParamShowMinValue";
    public final static String ReqParamShowMaxValue = "ReqParamShowMaxValue";
    public final static String ReqParamShowAvgValue = "ReqParamShowAvgValue";
    public final static String ReqParamShowTitle = "ReqParamShowTitle";
    public final static String ReqParamShowUnit = "ReqParamShowUnit";
    /**
     * Result keys put on the Intent passed to setResult when OK succeeds. The caller reads the
     * edited meter and the six display options back under these names.
     */
    public final static String RetParamMeterInfo = "RetParamMeterInfo";
    public final static String RetParamGraphicType = "RetParamGraphicType";
    public final static String RetParamShowMinValue = "RetParamShowMinValue";
    public final static String RetParamShowMaxValue = "RetParamShowMaxValue";
    public final static String RetParamShowAvgValue = "RetParamShowAvgValue";
    public final static String RetParamShowTitle = "RetParamShowTitle";
    public final static String RetParamShowUnit = "RetParamShowUnit";

    /**
     * Set in onCreate from the layout; the left and right buttons are wired to return and OK
     * handlers there.
     */
    private ControlTitleView    mNaviBar;
    private ListView            mListItem;
    /**
     * Created in onCreate before any delegate exists, because every row control inflates its
     * layout through this field in its constructor.
     */
    private LayoutInflater      mInflater;
    /**
     * The meter being edited, taken from the Intent or saved state. isSelfVI, getGraphicTypeTitles
     * and both delegates dereference it, so it must be assigned before a delegate is constructed.
     * toMeterInfo writes user input straight into this object.
     */
    private OLVIMeter           mMeterInfo = null;
    /**
     * Id of the chosen graphic type, not a menu index. It starts from the Intent extra (default 1)
     * and is replaced in notifyGraphicChanged by looking the menu index up in mGraphicTypeIds.
     */
    private int                 mGraphiceType = 1;
    /**
     * The five show flags default to true and are written directly by the switch rows' OnChanged.
     * They therefore already hold the user's choice before OK is pressed and are saved as they are
     * in onSaveInstanceState.
     */
    private boolean             mShowMinValue = true;
    private boolean             mShowMaxValue = true;
    private boolean             mShowAvgValue = true;
    private boolean             mShowTitle = true;
    private boolean             mShowUnit = true;
    /**
     * Either a ListItemDelegateNum or a ListItemDelegateEnum, chosen in onCreate. It is both the
     * ListView adapter and its item click listener, and OK and onActivityResult reach the rows
     * through it.
     */
    private ListItemDelegate    mListItemDelegate = null;
    
    /**
     * Parallel lazy cache filled by getGraphicTypeTitles: mGraphicTypeTitles[i] is the label shown
     * in the menu for the type id mGraphicTypeIds[i]. Both stay null until the first call, which
     * is why getGraphicTypeTitle calls getGraphicTypeTitles before it touches mGraphicTypeIds.
     */
    private String[]            mGraphicTypeTitles = null;
    private int[]               mGraphicTypeIds = null;


    /**
     * True only when mMeterInfo.unitId is one of the nine ids listed below. ListItemDelegateNum
     * uses the result to shrink its list to 8 rows and to skip reading its input rows on OK. It
     * needs mMeterInfo to be non-null.
     */
    public boolean isSelfVI()
    {
        boolean ret = false;
        // A membership test over a fixed set, checked one id at a time; the order of the
        // comparisons does not affect the result.
        if(mMeterInfo.unitId == 8192 ||
           mMeterInfo.unitId == 8193 ||
           mMeterInfo.unitId == 8194 ||
           mMeterInfo.unitId == 8195 ||
           mMeterInfo.unitId == 8196 ||
           mMeterInfo.unitId == 8197 ||
           mMeterInfo.unitId == 8198 ||
           mMeterInfo.unitId == 8201 ||
           mMeterInfo.unitId == 8200)
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Request codes passed to startActivityForResult. onActivityResult dispatches on them, and
     * each returned index goes to the delegate method with the matching name.
     */
    private static final int ReqCmdGraphicType = 1;
    private static final int ReqCmdEnumMinValue = 2;
    private static final int ReqCmdEnumMaxValue = 3;

    /**
     * Each branch acts only on RESULT_OK, so a menu closed without a choice leaves the current
     * settings untouched. In every branch the returned "ReturnIdxKey" value is a position in the
     * menu list, which the delegate converts itself.
     */
    @Override
    public void onActivityResult(int reqCode, int rspCode, Intent data) {
        super.onActivityResult(reqCode, rspCode, data);
        switch (reqCode) {
            case ReqCmdGraphicType:
                if (rspCode == RESULT_OK) {
                    // getIntExtra falls back to 0 when the key is missing, so a result without an
                    // index selects the first menu entry.
                    int nIdx = data.getIntExtra("ReturnIdxKey", 0);
                    mListItemDelegate.notifyGraphicChanged(nIdx);
                }
                break;
            case ReqCmdEnumMinValue:
                if (rspCode == RESULT_OK) {
                    int nIdx = data.getIntExtra("ReturnIdxKey", 0);
                    mListItemDelegate.notifyEnumMinChanged(nIdx);
                }
                break;
            case ReqCmdEnumMaxValue:
                if (rspCode == RESULT_OK) {
                    int nIdx = data.getIntExtra("ReturnIdxKey", 0);
                    mListItemDelegate.notifyEnumMaxChanged(nIdx);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler for the right navigation button. It runs the delegate's validation first and only
     * builds a result when every row accepted its input.
     */
    public class OnClickBtnFinishOK implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Returns null on success or a user-facing error text. Rows are processed in order and
            // stop at the first error, so rows before the failing one have already written into
            // mMeterInfo even when this returns an error.
            String errMsg = mListItemDelegate.toMeterInfo();
            if(errMsg != null)
            {
                StaticTools.ShowToast(errMsg, Toast.LENGTH_LONG);
                return;
            }
            // Only reached when validation passed. The edited meter goes back with the current
            // display flags, which the switches updated as they changed.
            Intent intent = new Intent();
            intent.putExtra(RetParamMeterInfo, mMeterInfo);
            intent.putExtra(RetParamGraphicType, mGraphiceType);
            intent.putExtra(RetParamShowMinValue, mShowMinValue);
            intent.putExtra(RetParamShowMaxValue, mShowMaxValue);
            intent.putExtra(RetParamShowAvgValue, mShowAvgValue);
            intent.putExtra(RetParamShowTitle, mShowTitle);
            intent.putExtra(RetParamShowUnit, mShowUnit);
            // Setting RESULT_OK before finish() is what makes the caller's result handler see the
            // edited values.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Left navigation button. Finishing without setResult gives the caller the standard
     * RESULT_CANCELED and no data, so edits are dropped. Changes already written into the
     * in-memory mMeterInfo by an earlier rejected OK stay in that object.
     */
    public class OnClickBtnReturn implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Maps a graphic type id back to its display label by finding the id's slot in
     * mGraphicTypeIds. For example, with ids [1, 3, 5], type 3 gives slot 1 and so the second
     * title.
     */
    private String getGraphicTypeTitle(int graphicType)
    {
        String[] titles = getGraphicTypeTitles();
        // Stays 0 when graphicType is not among the supported ids, so an unsupported stored type
        // is shown as the first supported title.
        int nTypeIdx = 0;
        for(int nIdx = 0; nIdx < titles.length; nIdx++)
        {
            if(mGraphicTypeIds[nIdx] == graphicType)
            {
                nTypeIdx = nIdx; break;
            }
        }
        return titles[nTypeIdx];
    }
    
    /**
     * Builds, once, the list of graphic types that the VI manager supports for this meter's
     * unitId, in ascending id order from 1 to 10. The same array is handed to VMActivityMenu, so a
     * returned menu index is also an index into mGraphicTypeIds.
     */
    private String[] getGraphicTypeTitles()
    {
        // The cache is never cleared; this relies on mMeterInfo.unitId staying the same for the
        // life of the activity.
        if(mGraphicTypeTitles == null)
        {
            // The first pass only counts the supported types so that both arrays can be sized
            // exactly. The second pass must ask the same question in the same order so that the
            // counts agree.
            int cnt = 0;
            for(int nType = 1; nType <= 10; nType++)
            {
                if(OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(nType, mMeterInfo.unitId))
                {
                    cnt++;
                }
            }
            // With supported types 1, 3 and 5, cnt is 3, and the second pass fills titles [Cir,
            // Dynamic, Text] and ids [1, 3, 5].
            mGraphicTypeTitles = new String[cnt];
            mGraphicTypeIds = new int[cnt];
            int nIdx = 0;
            for(int nType = 1; nType <= 10; nType++)
            {
                if(OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(nType, mMeterInfo.unitId))
                {
                    // The cases are not in numeric order, but each writes slot nIdx. Array order
                    // therefore follows the ascending nType loop, not the order of the cases.
                    // Every value from 1 to 10 has a case, so the default branch is never taken
                    // inside this loop.
                    switch(nType)
                    {
                        case 1:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Cir);
                            break;
                        case 2:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_HalfCir);
                            break;
                        case 4:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Strip);
                            break;
                        case 7:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_HorizontalIncline);
                            break;
                        case 6:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_VerticalIncline_Text);
                            break;
                        case 8:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Compass_Text);
                            break;
                        case 9:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Clock_Text);
                            break;
                        case 3:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Dynamic);
                            break;
                        case 5:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Text);
                            break;
                        case 10:
                            mGraphicTypeTitles[nIdx] = StaticTools.getString(this, R.string.OLIVI_METER_GRAPHIC_TYPE_Text_Instant_Value_Text);
                            break;
                        default:
                            break;
                    }
                    // Records the id in the same slot as its title, then advances. This pairing is
                    // what lets notifyGraphicChanged turn a menu index into a type id.
                    mGraphicTypeIds[nIdx++] = nType;
                }
            }
        }
        return mGraphicTypeTitles;
    }
    
    /**
     * Contract shared by the two list variants. The activity sets the object as adapter and click
     * listener, asks it to validate and write back on OK (toMeterInfo returns null or an error
     * text), and forwards menu results through the notify methods.
     */
    public interface ListItemDelegate extends AdapterView.OnItemClickListener
    {
        BaseAdapter getAdapterView();
        String toMeterInfo();
        void updateInfo();
        void notifyGraphicChanged(int nIdx);
        void notifyEnumMinChanged(int nIdx);
        void notifyEnumMaxChanged(int nIdx);
    }

    /**
     * Three-row list for enum-valued meters: row 0 edits the title, row 1 opens the graphic type
     * menu, and row 2 toggles showing the title. Every row's view is built up front in
     * initControls.
     */
    public class ListItemDelegateEnum extends BaseAdapter implements ListItemDelegate
    {
        /**
         * Base row: holds its list position and its inflated view. The defaults do nothing, so a
         * row type that overrides neither method contributes no data and no error on OK.
         */
        public class ItemControl
        {
            public int index;
            public View view;

            public ItemControl(int nIndex)
            {
                index = nIndex;
            }

            /**
             * Null means no error, and toMeterInfo in the delegate treats it that way.
             */
            public String toMeterInfo()
            {
                return null;
            }

            public void updateInfo()
            {
            }
        }
        /**
         * Text input row with a title, a description and an edit field. Only index 0, the meter
         * title, is acted on in this variant.
         */
        public class ItemControlInput extends ItemControl
        {
            public TextView titleView = null;
            public TextView descView = null;
            public EditText inputView = null;

            public ItemControlInput(int nIndex)
            {
                super(nIndex);
                // Inflated without a parent, and the view is kept for the life of the row. getView
                // hands back this same view, so typed text survives until OK reads it.
                view = mInflater.inflate(R.layout.list_item_edit2, null);
                titleView = (TextView)view.findViewById(R.id.tv_title);
                descView = (TextView)view.findViewById(R.id.tv_desc);
                inputView = (EditText)view.findViewById(R.id.et_input);
                // Called from the constructor to fill the row from mMeterInfo immediately. That
                // works only because the enclosing delegate's monitorItem is initialised before
                // its constructor body runs.
                updateInfo();
            }

            @Override
            public String toMeterInfo()
            {
                // The title is copied as typed, with no check, and an empty text is stored as an
                // empty title.
                String inputValue = inputView.getText().toString();
                if      (index == 0) {
                    mMeterInfo.baseInfo.title = inputValue;
                }
                return null;
            }

            @Override
            public void updateInfo()
            {
                // Shows the stored title. The description quotes the monitor item's own title,
                // loaded by the delegate constructor, as a reference.
                if      (index == 0)
                {
                    {
                        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                        titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_TitleName));
                        String format = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_TitleDescFormat);
                        descView.setText(String.format(format, monitorItem.title));
                        // A null or empty stored title leaves the field empty rather than showing
                        // "null".
                        if((mMeterInfo.baseInfo.title != null) && (mMeterInfo.baseInfo.title.length() > 0))
                        {
                            inputView.setText(mMeterInfo.baseInfo.title);
                        }
                        else
                        {
                            inputView.setText("");
                        }
                    }
                }
            }
        }
        /**
         * Row that shows the current graphic type and a navigation arrow; tapping it is handled in
         * the delegate's onItemClick, not here.
         */
        public class ItemControlInfoSel extends ItemControl
        {
            public TextView titleView = null;
            public TextView descView = null;
            public ImageView arrowView = null;

            public ItemControlInfoSel(int nIndex)
            {
                super(nIndex);
                view = mInflater.inflate(R.layout.list_item_info2, null);
                titleView = (TextView) view.findViewById(R.id.tv_title);
                descView = (TextView) view.findViewById(R.id.tv_desc);
                arrowView = (ImageView) view.findViewById(R.id.iv_list_arrow);
                // The arrow is forced visible in code regardless of the layout's default state.
                arrowView.setVisibility(View.VISIBLE);
                if      (index == 1)
                {
                    titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_ShowGraphicType));
                }
                updateInfo();
            }

            @Override
            public void updateInfo()
            {
                if      (index == 1)
                {
                    // Converts the stored type id back into its label through the shared cache.
                    descView.setText(getGraphicTypeTitle(mGraphiceType));
                }
            }
        }

        /**
         * On/off row. Its own listener writes the activity flag the moment the switch changes, so
         * this row returns no data from toMeterInfo.
         */
        public class ItemControlSwitch extends ItemControl implements ControlSlidButton.OnChangedListener
        {
            public TextView titleView = null;
            public TextView descView = null;
            public ControlSlidButton switchView;

            public ItemControlSwitch(int nIndex)
            {
                super(nIndex);
                view = mInflater.inflate(R.layout.list_item_switch, null);
                titleView = (TextView)view.findViewById(R.id.tv_title);
                descView = (TextView)view.findViewById(R.id.tv_desc);
                switchView = (ControlSlidButton)view.findViewById(R.id.switch_id);

                // The description line is hidden for every switch row.
                descView.setVisibility(View.GONE);
                // The listener is attached before updateInfo sets the initial on or off state, so
                // OnChanged may also run during setup, depending on how ControlSlidButton reports
                // programmatic changes.
                switchView.SetOnChangedListener(this);

                updateInfo();
            }

            @Override
            public void OnChanged(boolean CheckState, View v)
            {
                switch(index)
                {
                    case 2:
                        mShowTitle = CheckState;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateInfo()
            {
                // Sets the label and mirrors mShowTitle into the switch for index 2.
                switch(index)
                {
                    case 2:
                        titleView.setText(R.string.VMVIMeterDetail_IfShowTitle);
                        if(mShowTitle)
                        {
                            switchView.setOn();
                        }
                        else
                        {
                            switchView.setOff();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * One control per row, indexed by list position and filled by initControls.
         */
        public ItemControl[] controls = null;

        /**
         * The raw monitor item is fetched first because the title row's updateInfo, run inside
         * initControls, formats monitorItem.title into its description.
         */
        public ListItemDelegateEnum()
        {
            OLMgrCtrl.GetCtrl().mMgrVI.GetRawMonitorItemByItemId(mMeterInfo.unitId, monitorItem);
            initControls();
        }

        @Override
        public BaseAdapter getAdapterView()
        {
            return this;
        }

        @Override
        public int getCount()
        {
            // Fixed at three rows; this must match the size of controls and the loop bounds in
            // toMeterInfo, updateInfo and initControls.
            return 3;
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public int getViewTypeCount()
        {
            // Each of the three rows has its own view type, one per row class.
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Identity mapping: position 0 is type 0 (input), 1 is type 1 (selector), 2 is type 2
            // (switch). initControls uses it to pick the class for each row.
            int type = 0;
            switch (position)
            {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                default:
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Ignores convertView and always returns the row's prebuilt view, so views are never
            // recycled between rows and each row keeps its own state.
            return controls[position].view;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            switch (position)
            {
                case 1:
                    // Let the user pick a graphic type from a menu
                    String[] items = getGraphicTypeTitles();
                    // The titles travel under "mMenuItems". VMActivityMenu returns a position in
                    // this array under "ReturnIdxKey", and onActivityResult hands it to
                    // notifyGraphicChanged.
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("mMenuItems", items);
                    Intent intent = new Intent();
                    intent.setClass(VMActivityVIMeterDetail.this, VMActivityMenu.class);
                    intent.putExtras(bundle);
                    // The request code routes the answer to the graphic type branch of
                    // onActivityResult.
                    startActivityForResult(intent, ReqCmdGraphicType);
                    // Applies the menu's enter animation and no exit animation for this activity.
                    overridePendingTransition(R.anim.menu_enter, 0);
                    break;
                default:
                    break;
            }
        }

        public void notifyEnumMinChanged(int nIdx)
        {
        }

        public void notifyEnumMaxChanged(int nIdx)
        {
        }

        /**
         * Turns the menu position into a type id through mGraphicTypeIds, then refreshes row 1's
         * description. With ids [1, 3, 5] and index 2, the type becomes 5. The cache is already
         * filled, because the menu was built from it.
         */
        public void notifyGraphicChanged(int nIdx)
        {
            mGraphiceType = mGraphicTypeIds[nIdx];
            controls[1].updateInfo();
        }

        /**
         * Asks each row in order to write its value and stops at the first error. The cross-checks
         * below run only if every row passed.
         */
        public String toMeterInfo()
        {
            String ret = null;

            // Earlier rows keep what they wrote even when a later row returns an error.
            for (int nItemIndex = 0; nItemIndex < 3; nItemIndex++) {
                ret = controls[nItemIndex].toMeterInfo();
                if (ret != null) break;
            }
            if (ret == null)
            {
                // Both range checks run one after the other. If both fail, the second assignment
                // wins and the normal-range message is returned.
                if (mMeterInfo.baseInfo.minValue.nValue >= mMeterInfo.baseInfo.maxValue.nValue) {
                    ret = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinMaxValueTextField_CompareError);
                }
                if (mMeterInfo.baseInfo.normalMinValue.nValue >= mMeterInfo.baseInfo.normalMaxValue.nValue) {
                    ret = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinMaxValueTextField_CompareError);
                }
            }

            return ret;
        }

        /**
         * Refreshes every row from the current activity state.
         */
        public void updateInfo()
        {
            for (int nItemIndex = 0; nItemIndex < 3; nItemIndex++) {
                controls[nItemIndex].updateInfo();
            }
        }

        /**
         * Picks each row's class from getItemViewType, so a change to that mapping changes which
         * control class sits at each position.
         */
        public final void initControls()
        {
            controls = new ItemControl[3];
            for (int nItemIndex = 0; nItemIndex < 3; nItemIndex++)
            {
                switch (getItemViewType(nItemIndex))
                {
                    case 0:
                        controls[nItemIndex] = new ItemControlInput(nItemIndex);
                        break;
                    case 1:
                        controls[nItemIndex] = new ItemControlInfoSel(nItemIndex);
                        break;
                    case 2:
                        controls[nItemIndex] = new ItemControlSwitch(nItemIndex);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Although it is declared last, this initialiser runs before the constructor body, so the
         * object exists when GetRawMonitorItemByItemId fills it.
         */
        public OLMonitorItem monitorItem = new OLMonitorItem();
    }
    /**
     * List for numeric-valued meters. It always builds 17 controls: rows 0 to 5 and 8 are
     * described text inputs, rows 6, 7, 9 and 10 are plain text inputs, row 11 is the graphic type
     * selector, and rows 12 to 16 are switches. For meters where isSelfVI is true, only rows 0, 1
     * and 11 to 16 are shown.
     */
    public class ListItemDelegateNum extends BaseAdapter implements ListItemDelegate
    {
        public class ItemControl
        {
            public int index;
            public View view;

            public ItemControl(int nIndex)
            {
                index = nIndex;
            }

            public String toMeterInfo()
            {
                return null;
            }

            public void updateInfo()
            {
            }
        }
        /**
         * Plain numeric input row with a title and no description. It covers the count and axis
         * settings at indexes 6, 7, 9 and 10, which are shown only for meters where isSelfVI is
         * false.
         */
        public class ItemControlInput0 extends ItemControl
        {
            public TextView titleView = null;
            public EditText inputView = null;

            public ItemControlInput0(int nIndex)
            {
                super(nIndex);
                view = mInflater.inflate(R.layout.list_item_edit1, null);
                titleView = (TextView)view.findViewById(R.id.tv_title);
                inputView = (EditText)view.findViewById(R.id.et_input);
                updateInfo();
            }

            @Override
            public String toMeterInfo()
            {
                String inputValue = inputView.getText().toString();
                // Does nothing for meters where isSelfVI is true, since their rows are not
                // displayed.
                if (!isSelfVI())
                {
                    switch(index)
                    {
                        case 6:
                        {
                            // Each field follows the same steps: an empty text gives the "_Null"
                            // message, text rejected by StaticTools.checkNumber or below the
                            // minimum gives the "_Error" message, and otherwise the parsed value
                            // is stored. Here the scale count must be at least 2.
                            if((inputValue == null) || (inputValue.length() == 0))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMainScaleCntTextField_Null);
                            }
                            else if((!StaticTools.checkNumber(inputValue)) || (Integer.parseInt(inputValue) < 2))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMainScaleCntTextField_Error);
                            }
                            else
                            {
                                // Stored only after both checks passed, so an invalid entry leaves
                                // the old value in mMeterInfo.
                                mMeterInfo.baseInfo.scaleCnt = Integer.parseInt(inputValue);
                            }
                        }
                        break;
                        case 7:
                        {
                            if((inputValue == null) || (inputValue.length() == 0))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIUnitMulCntTextField_Null);
                            }
                            else if((!StaticTools.checkNumber(inputValue)) || (Integer.parseInt(inputValue) < 1))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIUnitMulCntTextField_Error);
                            }
                            else
                            {
                                // The minimum accepted here is 1, so 0 is rejected.
                                mMeterInfo.baseInfo.unitMultipeBit = Integer.parseInt(inputValue);
                            }
                        }
                        break;
                        case 9:
                        {
                            if((inputValue == null) || (inputValue.length() == 0))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMdynaMeterSecondXTextField_Null);
                            }
                            else if((!StaticTools.checkNumber(inputValue)) || (Integer.parseInt(inputValue) <= 1))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMdynaMeterSecondXTextField_Error);
                            }
                            else
                            {
                                // The test above is "<= 1", so the smallest accepted value is 2 (1
                                // is rejected).
                                mMeterInfo.baseInfo.dynaXAxisSecond = Integer.parseInt(inputValue);
                            }
                        }
                        break;
                        case 10:
                        {
                            if((inputValue == null) || (inputValue.length() == 0))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMdynaMeterScaleCntXTextField_Null);
                            }
                            else if((!StaticTools.checkNumber(inputValue)) || (Integer.parseInt(inputValue) < 2))
                            {
                                return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMdynaMeterScaleCntXTextField_Error);
                            }
                            else
                            {
                                // As with the main scale count, the smallest accepted value is 2.
                                mMeterInfo.baseInfo.dynaXAxisScaleCnt = Integer.parseInt(inputValue);
                            }
                        }
                        break;
                        default:
                        break;
                    }
                }

                return null;
            }

            @Override
            public void updateInfo()
            {
                // Each case sets a number-only keyboard, sets the label, and shows the stored
                // value. The title is set here rather than in the constructor because only this
                // method knows the index.
                switch(index)
                {
                    case 6:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_MainScaleCnt));
                            // A stored 0 shows an empty field. Pressing OK with that field empty
                            // then returns the "_Null" error, so 0 cannot be saved through these
                            // rows.
                            if(mMeterInfo.baseInfo.scaleCnt != 0)
                            {
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.scaleCnt));
                            }
                            else
                            {
                                inputView.setText("");
                            }
                        }
                    }
                    break;
                    case 7:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_BaseUnitBitCnt));
                            if(mMeterInfo.baseInfo.unitMultipeBit != 0)
                            {
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.unitMultipeBit));
                            }
                            else
                            {
                                inputView.setText("");
                            }
                        }
                    }
                    break;
                    case 9:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_DynaMeterXTotalSecond));
                            if(mMeterInfo.baseInfo.dynaXAxisSecond != 0)
                            {
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.dynaXAxisSecond));
                            }
                            else
                            {
                                inputView.setText("");
                            }
                        }
                    }
                    break;
                    case 10:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_DynaMeterXScaleCnt));
                            if(mMeterInfo.baseInfo.dynaXAxisScaleCnt != 0)
                            {
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.dynaXAxisScaleCnt));
                            }
                            else
                            {
                                inputView.setText("");
                            }
                        }
                    }
                    break;
                    default:
                    break;
                }
            }
        }
        /**
         * Text input row with a description. It covers the title (0), unit (1), min and max (2,
         * 3), normal min and max (4, 5) and decimal places kept (8). Numeric rows check the value
         * against the manager's base range held in the delegate's minValue and maxValue.
         */
        public class ItemControlInput1 extends ItemControl
        {
            public TextView titleView = null;
            public TextView descView = null;
            public EditText inputView = null;

            public ItemControlInput1(int nIndex)
            {
                super(nIndex);
                view = mInflater.inflate(R.layout.list_item_edit2, null);
                titleView = (TextView)view.findViewById(R.id.tv_title);
                descView = (TextView)view.findViewById(R.id.tv_desc);
                inputView = (EditText)view.findViewById(R.id.et_input);
                updateInfo();
            }

            @Override
            public String toMeterInfo()
            {
                // Title and unit are copied as typed, with no validation.
                String inputValue = inputView.getText().toString();
                switch(index)
                {
                    case 0:
                        mMeterInfo.baseInfo.title = inputValue;
                        break;
                    case 1:
                    {
                        mMeterInfo.baseInfo.unit = inputValue;
                    }
                    break;
                    case 2:
                    {
                        if((inputValue == null) || (inputValue.length() == 0))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinValueTextField_Null);
                        }
                        else if(!StaticTools.checkNumber0(inputValue))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinValueTextField_Error);
                        }
                        else
                        {
                            // The value kind decides whether the integer or the double slot of the
                            // meter value is validated and written; the other slot is left as it
                            // was.
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                // The lower bound is the base minimum from the manager. For
                                // example, with a base minimum of -40, an entry of -50 returns the
                                // "XiaoyuBase" error, while -40 is accepted and stored.
                                if(Integer.parseInt(inputValue) < minValue.nValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.minValue.nValue = Integer.parseInt(inputValue);
                                }
                            }
                            else
                            {
                                if(Double.parseDouble(inputValue) < minValue.dValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.minValue.dValue = Double.parseDouble(inputValue);
                                }
                            }
                        }
                    }
                    break;
                    case 3:
                    {
                        if((inputValue == null) || (inputValue.length() == 0))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMaxValueTextField_Null);
                        }
                        else if(!StaticTools.checkNumber0(inputValue))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMaxValueTextField_Error);
                        }
                        else
                        {
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                // The upper bound is the base maximum. With a base maximum of 250,
                                // an entry of 251 is rejected and 250 is stored.
                                if(Integer.parseInt(inputValue) > maxValue.nValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMaxValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.maxValue.nValue = Integer.parseInt(inputValue);
                                }
                            }
                            else
                            {
                                if(Double.parseDouble(inputValue) > maxValue.dValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMaxValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.maxValue.dValue = Double.parseDouble(inputValue);
                                }
                            }
                        }
                    }
                    break;
                    case 4:
                    {
                        if((inputValue == null) || (inputValue.length() == 0))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinValueTextField_Null);
                        }
                        else if(!StaticTools.checkNumber0(inputValue))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinValueTextField_Error);
                        }
                        else
                        {
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                // The normal minimum is bounded by the same base minimum as the
                                // display minimum. Its relation to the display minimum is not
                                // checked.
                                if(Integer.parseInt(inputValue) < minValue.nValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.normalMinValue.nValue = Integer.parseInt(inputValue);
                                }
                            }
                            else 
                            {
                                if(Double.parseDouble(inputValue) < minValue.dValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.normalMinValue.dValue = Double.parseDouble(inputValue);
                                }
                            }
                        }
                    }
                    break;
                    case 5:
                    {
                        if((inputValue == null) || (inputValue.length() == 0))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMaxValueTextField_Null);
                        }
                        else if(!StaticTools.checkNumber0(inputValue))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMaxValueTextField_Error);
                        }
                        else
                        {
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                // The normal maximum may go up to the base maximum. Ordering
                                // against the normal minimum is checked afterwards in the
                                // delegate's toMeterInfo.
                                if(Integer.parseInt(inputValue) > maxValue.nValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMaxValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.normalMaxValue.nValue = Integer.parseInt(inputValue);
                                }
                            }
                            else
                            {
                                if(Double.parseDouble(inputValue) > maxValue.dValue)
                                {
                                    return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMaxValueTextField_XiaoyuBase);
                                }
                                else
                                {
                                    mMeterInfo.baseInfo.normalMaxValue.dValue = Double.parseDouble(inputValue);
                                }
                            }
                        }
                    }
                    break;
                    case 8:
                    {
                        // The decimal place count only has to be a number that is not negative, so
                        // 0 is accepted.
                        if((inputValue == null) || (inputValue.length() == 0))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIHoldXiaoshuCntTextField_Null);
                        }
                        else if((!StaticTools.checkNumber(inputValue)) || (Integer.parseInt(inputValue) < 0))
                        {
                            return StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIHoldXiaoshuCntTextField_Error);
                        }
                        else
                        {
                            mMeterInfo.baseInfo.holdDecimalBitCnt = Integer.parseInt(inputValue);
                        }
                    }
                    break;
                    default:
                        break;
                }
                return null;
            }

            @Override
            public void updateInfo()
            {
                // Fills each row from mMeterInfo. For numeric rows, the description shows the
                // manager's base limit, and the sign and decimal keyboard flags depend on the
                // value kind and on whether the base minimum is negative.
                switch(index)
                {
                    case 0:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_TitleName));
                            String format = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_TitleDescFormat);
                            descView.setText(String.format(format, monitorItem.title));
                            if((mMeterInfo.baseInfo.title != null) && (mMeterInfo.baseInfo.title.length() > 0))
                            {
                                inputView.setText(mMeterInfo.baseInfo.title);
                            }
                            else
                            {
                                inputView.setText("");
                            }
                        }
                    }
                    break;
                    case 1:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_UnitName));
                            String format = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_UnitDescFormat);
                            // When the monitor item has no unit, the description shows the
                            // VMComNoWu string instead of an empty value.
                            if((monitorItem.unit != null) && (monitorItem.unit.length() > 0)) {
                                descView.setText(String.format(format, monitorItem.unit));
                            }
                            else {
                                descView.setText(String.format(format, StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMComNoWu)));
                            }
                            if((mMeterInfo.baseInfo.unit != null) && (mMeterInfo.baseInfo.unit.length() > 0))
                            {
                                inputView.setText(mMeterInfo.baseInfo.unit);
                            }
                            else
                            {
                                inputView.setText("");
                            }
                        }
                    }
                    break;
                    case 2:
                    {
                        {
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_MinValue));
                            String descFormat = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_MinValueFormat);
                            // In the integer branch the value is shown with Integer.toString, and
                            // the field is always filled, even when the value is 0.
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                // The minus key is allowed only when the base minimum is below
                                // zero, since a negative value would fail the range check anyway.
                                if(minValue.nValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }
                                descView.setText(String.format(descFormat, Integer.toString(minValue.nValue)));
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.minValue.nValue));
                            }
                            else
                            {
                                if(minValue.dValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                // Builds a format such as "%.2f" from decimalBitCnt. With 2
                                // places, a stored 0.125 is shown as "0.13", and pressing OK
                                // parses that text back, so the stored value becomes 0.13.
                                String format = "%." + decimalBitCnt + "f";
                                descView.setText(String.format(descFormat, String.format(format, minValue.dValue))); 
                                inputView.setText(String.format(format, mMeterInfo.baseInfo.minValue.dValue)); 
                            }
                        }
                    }
                    break;
                    case 3:
                    {
                        {
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_MaxValue));
                            String descFormat = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_MaxValueFormat);
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                // For the max row, the sign flag is also taken from the base
                                // minimum, so with a negative base minimum the max field accepts a
                                // minus sign too.
                                if(minValue.nValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }
                                descView.setText(String.format(descFormat, Integer.toString(maxValue.nValue)));
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.maxValue.nValue));
                            }
                            else
                            {
                                if(minValue.dValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                String format = "%." + decimalBitCnt + "f";
                                descView.setText(String.format(descFormat, String.format(format, maxValue.dValue))); 
                                inputView.setText(String.format(format, mMeterInfo.baseInfo.maxValue.dValue)); 
                            }
                        }
                    }
                    break;
                    case 4:
                    {
                        {
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_NormalMinValue));
                            String format = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_NormalMinValueDesc);
                            // The normal range rows show a fixed description with no formatted
                            // number.
                            descView.setText(format);
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                if(minValue.nValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.normalMinValue.nValue));
                            }
                            else
                            {
                                if(minValue.dValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                String formatTmp = "%." + decimalBitCnt + "f";
                                inputView.setText(String.format(formatTmp, mMeterInfo.baseInfo.normalMinValue.dValue)); 
                            }
                        }
                    }
                    break;
                    case 5:
                    {
                        {
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_NormalMaxValue));
                            String format = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_NormalMaxValueDesc);
                            descView.setText(format);
                            if(monitorItem.valueMVK == StaticUtil.OLI_MVK_I)
                            {
                                if(minValue.nValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }
                                inputView.setText(Integer.toString(mMeterInfo.baseInfo.normalMaxValue.nValue));
                            }
                            else
                            {
                                if(minValue.dValue < 0) {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                else {
                                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                String formatTmp = "%." + decimalBitCnt + "f";
                                inputView.setText(String.format(formatTmp, mMeterInfo.baseInfo.normalMaxValue.dValue));
                            }
                        }
                    }
                    break;
                    case 8:
                    {
                        {
                            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                            titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_HoldXiaoshuBitCnt));
                            String format = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_HoldXiaoshuBitCntDescFormat);
                            // The description shows the manager's decimal place count, and the
                            // field shows the meter's own holdDecimalBitCnt.
                            descView.setText(String.format(format, decimalBitCnt));
                            inputView.setText(Integer.toString(mMeterInfo.baseInfo.holdDecimalBitCnt));
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        /**
         * Graphic type selector, used only at index 11. Taps on it are handled in the delegate's
         * onItemClick.
         */
        public class ItemControlInfoSel extends ItemControl
        {
            public TextView titleView = null;
            public TextView descView = null;
            public ImageView arrowView = null;

            public ItemControlInfoSel(int nIndex)
            {
                super(nIndex);
                view = mInflater.inflate(R.layout.list_item_info2, null);
                titleView = (TextView) view.findViewById(R.id.tv_title);
                descView = (TextView) view.findViewById(R.id.tv_desc);
                arrowView = (ImageView) view.findViewById(R.id.iv_list_arrow);
                arrowView.setVisibility(View.VISIBLE);
                // Only index 11 gets a title, and only initControls' type 2 mapping creates this
                // class, at that index.
                switch (index)
                {
                    case 11:
                        titleView.setText(StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMeterDetail_ShowGraphicType));
                        break;
                    default:
                        break;
                }
                updateInfo();
            }
            
            @Override
            public void updateInfo()
            {
                switch (index)
                {
                    case 11:
                        descView.setText(getGraphicTypeTitle(mGraphiceType));
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Switch rows 12 to 16. Each maps one-to-one to a show flag on the activity and writes it
         * as soon as it changes.
         */
        public class ItemControlSwitch extends ItemControl implements ControlSlidButton.OnChangedListener
        {
            public TextView titleView = null;
            public TextView descView = null;
            public ControlSlidButton switchView;

            public ItemControlSwitch(int nIndex)
            {
                super(nIndex);
                view = mInflater.inflate(R.layout.list_item_switch, null);
                titleView = (TextView)view.findViewById(R.id.tv_title);
                descView = (TextView)view.findViewById(R.id.tv_desc);
                switchView = (ControlSlidButton)view.findViewById(R.id.switch_id);

                descView.setVisibility(View.GONE);
                switchView.SetOnChangedListener(this);

                updateInfo();
            }

            @Override
            public void OnChanged(boolean CheckState, View v)
            {
                // The mapping is 12 min, 13 max, 14 average, 15 title, 16 unit; updateInfo below
                // must use the same mapping.
                switch(index)
                {
                    case 12:
                        mShowMinValue = CheckState;
                        break;
                    case 13:
                        mShowMaxValue = CheckState;
                        break;
                    case 14:
                        mShowAvgValue = CheckState;
                        break;
                    case 15:
                        mShowTitle = CheckState;
                        break;
                    case 16:
                        mShowUnit = CheckState;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateInfo()
            {
                switch(index)
                {
                    case 12:
                        titleView.setText(R.string.VMVIMeterDetail_IfShowMinValue);
                        if(mShowMinValue)
                        {
                            switchView.setOn();
                        }
                        else
                        {
                            switchView.setOff();
                        }
                        break;
                    case 13:
                        titleView.setText(R.string.VMVIMeterDetail_IfShowMaxValue);
                        if(mShowMaxValue)
                        {
                            switchView.setOn();
                        }
                        else
                        {
                            switchView.setOff();
                        }
                        break;
                    case 14:
                        titleView.setText(R.string.VMVIMeterDetail_IfShowAvgValue);
                        if(mShowAvgValue)
                        {
                            switchView.setOn();
                        }
                        else
                        {
                            switchView.setOff();
                        }
                        break;
                    case 15:
                        titleView.setText(R.string.VMVIMeterDetail_IfShowTitle);
                        if(mShowTitle)
                        {
                            switchView.setOn();
                        }
                        else
                        {
                            switchView.setOff();
                        }
                        break;
                    case 16:
                        titleView.setText(R.string.VMVIMeterDetail_IfShowUnit);
                        if(mShowUnit)
                        {
                            switchView.setOn();
                        }
                        else
                        {
                            switchView.setOff();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Always 17 entries, indexed by full row number; for meters where isSelfVI is true, shown
         * positions are translated before they index this array.
         */
        public ItemControl[] controls = null;

        /**
         * Loads the monitor item, the base min and max, and the decimal place count before
         * initControls, because every Input1 row's updateInfo reads them during construction.
         */
        public ListItemDelegateNum()
        {
            OLMgrCtrl.GetCtrl().mMgrVI.GetRawMonitorItemByItemId(mMeterInfo.unitId, monitorItem);
            OLMgrCtrl.GetCtrl().mMgrVI.GetNumberMonitorItemMinValueByItemId(mMeterInfo.unitId, minValue);
            OLMgrCtrl.GetCtrl().mMgrVI.GetNumberMonitorItemMaxValueByItemId(mMeterInfo.unitId, maxValue);
            // Used both to format double values and as the description of the decimal places row.
            decimalBitCnt = OLMgrCtrl.GetCtrl().mMgrVI.GetRawDoubleValueGetBaseMonitorHoldDecimalBitCnt(mMeterInfo.unitId);
            initControls();
        }

        @Override
        public BaseAdapter getAdapterView()
        {
            return this;
        }

        @Override
        public int getCount()
        {
            // 8 rows = rows 0 and 1 plus the six rows 11 to 16; all 17 otherwise.
            if(isSelfVI())
            {
                return 8;
            }
            else
            {
                return 17;
            }
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        @Override
        public int getViewTypeCount()
        {
            // Four row classes: plain input (0), described input (1), selector (2) and switch (3).
            return 4;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Positions 6, 7, 9 and 10 fall through to the default and get type 0, the plain
            // numeric input.
            int type = 0;
            switch (position)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                    type = 1;
                    break;
                case 11:
                    type = 2;
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    type = 3;
                    break;
                default:
                    type = 0;
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Self VI meters only show rows 0-1 followed by rows 11-16
            if (isSelfVI() && position > 1) position += 9;
            // For example, shown position 4 becomes 13, the show max switch; positions 0 and 1 are
            // used unchanged.
            return controls[position].view;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
        {
            // The same translation as getView, so that for meters where isSelfVI is true, the tap
            // on shown position 2 reaches case 11.
            if (isSelfVI() && position > 1) position += 9;
            switch (position)
            {
                case 11:
                    // Let the user pick a graphic type from a menu
                    String[] items = getGraphicTypeTitles();
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("mMenuItems", items);
                    Intent intent = new Intent();
                    intent.setClass(VMActivityVIMeterDetail.this, VMActivityMenu.class);
                    intent.putExtras(bundle);
                    // The chosen index comes back to onActivityResult and then to
                    // notifyGraphicChanged.
                    startActivityForResult(intent, ReqCmdGraphicType);
                    overridePendingTransition(R.anim.menu_enter, 0);
                    break;
                default:
                    break;
            }
        }

        public void notifyEnumMinChanged(int nIdx)
        {
        }

        public void notifyEnumMaxChanged(int nIdx)
        {
        }

        /**
         * Refreshes row 11 directly, since that is the selector's fixed index whether or not the
         * list is shortened.
         */
        public void notifyGraphicChanged(int nIdx)
        {
            mGraphiceType = mGraphicTypeIds[nIdx];
            controls[11].updateInfo();
        }

        /**
         * For meters where isSelfVI is true, this returns null without reading any row, so the
         * title and unit fields are not written back and only the switch flags and graphic type
         * change.
         */
        public String toMeterInfo()
        {
            String ret = null;
            if (!isSelfVI())
            {
                // Rows are read in index order and the first error ends the loop. Rows that do not
                // override toMeterInfo contribute nothing.
                for (int nItemIndex = 0; nItemIndex < 17; nItemIndex++)
                {
                    ret = controls[nItemIndex].toMeterInfo();
                    if (ret != null)
                        break;
                }
                if (ret == null)
                {
                    // Cross-checks the values just written, using the integer or double slot to
                    // match the value kind. As in the enum variant, a failing normal-range check
                    // replaces the min/max message.
                    if (monitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                        if(mMeterInfo.baseInfo.minValue.nValue >= mMeterInfo.baseInfo.maxValue.nValue) {
                            ret = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinMaxValueTextField_CompareError);
                        }
                        // The check is "greater or equal", so equal bounds are rejected. With
                        // normal min 20 and normal max 20, the normal-range error is returned.
                        if(mMeterInfo.baseInfo.normalMinValue.nValue >= mMeterInfo.baseInfo.normalMaxValue.nValue) {
                            ret = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinMaxValueTextField_CompareError);
                        }
                    }
                    else {
                        if(mMeterInfo.baseInfo.minValue.dValue >= mMeterInfo.baseInfo.maxValue.dValue) {
                            ret = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVIMinMaxValueTextField_CompareError);
                        }
                        if(mMeterInfo.baseInfo.normalMinValue.dValue >= mMeterInfo.baseInfo.normalMaxValue.dValue) {
                            ret = StaticTools.getString(VMActivityVIMeterDetail.this, R.string.VMVINormalMinMaxValueTextField_CompareError);
                        }
                    }
                }
            }
            return ret;
        }

        /**
         * Refreshes all 17 controls, including rows hidden for meters where isSelfVI is true.
         */
        public void updateInfo()
        {
            for (int nItemIndex = 0; nItemIndex < 17; nItemIndex++) {
                controls[nItemIndex].updateInfo();
            }
        }

        /**
         * Builds every row once, using getItemViewType on the full index to choose the class.
         */
        private void initControls()
        {
            controls = new ItemControl[17];
            for (int nItemIndex = 0; nItemIndex < 17; nItemIndex++)
            {
                switch (getItemViewType(nItemIndex))
                {
                    case 0:
                        controls[nItemIndex] = new ItemControlInput0(nItemIndex);
                        break;
                    case 1:
                        controls[nItemIndex] = new ItemControlInput1(nItemIndex);
                        break;
                    case 2:
                        controls[nItemIndex] = new ItemControlInfoSel(nItemIndex);
                        break;
                    case 3:
                        controls[nItemIndex] = new ItemControlSwitch(nItemIndex);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * These initialisers run before the constructor body, so the manager calls there fill
         * existing objects.
         */
        public OLMonitorItem monitorItem = new OLMonitorItem();
        public OLMonitorValue minValue = new OLMonitorValue();
        public OLMonitorValue maxValue = new OLMonitorValue();
        public int decimalBitCnt = 0;
    }

    /**
     * The order matters: mInflater and mMeterInfo must be set before a delegate is built, because
     * the delegate constructors inflate rows and read mMeterInfo.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vi_meter_detail);
        // Registers the activity with the application; popActivity in onDestroy is its
        // counterpart.
        VehicleMgrApp.mApp.pushActivity(this);
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mListItem = (ListView)findViewById(R.id.list_item);
        mInflater = LayoutInflater.from(this);

        // A null bundle means a fresh start, so the values come from the Intent. Otherwise they
        // come from onSaveInstanceState, which saves the flags as the switches left them.
        if(bundle == null)
        {
            Intent intent = getIntent();
            mMeterInfo = intent.getParcelableExtra(ReqParamMeterInfo);
            // When an extra is missing, the graphic type defaults to 1 and each show flag defaults
            // to true.
            mGraphiceType = intent.getIntExtra(ReqParamGraphicType, 1);
            mShowMinValue = intent.getBooleanExtra(ReqParamShowMinValue, true);
            mShowMaxValue = intent.getBooleanExtra(ReqParamShowMaxValue, true);
            mShowAvgValue = intent.getBooleanExtra(ReqParamShowAvgValue, true);
            mShowTitle = intent.getBooleanExtra(ReqParamShowTitle, true);
            mShowUnit = intent.getBooleanExtra(ReqParamShowUnit, true);
        }
        else
        {
            // Restored with the same keys that onSaveInstanceState writes; mMeterInfo holds
            // whatever toMeterInfo had written into it before the save.
            mMeterInfo = bundle.getParcelable(ReqParamMeterInfo);
            mGraphiceType = bundle.getInt(ReqParamGraphicType);
            mShowMinValue = bundle.getBoolean(ReqParamShowMinValue);
            mShowMaxValue = bundle.getBoolean(ReqParamShowMaxValue);
            mShowAvgValue = bundle.getBoolean(ReqParamShowAvgValue);
            mShowTitle = bundle.getBoolean(ReqParamShowTitle);
            mShowUnit = bundle.getBoolean(ReqParamShowUnit);
        }
        // The left button cancels, and the right button validates and returns the result.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnFinishOK());
        
        // The delegate is chosen by the kind of the meter's initial value. Integer, timestamp and
        // double values share ListItemDelegateNum, which itself tells integer from double through
        // the monitor item's valueMVK.
        switch(mMeterInfo.baseInfo.myInitValue.mvk)
        {
            case StaticUtil.OLI_MVK_I:
                {
                    mListItemDelegate = new ListItemDelegateNum();
                    mListItem.setAdapter(mListItemDelegate.getAdapterView());
                    mListItem.setOnItemClickListener(mListItemDelegate); 
                }
                break;
            case StaticUtil.OLI_MVK_Enum:
                {
                    mListItemDelegate = new ListItemDelegateEnum();
                    mListItem.setAdapter(mListItemDelegate.getAdapterView());
                    mListItem.setOnItemClickListener(mListItemDelegate); 
                }
                break;
            case StaticUtil.OLI_MVK_TimeStamp:
            case StaticUtil.OLI_MVK_D:
                {
                    mListItemDelegate = new ListItemDelegateNum();
                    mListItem.setAdapter(mListItemDelegate.getAdapterView());
                    mListItem.setOnItemClickListener(mListItemDelegate); 
                }
                break;
            default:
                {
                    mListItem.setAdapter(mListItemDelegate.getAdapterView());
                    mListItem.setOnItemClickListener(mListItemDelegate); 
                }     
                break;   
        }
    }

    /**
     * Unregisters from the application after the platform teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }
    
    /**
     * Always clears keep-screen-on when leaving the foreground; onResume sets it again only if the
     * setting is enabled.
     */
    @Override
    public void onPause() {
        super.onPause();
        Window window = this.getWindow(); 
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }
    
    /**
     * Keeps the screen on while this screen is visible, but only when the screen long-light
     * setting returns true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            Window window = this.getWindow(); 
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Saves the meter and all display flags under the request keys that onCreate's restore branch
     * reads. Text typed into a row since the last OK is not part of this state.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(ReqParamMeterInfo, mMeterInfo);
        bundle.putInt(ReqParamGraphicType, mGraphiceType);
        bundle.putBoolean(ReqParamShowMinValue, mShowMinValue);
        bundle.putBoolean(ReqParamShowMaxValue, mShowMaxValue);
        bundle.putBoolean(ReqParamShowAvgValue, mShowAvgValue);
        bundle.putBoolean(ReqParamShowTitle, mShowTitle);
        bundle.putBoolean(ReqParamShowUnit, mShowUnit);
    }
}
