/*
 * Edits the prompt part of a warning action. The user types the warning text, inserts monitor-item
 * tokens picked from a menu, and chooses a warning kind and whether conditions combine with AND or
 * OR. Each picker opens VMActivityMenu for a result under its own request code. onActivityResult
 * then maps the returned menu index through a parallel id array into mWarnAction and the on-screen
 * label. Monitor item titles, display tags, units and ids are built once into four parallel arrays
 * that share one index. On Next the text is checked and stored, and the action goes on to
 * VMActivityWarnActionEditConds, whose returned action is passed back to this screen's caller.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnLeafCond;

public class VMActivityWarnActionEditInfo extends VMActivityWarnActionEdit implements  View.OnClickListener{

    /**
     * Request codes tell onActivityResult which launched screen is answering. The four values 0,
     * 1, 5 and 6 must stay distinct.
     */
    private static int REQ_CMD_TIXING_KIND = 0;
    private static int REQ_CMD_CONDS_REL = 1;
    private static int REQ_CMD_AddNewUnit = 5;
    private static int REQ_CMD_EDIT_WarnPromptKindItem1 = 6;
    private EditText mWarnContent;
    private TextView mClearWarnContent;
    private RelativeLayout mWarnKind;
    private RelativeLayout mTrigger;
    private Button mNext;
    private TextView tv_warnKind;
    private TextView tv_Trigger;
    /**
     * These four arrays are parallel, so slot i of each describes the same raw monitor item. They
     * stay null until getMonitorItemStrings fills them.
     */
    private String[] mMonitorItemStrings = null;
    private String[] mMonitorItemDisplayStrings = null;
    private String[] mMonitorItemUnit = null;
    private String[] mWarnCondsRelTitles = null;
    /**
     * Menu index to relation id: index 0 (And) gives 1 and index 1 (Or) gives 2. The order must
     * match mWarnCondsRelTitles.
     */
    private int mWarnCondsRelIds[] = {1, 2};
    private String[] mWarnKindTitles = null;
    private int[] mMonitorItemIds = null;
    /**
     * Scratch object that the warn manager fills on each GetRawMonitorItemByItemIdx call. It is
     * reused across every loop step instead of being allocated each time.
     */
    private OLMonitorItem mTmpMonitorItem = new OLMonitorItem();

    /**
     * Menu index to warning kind id, in the same order as mWarnKindTitles. For example, picking
     * index 2 stores kind 16.
     */
    private int mWarnKindIds[] = {1, 2, 16, 17};

    @Override
    public int getLayoutId() {
        return R.layout.page_warn_action_edit_info;
    }
    /**
     * Linear search over the titles, returning the id in the same slot, or -1 when no entry
     * matches.
     */
    public int getMoniterItemIdByCondIdx(String cnIndex)
    {
        int i;

        for (i = 0; i < mMonitorItemStrings.length; i ++)
        {
            if (mMonitorItemStrings[i] == cnIndex)
            {
                return mMonitorItemIds[i];
            }
        }

        return -1;
    }

    /**
     * Reverse lookup from a monitor item id to its title. It returns null when the id is absent,
     * and the caller then concatenates "null" into the token text.
     */
    public String getMoniterItemStringByCondIdx(int cnIndex)
    {
        int i;

        for (i = 0; i < mMonitorItemIds.length; i ++)
        {
            if (mMonitorItemIds[i] == cnIndex)
            {
                return mMonitorItemStrings[i];
            }
        }

        return null;
    }

    /**
     * Same id search as the title lookup, but it returns the unit string from the parallel array.
     */
    public String getMoniterItemUnitByCondIdx(int cnIndex)
    {
        int i;

        for (i = 0; i < mMonitorItemIds.length; i ++)
        {
            if (mMonitorItemIds[i] == cnIndex)
            {
                return mMonitorItemUnit[i];
            }
        }

        return null;
    }

    /**
     * Builds the arrays lazily on the first call and returns the cached titles afterwards. The
     * three passes each fill only the slots whose support value is 2, 1 or 0. Items keep their raw
     * index either way, and only the display tag differs by pass. A slot whose value is none of
     * these stays null in every array.
     */
    public String[] getMonitorItemStrings() {
        int i;
        int cnt;

        if (mMonitorItemStrings == null) {
            cnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
            mMonitorItemStrings = new String[cnt];
            mMonitorItemDisplayStrings = new String[cnt];
            mMonitorItemUnit = new String[cnt];
            mMonitorItemIds = new int[cnt];
            for (i = 0; i < cnt; i ++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                if(StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId) == 2)
                {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = getResources().getString(R.string.VMMonitorItemIsSupport);
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                    mMonitorItemUnit[i] = mTmpMonitorItem.unit;
                }
            }
            for (i = 0; i < cnt; i ++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                if(StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId) == 1)
                {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = getResources().getString(R.string.VMMonitorItemIsNoSupport);
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                    mMonitorItemUnit[i] = mTmpMonitorItem.unit;
                }
            }
            for (i = 0; i < cnt; i ++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                if(StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId) == 0)
                {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = "";
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                    mMonitorItemUnit[i] = mTmpMonitorItem.unit;
                }
            }
        }

        return mMonitorItemStrings;
    }


    /**
     * Opens the monitor-item menu. The menu's returned index is read as a slot in mMonitorItemIds.
     */
    public void goAddCond(int reqCmdId)
    {
        Bundle bundle;
        Intent intent;

        bundle = new Bundle();
        // getMonitorItemStrings runs as the argument here, before the next line reads
        // mMonitorItemDisplayStrings. Reversing the two lines could pass null on the first call.
        bundle.putStringArray("mMenuItems", getMonitorItemStrings());
        bundle.putStringArray("MenuItemDisplay", mMonitorItemDisplayStrings);
        intent = new Intent();
        intent.setClass(this, VMActivityMenu.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, reqCmdId);
        overridePendingTransition(R.anim.menu_enter, 0);
    }

    public void goCondsRelSel() {
        Bundle bundle;
        Intent intent;

        // The relation titles are resolved from resources only once, then reused on later
        // openings.
        if (mWarnCondsRelTitles == null) {
            mWarnCondsRelTitles = new String[2];

            mWarnCondsRelTitles[0] = StaticTools.getString(this, R.string.CondRelAnd);
            mWarnCondsRelTitles[1] = StaticTools.getString(this, R.string.CondRelOr);
        }

        bundle = new Bundle();
        bundle.putStringArray("mMenuItems", mWarnCondsRelTitles);
        intent = new Intent();
        intent.setClass(this, VMActivityMenu.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CMD_CONDS_REL);
        overridePendingTransition(R.anim.menu_enter, 0);
    }

    public void goWarnKindSel() {
        Bundle bundle;
        Intent intent;

        // Label order must match mWarnKindIds, because the returned menu index is used directly as
        // a slot in that array.
        if (mWarnKindTitles == null) {
            mWarnKindTitles = new String[4];

            mWarnKindTitles[0] = StaticTools.getString(this, R.string.OLI_WATSK_WARNING0);
            mWarnKindTitles[1] = StaticTools.getString(this, R.string.OLI_WATSK_WARNING1);
            mWarnKindTitles[2] = StaticTools.getString(this, R.string.OLI_WATSK_TIXING0);
            mWarnKindTitles[3] = StaticTools.getString(this, R.string.OLI_WATSK_TIXING1);
        }

        bundle = new Bundle();
        bundle.putStringArray("mMenuItems", mWarnKindTitles);
        intent = new Intent();
        intent.setClass(this, VMActivityMenu.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CMD_TIXING_KIND);
        overridePendingTransition(R.anim.menu_enter, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int returnId;

        if (requestCode == REQ_CMD_TIXING_KIND) {
            if (resultCode == RESULT_OK) {
                // A missing extra defaults to index 0, which maps to kind 1. The switch below then
                // keeps the label in step with the stored kind.
                returnId = data.getIntExtra("ReturnIdxKey", 0);
                mWarnAction.tixingKind = mWarnKindIds[returnId];
                switch (mWarnAction.tixingKind)
                {
                    case 1:
                        tv_warnKind.setText(R.string.OLI_WATSK_WARNING0);
                        break;
                    case 2:
                        tv_warnKind.setText(R.string.OLI_WATSK_WARNING1);
                        break;
                    case 16:
                        tv_warnKind.setText(R.string.OLI_WATSK_TIXING0);
                        break;
                    case 17:
                        tv_warnKind.setText(R.string.OLI_WATSK_TIXING1);
                }
            }
        }
        else if (requestCode == REQ_CMD_CONDS_REL) {
            if (resultCode == RESULT_OK) {

                returnId = data.getIntExtra("ReturnIdxKey", 0);
                // For example, a returned index of 1 stores relation 2 and shows the Or label.
                mWarnAction.cond.rel = mWarnCondsRelIds[returnId];

                switch (mWarnAction.cond.rel)
                {
                    case 1:
                        tv_Trigger.setText(R.string.CondRelAnd);
                        break;
                    case 2:
                        tv_Trigger.setText(R.string.CondRelOr);
                        break;

                }
            }
        }
        else if (requestCode == REQ_CMD_AddNewUnit)
        {
            if (resultCode == RESULT_OK) {
                // The conditions screen returned a finished action. It is passed unchanged to this
                // screen's caller, and this screen closes, so the whole edit flow unwinds in one
                // step.
                OLWarnAction action = data.getParcelableExtra("ReturnParamAction");
                Intent intent = new Intent();
                intent.putExtra("ReturnParamAction", action);
                this.setResult(RESULT_OK, intent);
                this.finish();
            }
        }
        else if(requestCode == REQ_CMD_EDIT_WarnPromptKindItem1)
        {

            if (resultCode == RESULT_OK) {
                returnId = data.getIntExtra("ReturnIdxKey", 0);

                // Only unitId of this leaf condition is used, as a holder for the chosen item id.
                OLWarnLeafCond leafCond = new OLWarnLeafCond();

                leafCond.unitId = mMonitorItemIds[returnId];
                // Inserts a token reading "title XXunit" into the text field, tagged with the item
                // id.
                StaticTools.insertEditText(getMoniterItemStringByCondIdx(leafCond.unitId)+ " XX" + getMoniterItemUnitByCondIdx(leafCond.unitId) ,leafCond.unitId,this,mWarnContent);

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // updateData returns a message when the text is empty and null on success. On success
            // the action has already been updated before it is sent on.
            String err = updateData();
            if (err != null) {
                StaticTools.ShowToast(err, Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(this, VMActivityWarnActionEditConds.class);
                intent.putExtra("ReqParamAction", mWarnAction);
                intent.putExtra("ReqParamDashBoard",mDashBoard);
                // REQ_CMD_AddNewUnit makes the conditions screen's result come back to the branch
                // that finishes this screen.
                startActivityForResult(intent, REQ_CMD_AddNewUnit);

            }
        } else if (id == R.id.include_warnKind) {
            goWarnKindSel();
        } else if (id == R.id.include_Trigger) {
            goCondsRelSel();
        } else if (id == R.id.imv_WarnContent) {
            goAddCond(REQ_CMD_EDIT_WarnPromptKindItem1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mClearWarnContent is bound to imv_WarnContent. onClick treats that view as the
        // insert-token button.
        mWarnContent = (EditText) findViewById(R.id.et_WarnContent);
        mClearWarnContent = (TextView) findViewById(R.id.imv_WarnContent);
        mWarnKind = (RelativeLayout) findViewById(R.id.include_warnKind);
        mTrigger = (RelativeLayout) findViewById(R.id.include_Trigger);
        tv_warnKind = (TextView) findViewById(R.id.tv_warnKind);
        tv_Trigger = (TextView) findViewById(R.id.tv_Trigger);
        mNext = (Button) findViewById(R.id.btn_next);
        mClearWarnContent.setOnClickListener(this);
        mWarnKind.setOnClickListener(this);
        mTrigger.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // The arrays must exist before updateUI, because its token lookups index mMonitorItemIds
        // and mMonitorItemStrings.
        getMonitorItemStrings();
        updateUI();
    }

    public String updateData() {
        String ret = null;

        // Keeps the arrays built even if this is called before onCreate has run them.
        getMonitorItemStrings();
        String tmp = mWarnContent.getText().toString();
        if (tmp == null || tmp.length() == 0) {
            ret = StaticTools.getString(this, R.string.WarnActionTishiInputError_Null);

        } else {
            // The raw field text is stored both as the format and as the content. They are the
            // same string read twice.
            mWarnAction.tixingContentFormat = tmp;
            mWarnAction.tixingContent = mWarnContent.getText().toString();
        }

        return ret;
    }

    public void updateUI() {
        int condIdx;
        int flag;
        Editable edit_text;
        int index;

        // Rebuilds the text field from the stored format, so each embedded id comes back as an
        // inserted token.
        if (mWarnAction.tixingContentFormat != null) {
            // Each "@"-separated part may start with a monitor item id followed by plain text
            String[] items = mWarnAction.tixingContentFormat.split("@");
            for (String item : items) {
                flag = 0;
                // its[0] is the leading run of digits. If the part starts with anything else,
                // its[0] is empty or its is empty, and the part is appended as plain text.
                String[] its = item.split("[^\\d]+");
                // For example, the part "12 km" gives its[0] = "12". Item 12 is inserted as a
                // token, then the check below appends " km" after it.
                if ((its.length > 0) && (its[0].length() > 0)) {
                    // Only digits reach here, but a run too long for an int throws
                    // NumberFormatException.
                    condIdx = Integer.parseInt(its[0]);
                    StaticTools.insertEditText(getMoniterItemStringByCondIdx(condIdx) + " XX" + getMoniterItemUnitByCondIdx(condIdx), condIdx, this, mWarnContent);
                    flag = 1;
                }

                // Handles text after the leading id. For "12" alone the lengths are equal, so
                // nothing more is appended.
                if ((its.length > 0) && (its[0].length() > 0) && (its[0].length() < item.length())) {
                    String its_value = item.substring(its[0].length(), item.length());
                    edit_text = mWarnContent.getEditableText();
                    index = mWarnContent.getSelectionStart();
                // Both branches add the text at the end of the field. This holds whether or not
                // the cursor is inside it.
                if (index < 0 || index >= edit_text.length()) {
                    edit_text.append(its_value);
                } else {
                    edit_text.insert(edit_text.length(), its_value);
                }
                    flag = 1;
                }
                // A part with no leading digits, such as the text before the first "@", is
                // appended unchanged.
                if (flag == 0) {
                    edit_text = mWarnContent.getEditableText();
                    index = mWarnContent.getSelectionStart();
                    if (index < 0 || index >= edit_text.length()) {
                        edit_text.append(item);
                    } else {
                        edit_text.insert(edit_text.length(), item);
                    }
                }
            }
        }
                // Refreshes the kind label from the stored action. An id outside 1, 2, 16 and 17
                // leaves the layout's default text.
                switch (mWarnAction.tixingKind)
                {
                    case 1:
                        tv_warnKind.setText(R.string.OLI_WATSK_WARNING0);
                        break;
                    case 2:
                        tv_warnKind.setText(R.string.OLI_WATSK_WARNING1);
                        break;
                    case 16:
                        tv_warnKind.setText(R.string.OLI_WATSK_TIXING0);
                        break;
                    case 17:
                        tv_warnKind.setText(R.string.OLI_WATSK_TIXING1);
                        break;
                }

                // Refreshes the relation label. Values other than 1 or 2 leave the label
                // unchanged.
                switch (mWarnAction.cond.rel)
                {
                    case 1:
                        tv_Trigger.setText(R.string.CondRelAnd);
                        break;
                    case 2:
                        tv_Trigger.setText(R.string.CondRelOr);
                        break;

                }


    }
}
