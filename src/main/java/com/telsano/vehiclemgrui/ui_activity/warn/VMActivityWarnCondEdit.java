/*
 * Lets the user edit one warning leaf condition, meaning a relation plus the value it is compared
 * against, and hands the edited condition back to the caller. The condition arrives as a
 * Parcelable in the launching Intent or in the saved state. It is matched to its monitor item,
 * which decides whether the value is chosen from an enum checklist or typed into a numeric field.
 * DataAdapter lays out one list: a relation header and its five rows, then a value header and its
 * rows. The holder classes render those rows and write every choice straight into the shared
 * mLeafCond. The OK button validates, puts mLeafCond in the result and finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.Activity;
import android.content.Context;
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
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnLeafCond;

/**
 * Started for a result: the caller puts the condition under ReqParamLeafCond and, on RESULT_OK,
 * reads the edited copy from ReturnParamLeafCond.
 */
public class VMActivityWarnCondEdit extends BaseActivity {
    // 定义常数字符串
    public static final String ReqParamLeafCond = "ReqParamLeafCond";
    public static final String ReturnParamLeafCond = "ReturnParamLeafCond";
    // 菜单列表
    private ListView mList;
    // 确定按钮
    private Button mBtnOk;
    private TextView mTVItemTitle;
    private LayoutInflater mInflater;
    /**
     * The one condition object being edited. Row clicks and successful validation mutate it in
     * place, and this same object is saved across recreation and returned to the caller.
     */
    private OLWarnLeafCond mLeafCond = null;

    /**
     * Header holders for the relation section (type 0) and the value section (type 1). Each also
     * supplies its rows' count, titles and selection state.
     */
    private SectionHolder mHolderViewGroupRel = null;
    private SectionHolder mHolderViewGroupValue = null;
    /**
     * Numeric input row. It is created only for non-enum items and stays null for enums, so any
     * use must be guarded.
     */
    private EditValueHolder mHolderViewValueEdit = null;
    /**
     * Filled in place by GetRawMonitorItemByItemId in onCreate; its valueMVK decides enum versus
     * numeric handling everywhere below.
     */
    private OLMonitorItem mMonitorItem = new OLMonitorItem();
    /**
     * Stays null unless the monitor item is an enum. Every read below is guarded by the same
     * valueMVK check.
     */
    private OLMonitorItemValue[] mEnumMonitorItemValues = null;
    private OLMgrWarn mMgrWarn = null;
    // 适配器
    private DataAdapter mDataAdapter = null;

    /**
     * The adapter exists before the holders do, but its methods dereference them, so it is
     * attached to the list only at the end of onCreate.
     */
    public VMActivityWarnCondEdit() {
        super();
        mDataAdapter = new DataAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_menu_title);
        // 压栈
        VehicleMgrApp.mApp.pushActivity(this);

        mList = (ListView) findViewById(R.id.menu_list);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mTVItemTitle = (TextView) findViewById(R.id.tv_title);

