/*
 * Renders a labeled multiple-choice row. setParameterObject fills the label, option list, required
 * marker and popup height mode from a config item, and a tap on the row opens a
 * MultiSelectPopupWindows over the current options. When the popup closes, its item list replaces
 * products and the text line shows the joined selection. getParameterValue returns that same
 * joined string, so the value follows the last dismissed popup. Label and option text are
 * converted to Traditional Chinese when the app language type is 2.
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

public class CustomMultipleChoiceView extends BaseChartView {

    private TextView mytextView;
    private RelativeLayout linearLayoutProductType;
    private MultiSelectPopupWindows productsMultiSelectPopupWindows;
    private List<Search> products;
    private TextView tv_value;
    private ImageView iv_isMust;
    /**
     * Set from the "showType" style; it is true only when that style equals "full", and it chooses
     * the popup's list height mode.
     */
    private Boolean Full = false;

    public CustomMultipleChoiceView(Context context) {
        super(context);
        init(context);
    }

    public CustomMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_multiple_choice_view, this, true);
        mytextView = view.findViewById(R.id.mytextView);
        tv_value = view.findViewById(R.id.tv_value);
        iv_isMust = view.findViewById(R.id.iv_isMust);
        linearLayoutProductType = (RelativeLayout) findViewById(R.id.linearLayout_product_type);

        linearLayoutProductType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Both branches build the popup the same way; only the setListHeight argument
                // differs.
                if (Full) {
                    productsMultiSelectPopupWindows = new MultiSelectPopupWindows(context, linearLayoutProductType, products, false);
                    productsMultiSelectPopupWindows.setListHeight(true);
                } else {
                    productsMultiSelectPopupWindows = new MultiSelectPopupWindows(context, linearLayoutProductType, products, false);
                    productsMultiSelectPopupWindows.setListHeight(false);
                }

                // 当窗口消失的时候事件.
                productsMultiSelectPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 消失的时候把数据传给数组,并更新显示的选中内容.
                        products = productsMultiSelectPopupWindows.getItemList();
                        // products was just replaced by the popup's list, so the text shows the
                        // check states the user left, and the next tap opens with them.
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
     * Joins the checked options with ", ", using the free-text getOther() instead of the keyword
     * for any option whose keyword contains "$open-ended$". Example: checked "A" and "B" build "A,
     * B, ", the last two characters are cut to give "A, B", and a required parameter returns "A, B
     * " with one space appended. Nothing checked gives "" (or " " when required). products must be
     * set first, as setParameterObject does through setOptions.
     */
    public String getSelectedItemsString() {
        StringBuilder selectedItems = new StringBuilder();
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isChecked()) {
                Search search = products.get(i);
                if (search.getKeyWord().indexOf("$open-ended$") != -1) {
                    selectedItems.append(search.getOther());
                } else {
                    selectedItems.append(search.getKeyWord());
                }
                selectedItems.append(", ");
            }
        }

        // 移除末尾多余的逗号和空格
        if (selectedItems.length() > 2) {
            // Runs only when the length exceeds 2, so an empty result is left untouched.
            selectedItems.delete(selectedItems.length() - 2, selectedItems.length());
        }

        if (getParameterIsMust()) {

            return selectedItems.toString() + " ";
        } else {

            return selectedItems.toString();
        }


    }

    /**
     * Returns the keywords of checked options, converted to Traditional Chinese for language type
     * 2; open-ended options yield their keyword, not the typed text.
     */
    public List<String> getSelectedOptions() {
        List<String> selectedOptions = new ArrayList<>();
        for (Search product : products) {
            if (product.isChecked()) {
                if (StaticTools.getLanguageType(mContext) == 2) {
                    selectedOptions.add(ZhConverterUtil.toTraditional(product.getKeyWord()));
                } else {

                    selectedOptions.add(product.getKeyWord());
                }
            }
        }

        return selectedOptions;
    }

    /**
     * Rebuilds products from scratch with every option unchecked, so any earlier selection is
     * dropped.
     */
    public void setOptions(List<String> options) {
        products = new ArrayList<>();
        for (String option : options) {
            if (StaticTools.getLanguageType(mContext) == 2) {
                products.add(new Search(ZhConverterUtil.toTraditional(option), false));
            } else {

                products.add(new Search(option, false));
            }
        }
    }

    /**
     * Order matters: the base call stores the item that getParameterIsMust reads, and setOptions
     * must run before getSelectedItemsString, which iterates products.
     */
    @Override
    public void setParameterObject(OLRoleItemConfigModelItem myObject) {
        super.setParameterObject(myObject);

        if (myObject.getParameterDescription() != null) {
            if (StaticTools.getLanguageType(mContext) == 2) {
                mytextView.setText(ZhConverterUtil.toTraditional(myObject.getParameterDescription()) + ":");
            } else {

                mytextView.setText(myObject.getParameterDescription() + ":");
            }

        }
        setOptions(myObject.getParameterOptions());
        if (StaticTools.getLanguageType(mContext) == 2) {

            // All options were just reset to unchecked, so this shows "" or, for a required
            // parameter, " ".
            tv_value.setText(ZhConverterUtil.toTraditional(getSelectedItemsString()));
        } else {

            tv_value.setText(getSelectedItemsString());
        }
        try {
            // Full keeps its previous value when the styles string is null or empty.
            if (myObject.getParameterStyles() != null && !myObject.getParameterStyles().equals("")) {
                JSONObject json = new JSONObject(myObject.getParameterStyles());
                if (json.optString("showType").equals("full")) {
                    Full = true;
                } else {
                    Full = false;
                }

            }
        } catch (JSONException e) {
            // Malformed style JSON surfaces as an unchecked exception from setParameterObject.
            throw new RuntimeException(e);
        }

        if (getParameterIsMust()) {
            iv_isMust.setVisibility(VISIBLE);
        } else {
            iv_isMust.setVisibility(GONE);
        }
    }

}
