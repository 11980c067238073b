/*
 * Keeps two lists: mAll holds every entry given to bindData, sorted by pinyin, and mShown holds
 * the entries that match the current search text, in the same order. filter rebuilds mShown from
 * mAll on every text change, bindData and clearCacheList, then refreshes the adapter. The adapter,
 * the row holders and the group-title decoration all read mShown by position, so positions refer
 * to the filtered list. A tap builds a BrandsnfoModel from the row's entry and hands it to the
 * listener set with setOnCitySelectListener.
 */
package com.telsano.vehiclemgrui.view.vehicleSelect.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.view.vehicleSelect.callback.OnBrandItemClickListener;
import com.telsano.vehiclemgrui.view.vehicleSelect.item.CustomItemDecoration;
import com.telsano.vehiclemgrui.view.vehicleSelect.model.BrandsnfoModel;
import com.telsano.vehiclemgrui.view.vehicleSelect.model.brandsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Brand or type picker: a search box above a list of entries with their logos, sorted by pinyin
 * and listed under their group titles. Typing keeps the entries whose name holds the text or
 * whose pinyin starts with it; tapping one tells the OnBrandItemClickListener.
 */
public class VehicleBrandsSelectView extends LinearLayout {
    /**
     * A separate list filled from the last bindData argument, so later changes to the caller's
     * list do not reach it.
     */
    private final List<brandsModel> mAll = new ArrayList<>();
    private final List<brandsModel> mShown = new ArrayList<>();
    private final EditText mSearch;
    private final BrandAdapter mAdapter = new BrandAdapter();
    private OnBrandItemClickListener mListener;

    public VehicleBrandsSelectView(Context context) {
        this(context, null);
    }

    public VehicleBrandsSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mSearch = new EditText(context);
        mSearch.setSingleLine(true);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, setText included, refilters at once.
                filter();
            }
        });
        addView(mSearch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new CustomItemDecoration(context, new CustomItemDecoration.TitleDecorationCallback() {
            @Override
            public String getGroupId(int position) {
                // The group name also serves as the group id, so a new title starts wherever the
                // name differs from the row before. A group shows under a single title only when
                // its entries sit next to each other in pinyin order.
                return mShown.get(position).getGroupName();
            }

            @Override
            public String getGroupName(int position) {
                return mShown.get(position).getGroupName();
            }
        }));
        list.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take all the height left under the search box.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setSearchTips(String tips) {
        mSearch.setHint(tips);
    }

    public void setOnCitySelectListener(OnBrandItemClickListener listener) {
        mListener = listener;
    }

    public void clearCacheList() {
        // After the entries are cleared, filter empties the shown list and refreshes the rows.
        mAll.clear();
        filter();
    }

    public void bindData(List<brandsModel> brands) {
        mAll.clear();
        mAll.addAll(brands);
        // A stable sort, so entries with the same pinyin keep their given order.
        Collections.sort(mAll, new Comparator<brandsModel>() {
            @Override
            public int compare(brandsModel a, brandsModel b) {
                // Every entry needs a non-null pinyin, since it is compared here and searched
                // later without a null check; case is ignored, so "ab" and "AB" sort as equal.
                return a.getPinyin().compareToIgnoreCase(b.getPinyin());
            }
        });
        filter();
    }

    private void filter() {
        // The key is trimmed and lower-cased with Locale.ROOT so matching does not depend on the
        // device language; an empty key shows every entry.
        String key = mSearch.getText().toString().trim().toLowerCase(Locale.ROOT);
        mShown.clear();
        for (brandsModel brand : mAll) {
            // Example: the key "bao" keeps an entry whose name contains bao anywhere, or whose
            // pinyin starts with bao; bao in the middle of the pinyin alone is not enough.
            if (key.isEmpty()
                    || (brand.getName() != null && brand.getName().toLowerCase(Locale.ROOT).contains(key))
                    || brand.getPinyin().toLowerCase(Locale.ROOT).startsWith(key)) {
                mShown.add(brand);
            }
        }
        // The filtered list may differ anywhere, so all rows are rebound.
        mAdapter.notifyDataSetChanged();
    }

    private class BrandAdapter extends RecyclerView.Adapter<BrandHolder> {
        @NonNull
        @Override
        public BrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BrandHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull BrandHolder holder, int position) {
            holder.bind(mShown.get(position));
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }

    private class BrandHolder extends RecyclerView.ViewHolder {
        private final ImageView logo;
        private final TextView name;
        /**
         * The entry last bound; the click listener reads it because a recycled holder shows
         * different entries over time.
         */
        private brandsModel brand;

        BrandHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // 12 dp padding; the logo is three times that, a 36 dp square.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            // The row is a direct child of the RecyclerView, so it takes
            // RecyclerView.LayoutParams.
            row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            logo = new ImageView(context);
            row.addView(logo, new LayoutParams(pad * 3, pad * 3));
            name = new TextView(context);
            name.setPadding(pad, 0, 0, 0);
            row.addView(name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && brand != null) {
                        // The entry's id travels as the extra.
                        mListener.onItemClick(new BrandsnfoModel(brand.getName(), brand.getId()));
                    }
                }
            });
        }

        void bind(brandsModel model) {
            brand = model;
            name.setText(model.getName());
            String pic = model.getPicFilePath();
            // A null path or a missing file clears the image, so a recycled row never keeps the
            // previous entry's logo; the file is decoded anew on each bind.
            logo.setImageBitmap(pic != null && new File(pic).exists() ? BitmapFactory.decodeFile(pic) : null);
        }
    }
}