        // A fresh launch reads the condition from the Intent. A recreated activity reads the copy
        // written by onSaveInstanceState under the same key, so earlier selections survive.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mLeafCond = intent.getParcelableExtra(ReqParamLeafCond);
        } else {
            mLeafCond = savedInstanceState.getParcelable(ReqParamLeafCond);
        }

        mMgrWarn = OLMgrCtrl.GetCtrl().mMgrWarn;
        // The condition's unitId is used as the item id for the lookup. The result fills
        // mMonitorItem, and the enum values are loaded only for enum items.
        mMgrWarn.GetRawMonitorItemByItemId(mLeafCond.unitId, mMonitorItem);
        // 检查是否是枚举
        if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)
            mEnumMonitorItemValues = mMgrWarn.GetMonitorItemsInEnumByItemId(mLeafCond.unitId);

        mTVItemTitle.setText(mMonitorItem.title);

        mInflater = LayoutInflater.from(this);
        // The holders are built only after the lookup. Their constructors read mMonitorItem, and
        // the value header's updateDescription walks mEnumMonitorItemValues for enum items.
        mHolderViewGroupRel = new SectionHolder(0);
        mHolderViewGroupValue = new SectionHolder(1);
        if (mMonitorItem.valueMVK != StaticUtil.OLI_MVK_Enum)
            mHolderViewValueEdit = new EditValueHolder(0);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SectionHolder inherits the default validate, which returns null, so only the
                // numeric edit row can actually report an error here. Its validate also parses the
                // typed text into mLeafCond, so the typed number reaches the result only through
                // this call.
                String errorInfo = mHolderViewGroupRel.validate();
                if (errorInfo == null) {
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)
                        errorInfo = mHolderViewGroupValue.validate();
                    else
                        errorInfo = mHolderViewValueEdit.validate();
                }
                if (errorInfo != null) {
                    // On error the message is shown and the screen stays open with mLeafCond
                    // partly updated; nothing is returned.
                    StaticTools.ShowToast(errorInfo, Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(ReturnParamLeafCond, mLeafCond);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        mList.setAdapter(mDataAdapter);
        // The same adapter object serves the rows and handles their clicks.
        mList.setOnItemClickListener(mDataAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 出栈
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only numeric items have an edit field, so the soft keyboard is hidden only when that
        // holder exists.
        if (mHolderViewValueEdit != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            mHolderViewValueEdit.hideInputMethod(imm);
        }

        Window wLayout = getWindow();
        // Keep-screen-on is cleared on every pause and added back in onResume only while the
        // long-light setting is on, so the flag never outlives a visible screen.
        wLayout.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            Window wLayout = getWindow();
            wLayout.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the request key so that onCreate reads both sources the same way.
        outState.putParcelable(ReqParamLeafCond, mLeafCond);
    }

    /**
     * Any touch that reaches the activity rather than a child view closes it without calling
     * setResult, so the caller does not get RESULT_OK.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Base for list row holders. rootView is inflated once per holder, and viewType selects
     * per-section behaviour. The defaults do nothing on hideInputMethod and accept on validate by
     * returning null.
     */
    public abstract class ItemHolder {
        public View rootView = null;
        public int viewType = 0;

        public ItemHolder(int vt) {
            viewType = vt;
        }

        public void hideInputMethod(InputMethodManager imm) {

        }

        public String validate() {
            return null;
        }
    }

    /**
     * The single numeric input row for non-enum items. Its description shows the item's min and
     * max, and the field is set to accept integers or decimals.
     */
    public class EditValueHolder extends ItemHolder {
        public TextView descView = null;
        public EditText inputView = null;

        public EditValueHolder(int vt) {
            super(vt);
            rootView = mInflater.inflate(R.layout.list_item_edit4, null);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            inputView = (EditText) rootView.findViewById(R.id.et_input);

            if (vt == 0) {
                final OLMonitorValue min = new OLMonitorValue();
                final OLMonitorValue max = new OLMonitorValue();
                // The bounds are fetched by mMonitorItem.itemId and only shown as a hint. validate
                // does not compare the input with them.
                mMgrWarn.GetNumberMonitorItemMinValueByItemId(mMonitorItem.itemId, min);
                mMgrWarn.GetNumberMonitorItemMaxValueByItemId(mMonitorItem.itemId, max);
                // Integer items use nValue with a signed number keyboard. Every other non-enum
                // kind uses dValue with a decimal keyboard.
                if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                    descView.setText(getString(R.string.VMMinValuePre) + Integer
                            .toString(min.nValue) + "  "
                            + getString(R.string.VMMaxValuePre)
                            + Integer.toString(max.nValue));
                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    descView.setText(getString(R.string.VMMinValuePre) + Double
                            .toString(min.dValue) + "  "
                            + getString(R.string.VMMaxValuePre)
                            + Double.toString(max.dValue));
                    inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }

            // Seeds the field with the condition's stored value, so editing starts from the
            // current setting.
            updateText();
        }

        @Override
        public String validate() {
            // Empty text gives the value-null message, and text rejected by
            // StaticTools.checkNumber0 gives the input-error message. Otherwise the value is
            // parsed into mLeafCond: "42" on an integer item sets nValue to 42, and "3.5" on
            // another item sets dValue to 3.5.
            String newInput = inputView.getText().toString();
            String errorInfo = null;
            if (viewType == 0) {
                if ((newInput == null) || newInput.length() == 0) {
                    errorInfo = StaticTools.getString(VMActivityWarnCondEdit.this,
                            R.string.VMWarnCondValueNull);
                } else if (!StaticTools.checkNumber0(newInput)) {
                    errorInfo = StaticTools.getString(VMActivityWarnCondEdit.this,
                            R.string.VMWarnCondValueInputError);
                } else {
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                        mLeafCond.satisfyValue.nValue = Integer
                                .parseInt(newInput);
                    } else {
                        mLeafCond.satisfyValue.dValue = Double.parseDouble(
                                newInput);
                    }
                }
            }

            if (errorInfo == null) {
                // After a successful parse the value header's description is refreshed, so it
                // shows the number just stored.
                mHolderViewGroupValue.updateDescription();
            }

            return errorInfo;
        }

        public void updateText() {
            // Only type 0 has content. The text comes from nValue or dValue, matching the field
            // chosen in the constructor.
            if (viewType == 0) {
                if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                    inputView
                            .setText(Integer.toString(mLeafCond.satisfyValue.nValue));
                } else {
                    inputView
                            .setText(Double.toString(mLeafCond.satisfyValue.dValue));
                }
            }
        }
    }

    /**
     * Section header row. Type 0 titles the relation choices and type 1 titles the value; the
     * description line shows the current choice. It also answers how many rows its section has and
     * which of them is checked.
     */
    public class SectionHolder extends ItemHolder {
        public TextView titleView = null;
        public TextView descView = null;

        public SectionHolder(int vt) {
            super(vt);
            rootView = mInflater.inflate(R.layout.list_section0, null);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            // The description is forced visible because it is where the current relation or value
            // is displayed.
            descView.setVisibility(View.VISIBLE);
            switch (vt) {
                case 0:
                    titleView.setText(R.string.Condition);
                    break;
                case 1:
                    // With no unit the plain title is used. Otherwise the unit, for example
                    // "km/h", is substituted into the format string.
                    if ((mMonitorItem.unit == null)
                            || (mMonitorItem.unit.length() == 0)) {
                        titleView.setText(R.string.VMWarnCondEditValueTitleNoUnit);
                    } else {
                        String formatString = StaticTools.getString(VMActivityWarnCondEdit.this,
                                R.string.VMWarnCondEditValueTitleHasUnitFormat);
                        titleView.setText(
                                String.format(formatString, mMonitorItem.unit));
                    }
                    break;
            }

            updateDescription();
        }

        public int getItemCount() {
            // The relation section always has five rows. The value section has one row, the edit
            // field, or one row per enum value.
            int n = 0;
            switch (viewType) {
                case 0:
                    n = 5;
                    break;
                case 1:
                    n = 1;
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)
                        n = mEnumMonitorItemValues.length;
                    break;
            }
            return n;
        }

        public String getItemTitle(int iItemIndex) {
            // Relation rows 0 to 4 are titled greater, less, greater-or-equal, less-or-equal and
            // equal. Enum rows use each enum value's stringValue; for numeric items the title
            // stays null.
            String title = null;
            switch (viewType) {
                case 0:
                    switch (iItemIndex) {
                        case 0:
                            title = StaticTools.getString(VMActivityWarnCondEdit.this, R.string.OLI_WCIR_Greater);
                            break;
                        case 1:
                            title = StaticTools.getString(VMActivityWarnCondEdit.this, R.string.OLI_WCIR_Less);
                            break;
                        case 2:
                            title = StaticTools.getString(VMActivityWarnCondEdit.this, R.string.OLI_WCIR_GreaterEqual);
                            break;
                        case 3:
                            title = StaticTools.getString(VMActivityWarnCondEdit.this, R.string.OLI_WCIR_LessEqual);
                            break;
                        case 4:
                            title = StaticTools.getString(VMActivityWarnCondEdit.this, R.string.OLI_WCIR_Equal);
                            break;
                    }
                    break;
                case 1:
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)
                        title = mEnumMonitorItemValues[iItemIndex].stringValue;
                    break;
            }
            return title;
        }

        // rel: 1 大于, 2 小于, 3 大于等于, 4 小于等于, 5 等于
        public boolean isItemSelected(int iItemIndex) {
            // Relation row i is checked when rel equals i + 1; for example row 2,
            // greater-or-equal, is checked when rel is 3. An enum row is checked when its
            // dataValue.nValue equals the condition's nValue.
            boolean isSelected = false;
            switch (viewType) {
                case 0:
                    switch (iItemIndex) {
                        case 0:
                            isSelected = mLeafCond.rel == 1;
                            break;
                        case 1:
                            isSelected = mLeafCond.rel == 2;
                            break;
                        case 2:
                            isSelected = mLeafCond.rel == 3;
                            break;
                        case 3:
                            isSelected = mLeafCond.rel == 4;
                            break;
                        case 4:
                            isSelected = mLeafCond.rel == 5;
                            break;
                    }
                    break;
                case 1:
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)
                        isSelected = (mLeafCond.satisfyValue.nValue == mEnumMonitorItemValues[iItemIndex].dataValue.nValue);
                    break;
            }
            return isSelected;
        }

        public void updateDescription() {
            switch (viewType) {
                case 0:
                    // A rel outside 1 to 5 leaves the previous description text untouched.
                    switch (mLeafCond.rel) {
                        case 1:
                            descView.setText(R.string.OLI_WCIR_Greater);
                            break;
                        case 2:
                            descView.setText(R.string.OLI_WCIR_Less);
                            break;
                        case 3:
                            descView.setText(R.string.OLI_WCIR_GreaterEqual);
                            break;
                        case 4:
                            descView.setText(R.string.OLI_WCIR_LessEqual);
                            break;
                        case 5:
                            descView.setText(R.string.OLI_WCIR_Equal);
                            break;
                    }
                    break;
                case 1: {
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                        // Linear search for the first enum value whose nValue matches the
                        // condition. If none matches, the description is not changed, so it keeps
                        // whatever it showed before.
                        int iItemIndex = 0;
                        while (iItemIndex < mEnumMonitorItemValues.length) {
                            if (mEnumMonitorItemValues[iItemIndex].dataValue.nValue == mLeafCond.satisfyValue.nValue)
                                break;
                            iItemIndex++;
                        }
                        if (iItemIndex < mEnumMonitorItemValues.length)
                            descView.setText(
                                    mEnumMonitorItemValues[iItemIndex].stringValue);
                    } else {
                        // Numeric items show the stored nValue or dValue, the same field
                        // EditValueHolder reads and writes.
                        if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_I) {
                            descView.setText(Integer.toString(
                                    mLeafCond.satisfyValue.nValue));
                        } else {
                            descView.setText(Double.toString(
                                    mLeafCond.satisfyValue.dValue));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A checkable row in either section. position is the row's index inside its section, and the
     * adapter rewrites it when the view is recycled, then calls updateCheck.
     */
    public class CheckItemHolder extends ItemHolder {
        public TextView titleView = null;
        public ImageView iconView = null;
        public int position = 0;

        public CheckItemHolder(int vt, int pos) {
            super(vt);
            position = pos;
            rootView = mInflater.inflate(R.layout.list_item_info1_sub, null);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            iconView = (ImageView) rootView.findViewById(R.id.iv_image);
            // The icon image never changes; selection is shown only through visibility. INVISIBLE
            // keeps the icon's space, so titles stay aligned.
            iconView.setImageResource(R.drawable.checkbox_ok);
            updateCheck();
        }

        public void updateCheck() {
            // Type 0 rows ask the relation section for their title and check state, and type 1
            // rows ask the value section.
            switch (viewType) {
                case 0:
                    titleView.setText(
                            mHolderViewGroupRel.getItemTitle(position));
                    if (mHolderViewGroupRel.isItemSelected(position)) {
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        iconView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1: {
                    titleView.setText(
                            mHolderViewGroupValue.getItemTitle(position));
                    if (mHolderViewGroupValue.isItemSelected(position)) {
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        iconView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps flat list positions to sections. Position 0 is the relation header, 1 to 5 are relation
     * rows, 6 is the value header, and the value rows follow. For an enum with three values the
     * count is 1 + 5 + 1 + 3 = 10.
     */
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getViewTypeCount() {
            // Header rows, relation rows, the value header and value rows are four distinct types,
            // so ListView recycles a view only into a row of the same type.
            return 4;
        }

        @Override
        public int getCount() {
            return 1 + mHolderViewGroupRel.getItemCount() + 1
                    + mHolderViewGroupValue.getItemCount();
        }

        /**
         * Returns the row's index within its own section, and 0 for both headers. With five
         * relation rows, position 3 gives 2 and position 8 gives 8 - 2 - 5 = 1.
         */
        public int getSectionIndex(int position) {
            int sectionIndex = 0;
            if (position > 0) {
                if (position < 1 + mHolderViewGroupRel.getItemCount()) {
                    sectionIndex = position - 1;
                } else if (position > 1 + mHolderViewGroupRel.getItemCount()) {
                    sectionIndex = position - 2 - mHolderViewGroupRel
                            .getItemCount();
                }
            }
            return sectionIndex;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The boundaries come from the relation section's count, the same figures that
            // getCount and getSectionIndex use.
            if (position == 0) {
                return 0;
            } else if (position < 1 + mHolderViewGroupRel.getItemCount()) {
                return 1;
            } else if (position == 1 + mHolderViewGroupRel
                    .getItemCount()) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            int itemViewType = getItemViewType(position);
            int sectionIndex = getSectionIndex(position);

            switch (itemViewType) {
                case 0:
                    // Header rows always return the single view owned by their SectionHolder and
                    // ignore convertView, so their descriptions stay current through direct
                    // updates.
                    view = mHolderViewGroupRel.rootView;
                    break;
                case 1:
                    // A recycled check row keeps its holder in the view tag. Only its position and
                    // check state are refreshed, not its inflated layout.
                    if (convertView == null) {
                        CheckItemHolder holder = new CheckItemHolder(0,
                                sectionIndex);
                        view = holder.rootView;
                        view.setTag(holder);
                    } else {
                        view = convertView;
                        CheckItemHolder holder = (CheckItemHolder) view.getTag();
                        holder.position = sectionIndex;
                        holder.updateCheck();
                    }
                    break;
                case 2:
                    view = mHolderViewGroupValue.rootView;
                    break;
                case 3:
                    // Enum items get recycled check rows. Otherwise the value section's only row
                    // is the shared edit view.
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                        if (convertView != null) {
                            view = convertView;
                            CheckItemHolder holder = (CheckItemHolder) view.getTag();
                            holder.position = sectionIndex;
                            holder.updateCheck();
                        } else {
                            CheckItemHolder holder = new CheckItemHolder(1,
                                    sectionIndex);
                            view = holder.rootView;
                            view.setTag(holder);
                        }
                    } else
                        view = mHolderViewValueEdit.rootView;
                    break;
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Header rows (types 0 and 2) and the numeric edit row do nothing on click.
            int itemViewType = getItemViewType(position);
            int sectionIndex = getSectionIndex(position);

            switch (itemViewType) {
                case 1:
                    switch (sectionIndex) {
                        case 0:
                            // The section index i sets rel to i + 1, the same mapping that
                            // isItemSelected reads back.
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
                    }
                    mHolderViewGroupRel.updateDescription();
                    // Redrawing reruns getView for the visible rows, so updateCheck moves the
                    // check mark to the new choice.
                    notifyDataSetChanged();
                    break;
                case 3:
                    if (mMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
                        // Copies the clicked enum value's nValue into the condition, then
                        // refreshes the value header and the check marks.
                        mLeafCond.satisfyValue.nValue = mEnumMonitorItemValues[sectionIndex].dataValue.nValue;
                        mHolderViewGroupValue.updateDescription();
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
