/*
 * Edits the owner's dio text, capped at 200 characters, and sends it to the user manager. onCreate
 * takes the starting text and edit flag from the launching intent or, after recreation, from the
 * saved state, loads the secondary user info, builds the views and registers this activity as a
 * user-manager listener, which onDestroy removes. A text watcher keeps a live character counter
 * and trims input past the cap. The right title button submits at most once and closes the screen.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;

public class VMActivityOwnerCreatDio extends BaseActivity implements IOLDelegateMsg {

    private OLUserSecondaryInfo mInfo = null;

    private ControlTitleView mNaviBar;
    private EditText mEtQuestionTittle;
    private TextView input_tv;
    private Boolean isEdit = false;
    private String dio="";
    /**
     * Cap used by the counter and the trimming watcher; the submit check compares against a
     * literal 200 on its own.
     */
    private int maxNum = 200;
    private int nowNum;
    /**
     * Text captured in beforeTextChanged and read in afterTextChanged to decide whether to trim.
     */
    private CharSequence temp;
    /**
     * Set on the first accepted submit so repeat taps before the screen closes do not send the
     * text again.
     */
    private Boolean isCommit = false;

    /**
     * Both keys serve the launching intent extras and the saved-state bundle.
     */
    public static final String IsDioEdit = "IsDioEdit";
    public static final String DioEdit = "DioEdit";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_owner_dio);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isEdit = intent.getBooleanExtra(IsDioEdit,false);
            // dio stays null when the extra is absent; updateView then leaves the field empty.
            dio = intent.getStringExtra(DioEdit);
        } else {
            isEdit = savedInstanceState.getBoolean(IsDioEdit);
            dio = savedInstanceState.getString(DioEdit);
        }

        mInfo = new OLUserSecondaryInfo();
        // Fills mInfo from the user manager; onSaveInstanceState stores it as a parcel.
        OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(mInfo);

        buildView();
        updateView();
        // Registered after the views are built; onDestroy must remove it so the manager drops this
        // activity.
        OLMgrCtrl.GetCtrl().mMgrUser.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OLMgrCtrl.GetCtrl().mMgrUser.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("userInfo", mInfo);
        outState.putBoolean(IsDioEdit,isEdit);
        outState.putString(DioEdit,dio);
    }

    //完成提交点击监听
    public class OnClickRBtn extends NoDoubleClickListener {
        @Override
        public void onClick(View v) {
            String str_dio_text = mEtQuestionTittle.getText().toString();
            // Text over 200 characters shows a toast and keeps the screen open without sending.
            if (str_dio_text.length()>200){
                StaticTools.ShowToast(R.string.owner_dio_edit_word_number,Toast.LENGTH_SHORT);
            }else {
                if (isCommit ){
                    return;
                }
                isCommit = true;

                // Sends the text with an empty second argument and closes at once, without waiting
                // for OnFinished.
                OLMgrCtrl.GetCtrl().mMgrUser.UserSyncUserInfo(str_dio_text,"");

                finish();
            }
        }
    }

    //返回按钮监听
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickRBtn());

        input_tv = (TextView) findViewById(R.id.input_tv);
        mEtQuestionTittle = (EditText) findViewById(R.id.et_question_tittle);

        mEtQuestionTittle.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nowNum = s.length();
                // Counter shows nowNum against maxNum, e.g. 57 of 200 after 57 characters.
                input_tv.setText("已输入"+nowNum+"/"+ maxNum +"个字");
                int editStart = mEtQuestionTittle.getSelectionStart();
                int editEnd = mEtQuestionTittle.getSelectionEnd();
                // E.g. typing a 201st character with the cursor at the end removes the range 200
                // to 201, leaving 200, then rewrites the field and puts the cursor at the end.
                if (temp.length() > maxNum){
                    s.delete(editStart-1, editEnd);
                    mEtQuestionTittle.setText(s.toString());
                    int tempSelection = s.length();
                    mEtQuestionTittle.setSelection(tempSelection);
                }
            }
        });
    }

    public void updateView() {
        if(dio!=null)
        {
            // setText fires the text watcher, so the counter shows the restored length.
            mEtQuestionTittle.setText(dio);
        }
    }

    @Override
    public void OnFinished(int ActionType, String strMsg, int code) {
    }
}
