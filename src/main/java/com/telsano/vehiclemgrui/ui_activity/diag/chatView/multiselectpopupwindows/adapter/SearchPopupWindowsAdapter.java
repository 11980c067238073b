/*
 * Backs a pick list of Search entries where rows can be chosen singly or in groups. While the
 * popup is open, choices live as row indexes in selectedItems rather than on the items. setItems
 * moves already-checked entries to the front and records their indexes, and each row click edits
 * that index list and redraws. getSelectedItems then copies the index list back onto every entry's
 * checked flag. An entry whose keyword contains the $open-ended$ marker shows a text box whose
 * text is kept in otherString and written to that entry by getSelectedItems.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.model.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 多项选择弹框 适配器
 */
public class SearchPopupWindowsAdapter extends CommonBaseAdapter<Search> {
    // 选取的项索引
    private List<Integer> selectedItems;
    // 是否单项选择
    private boolean isSingle;
    // 开放式键盘里的内容
    private String otherString = "";

    public SearchPopupWindowsAdapter(Context context, boolean isSingle) {
        super(context);
        this.isSingle = isSingle;
        selectedItems = new ArrayList<Integer>();
    }

    public void setItems(List<Search> items) {
        // Partitions by checked flag while keeping the input order inside each group, e.g. [A, B✓,
        // C✓] becomes [B, C, A], and indexes 0 and 1 are then added to selectedItems.
        List<Search> checkedFalse = new ArrayList<>();
        List<Search> checkedTrue = new ArrayList<>();

        for (Search s : items) {
            if (s.isChecked()) {
                checkedTrue.add(s);
            } else {
                checkedFalse.add(s);
            }
        }
        itemList.clear();
        itemList.addAll(checkedTrue);
        itemList.addAll(checkedFalse);
        // 选中项已放到itemList前面，把它们的索引放到selectedItems里。
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isChecked()) {
                selectedItems.add(i);
            }
            // The open-ended text is read from the caller's list at index i, not from the
            // reordered itemList.
            if (items.get(i).getKeyWord().indexOf("$open-ended$") != -1) {
                otherString = items.get(i).getOther();
            }
        }
        notifyDataSetChanged();
    }


    public List<Search> getSelectedItems() {
        // Every flag is reset first so that entries deselected in the popup end up unchecked.
        for (int i = 0; i <itemList.size();i++){
            itemList.get(i).setChecked(false);
        }
        for (int i : selectedItems) {
            itemList.get(i).setChecked(true);
            if (itemList.get(i).getKeyWord().indexOf("$open-ended$") != -1) {
                itemList.get(i).setOtehr(otherString);
            }
        }
        // Returns the whole item list, not only the chosen entries, so callers must filter on
        // isChecked.
        return super.getSelectedItems();
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // The indexes must be dropped with the items, since they refer to row positions of the old
        // list.
        selectedItems.clear();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so listeners are
        // attached afresh each time.
        View itemView = inflater.inflate(R.layout.item_list_selector, viewGroup, false);
        if (itemView != null) {
            RelativeLayout linearLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_search);
            TextView textView = (TextView) itemView.findViewById(R.id.textView_listView_selector);
            final EditText editText = (EditText) itemView.findViewById(R.id.editText);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_search_check);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Every keystroke copies the full box text into the adapter-wide otherString.
                    otherString = editText.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            if (!isSingle) {
                if (selectedItems.contains(i)) {
                    selectedItems.indexOf(i);
                }
            }
            // The check icon reflects only membership in selectedItems, not the item's own checked
            // flag.
            imageView.setImageResource(selectedItems.contains(i) ? R.drawable.icon_selected : R.drawable.icon_unselected);

            // 设置填写项的内容
            if (itemList.get(i).getKeyWord().indexOf("$open-ended$") != -1) {
                // The label is the text after the last '$', e.g. keyword "$open-ended$Other" shows
                // "Other".
                int start = itemList.get(i).getKeyWord().lastIndexOf("$") + 1;
                int end = itemList.get(i).getKeyWord().length();
                textView.setText(itemList.get(i).getKeyWord().substring(start, end));
                editText.setVisibility(View.VISIBLE);
                // Refilled from otherString on each redraw, so typed text survives the row being
                // rebuilt.
                editText.setText(otherString);

            } else {
                textView.setText(itemList.get(i).getKeyWord());
                editText.setVisibility(View.GONE);
            }
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single mode replaces the index list with just this row and also marks the
                    // item checked directly.
                    if (isSingle) {
                        getSelectedIndexes(SearchPopupWindowsAdapter.this).clear();
                        getSelectedIndexes(SearchPopupWindowsAdapter.this).add(i);
                        itemList.get(i).setChecked(true);
                    } else if (getSelectedIndexes(SearchPopupWindowsAdapter.this).contains(i)) {
                        // Integer.valueOf makes remove drop the matching value rather than the
                        // element at position i.
                        getSelectedIndexes(SearchPopupWindowsAdapter.this).remove(Integer.valueOf(i));
                    } else {
                        getSelectedIndexes(SearchPopupWindowsAdapter.this).add(i);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return itemView;
    }

    /**
     * Returns the live index list as a raw List, so callers can edit the adapter's selection
     * directly.
     */
    public static List getSelectedIndexes(SearchPopupWindowsAdapter adapter) {
        return adapter.selectedItems;
    }

    public static boolean getSingle(SearchPopupWindowsAdapter adapter) {
        return adapter.isSingle;
    }

    public static void setOtherString(SearchPopupWindowsAdapter adapter, String s) {
        adapter.otherString = s;
    }

}
