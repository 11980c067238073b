/*
 * Renders a labeled text field plus a button that opens the report-picking screen for one config
 * item. The button builds an Intent to VMActivityDiagChartAddReport carrying the report type, the
 * data-source children and the selected vehicle's uuid, and starts it for result with request code
 * 668. setEditDefault and setText let callers write into the field. setParameterObject must run
 * before the button is tapped, because the click handler reads the stored item. Labels, defaults,
 * auto-filled values and trimmed text are converted to Traditional Chinese when the language type
 * is 2.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagChartAddReport;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModelItem;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomReportSelectView extends BaseChartView {

    private EditText editText;
    private TextView mytextView;
    private Button btn_report;
    /**
     * The same item the base class stores in parameterObject, kept here for the click handler.
     */
    private OLRoleItemConfigModelItem myObject;
    private ImageView iv_isMust;

    public CustomReportSelectView(Context context) {
        super(context);
        init(context);
    }

    public CustomReportSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_report_select_view, this, true);
        editText = view.findViewById(R.id.editText);
        mytextView = view.findViewById(R.id.mytextView);
        btn_report = view.findViewById(R.id.btn_report);
        iv_isMust = view.findViewById(R.id.iv_isMust);
        btn_report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                intent.setClass(context, VMActivityDiagChartAddReport.class);
                // The item's data-source children serialized with toString, passed to the report
                // screen as text.
                String parameter_DataSources_childs = myObject.getParameterDataSourcesChilds().toString();
                // Parameter type "sys_snap_report" selects the model report; otherwise a data
                // source of "sys_trace_report" selects the trace report. The first check reads the
                // parameter type and the second reads the data source. If neither matches, only
                // the vehicle uuid extra is sent.
                if (myObject.getParameterType().equals("sys_snap_report")) {
                    intent.putExtra("reportType", VMActivityDiagChartAddReport.ReportType_model);
                    intent.putExtra("parameter_DataSources_childs", parameter_DataSources_childs);
                } else if (myObject.getParameterDataSources().equals("sys_trace_report")) {
                    intent.putExtra("reportType", VMActivityDiagChartAddReport.ReportType_trace);
                    intent.putExtra("parameter_DataSources_childs", parameter_DataSources_childs);
                }
                String myTXT = OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                // The context must be an Activity, since it is cast to start the screen for result
                // with request code 668; that Activity receives the result.
                intent.putExtra("ReqParamVehicleUuid", myTXT);
                ((Activity) context).startActivityForResult(intent, 668);
            }
        });

    }


    /**
     * Reads the required flag from the stored config item, as the base method does.
     */
    public Boolean getParameterIsMust() {
        return parameterObject.isMust();
    }

    /**
     * The value is the field text with one space appended when the parameter is required; for
     * example "R1" becomes "R1 ".
     */
    @Override
    public String getParameterValue() {

        if (getParameterIsMust()) {

            return getText() + " ";
        } else {

            return getText();
        }


    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Unlike the numeric view's setText, this converts to Traditional Chinese for language type 2
     * before showing.
     */
    public void setText(String text) {
        if (StaticTools.getLanguageType(mContext) == 2) {
            editText.setText(ZhConverterUtil.toTraditional(text));

        } else {

            editText.setText(text);
        }
    }


    @Override
    public void setParameterObject(OLRoleItemConfigModelItem myObject) {
        super.setParameterObject(myObject);
        this.myObject = myObject;

        // The default goes into the field only when a description is present.
        if (myObject.getParameterDescription() != null) {
            if (StaticTools.getLanguageType(mContext) == 2) {
                mytextView.setText(ZhConverterUtil.toTraditional(myObject.getParameterDescription()) + ":");

                editText.setText(ZhConverterUtil.toTraditional(myObject.getParameterDefault()));

            } else {

                mytextView.setText(myObject.getParameterDescription() + ":");
                editText.setText(myObject.getParameterDefault());
            }


        }
        if (getParameterIsMust()) {
            iv_isMust.setVisibility(VISIBLE);
        } else {
            iv_isMust.setVisibility(GONE);
        }
        //自动填充
        if (myObject.getParameterDefaultType() != null && !myObject.getParameterDefaultType().equals("")) {
            String ParameterDefaultType = myObject.getParameterDefaultType();
            String parameterDefault = myObject.getParameterDefault();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            vehicleInfo.uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleInfo.uuid, vehicleInfo);
            switch (ParameterDefaultType) {
                case "vehicle_type":

                    parameterDefault = StaticTools.getVehicleTypeDesc(mContext, vehicleInfo.baseInfo.vehicleType);

                    break;
                case "system_vehicle_production_date":
                    SimpleDateFormat originalSdf = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(mContext));
                    parameterDefault = originalSdf.format(vehicleInfo.baseInfo.buyDate);


                    break;

            }
            if (StaticTools.getLanguageType(mContext) == 2) {
                editText.setText(ZhConverterUtil.toTraditional(parameterDefault));

            } else {

                editText.setText(parameterDefault);
            }
        }
        try {
            if (myObject.getParameterStyles() != null && !myObject.getParameterStyles().equals("")) {
                JSONObject obj = new JSONObject(myObject.getParameterStyles());
                // Missing keys read as "", so the field stays enabled, shows hintText, and has no
                // line limit unless rows is present.
                String isReadOnly = obj.optString("readOnly");
                String showPlaceholder = obj.optString("isShowPlaceholder");
                String placeholder = obj.optString("hintText");
                String lines = obj.optString("rows");  // 设置最大行数
                if (isReadOnly.equals("true")) {
                    editText.setEnabled(false);
                } else {
                    editText.setEnabled(true);
                }
                if (showPlaceholder.equals("false")) {

                    editText.setHint("");
                } else {

                    editText.setHint(placeholder);
                }
                if (!lines.equals("")) {
                    // rows must parse as an int; a NumberFormatException is not caught below.
                    int maxLines = Integer.parseInt(lines);
                    editText.setMaxLines(maxLines);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // 检查 EditText 的行数是否超过最大行数
                            if (editText.getLineCount() > maxLines) {
                                String originalText = s.toString();
                                int cursorPosition = editText.getSelectionStart();
                                String newText;

                                // 如果光标在有效范围内，删除光标位置前一个字符
                                if (cursorPosition == editText.getSelectionEnd() && cursorPosition < originalText.length() && cursorPosition >= 1) {
                                    newText = originalText.substring(0, cursorPosition - 1) + originalText.substring(cursorPosition);
                                } else {
                                    // 如果光标不在有效范围内，简单地删除文本最后一个字符
                                    newText = originalText.substring(0, s.length() - 1);
                                }
                                if (StaticTools.getLanguageType(mContext) == 2) {

                                    editText.setText(ZhConverterUtil.toTraditional(newText));

                                    editText.setSelection(editText.getText().length());
                                } else {

                                    editText.setText(newText);
                                    editText.setSelection(editText.getText().length());
                                }

                            }
                        }
                    });


                    // A limit of 1 turns on single-line mode; larger limits allow wrapping.
                    if (maxLines == 1) {

                        editText.setSingleLine(true);
                    } else {

                        editText.setSingleLine(false);
                    }

                }


            }
        } catch (JSONException e) {
            // Malformed style JSON is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    /**
     * Overrides the base no-op to replace the field text, converting it to Traditional Chinese for
     * language type 2.
     */
    @Override
    public void setEditDefault(String myEditDefault) {
        super.setEditDefault(myEditDefault);
        if (StaticTools.getLanguageType(mContext) == 2) {

            editText.setText(ZhConverterUtil.toTraditional(myEditDefault));
        } else {

            editText.setText(myEditDefault);
        }
    }
}
