/*
 * Renders a labeled text field bound to one config item. setParameterObject fills the label and
 * field from the description and default, shows the required marker, may overwrite the field with
 * a value taken from the currently selected vehicle, and applies styles parsed from JSON:
 * read-only, hint, and a maximum line count kept by a text watcher. getParameterValue returns the
 * typed text, with a trailing space when the parameter is required. Text is converted to
 * Traditional Chinese when the language type is 2.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModelItem;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNumericInputView extends BaseChartView {

    private EditText editText;
    private TextView mytextView;
    private ImageView iv_isMust;

    public CustomNumericInputView(Context context) {
        super(context);
        init(context);
    }

    public CustomNumericInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_numeric_input_view, this, true);
        editText = view.findViewById(R.id.editText);
        mytextView = view.findViewById(R.id.mytextView);
        iv_isMust = view.findViewById(R.id.iv_isMust);


    }


    /**
     * Reads the required flag from the stored config item, the same way the base method does.
     */
    public Boolean getParameterIsMust() {
        return parameterObject.isMust();
    }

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
     * Sets the text as given, with no Chinese conversion.
     */
    public void setText(String text) {

        editText.setText(text);
    }


    @Override
    public void setParameterObject(OLRoleItemConfigModelItem myObject) {
        super.setParameterObject(myObject);
        // The field receives the default only when a description is present; without one the field
        // keeps its current text.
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
            // vehicleInfo is passed to the lookup by uuid, and its baseInfo is read afterwards in
            // the switch.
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
                // optString gives "" for missing keys, so an absent readOnly leaves the field
                // enabled, an absent isShowPlaceholder shows hintText, and an absent rows skips
                // the line limit.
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
                    // rows must be a whole number; Integer.parseInt throws NumberFormatException
                    // otherwise, which the JSONException catch does not handle.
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

                                // 如果光标在有效范围内，删除光标位置前一个字符
                                if (cursorPosition == editText.getSelectionEnd() && cursorPosition < originalText.length() && cursorPosition >= 1) {
                                    String newText = originalText.substring(0, cursorPosition - 1) + originalText.substring(cursorPosition);
                                    editText.setText(newText);
                                    editText.setSelection(editText.getText().length());

                                } else {
                                    // 如果光标不在有效范围内，简单地删除文本最后一个字符
                                    String newText = originalText.substring(0, s.length() - 1);
                                    editText.setText(newText);
                                    editText.setSelection(editText.getText().length());

                                }
                            }
                        }
                    });


                    // A limit of 1 switches the field to single-line mode; larger limits allow
                    // wrapping.
                    if (maxLines == 1) {

                        editText.setSingleLine(true);
                    } else {

                        editText.setSingleLine(false);
                    }

                }


            }
        } catch (JSONException e) {
            // Malformed style JSON surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }

    }


}
