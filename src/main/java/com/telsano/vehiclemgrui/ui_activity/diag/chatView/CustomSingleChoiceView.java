/*
 * Shows a labelled choice field built from a parameter config item. setParameterObject fills the
 * label, required marker, option list and the Full style flag. Each tap on the row builds a
 * MultiSelectPopupWindows over the products list. When that window is dismissed, its item list
 * replaces products and the checked entries are written into tv_value. getParameterValue reports
 * the same joined string, so setParameterObject or setOptions must run before any value is read.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.model.Search;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.widget.MultiSelectPopupWindows;
import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSingleChoiceView extends BaseChartView {
    /**
     * Set from the showType style in setParameterObject; it only decides the argument passed to
     * setListHeight when the window is built.
     */
    private Boolean Full = false;

    private ImageView iv_isMust;
    private TextView tv_value;
    private TextView mytextView;
    private RelativeLayout linearLayoutProductType;
    /**
     * Options with their checked state; null until setOptions runs, then replaced by the window's
     * item list on every dismiss.
     */
    private List<Search> products;
    private MultiSelectPopupWindows productsMultiSelectPopupWindows;
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_single_choice_view, this, true);
        mytextView=(TextView)findViewById(R.id.mytextView);
        tv_value=(TextView)findViewById(R.id.tv_value);
        iv_isMust=(ImageView)findViewById(R.id.iv_isMust);

        linearLayoutProductType = (RelativeLayout) findViewById(R.id.linearLayout_product_type);

        linearLayoutProductType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new window is built on every tap; both branches build it the same way and
                // differ only in the setListHeight flag taken from Full.
                if(Full){
                    productsMultiSelectPopupWindows = new MultiSelectPopupWindows(context, linearLayoutProductType, products,true);
                    productsMultiSelectPopupWindows.setListHeight(true);
                }
                else{
                    productsMultiSelectPopupWindows = new MultiSelectPopupWindows(context, linearLayoutProductType, products,true);
                    productsMultiSelectPopupWindows.setListHeight(false);
                }

                productsMultiSelectPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Copying the window's list back is how checks made in the window reach
                        // getSelectedItemsString and getSelectedOptions.
                        products = productsMultiSelectPopupWindows.getItemList();
                        tv_value.setText(getSelectedItemsString());
                    }
                });
            }
        });
    }
    @Override
    public String getParameterValue() {
        return getSelectedItemsString();
    }
    /**
     * Joins checked entries in list order with ", "; an entry whose keyword contains $open-ended$
     * contributes its getOther() text instead. Example: checked keywords A and B give "A, B, ",
     * trimmed to "A, B", or "A, B " when the parameter is required.
     */
    public String getSelectedItemsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isChecked()) {
                Search s=products.get(i);
                if(s.getKeyWord().indexOf("$open-ended$")!=-1){
                    sb.append(s.getOther());
                }
                else{
                    sb.append(s.getKeyWord());
                }
                sb.append(", ");

            }
        }
        // With nothing checked the builder stays empty, so the result is "" or, when required, "
        // ".
        if (sb.length() > 2) {
            sb.delete(sb.length() - 2, sb.length());
        }
        if(getParameterIsMust()){
            return sb.toString()+" ";
        }
        else{
            return sb.toString();
        }


    }
    /**
     * Unlike getSelectedItemsString, returns the raw keywords even for open-ended entries, with no
     * separator or trailing space.
     */
    public List<String> getSelectedOptions() {
        List<String> selectedOptions = new ArrayList<>();
        for (Search item : products) {
            if (item.isChecked()) {
                selectedOptions.add(item.getKeyWord());
            }
        }
        return selectedOptions;
    }

    /**
     * Replaces the whole list with unchecked entries, dropping any earlier selection; when
     * getLanguageType returns 2, each option first passes through ZhConverterUtil.toTraditional.
     */
    public void setOptions(List<String> options) {
        this.products = new ArrayList<>();
        for (String option : options) {
            if (StaticTools.getLanguageType(mContext) == 2) {
                this.products.add(new Search(ZhConverterUtil.toTraditional(option), false));
            }else {
                this.products.add(new Search(option, false));
            }

        }


    }
    @Override
    public void setParameterObject(OLRoleItemConfigModelItem parameterObject) {
        // The base setter runs before the lines below, which call the inherited
        // getParameterIsMust.
        super.setParameterObject(parameterObject);
        if( parameterObject.getParameterDescription()!=null){

            if (StaticTools.getLanguageType(mContext) == 2) {
                mytextView.setText(ZhConverterUtil.toTraditional(parameterObject.getParameterDescription())+":");
            }else {
                mytextView.setText(parameterObject.getParameterDescription()+":");
            }

        }
        if(getParameterIsMust()){
            iv_isMust.setVisibility(View.VISIBLE);
        }else{
            iv_isMust.setVisibility(View.GONE);
        }
        // setOptions leaves every entry unchecked, so tv_value starts as "" or, for a required
        // parameter, " ".
        setOptions(parameterObject.getParameterOptions());
        if (StaticTools.getLanguageType(mContext) == 2) {
            tv_value.setText(ZhConverterUtil.toTraditional(getSelectedItemsString()));
        }else{
            tv_value.setText(getSelectedItemsString());
        }
        try {
            // A null or empty style string leaves Full as it was; a missing showType key reads as
            // "" through optString, which sets Full to false; malformed JSON is rethrown
            // unchecked.
            if(parameterObject.getParameterStyles()!=null&&!parameterObject.getParameterStyles().equals("") ){
                JSONObject jsonObject = new JSONObject(parameterObject.getParameterStyles());
                String showType = jsonObject.optString("showType");
                if(showType.equals("full")){
                    Full=true;
                }
                else{
                    Full=false;
                }
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public CustomSingleChoiceView(Context context) {
        super(context);
        init(context);
    }



    public CustomSingleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


}
