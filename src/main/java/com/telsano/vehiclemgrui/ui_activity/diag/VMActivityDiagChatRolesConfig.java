/*
 * Collects the input a chat role needs before a chat starts, then opens the chat screen with a
 * finished question. onCreate restores the role, report and unit ids and builds the views, and
 * Search asks the chat manager for the role's configuration. onSuccess parses the returned
 * template into a config model and adds one input view per parameter to formLayout and to
 * myParamChartView. When report and unit ids are present, it also links a stored diagnostic
 * report, downloading it first if needed, and fills the report fields from it. On submit, each
 * "{{name}}" placeholder in the question rule is replaced with that field's value, and the chat
 * activity starts.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.BaseChartView;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.CustomMultipleChoiceView;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.CustomNumericInputView;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.CustomReportSelectView;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.CustomSingleChoiceView;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.CustomTextInputView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.chat.IOChatGPTGetRolesConfigDelegate;
import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModel;
import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModelItem;
import com.syrozo.obd_logic_frame.chat.OLRoleItemModel;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for two asynchronous flows: the role-config request answers through
 * onSuccess/onError, and the report download answers through OnSearchPicUpdate/OnSearchFinished.
 */
public class VMActivityDiagChatRolesConfig extends BaseActivity implements IOChatGPTGetRolesConfigDelegate, IOLSearchDelegate {
    private ControlTitleView mNaviBar;

    /**
     * Opened under the "watch_video_errorcode" name and passed to BaseLoadAD on every resume.
     */
    private ACache mVideoCache;
    //无结果提示(Picture+Text)
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private ImageView iv_warn;
    /**
     * Made visible while the role-config request is pending; onSuccess and onError hide it again.
     */
    private LinearLayout search_pressBar;
    private TextView roleName, roleDec;
    private LinearLayout formLayout;
    private Button btn_submit;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the form views in the same order as the parameters in the config. Submit walks this
     * order to validate fields and fill placeholders, and the report fill walks it to find report
     * fields.
     */
    private List<BaseChartView> myParamChartView;
    /**
     * Cleared at the end of each onSuccess that is not cut short by a parse failure; initData only
     * shows the progress bar while it is still true.
     */
    private boolean isFirst = true;
    /**
     * Request code matched in onActivityResult to recognise a returned report text.
     */
    public static final int Result_Type_Report = 668;
    /**
     * Used as the intent extra key, as the saved-state key and as the extra passed on to the chat
     * activity.
     */
    public static final String RoleItemID = "RoleItemID";
    public String rouleId;
    private OLRoleItemConfigModel configModel;
    public boolean isShowAD = false;
    /**
     * The empty default is overwritten in onCreate by extras or saved values that can be null, so
     * later checks test both null and "".
     */
    private String mReportUuid = "";
    private String mUnitUuid = "";
    /**
     * Assigned only in onSuccess when both ids are present. OnSearchFinished and the
     * report-reading helpers use it, so they must only run after that assignment.
     */
    private OLMgrDiag mMgrDiag;
    private OLUuid mVehicleUuid;

    /**
     * Each getunpassByItem call sets this to the "pass" text of the item it handled. When a report
     * field ends with an empty result, the text of the last item handled is shown as a toast.
     */
    private String passtitle = "";

