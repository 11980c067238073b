/*
 * Shows a labelled text field configured from a parameter config item. setParameterObject fills
 * the label and default text, and may replace that default with data about the currently selected
 * vehicle. It then applies read-only, hint and row-limit styles; a row limit also adds a watcher
 * that trims text running past that many lines. getParameterValue returns the typed text, with a
 * trailing space when the parameter is required. The views are bound in init from both
 * constructors, so setParameterObject must follow construction.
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

public class CustomTextInputView extends BaseChartView {
    private EditText editText;
    private ImageView iv_isMust;

    private TextView mytextView;
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_text_input_view, this, true);
        editText=(EditText)findViewById(R.id.editText);
        mytextView=(TextView)findViewById(R.id.mytextView);
        iv_isMust=(ImageView)findViewById(R.id.iv_isMust);

    }
    @Override
    public Boolean getParameterIsMust() {
        // Reads the required flag straight from parameterObject rather than deferring to the base
        // class.
        return parameterObject.isMust();
    }

    @Override
    public String getParameterValue() {
        // Example: typed text "abc" yields "abc " when required and "abc" otherwise.
        if(getParameterIsMust()){
            return getText()+" ";
        }
        return getText();
    }
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
    @Override
    public void setParameterObject(OLRoleItemConfigModelItem parameterObject) {
        super.setParameterObject(parameterObject);
        // The plain default is written only when a description exists; the vehicle-based default
        // below can still set the text when it does not.
        if( parameterObject.getParameterDescription()!=null){
            if (StaticTools.getLanguageType(mContext) == 2) {
                mytextView.setText(ZhConverterUtil.toTraditional(parameterObject.getParameterDescription())+":");
                editText.setText(ZhConverterUtil.toTraditional(parameterObject.getParameterDefault()));
            }else {
                mytextView.setText(parameterObject.getParameterDescription()+":");
                editText.setText(parameterObject.getParameterDefault());
            }


        }
        if(getParameterIsMust()){
            iv_isMust.setVisibility(View.VISIBLE);
        }else{
            iv_isMust.setVisibility(View.GONE);
        }
        // Any non-empty default type triggers the vehicle lookup; types other than the two cases
        // keep getParameterDefault unchanged but still overwrite the field with it.
        if(parameterObject.getParameterDefaultType()!=null&&! parameterObject.getParameterDefaultType().equals("")){
            String parameterDefaultType=parameterObject.getParameterDefaultType();
            String parameterDefault= parameterObject.getParameterDefault();
            OLVehicleInfo vInfo = new OLVehicleInfo();
            // GetCurSelVehicle supplies the uuid, and GetVehicleInfoById fills vInfo in place,
            // including the baseInfo read by the cases below.
            vInfo.uuid = (OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vInfo.uuid, vInfo);
            switch (parameterDefaultType){
                case "vehicle_type":
                    parameterDefault=StaticTools.getVehicleTypeDesc(mContext,vInfo.baseInfo.vehicleType);
                    break;
                case "system_vehicle_production_date":
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(mContext));
                    parameterDefault = format.format(vInfo.baseInfo.buyDate);
                    break;
            }
            if (StaticTools.getLanguageType(mContext) == 2) {

                editText.setText(ZhConverterUtil.toTraditional(parameterDefault));

            }else {

                editText.setText(parameterDefault);

            }
        }
        try {
            if(parameterObject.getParameterStyles()!=null&&!parameterObject.getParameterStyles().equals("") ){
                JSONObject jsonObject = new JSONObject(parameterObject.getParameterStyles());
                // optString yields "" for missing keys, so an absent readOnly enables the field,
                // an absent isShowPlaceholder shows hintText, and an absent rows skips the line
                // limit.
                String readOnly = jsonObject.optString("readOnly");
                String isShowPlaceholder = jsonObject.optString("isShowPlaceholder");
                String hintText = jsonObject.optString("hintText");
                String rows=jsonObject.optString("rows");
                if(readOnly.equals("true")){
                     editText.setEnabled(false);
                }
                else{
                    editText.setEnabled(true);
                }
                if(isShowPlaceholder.equals("false")){
                     editText.setHint("");
                }
                else{
                    editText.setHint(hintText);
                }
                if (!rows.equals("")){
                    // A non-numeric rows value throws NumberFormatException, which the
                    // JSONException handler below does not catch.
                    int maxLines=Integer.parseInt(rows);
                    editText.setMaxLines(maxLines);
                    // Each call registers a new watcher that keeps the text within maxLines by
                    // dropping one character whenever the layout reports more lines.
                    editText.addTextChangedListener(new TextWatcher()
                    {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after)
                        {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                        }

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            if(editText.getLineCount() > maxLines)
                            {
                                String str = s.toString();
                                int cursorStart = editText.getSelectionStart();
                                int cursorEnd = editText.getSelectionEnd();
                                // With a plain cursor strictly inside the text, the character
                                // before it is removed: "abcde" with the cursor at 3 becomes
                                // "abde". A selection, or a cursor at 0 or at the end, falls
                                // through to removing the last character.
                                if( cursorStart == cursorEnd  &&  cursorStart < str.length() && cursorStart >= 1)
                                {
                                    // 删除光标前一个字符
                                    str = str.substring(0 , cursorStart - 1) + str.substring(cursorStart);
                                }
                                else
                                {
                                    // 删除输入的最后一个字符
                                    str = str.substring( 0 , s.length() - 1);
                                }

                                editText.setText(str);
                                // After the text is replaced, the cursor is placed at the end of
                                // the trimmed text.
                                editText.setSelection(editText.getText().length());

                            }

                        }

                    });
                    editText.setSingleLine(maxLines == 1);
                    // setSingleLine(false) resets the maximum line count, so setMaxLines is
                    // applied again afterward to keep the limit.
                    editText.setMaxLines(maxLines);
                }

            }


        } catch (JSONException e) {
            // Malformed style JSON reaches the caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }



    }
    public CustomTextInputView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
