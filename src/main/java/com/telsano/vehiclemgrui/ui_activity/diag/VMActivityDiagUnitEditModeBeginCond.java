/*
 * Lets the user pick one of five start conditions, numbered 1 to 5, in a dialog-styled list and
 * returns the choice to the caller. The starting condition and its numeric parameter come from the
 * launching Intent's extras, or from the saved state after recreation. They are kept in
 * mCurSelType and mCurSelParam, which the adapter and both row holders read and write through the
 * activity's getters and setters. When the selected condition is 2 or 3, DataAdapter inserts one
 * extra row with a number field directly after that condition's row, and the OK button checks that
 * field before returning. OK sets RESULT_OK with ReturnParamCond and ReturnParamCondParam; a touch
 * that no view consumes finishes the activity without setting a result.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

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

public class VMActivityDiagUnitEditModeBeginCond extends BaseActivity
{
    /**
     * Selected start condition, 1 to 5; the default of 5 matches the fallback read from the Intent
     * in onCreate.
     */
    private int mCurSelType = 5;
    /**
     * Numeric parameter used by conditions 2 and 3; it is kept when the selection moves to another
     * condition, so switching from 2 to 3 carries the same number over.
     */
    private int mCurSelParam = 0;

    private LayoutInflater mInflater;

    private ListView mList;
    private Button mBtnOk;
    private TextView mTVItemTitle;
    private DataAdapter mDataAdapter = new DataAdapter();
    /**
     * One param row shared by every bind of that row; it is created in onCreate only after
     * mInflater is set, because its constructor inflates through getInflater().
     */
    private HolderViewParam mHolderViewParam = null;

    /**
     * Extra keys the caller uses to pass the current condition and parameter; onSaveInstanceState
     * reuses them for the saved Bundle.
     */
    public static final String ReqParamCond = "ReqParamCond";
    public static final String ReqParamCondParam = "ReqParamCondParam";

    /**
     * Result extra keys the caller reads after RESULT_OK.
     */
    public static final String ReturnParamCond = "ReturnParamCond";
    public static final String ReturnParamCondParam = "ReturnParamCondParam";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The title feature is requested before setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        setContentView(R.layout.activity_com_menu_title);
        // Registered with the app here and removed in onDestroy, so each pushActivity has a
        // matching popActivity.
        VehicleMgrApp.mApp.pushActivity(this);

        mList = (ListView) findViewById(R.id.menu_list);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mTVItemTitle = (TextView) findViewById(R.id.tv_title);

        // A fresh launch reads the caller's extras and falls back to condition 5 with parameter 0.
        // A recreated activity instead restores the values written in onSaveInstanceState, which
        // can differ from the extras once the user has changed the selection.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            mCurSelType = intent.getIntExtra(ReqParamCond, 5);
            mCurSelParam = intent.getIntExtra(ReqParamCondParam, 0);
        }
        else
        {
            mCurSelType = savedInstanceState.getInt(ReqParamCond);
            mCurSelParam = savedInstanceState.getInt(ReqParamCondParam);
        }

        mTVItemTitle
                .setText(R.string.VMDiagModeUnitEditBeginCondViewController_title);

        mInflater = LayoutInflater.from(this);
        mHolderViewParam = new HolderViewParam();

        mBtnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 检查参数
                if ((getCurSelType() == 2)
                        || (getCurSelType() == 3))
                {
                    // updateData also stores the parsed number in mCurSelParam, which is why it
                    // must run before the result Intent is built.
                    String sErrorMsg = getHolderViewParam().updateData();
                    if (sErrorMsg != null)
                    {
                        StaticTools.ShowToast(sErrorMsg, Toast.LENGTH_LONG);
                        // Returning here keeps the dialog open so the user can correct the value.
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(ReturnParamCond, getCurSelType());
                intent.putExtra(ReturnParamCondParam, getCurSelParam());
                VMActivityDiagUnitEditModeBeginCond.this.setResult(RESULT_OK,
                        intent);

                VMActivityDiagUnitEditModeBeginCond.this.finish();
            }
        });

        // The adapter also handles clicks, so selection changes and the list refresh stay in one
        // place.
        mList.setAdapter(mDataAdapter);
        mList.setOnItemClickListener(mDataAdapter);
    }

    public LayoutInflater getInflater()
    {
        return mInflater;
    }

    public int getCurSelType()
    {
        return mCurSelType;
    }

    public void setCurSelType(int iCurSelType)
    {
        mCurSelType = iCurSelType;
    }

    public int getCurSelParam()
    {
        return mCurSelParam;
    }

    public void setCurSelParam(int iCurSelParam)
    {
        mCurSelParam = iCurSelParam;
    }

    public HolderViewParam getHolderViewParam()
    {
        return mHolderViewParam;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mHolderViewParam != null)
        {
            // The keyboard may be attached to the param row's number field, so it is hidden using
            // that field's window token before the activity leaves the foreground.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mHolderViewParam.mETValue.getWindowToken(), 0);
        }
        // Cleared here and added again in onResume only when the screen-long-light setting is on,
        // so the flag is held only while the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 屏幕常亮
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the request keys so that onCreate reads them back with the same names.
        outState.putInt(ReqParamCond, mCurSelType);
        outState.putInt(ReqParamCondParam, mCurSelParam);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that reaches the activity unconsumed closes it without calling setResult, so
        // the caller receives RESULT_CANCELED and keeps its old values.
        finish();
        return true;
    }

    /**
     * Rows are the five conditions plus, for condition 2 or 3, one param row. getView and
     * onItemClick both map positions to conditions by skipping that row, so the two tables must
     * stay in step.
     */
    public class DataAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener
    {
        /**
         * View type ids must lie in 0 to getViewTypeCount()-1, so Type_count is one past the last
         * id.
         */
        static final int Type_type = 0;
        static final int Type_param = 1;
        static final int Type_count = 2;

        @Override
        public int getCount()
        {
            // Condition 2 or 3 adds the param row; for example, condition 3 gives 5 condition rows
            // plus 1, which is 6.
            if (!(getCurSelType() == 2) && !(getCurSelType() == 3))
            {
                return 5;
            }
            else
            {
                return 6;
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
        public int getItemViewType(int position)
        {
            // The param row sits right after its condition's row: condition 2 is at position 1, so
            // its param row is at 2, and condition 3 is at position 2, so its param row is at 3.
            // Its own view type keeps the ListView from handing that view to a condition row as
            // convertView.
            if (((getCurSelType() == 2) && (position == 2))
                    || ((getCurSelType() == 3) && (position == 3)))
                return Type_param;

            return Type_type;
        }

        @Override
        public int getViewTypeCount()
        {
            return Type_count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View ret;

            if (((getCurSelType() == 2)
                    && (position == 2)) || ((getCurSelType() == 3) && (position == 3)))
            {
                // The shared holder's view is returned instead of convertView, so the typed text
                // survives a rebind; updateUI refreshes the label and syncs the field with
                // mCurSelParam.
                ret = getHolderViewParam().mContentView;
                getHolderViewParam().updateUI(getCurSelType());
            }
            else
            {
                HolderViewCond vh;
                // convertView can only be a condition row here, because the param row has its own
                // view type, so the tag is cast to HolderViewCond.
                if (convertView == null)
                {
                    vh = new HolderViewCond();
                    ret = vh.mContentView;
                    vh.mContentView.setTag(vh);
                }
                else
                {
                    vh = (HolderViewCond) convertView.getTag();
                    ret = convertView;
                }

                int iCondValue = 0;
                // Positions after the param row shift down by one: with condition 2, position 3
                // shows condition 3 and position 5 shows condition 5.
                if (getCurSelType() == 2)
                {
                    if (position == 0)
                        iCondValue = 1;
                    else if (position == 1)
                        iCondValue = 2;
                    else if (position == 3)
                        iCondValue = 3;
                    else if (position == 4)
                        iCondValue = 4;
                    else if (position == 5)
                        iCondValue = 5;
                }
                else if (getCurSelType() == 3)
                {
                    // With condition 3, positions 0 to 2 map straight to conditions 1 to 3,
                    // position 3 is the param row, and positions 4 and 5 map to 4 and 5.
                    if (position == 0)
                        iCondValue = 1;
                    else if (position == 1)
                        iCondValue = 2;
                    else if (position == 2)
                        iCondValue = 3;
                    else if (position == 4)
                        iCondValue = 4;
                    else if (position == 5)
                        iCondValue = 5;
                }
                else
                {
                    // Without a param row, the condition is the position plus one.
                    if (position == 0)
                        iCondValue = 1;
                    else if (position == 1)
                        iCondValue = 2;
                    else if (position == 2)
                        iCondValue = 3;
                    else if (position == 3)
                        iCondValue = 4;
                    else if (position == 4)
                        iCondValue = 5;
                }
                vh.updateUI(iCondValue);
            }

            return ret;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            // Uses the same position-to-condition tables as getView; a click on the param row
            // matches no branch and leaves the selection unchanged.
            if (getCurSelType() == 2)
            {
                if (position == 0)
                {
                    setCurSelType(1);
                }
                else if (position == 1)
                {
                    setCurSelType(2);
                }
                else if (position == 3)
                {
                    setCurSelType(3);
                }
                else if (position == 4)
                {
                    setCurSelType(4);
                }
                else if (position == 5)
                {
                    setCurSelType(5);
                }
            }
            else if (getCurSelType() == 3)
            {
                if (position == 0)
                {
                    setCurSelType(1);
                }
                else if (position == 1)
                {
                    setCurSelType(2);
                }
                else if (position == 2)
                {
                    setCurSelType(3);
                }
                else if (position == 4)
                {
                    setCurSelType(4);
                }
                else if (position == 5)
                {
                    setCurSelType(5);
                }
            }
            else
            {
                if (position == 0)
                {
                    setCurSelType(1);
                }
                else if (position == 1)
                {
                    setCurSelType(2);
                }
                else if (position == 2)
                {
                    setCurSelType(3);
                }
                else if (position == 3)
                {
                    setCurSelType(4);
                }
                else if (position == 4)
                {
                    setCurSelType(5);
                }
            }
            // The refresh makes getCount and the view types follow the new selection; for example,
            // picking condition 2 while 5 is selected grows the list from 5 to 6 rows, with the
            // param row at position 2.
            notifyDataSetChanged();
        }
    }

    /**
     * Row for the numeric parameter of conditions 2 and 3; a single instance lives for the whole
     * activity.
     */
    public class HolderViewParam
    {
        View mContentView;

        TextView mTVDesc;
        EditText mETValue;

        public HolderViewParam()
        {
            mContentView = getInflater().inflate(R.layout.list_item_edit4,
                    null);
            mTVDesc = (TextView) mContentView.findViewById(R.id.tv_desc);
            mETValue = (EditText) mContentView.findViewById(R.id.et_input);
            // Limits the soft keyboard to digits; updateData still checks the text.
            mETValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        public void updateUI(int iType)
        {
            if (iType == 2)
            {
                mTVDesc.setText(R.string.DiagModeUnitBeginCondConnectedTime);
            }
            else if (iType == 3)
            {
                mTVDesc.setText(R.string.DiagModeUnitBeginCondLoopTime);
            }
            // The text typed so far is copied into mCurSelParam; on empty or unparsable text the
            // exception is swallowed and the previous value stays.
            try
            {
                setCurSelParam(Integer.parseInt(mETValue.getText().toString()));
            }
            catch (Exception e)
            {
            }

            // Zero is not written back, so a parameter of 0 leaves the field as it is (for
            // example, empty on first display), while 30 from the caller appears as "30".
            if (getCurSelParam() != 0)
            {
                mETValue.setText(Integer.toString(getCurSelParam()));
            }
        }

        /**
         * Returns a message for empty text or for text that StaticTools.checkNumber rejects;
         * otherwise it stores the number in mCurSelParam and returns null.
         */
        public String updateData()
        {
            String sErrorMsg = null;
            String sValue = mETValue.getText().toString();
            if ((sValue == null) || (sValue.length() == 0))
            {
                sErrorMsg = StaticTools.getString(
                        VMActivityDiagUnitEditModeBeginCond.this,
                        R.string.DiagModeUnitBeginCondInputError_Null);
            }
            else
            {
                if (StaticTools.checkNumber(sValue))
                {
                    // 更新参数
                    setCurSelParam(Integer.parseInt(sValue));
                }
                else
                {
                    sErrorMsg = StaticTools.getString(
                            VMActivityDiagUnitEditModeBeginCond.this,
                            R.string.DiagModeUnitBeginCondInputError_Regule);
                }
            }
            return sErrorMsg;
        }
    }

    /**
     * Row for one condition; its check image is visible only on the row whose condition equals the
     * current selection.
     */
    public class HolderViewCond
    {
        View mContentView;

        TextView mTVTitle;
        ImageView mTishiImageView;

        public HolderViewCond()
        {
            mContentView = getInflater().inflate(R.layout.list_item_info1, null);
            mTVTitle = (TextView) mContentView.findViewById(R.id.tv_title);
            mTishiImageView = (ImageView) mContentView.findViewById(R.id.iv_list_arrow);
            mContentView.setBackgroundColor(getResources().getColor(R.color.white));
            mTishiImageView.setImageResource(R.drawable.checkbox_ok);
        }

        /**
         * Values outside 1 to 5 would leave the title unchanged, but the adapter's position tables
         * only pass 1 to 5.
         */
        public void updateUI(int iType)
        {
            switch (iType)
            {
                case 1:
                    mTVTitle.setText(R.string.OLI_DMUSC_ConnectStarted);
                    break;
                case 2:
                    mTVTitle.setText(R.string.OLI_DMUSC_ConnectStartedTime);
                    break;
                case 3:
                    mTVTitle.setText(R.string.OLI_DMUSC_ConnectLoop);
                    break;
                case 4:
                    mTVTitle.setText(R.string.OLI_DMUSC_ExistTC);
                    break;
                case 5:
                    mTVTitle.setText(R.string.OLI_DMUSC_Manual);
                    break;
            }
            if (iType == getCurSelType())
            {
                mTishiImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                mTishiImageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