    /**
     * Attached to the navigation bar's left button; it only closes this screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_chat_roles_config);
        myParamChartView = new ArrayList<>();
        mVideoCache = ACache.get(this, "watch_video_errorcode");
        // A fresh launch reads the report id under VMActivityDiagQAAddReport.ReportUuid. A restore
        // reads it under the literal "ReportUuid", which matches what onSaveInstanceState writes.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            rouleId = intent.getStringExtra(RoleItemID);
            mReportUuid = intent.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
            mUnitUuid = intent.getStringExtra("ReqUnitUuid");
        } else {
            mReportUuid = savedInstanceState.getString("ReportUuid");
            mUnitUuid = savedInstanceState.getString("ReqUnitUuid");
            rouleId = savedInstanceState.getString(RoleItemID);
        }
        buildView();
        Search();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(RoleItemID, rouleId);
        outState.putString("ReportUuid", mReportUuid);
        outState.putString("ReqUnitUuid", mUnitUuid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume, so the flag reflects the latest BaseLoadAD decision.
        isShowAD = BaseLoadAD.initDialogAdv(this, mVideoCache, "watch_video_errorcode", "watch_video_errorcode");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned report text is written only into the report fields of the form. If there
        // is no data, for example when the picker was cancelled, nothing is
        // changed.
        if (requestCode == Result_Type_Report) {
            Intent backIntent = new Intent();
            if (data != null) {
                String reportChatJson = data.getStringExtra(VMActivityDiagChatReportMode.ReportChatValue);
                // The loop calls setEditDefault with the same text on every view in the list,
                // whatever its type. Each view's own setEditDefault decides what that text does to
                // it.
                for (int i = 0; i < myParamChartView.size(); i++) {
                    BaseChartView chartView = myParamChartView.get(i);

                    // Language type 2 routes the text through ZhConverterUtil.toTraditional before
                    // it is set; onSuccess uses the same check for the role name and description.
                    if (StaticTools.getLanguageType(this) == 2) { // 傳入的是簡體
                        chartView.setEditDefault(ZhConverterUtil.toTraditional(reportChatJson));
                    } else {
                        chartView.setEditDefault(reportChatJson);
                    }
                }
            }
        }
    }

    /**
     * With a connection, this hides the warning, starts the request and shows the progress bar.
     * Without one, it shows the no-network warning and hides the progress bar. No request is made
     * offline, so nothing retries until this is called again.
     */
    public void Search() {
        if (StaticTools.isNetworkConnected(this)) {
            // 有网
            ly_warn.setVisibility(View.GONE);
            getRolesList();
            search_pressBar.setVisibility(View.VISIBLE);
        } else {
            //没网
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view that later methods use, wires the back button and installs the submit
     * handler. It must run before Search or any callback touches these fields.
     */
    public void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        btn_submit = findViewById(R.id.btn_submit);
        //提示信息
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);

        roleName = (TextView) findViewById(R.id.roleName);
        roleDec = (TextView) findViewById(R.id.roleDec);
        //布局容器
        formLayout = (LinearLayout) findViewById(R.id.formLayout);
        //提交按钮
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until onSuccess has parsed a config, taps on submit are ignored.
                if (configModel != null) {
                    // The rule is a template with "{{name}}" markers. For example, "Check {{part}}
                    // at {{km}} km" with part="brakes" and km="120000" becomes "Check brakes at
                    // 120000 km".
                    String question = configModel.getQuestion_generation_rule();
                    if (myParamChartView.size() > 0) {
                        for (int i = 0; i < myParamChartView.size(); i++) {
                            BaseChartView view = myParamChartView.get(i);
                            // Validation stops at the first required field whose value is null,
                            // empty or only whitespace. It shows a toast and returns without
                            // starting the chat; substitutions already made are dropped.
                            if (view.getParameterIsMust()) {// 必填
                                if (view.getParameterValue() == null || view.getParameterValue().trim().equals("")) {
                                    StaticTools.ShowToast(R.string.chat_role_config, 0);
                                    return;
                                }
                            }
                            // String.replace swaps every occurrence of the marker. A marker with
                            // no matching view stays in the question as written.
                            question = question.replace("{{" + myParamChartView.get(i).getParameterName() + "}}", myParamChartView.get(i).getParameterValue());
                        }
                    }
                    // The keyboard is hidden before navigating away from the form.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagChatRolesConfig.this, VMActivityDiagChat.class);
                    intent.putExtra(VMActivityDiagChatRolesConfig.RoleItemID, rouleId);
                    intent.putExtra("question", question);
                    // The chat activity receives the role id and the finished question. finish
                    // removes this form, so going back skips it.
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * The request passes this activity as the delegate, so the result arrives in onSuccess or
     * onError and not as a return value.
     */
    public void getRolesList() {
        OLMgrCtrl.GetCtrl().mMgrChat.getRoleConfig(rouleId, this);
    }

    /**
     * Like Search, but the warning is hidden and the progress bar shown only before the first
     * successful load. When offline, it leaves the progress bar as it is.
     */
    public void initData() {
        if (StaticTools.isNetworkConnected(this)) {
            getRolesList();
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                search_pressBar.setVisibility(View.VISIBLE);
            }
        } else {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
        }
    }

    @Override
    public void onSuccess(OLRoleItemModel roleModel) {
        search_pressBar.setVisibility(View.GONE);
        if (!(roleModel.getTemplate() == null || roleModel.getTemplate().equals(""))) {
            // 展示文案，结合config 和 内容
            configModel = loadJsonConfig(
                    roleModel.getTemplate()
            );
            // A template that cannot be parsed is reported through onError. The return skips
            // report linking and leaves isFirst set.
            if (configModel == null) {
                onError(getResources().getString(R.string.warn_searchFail));
                return;
            }
            if (StaticTools.getLanguageType(this) == 2) { // 傳入的是簡體
                roleName.setText(ZhConverterUtil.toTraditional(configModel.template_name));
                roleDec.setText(ZhConverterUtil.toTraditional(configModel.template_description));
            } else {
                roleName.setText(configModel.template_name);
                roleDec.setText(configModel.template_description);
            }
            // Adds views to formLayout and myParamChartView; nothing clears either one first.
            generateFormFromJson(configModel);
        } else {
            //直接跳转
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagChatRolesConfig.this, VMActivityDiagChat.class);
            intent.putExtra(VMActivityDiagChatRolesConfig.RoleItemID, rouleId);
            intent.putExtra("question", "");
            startActivity(intent);
            finish();
        }

        // Report linking runs only when both the unit id and the report id are non-null and
        // non-empty.
        if (mUnitUuid != null && (!mUnitUuid.equals("")) && mReportUuid != null && (!mReportUuid.equals(""))) {
            mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            // Any previously linked report is ended before linking this one. If BeginRelReport
            // succeeds, the report is already available and the fields are filled now. Otherwise
            // it is downloaded, and OnSearchFinished runs the same fill when the download
            // completes.
            mMgrDiag.EndRelReport();
            if (mMgrDiag.BeginRelReport(mVehicleUuid, OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuid), OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuid))) {
                for (int i = 0; i < myParamChartView.size(); i++) {
                    BaseChartView chartView = myParamChartView.get(i);
                    // Only report-type views are filled. Their data-source children list item
                    // keys, and the text for each key is concatenated. With keys
                    // ["report_dtc","report_pending_dtc"] where both lists are empty, the result
                    // is "", and the toast shows the pending-code pass text, because that key was
                    // handled last.
                    if (chartView.getParameterType().equals("sys_snap_report")) {
                        List<String> reportList = chartView.getParameterObject().getParameterDataSourcesChilds();
                        String result = "";
                        for (int j = 0; j < reportList.size(); j++) {
                            result = result + getunpassByItem(reportList.get(j));
                        }
                        if (!result.equals("")) {
                            chartView.setEditDefault(result);
                        } else {
                            StaticTools.ShowToast(passtitle, 0);
                        }
                    }
                }
            } else {
                mMgrDiag.EndDownloadReport();
                mMgrDiag.BeginDownloadReport(OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuid), mVehicleUuid, OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuid), this);
            }
        }
        // Set even when the empty-template branch has already called finish.
        isFirst = false;
    }

    @Override
    public void onError(String error) {
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(error, 0);
        ly_warn.setVisibility(View.VISIBLE);
        tv_warn.setText(getResources().getString(R.string.warn_searchFail));
        iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
    }

    /**
     * 解析 JSON，构建配置对象
     *
     * @param jsonString 描述每个组件类型和参数的 JSON 对象
     * @return OLRoleItemConfigModel
     */
    private OLRoleItemConfigModel loadJsonConfig(String jsonString) {
        OLRoleItemConfigModel config = new OLRoleItemConfigModel();
        try {
            JSONObject rootObj = new JSONObject(jsonString);
            config.template_name = rootObj.getString("template_name");
            config.template_description = rootObj.getString("template_description");
            config.question_generation_rule = rootObj.getString("question_generation_rule");
            // getString and getJSONArray throw JSONException when a key is missing, so any absent
            // key makes the method return null. An element of the array that is not an object
            // causes a ClassCastException, which also returns null. An empty array gives a config
            // with no parameters, and so a form with no fields.
            JSONArray paramsArray = rootObj.getJSONArray("parameter_group");
            List<OLRoleItemConfigModelItem> params = new ArrayList<>();
            // 添加参数
            if (paramsArray != null && paramsArray.length() > 0) {
                for (int i = 0; i < paramsArray.length(); i++) {
                    // Each array element is wrapped in a parameter model, keeping its position in
                    // the array.
                    params.add(new OLRoleItemConfigModelItem((JSONObject) paramsArray.get(i)));
                }
            }
            config.setRoleConfigItems(params);
        } catch (JSONException | ClassCastException e) {
            return null;
        }
        return config;
    }

    /**
     * 生成表单组件
     */
    private void generateFormFromJson(OLRoleItemConfigModel roleConfigModel) {
        // Types are matched by exact, case-sensitive string comparison. A parameter of any other
        // type gets no view, so its marker is never replaced on submit.
        List<OLRoleItemConfigModelItem> params = roleConfigModel.getRoleConfigItems();
        for (int i = 0; i < params.size(); i++) {
            OLRoleItemConfigModelItem loadFormParam = params.get(i);
            String paramName = loadFormParam.getParameterName();
            String paramDescription = loadFormParam.getParameterDescription();
            String paramType = loadFormParam.getParameterType();
            if (paramType.equals("single-choice")) {
                generateSingleChoiceComponent(loadFormParam);
            } else if (paramType.equals("multiple-choice")) {
                generateMultipleChoiceComponent(loadFormParam);
            } else if (paramType.equals("open-ended")) {
                generateTextInputComponent(loadFormParam);
            } else if (paramType.equals("numeric")) {
                generateNumericInputComponent(loadFormParam);
            } else if (paramType.equals("sys_snap_report")) {
                generateReportComponent(loadFormParam);
            }
        }
    }

    /**
     * 单选题
     *
     * @param paramObject 参数配置对象
     */
    private void generateSingleChoiceComponent(OLRoleItemConfigModelItem paramObject) {
        String roleItemName = paramObject.getParameterName();
        String roleItemDescription = paramObject.getParameterDescription();//帮助文本
        List<String> options = paramObject.getParameterOptions();
        // Options are set on the view before the parameter object. The view is added to the layout
        // and to myParamChartView together, which keeps the two in the same order.
        CustomSingleChoiceView singleChoiceView = new CustomSingleChoiceView(VMActivityDiagChatRolesConfig.this);
        singleChoiceView.setOptions(options);
        singleChoiceView.setParameterObject(paramObject);
        formLayout.addView(singleChoiceView);
        myParamChartView.add(singleChoiceView);
    }

    /**
     * 多选题
     *
     * @param paramObject 参数配置对象
     */
    private void generateMultipleChoiceComponent(OLRoleItemConfigModelItem paramObject) {
        String roleItemName = paramObject.getParameterName();
        String roleItemDescription = paramObject.getParameterDescription();//帮助文本
        List<String> options = paramObject.getParameterOptions();
        // Built the same way as the single-choice view, with the options list from the config.
        CustomMultipleChoiceView mcView = new CustomMultipleChoiceView(VMActivityDiagChatRolesConfig.this);
        mcView.setOptions(options);
        mcView.setParameterObject(paramObject);
        formLayout.addView(mcView);
        myParamChartView.add(mcView);
    }

    /**
     * 开放问答题
     *
     * @param paramObject 参数配置对象
     */
    private void generateTextInputComponent(OLRoleItemConfigModelItem paramObject) {
        String roleItemName = paramObject.getParameterName();
        String roleItemDescription = paramObject.getParameterDescription();
        // Text input gets no options list, only the parameter object.
        CustomTextInputView textInputView = new CustomTextInputView(VMActivityDiagChatRolesConfig.this);
        textInputView.setParameterObject(paramObject);
        formLayout.addView(textInputView);
        myParamChartView.add(textInputView);
    }

    /**
     * 数字录入题
     *
     * @param paramObject 参数配置对象
     */
    private void generateNumericInputComponent(OLRoleItemConfigModelItem paramObject) {
        String roleItemName = paramObject.getParameterName();
        String roleItemDescription = paramObject.getParameterDescription();
        // Numeric input gets no options list, only the parameter object.
        CustomNumericInputView numericInputView = new CustomNumericInputView(VMActivityDiagChatRolesConfig.this);
        numericInputView.setParameterObject(paramObject);
        formLayout.addView(numericInputView);
        myParamChartView.add(numericInputView);
    }

    /**
     * 系统报告
     *
     * @param paramObject 参数配置对象
     */
    private void generateReportComponent(OLRoleItemConfigModelItem paramObject) {
        String roleItemName = paramObject.getParameterName();
        String roleItemDescription = paramObject.getParameterDescription();
        // Report-type views are the ones the report fill later finds by their "sys_snap_report"
        // type.
        CustomReportSelectView numericInputView = new CustomReportSelectView(VMActivityDiagChatRolesConfig.this);
        numericInputView.setParameterObject(paramObject);
        formLayout.addView(numericInputView);
        myParamChartView.add(numericInputView);
    }

    @Override
    public void OnSearchPicUpdate(int index, boolean isMerge) {

    }

    @Override
    public void OnSearchFinished(int errCode) {
        if (errCode == -21)
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
        else if (errCode != 0) {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, 0);
        } else {
            if (mMgrDiag.BeginRelReport(mVehicleUuid, OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuid), OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuid))) {
                for (int i = 0; i < myParamChartView.size(); i++) {
                    BaseChartView chartView = myParamChartView.get(i);
                    if (chartView.getParameterType().equals("sys_snap_report")) {
                        List<String> reportList = chartView.getParameterObject().getParameterDataSourcesChilds();
                        String result = "";
                        for (int j = 0; j < reportList.size(); j++) {
                            result = result + getunpassByItem(reportList.get(j));
                        }
                        if (!result.equals("")) {
                            chartView.setEditDefault(result);
                        } else {
                            StaticTools.ShowToast(passtitle, 0);
                        }
                    }
                }
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
            }
        }
    }

    /**
     * All five lists are rebuilt on every call, whichever key is asked for, so a field with n keys
     * scans the report tree 5n times. A key not matched by any case returns "" and leaves
     * passtitle unchanged. Each single-category case returns "" when its list is empty, and
     * otherwise a header, ":\n" and the list entries.
     */
    private String getunpassByItem(String item) {
        // 获取故障码信息
        ArrayList<String> faultCodeList = getErrorCodeList(0, 3);
        // 获取等待故障码信息
        ArrayList<String> pendingfaultCodeList = getErrorCodeList(0, 6);
        // 获取永久故障码信息
        ArrayList<String> permanentfaultCodeList = getErrorCodeList(0, 8);
        // 部件监控信息
        ArrayList<String> componentInfoList = getUnPassList(0, 5);
        // 氧传感器信息
        ArrayList<String> lambdaInfoList = getUnPassList(0, 4);
        // id 和 见面信息匹配获取对应结果
        String result = "";
        switch (item) {
            case "report_dtc":
                passtitle = getResources().getString(R.string.report_pass_dtc);
                if (faultCodeList.size() > 0) {
                    result = getResources().getString(R.string.report_unpass_dtc) + ":\n";
                    // List.toString gives "[P0101, P0300]". Taking the substring from 1 to
                    // length-1 strips the brackets, leaving "P0101, P0300".
                    result = result + faultCodeList.toString().substring(1, faultCodeList.toString().length() - 1);
                }
                break;
            case "report_pending_dtc":
                passtitle = getResources().getString(R.string.report_pass_pending_dtc);
                if (pendingfaultCodeList.size() > 0) {
                    result = getResources().getString(R.string.report_unpass_pending_dtc) + ":\n";
                    result = result + pendingfaultCodeList.toString().substring(1, pendingfaultCodeList.toString().length() - 1);
                }
                break;
            case "report_permanent_dtc":
                passtitle = getResources().getString(R.string.report_pass_permanent_dtc);
                if (permanentfaultCodeList.size() > 0) {
                    result = getResources().getString(R.string.report_unpass_permanent_dtc) + ":\n";
                    result = result + permanentfaultCodeList.toString().substring(1, permanentfaultCodeList.toString().length() - 1);
                }
                break;
            case "report_component_monitoring":
                passtitle = getResources().getString(R.string.report_pass_monitoring);
                if (componentInfoList.size() > 0) {
                    result = getResources().getString(R.string.report_unpass_monitoring) + ":\n";
                    // Monitor entries already end in "\n". After the brackets are stripped,
                    // replaceAll also deletes every comma, including commas inside entries. For
                    // example, ["A\nx:y\n", "B\nz:w\n"] becomes "A\nx:y\n B\nz:w\n".
                    result = result + componentInfoList.toString().substring(1, componentInfoList.toString().length() - 1).replaceAll(",", "");
                }
                break;
            case "report_oxygen_sensor_monitoring":
                passtitle = getResources().getString(R.string.report_pass_oxygen_sensor_monitoring);
                if (lambdaInfoList.size() > 0) {
                    result = getResources().getString(R.string.report_unpass_oxygen_sensor_monitoring) + ":\n";
                    result = result + lambdaInfoList.toString().substring(1, lambdaInfoList.toString().length() - 1).replaceAll(",", "");
                }
                break;
            case "report_failed_item":
                // Combines all five categories. Each non-empty category adds a blank line, its
                // header and ":\n", then one line per entry, so a report with no failures gives
                // "".
                passtitle = getResources().getString(R.string.report_pass);
                if (faultCodeList.size() > 0) {
                    result = "\n" + getResources().getString(R.string.report_unpass_dtc) + ":\n";
                }
                for (String code : faultCodeList) {
                    result = result + code + "\n";
                }
                if (pendingfaultCodeList.size() > 0) {
                    result = result + "\n" + getResources().getString(R.string.report_unpass_pending_dtc) + ":\n";
                }
                for (String code : pendingfaultCodeList) {
                    result = result + code + "\n";
                }
                if (permanentfaultCodeList.size() > 0) {
                    result = result + "\n" + getResources().getString(R.string.report_unpass_permanent_dtc) + ":\n";
                }
                for (String code : permanentfaultCodeList) {
                    result = result + code + "\n";
                }
                if (componentInfoList.size() > 0) {
                    result = result + "\n" + getResources().getString(R.string.report_unpass_monitoring) + ":\n";
                }
                for (String code : componentInfoList) {
                    result = result + code + "\n";
                }
                if (lambdaInfoList.size() > 0) {
                    result = result + "\n" + getResources().getString(R.string.report_unpass_oxygen_sensor_monitoring) + ":\n";
                }
                for (String code : lambdaInfoList) {
                    result = result + code + "\n";
                }
                break;
        }
        return result;
    }

    /**
     * Searches the linked report tree depth-first from the parent id, reading children by index.
     * When an item's id equals type, its children become the result and the search stops, even if
     * that gives an empty list. Other items with children are searched in turn, and an empty
     * result lets the search move on to the next sibling.
     */
    private ArrayList<String> getErrorCodeList(int mManagerModelItemID, int type) {
        int itemCnt = this.mMgrDiag.GetRelModeReportItemCnt(mManagerModelItemID);
        for (int n = 0; n < itemCnt; n++) {
            OLDiagModeItemValue itemVal1 = this.mMgrDiag.GetRelModeReportItemValue(mManagerModelItemID, n);
            if (itemVal1.itemId == type) {
                int childItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal1.itemId);
                ArrayList<String> dtcArray = new ArrayList<>();
                for (int j = 0; j < childItemCnt; j++) {
                    OLDiagModeItemValue childItemVal = this.mMgrDiag.GetRelModeReportItemValue(itemVal1.itemId, j);
                    // Children whose value contains the Fault_NO_NUMBER text are skipped. Codes
                    // that DtcCodeUtil extracts as empty are dropped too.
                    if (childItemVal.value.indexOf(VehicleMgrApp.mApp.getContext().getString(R.string.Fault_NO_NUMBER)) == -1) {
                        String dtcCode = DtcCodeUtil.extractCode(childItemVal);
                        if (dtcCode.length() > 0) {
                            dtcArray.add(dtcCode);
                        }
                    }
                }
                return dtcArray;
            } else {
                int tmpchildItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal1.itemId);
                // The search skips an item whose id equals its parent's id, since that call would
                // only repeat the current one.
                if (mManagerModelItemID != itemVal1.itemId && tmpchildItemCnt > 0) {
                    ArrayList<String> tmpdtcArray = getErrorCodeList(itemVal1.itemId, type);
                    if (tmpdtcArray != null && tmpdtcArray.size() > 0) {
                        return tmpdtcArray;
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the code search, this looks only at the direct children of the given parent and does
     * not recurse. Each monitor under the matching item is reported only when one of its sub-items
     * contains the Did_not_pass text. A monitor with no sub-items is never reported.
     */
    private ArrayList<String> getUnPassList(int mManagerModelItemID, int type) {
        int itemCnt = this.mMgrDiag.GetRelModeReportItemCnt(mManagerModelItemID);
        for (int i = 0; i < itemCnt; i++) {
            OLDiagModeItemValue itemVal1 = this.mMgrDiag.GetRelModeReportItemValue(mManagerModelItemID, i);
            if (itemVal1.itemId == type) {
                int childItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal1.itemId);
                ArrayList<String> childArray = new ArrayList<>();
                for (int j = 0; j < childItemCnt; j++) {
                    OLDiagModeItemValue itemVal2 = this.mMgrDiag.GetRelModeReportItemValue(itemVal1.itemId, j);
                    int subItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal2.itemId);
                    boolean isSuccess = true;
                    String resultStr = "";
                    if (mManagerModelItemID != itemVal1.itemId && subItemCnt > 0) {
                        for (int j2 = 0; j2 < subItemCnt; j2++) {
                            OLDiagModeItemValue chidlItemVal = this.mMgrDiag.GetRelModeReportItemValue(itemVal2.itemId, j2);
                            String monitorVal = chidlItemVal.value;
                            // Every sub-item line is collected, including lines that passed, so a
                            // failing monitor is listed with all its values: title "Cat" with
                            // "S:<fail>" and "R:ok" gives "Cat\nS:<fail>\nR:ok\n".
                            resultStr = resultStr + chidlItemVal.title + ":" + chidlItemVal.value + "\n";
                            if (monitorVal.indexOf(getResources().getString(R.string.Did_not_pass)) != -1) {
                                isSuccess = false;
                            }
                        }
                        if (isSuccess) {
                            resultStr = "";
                        }
                    }
                    if (!isSuccess) {
                        childArray.add(itemVal2.title + "\n" + resultStr);
                    }
                }
                return childArray;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Uses the same depth-first search as getErrorCodeList. Under the matching item, it collects
     * the titles of children whose id is one of the four listed ids and whose value
     * ReportStatusTextUtil.isUndoneAndSupported accepts.
     */
    private ArrayList<String> getUndoneList(int mManagerModelItemID, int type) {
        int itemCnt = this.mMgrDiag.GetRelModeReportItemCnt(mManagerModelItemID);
        for (int i = 0; i < itemCnt; i++) {
            OLDiagModeItemValue itemVal1 = this.mMgrDiag.GetRelModeReportItemValue(mManagerModelItemID, i);
            if (itemVal1.itemId == type) {
                int childItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal1.itemId);
                ArrayList<String> childArray = new ArrayList<>();
                if (mManagerModelItemID != itemVal1.itemId && childItemCnt > 0) {
                    for (int j = 0; j < childItemCnt; j++) {
                        OLDiagModeItemValue itemVal2 = this.mMgrDiag.GetRelModeReportItemValue(itemVal1.itemId, j);
                        String monitorVal = itemVal2.value;
                        if (itemVal2.itemId == 722177 || itemVal2.itemId == 787713 || itemVal2.itemId == 853249 || itemVal2.itemId == 394497) {
                            if (ReportStatusTextUtil.isUndoneAndSupported(monitorVal)) {
                                childArray.add(itemVal2.title);
                            }
                        }

                    }
                }
                return childArray;
            } else {
                int tmpchildItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal1.itemId);
                if (mManagerModelItemID != itemVal1.itemId && tmpchildItemCnt > 0) {
                    ArrayList<String> tmpdtcArray = getUndoneList(itemVal1.itemId, type);
                    if (tmpdtcArray != null && tmpdtcArray.size() > 0) {
                        return tmpdtcArray;
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the value of the first item, in depth-first order, whose id equals type. A subtree
     * that returns "" counts as not found, so the search goes on to later siblings, and "" means
     * no match.
     */
    private String getValueByItemId(int mManagerModelItemID, int type) {
        int itemCnt = this.mMgrDiag.GetRelModeReportItemCnt(mManagerModelItemID);
        for (int i = 0; i < itemCnt; i++) {
            OLDiagModeItemValue itemVal1 = this.mMgrDiag.GetRelModeReportItemValue(mManagerModelItemID, i);
            if (itemVal1.itemId == type) {
                return itemVal1.value;
            } else {
                int childItemCnt = this.mMgrDiag.GetRelModeReportItemCnt(itemVal1.itemId);
                if (mManagerModelItemID != itemVal1.itemId && childItemCnt > 0) {
                    String sUnitUuid = getValueByItemId(itemVal1.itemId, type);
                    if (!sUnitUuid.equals("")) {
                        return sUnitUuid;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Copies the elements in order by calling getString on each; an empty array gives an empty
     * list, and any JSONException goes to the caller.
     */
    private List<String> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            String item = jsonArray.getString(i);

            list.add(item);

        }
        return list;
    }
}
