/*
 * Lets the user edit one trace leaf condition (a comparison relation and a target value) for a
 * diagnostic monitor item, then returns it to the caller. onCreate takes the condition from the
 * launching intent, or from saved state after recreation. It loads the matching monitor item, and
 * its enum values when it has them, from the diagnostic manager. The holder objects share
 * mLeafCond and mMonitorItem: clicks write straight into mLeafCond, and the OK button validates
 * any typed number before sending the condition back with RESULT_OK. DataAdapter lays the list out
 * as a relation header, five relation rows, a value header, then either one row per enum value or
 * a single numeric edit row.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

public class VMActivityDiagUnitEditTraceLeafCond extends BaseActivity {
    /**
     * The same key is used for the launching intent extra and for the instance state bundle, so
     * onCreate can read the condition from either place.
     */
    final static public String ReqParamLeafCond = "ReqParamLearCond";

    /**
     * The edited condition is returned under this key in the result intent when OK succeeds.
     */
    final static public String ReturnParamLeafCond = "ReturnParamLearCond";
    private ListView mList;

    private Button mBtnOk;
    private TextView mTVItemTitle;

    private LayoutInflater mInflater;


    /**
     * The condition being edited. Row clicks and HolderViewEdit.updateData change it in place, and
     * this same object is put into the result.
     */
    private OLDiagTraceLeafCond mLeafCond = null;

    private HolderViewGroup mHolderViewGroupRel = null;
    private HolderViewGroup mHolderViewGroupValue = null;
    /**
     * Created only for non-enum items. It stays null when the value is picked from enum rows.
     */
    private HolderViewEdit mHolderViewValueEdit = null;

    /**
     * Filled in onCreate by looking up mLeafCond.itemId; its valueMVK decides between enum rows,
     * integer input and decimal input.
     */
    private OLMonitorItem mMonitorItem = new OLMonitorItem();
    /**
     * Loaded only when the item's valueMVK is the enum kind, so every read of it is guarded by
     * that same check.
     */
    private OLMonitorItemValue[] mEnumMonitorItemValues = null;
    private OLMgrDiag mMgrDiag = null;

    private DataAdapter mDataAdapter = new DataAdapter();

    /**
     * Common shape of a list row: one inflated view plus the row kind it was built for. The
     * default methods do nothing, and the default updateData reports no error by returning null.
     */
    public abstract class HolderViewBase {
        View mContentView;
        int mCurType;
        public HolderViewBase(int nType) {
            mCurType = nType;
        }
        public void updateUI() {};
        /**
         * Returns null when the row's data is valid and stored, or a user-facing error message
         * otherwise.
         */
        public String updateData() {return null;};
        public void onSeled() {};

        public void hideSoftInputFromWindow(InputMethodManager im){};
    }

    /**
     * Section header row. Type_Rel always has five sub items; Type_Value has one per enum value
     * when valueMVK is 1, otherwise one, the value's text entry.
     */
    public class HolderViewGroup extends HolderViewBase {
        final static int Type_Rel = 0;
        final static int Type_Value = 1;
        final static int Type_Count = 2;

        TextView mTVDesc;
        TextView mTVValue;

        public int getSubItemCount() {
            int nCount = 0;

            switch (mCurType) {
                case Type_Rel:
                    nCount = 5;
                    break;
                case Type_Value:
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                        nCount = mEnumMonitorItemValues.length;
                    } else {
                        nCount = 1;
                    }
                    break;
                default:
                    break;
            }

            return nCount;
        }

        /**
         * Only relation rows and enum value rows have titles; a non-enum value group returns null
         * here, but its single row is the edit view and never asks for a title.
         */
        public String getSubItemTitle(int nSubIdx) {
            String ret = null;

            switch (mCurType) {
                case Type_Rel:
                    switch (nSubIdx) {
                        case 0:
                            ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.OLI_DTLCR_Greater);
                            break;
                        case 1:
                            ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.OLI_DTLCR_Less);
                            break;
                        case 2:
                            ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.OLI_DTLCR_GreaterEqual);
                            break;
                        case 3:
                            ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.OLI_DTLCR_LessEqual);
                            break;
                        case 4:
                            ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.OLI_DTLCR_Equal);
                            break;
                        default:
                            break;
                    }
                    break;
                case Type_Value:
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                        // nSubIdx must be within the enum array, which holds because
                        // getSubItemCount sizes the value rows from that array's length.
                        ret = mEnumMonitorItemValues[nSubIdx].stringValue;
                    }
                    break;
                default:
                    break;
            }

            return ret;
        }

        /**
         * Tells whether the row at nSubIdx holds the current choice, so HolderViewSubItem can show
         * or hide its check mark.
         */
        public boolean isSeledSubItem(int nSubIdx) {
            boolean ret = false;

            switch (mCurType) {
                case Type_Rel:
                    // rel codes 1..5: greater, less, greater-equal, less-equal, equal
                    switch (mLeafCond.rel) {
                        case 1:
                            if (nSubIdx == 0) {
                                ret = true;
                            }
                            break;
                        case 2:
                            if (nSubIdx == 1) {
                                ret = true;
                            }
                            break;
                        case 3:
                            if (nSubIdx == 2) {
                                ret = true;
                            }
                            break;
                        case 4:
                            if (nSubIdx == 3) {
                                ret = true;
                            }
                            break;
                        case 5:
                            if (nSubIdx == 4) {
                                ret = true;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case Type_Value:
                    // Enum choices are matched by their integer nValue; for example, if
                    // satisfyValue.nValue is 2 and the second enum entry's nValue is 2, row 1
                    // shows as chosen.
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum && mLeafCond.satisfyValue.nValue == mEnumMonitorItemValues[nSubIdx].dataValue.nValue) {
                        ret = true;
                    }
                    break;
                default:
                    break;
            }

            return ret;
        }

        /**
         * Needs mInflater, mMonitorItem and mLeafCond to be set first, because it inflates the
         * layout and fills its text right away; onCreate creates these holders only after loading
         * them.
         */
        public HolderViewGroup(int nType) {
            super(nType);
            mContentView = mInflater.inflate(R.layout.list_section0, null);

            mTVDesc = (TextView) (mContentView.findViewById(R.id.tv_title));
            mTVValue = (TextView) (mContentView.findViewById(R.id.tv_desc));

            mTVValue.setVisibility(View.VISIBLE);

            switch (mCurType) {
                case Type_Rel:
                    mTVDesc.setText(R.string.Condition);
                    break;
                case Type_Value:
                    // A null or empty unit uses the plain title; otherwise the unit is put into a
                    // format string.
                    if (mMonitorItem.unit == null || mMonitorItem.unit.length() == 0) {
                        mTVDesc.setText(R.string.VMDiagTraceEditValueTitleNoUnit);
                    } else {
                        String formatStr = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.VMDiagTraceCondEditValueTitleHasUnitFormat);
                        mTVDesc.setText(String.format(formatStr, mMonitorItem.unit));
                    }
                    break;
                default:
                    break;
            }

            updateUI();
        }

        /**
         * Refreshes the header's right-hand text from mLeafCond. A rel code outside 1..5 leaves
         * the text as it was.
         */
        public void updateUI() {
            switch (mCurType) {
                case Type_Rel:
                    switch (mLeafCond.rel) {
                        case 1:
                            mTVValue.setText(R.string.OLI_DTLCR_Greater);
                            break;
                        case 2:
                            mTVValue.setText(R.string.OLI_DTLCR_Less);
                            break;
                        case 3:
                            mTVValue.setText(R.string.OLI_DTLCR_GreaterEqual);
                            break;
                        case 4:
                            mTVValue.setText(R.string.OLI_DTLCR_LessEqual);
                            break;
                        case 5:
                            mTVValue.setText(R.string.OLI_DTLCR_Equal);
                            break;
                        default:
                            break;
                    }
                    break;
                case Type_Value:
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                        // Linear search for the enum entry whose nValue equals the condition's
                        // value.
                        int nIdx = 0;
                        for (; nIdx < mEnumMonitorItemValues.length; nIdx++) {
                            if (mEnumMonitorItemValues[nIdx].dataValue.nValue == mLeafCond.satisfyValue.nValue) {
                                break;
                            }
                        }
                        // When no enum entry matches, the loop ends with nIdx equal to the array
                        // length and the header text is left unchanged.
                        if (nIdx < mEnumMonitorItemValues.length) {
                            mTVValue.setText(mEnumMonitorItemValues[nIdx].stringValue);
                        }
                    } else if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                        // Integer items show nValue, e.g. 42 shows as "42"; all other non-enum
                        // items show dValue via Double.toString, e.g. 2.5 shows as "2.5".
                        mTVValue.setText(Integer.toString(mLeafCond.satisfyValue.nValue));
                    } else {
                        mTVValue.setText(Double.toString(mLeafCond.satisfyValue.dValue));
                    }
                default:
                    break;
            }
        }
    }

    /**
     * The single editable row used for non-enum items. It holds the typed number until OK is
     * pressed and updateData copies it into mLeafCond.
     */
    public class HolderViewEdit extends HolderViewBase {
        final static int Type_Value = 0;
        final static int Type_Count = 1;

        TextView mTVDesc;
        EditText mETValue;

        public HolderViewEdit(int nType) {
            super(nType);
            mContentView = mInflater.inflate(R.layout.list_item_edit4, null);

            mTVDesc = (TextView)mContentView.findViewById(R.id.tv_desc);
            mETValue = (EditText)mContentView.findViewById(R.id.et_input);

            // The min and max come from the diagnostic manager and are only shown as a hint;
            // updateData does not compare the typed value against them.
            if (mCurType == Type_Value) {
                OLMonitorValue minMV = new OLMonitorValue();
                OLMonitorValue maxMV = new OLMonitorValue();
                mMgrDiag.GetNumberTraceMonitorItemMinValueByItemId(mMonitorItem.itemId, minMV);
                mMgrDiag.GetNumberTraceMonitorItemMaxValueByItemId(mMonitorItem.itemId, maxMV);
                if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                    mTVDesc.setText(getString(R.string.VMMinValuePre) + Integer.toString(minMV.nValue) + "  " + getString(R.string.VMMaxValuePre) + Integer.toString(maxMV.nValue));
                    // Integer items get a signed numeric keyboard with no decimal point.
                    mETValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    mTVDesc.setText(getString(R.string.VMMinValuePre) + Double.toString(minMV.dValue) + "  " + getString(R.string.VMMaxValuePre) + Double.toString(maxMV.dValue));
                    // Non-integer items also allow a decimal point.
                    mETValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }

            updateUI();
        }

        /**
         * Validates the typed text and stores it into mLeafCond.satisfyValue. It returns null on
         * success or a message for the toast, and mLeafCond is only written after both checks
         * pass.
         */
        public String updateData() {
            String ret = null;

            // The do/while(false) lets each failed check break straight to the return with its
            // message set.
            do {
                String valueString = mETValue.getText().toString();
                if (mCurType == Type_Value) {
                    if (valueString == null || valueString.length() == 0) {
                        ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.VMDiagTraceCondValueNull);
                        break;
                    }
                    // The text must first pass StaticTools.checkNumber0 before it is parsed.
                    if (!StaticTools.checkNumber0(valueString)) {
                        ret = StaticTools.getString(VMActivityDiagUnitEditTraceLeafCond.this, R.string.VMDiagTraceCondValueInputError);
                        break;
                    }
                    // Only the field that matches the item's kind is written: nValue for integer
                    // items, dValue for the rest.
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                        mLeafCond.satisfyValue.nValue = Integer.parseInt(valueString);
                    } else {
                        mLeafCond.satisfyValue.dValue = Double.parseDouble(valueString);
                    }
                }
            } while (false);

            return ret;
        }

        /**
         * Loads the field's text from the current condition value, using the same integer/decimal
         * split as updateData.
         */
        public void updateUI() {
            if (mCurType == Type_Value) {
                if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                    mETValue.setText(Integer.toString(mLeafCond.satisfyValue.nValue));
                } else {
                    mETValue.setText(Double.toString(mLeafCond.satisfyValue.dValue));
                }
            }
        }
    }

    /**
     * One selectable row under a header, either a relation choice or an enum value choice. Its
     * title and check mark come from the matching group holder.
     */
    public class HolderViewSubItem extends HolderViewBase {
        final static int Type_Rel = 0;
        final static int Type_EnumValue = 1;
        final static int Type_Count = 2;

        /**
         * Index within its group; getView replaces it when a recycled row view is reused for
         * another position.
         */
        int mSubIdx;

        TextView mTVTitle;
        ImageView mImageView;

        public HolderViewSubItem(int nType, int nSubIdx) {
            super(nType);
            mSubIdx = nSubIdx;

            mContentView = mInflater.inflate(R.layout.list_item_info1_sub, null);
            mTVTitle = (TextView) (mContentView.findViewById(R.id.tv_title));
            mImageView = (ImageView) (mContentView.findViewById(R.id.iv_image));

            // The check mark image is set once; updateUI only changes its visibility.
            mImageView.setImageResource(R.drawable.checkbox_ok);

            updateUI();
        }

        /**
         * An INVISIBLE image still takes its space, so titles stay aligned whether or not a row is
         * checked.
         */
        public void updateUI() {
            switch (mCurType) {
                case Type_Rel:
                    mTVTitle.setText(mHolderViewGroupRel.getSubItemTitle(mSubIdx));
                    if (mHolderViewGroupRel.isSeledSubItem(mSubIdx)) {
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case Type_EnumValue:
                    mTVTitle.setText(mHolderViewGroupValue.getSubItemTitle(mSubIdx));
                    if (mHolderViewGroupValue.isSeledSubItem(mSubIdx)) {
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);

        setContentView(R.layout.activity_com_menu_title);
        {
            // Registers with the app's activity stack; onDestroy pops it again.
            VehicleMgrApp.mApp.pushActivity(this);

            mList = (ListView) (findViewById(R.id.menu_list));
            mBtnOk = (Button) (findViewById(R.id.btn_ok));
            mTVItemTitle = (TextView) (findViewById(R.id.tv_title));

            // On first launch the condition comes from the intent; after recreation it comes from
            // the state stored by onSaveInstanceState, which keeps choices made before recreation.
            if (savedInstanceState == null) {
                mLeafCond = getIntent().getParcelableExtra(ReqParamLeafCond);
            } else {
                mLeafCond = savedInstanceState.getParcelable(ReqParamLeafCond);
            }

            mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            // Fills mMonitorItem in place; its valueMVK is read right after to decide whether enum
            // values are needed.
            mMgrDiag.GetRawTraceMonitorItemByItemId(mLeafCond.itemId, mMonitorItem);
            if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                mEnumMonitorItemValues = mMgrDiag.GetTraceMonitorItemsInEnumByItemId(mLeafCond.itemId);
            }
            mTVItemTitle.setText(mMonitorItem.title);

            // Must be set before the holders below, whose constructors inflate layouts with it.
            mInflater = LayoutInflater.from(VMActivityDiagUnitEditTraceLeafCond.this);

            mHolderViewGroupRel = new HolderViewGroup(HolderViewGroup.Type_Rel);
            mHolderViewGroupValue = new HolderViewGroup(HolderViewGroup.Type_Value);
            // Enum items choose their value from rows, so only other items get a numeric edit row.
            if (mMonitorItem.valueMVK != StaticUtil.OLI_MVK_Enum) {
                mHolderViewValueEdit = new HolderViewEdit(HolderViewEdit.Type_Value);
            }

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relation group uses the base updateData, which returns null, so
                    // validation moves on to the value part.
                    String msgRet = mHolderViewGroupRel.updateData();
                    if (msgRet == null) {
                        if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                            msgRet = mHolderViewGroupValue.updateData();
                        } else {
                            msgRet = mHolderViewValueEdit.updateData();
                        }
                    }

                    // On error the screen stays open with a toast; on success the condition goes
                    // back with RESULT_OK and the activity closes.
                    if (msgRet != null) {
                        StaticTools.ShowToast(msgRet, Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent();

                        intent.putExtra(ReturnParamLeafCond, mLeafCond);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            // The adapter is attached only after both group holders exist, because getCount reads
            // their sub item counts.
            mList.setAdapter(mDataAdapter);
            mList.setOnItemClickListener(mDataAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mHolderViewValueEdit != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mHolderViewValueEdit.hideSoftInputFromWindow(im);
        }

        // Drops the keep-screen-on flag that onResume may have added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
        // When the long-light setting is on, the screen stays on while this activity is in front.
        boolean bLongLight = mgrCtrl.SettingIsScreenLongLight();
        if (bLongLight) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saves the condition as it is now, so relation and enum choices survive recreation under
        // the same key onCreate reads.
        outState.putParcelable(ReqParamLeafCond, mLeafCond);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the screen without setting a result, so the
        // caller gets the default RESULT_CANCELED.
        finish();
        return true;
    }


    public class DataAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        /**
         * The four row kinds: relation header, relation choice, value header and value row;
         * getItemViewType returns these values as plain numbers.
         */
        final static int Type_cond = 0;
        final static int Type_cond_sel = 1;
        final static int Type_value = 2;
        final static int Type_value_sel = 3;
        final static int Type_count = 4;

        @Override
        public int getCount() {
            // Two headers plus both groups' rows; e.g. an enum item with 3 values gives 1 + 5 + 1
            // + 3 = 10 rows, and a non-enum item gives 1 + 5 + 1 + 1 = 8.
            return 1 + mHolderViewGroupRel.getSubItemCount() + 1 + mHolderViewGroupValue.getSubItemCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return Type_count;
        }

        /**
         * With five relation rows, position 0 is the relation header, 1..5 are relation choices, 6
         * is the value header and 7 onward are value rows.
         */
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }

            if (position == 0 + 1 + mHolderViewGroupRel.getSubItemCount()) {
                return 2;
            }

            if (position < 0 + 1 + mHolderViewGroupRel.getSubItemCount()) {
                return 1;
            }


            return 3;
        }

        /**
         * Turns a list position into an index within its group: positions 1..5 give 0..4, and
         * positions from 7 give position minus 7, e.g. position 9 gives 2.
         */
        public int getSubIdx(int position) {
            if (position > 0 && position < 1+ +mHolderViewGroupRel.getSubItemCount()) {
                return position - 1;
            }

            if (position >= 2+ + mHolderViewGroupRel.getSubItemCount()) {
                return position - 2 - mHolderViewGroupRel.getSubItemCount();
            }

            // Header positions fall through to 0; callers do not use the index for headers.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = convertView;

            int itemType = getItemViewType(position);
            int nSubIdx = getSubIdx(position);

            // Header rows and the edit row always return their single shared view and ignore
            // convertView, so each of them keeps its own view.
            if (itemType == 0) {
                ret = mHolderViewGroupRel.mContentView;
            } else if (itemType == 1) {
                // Choice rows are reused: a recycled view keeps its holder in its tag and only
                // gets a new index and refresh.
                if (ret == null) {
                    HolderViewSubItem holderView = new HolderViewSubItem(HolderViewSubItem.Type_Rel, nSubIdx);
                    ret = holderView.mContentView;
                    ret.setTag(holderView);
                } else {
                    HolderViewSubItem holderView = (HolderViewSubItem) ret.getTag();
                    holderView.mSubIdx = nSubIdx;
                    holderView.updateUI();
                }
            } else if (itemType == 3) {
                // For non-enum items the only value row is the shared edit view.
                if (mMonitorItem.valueMVK != StaticUtil.OLI_MVK_Enum) {
                    ret = mHolderViewValueEdit.mContentView;
                } else {
                    if (ret == null) {
                        HolderViewSubItem holderView = new HolderViewSubItem(HolderViewSubItem.Type_EnumValue, nSubIdx);
                        ret = holderView.mContentView;
                        ret.setTag(holderView);
                    } else {
                        HolderViewSubItem holderView = (HolderViewSubItem) ret.getTag();
                        holderView.mSubIdx = nSubIdx;
                        holderView.updateUI();
                    }
                }
            } else if (itemType == 2) {
                ret = mHolderViewGroupValue.mContentView;
            }

            return ret;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int itemType = getItemViewType(position);
            int nSubIdx = getSubIdx(position);

            if (itemType == 1) {
                // Maps row index 0..4 to rel codes 1..5, matching the order of isSeledSubItem and
                // getSubItemTitle.
                switch (nSubIdx) {
                    case 0:
                        mLeafCond.rel = 1;
                        break;
                    case 1:
                        mLeafCond.rel = 2;
                        break;
                    case 2:
                        mLeafCond.rel = 3;
                        break;
                    case 3:
                        mLeafCond.rel = 4;
                        break;
                    case 4:
                        mLeafCond.rel = 5;
                        break;
                    default:
                        break;
                }
                mHolderViewGroupRel.updateUI();

                // Redraws the choice rows so the check mark moves to the new selection.
                notifyDataSetChanged();
            } else if (itemType == 3) {
                // An enum choice copies that entry's nValue into the condition and refreshes the
                // value header.
                if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                    mLeafCond.satisfyValue.nValue = mEnumMonitorItemValues[nSubIdx].dataValue.nValue;
                    mHolderViewGroupValue.updateUI();

                    notifyDataSetChanged();
                }
            }
        }
    }

}
