/*
 * Lets the user pick the app's region and language from one list, saving each choice at once and
 * offering to exit the app on leaving. initDate builds item nodes for the two regions and each
 * supported locale, marking the stored choice as selected. DataAdapter lays these out in one
 * ListView: a region header, two region rows, a language header, then the language rows. A tap
 * clears its section's flags, marks the tapped node, stores the choice through StaticTools,
 * refreshes the OBD folder name and strings, and redraws. Once a region or language row has been
 * tapped, the return button and back key show an exit prompt instead of closing.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

import java.util.ArrayList;
import java.util.List;

public class VMActivityOtherSettinglanguage extends BaseActivity {
    public static Object getResources;

    private ControlTitleView mNaviBar;
    private ListView mListView;
    private DataAdapter mDataAdapter = new DataAdapter();

    private LayoutInflater mInflater;

    /**
     * Language nodes in the order StaticTools returns supported locales; cleared and refilled by
     * initDate.
     */
    private final List<ItemNode> mLangItemNodes = new ArrayList<>();
    /**
     * Fixed two slots: index 0 is the China node and index 1 the broad node, and that index is
     * also the value passed to setRegionType.
     */
    private ItemNode[] mRegionItemNodes = new ItemNode[2];


    /**
     * Set by taps in the language section (1) and the region section (2). The return button
     * and the back key show the exit prompt while either one is true.
     */
    private boolean isNeedReboot1=false;
    private boolean isNeedReboot2=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_setlanguage);

        mInflater = LayoutInflater.from(this);

        // Nodes are filled before the ListView gets the adapter, since getView and bindRegion read
        // the array entries without null checks.
        initDate();

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setTVTitle(getString(R.string.set_lang_region));

        mListView = (ListView) this.findViewById(R.id.list_item);
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(mDataAdapter);
    }

    /**
     * Rebuilds both node sets from the stored locale code and region type, so the check marks
     * reflect saved settings when the screen opens.
     */
    public void initDate() {
        mLangItemNodes.clear();

        String defaultLangCode = StaticTools.getAppLocaleCode(this);
        for (String langCode : StaticTools.getSupportedLocaleCodes()) {
            ItemNode node = new ItemNode();

            node.localeCode = langCode;
            // If the stored code matches no supported code, no language row is checked.
            node.selected = (langCode.equals(defaultLangCode));

            String localeDesc = StaticTools.getLanguageNativeName(langCode);
            String displayDesc = getString(StaticTools
                    .getLanguageDescriptionResId(langCode)).trim();
            // The label shows the native name alone when it equals the localized description,
            // otherwise both joined by " - ", e.g. Deutsch and German give "Deutsch - German".
            if (localeDesc.equals(displayDesc))
                node.name = localeDesc;
            else
                node.name = localeDesc + " - " + displayDesc;

            mLangItemNodes.add(node);
        }

        ItemNode chinaNode = new ItemNode();
        ItemNode broadNode = new ItemNode();

        chinaNode.selected = false;
        broadNode.selected = false;

        chinaNode.name = getString(R.string.set_region_china);
        broadNode.name = getString(R.string.set_region_broad);

        // A stored region type of 0 checks China; any other value checks the broad node.
        int defaultRegionIndex = StaticTools.getRegionType(this);
        if (defaultRegionIndex == 0)
            chinaNode.selected = true;
        else
            broadNode.selected = true;

        mRegionItemNodes[0] = chinaNode;
        mRegionItemNodes[1] = broadNode;
    }

    public class ItemNode {
        // 通用部分
        public String name;
        public boolean selected;

        // 语言部分
        public String localeCode;
    }

    /**
     * Same prompt as the back-key branch of onKeyDown: without a pending change it just finishes
     * this screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(isNeedReboot1 || isNeedReboot2){
            new AlertDialog.Builder(VMActivityOtherSettinglanguage.this).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.isNeedReboot)).setIcon(R.drawable.icon).setPositiveButton(
                    getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming exits the whole app through exitApp rather than finishing
                            // only this screen.
                            VehicleMgrApp.mApp.exitApp();
                        }
                    }

            ).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling dismisses the prompt and leaves the user on this screen.
                    dialog.cancel();
                }
            }).create().show(); }else{
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                if(isNeedReboot1 || isNeedReboot2){
                    new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.isNeedReboot)).setIcon(R.drawable.icon).setPositiveButton(
                            getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VehicleMgrApp.mApp.exitApp();
                                }
                            }

                    ).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
                }else{
                    finish();
                }
                // super.onKeyDown is skipped for back, so default back handling does not start and
                // the prompt, if shown, stays up.
                return false;
            }
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the single list and its taps by mapping positions to sections through the position
     * getters below.
     */
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Always true, so each position getter below takes its first branch.
         */
        public final boolean hasRegionSection() {
            return true;
        }

        public final int getRegionHeaderPosition() {
            if (hasRegionSection())
                return 0;
            return -1;
        }

        public final int getRegionFirstPosition() {
            if (hasRegionSection())
                return 1;
            return -1;
        }

        /**
         * Returns 3 with two regions; that position holds the language header, not a region row.
         */
        public final int getRegionEndPosition() {
            if (hasRegionSection())
                return mRegionItemNodes.length + 1;
            return 0;
        }

        /**
         * Returns 4: the first language row sits right after the language header.
         */
        public final int getLangSectionPosition() {
            return getRegionEndPosition() + 1;
        }

        @Override
        public int getCount() {
            // With three languages this gives 7 rows: 0 region header, 1 and 2 regions, 3 language
            // header, 4 to 6 languages.
            return getLangSectionPosition() + mLangItemNodes.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their nodes by position, so no item objects are returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            int regionHeaderPos = getRegionHeaderPosition();
            int regionFirstPos = getRegionFirstPosition();
            int regionEndPos = getRegionEndPosition();
            int langSectionPos = getLangSectionPosition();

            // Positions 0 and 3 are the two section headers; the header description line is
            // hidden.
            if (position == regionHeaderPos || position == regionEndPos) {
                SectionHolder holder = new SectionHolder();
                view = mInflater.inflate(R.layout.list_section0, null);

                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.descView = (TextView) view.findViewById(R.id.tv_desc);
                holder.descView.setVisibility(View.GONE);

                if (position == regionHeaderPos)
                    holder.titleView.setText(getString(R.string.set_region_title));
                else
                    holder.titleView.setText(getString(R.string.set_lang_title));
            } else {
                // A new row view is inflated on each call and convertView is not used, since
                // header and item rows use different layouts.
                final ItemHolder holder = new ItemHolder();
                view = holder.rootView;
                view.setTag(holder);

                // Exclusive end of the region rows (3 with two regions), while regionEndPos, also
                // 3, is the language header.
                int regionEndPosEx = regionFirstPos + mRegionItemNodes.length;
                int langEndPos = langSectionPos + mLangItemNodes.size();
                if (position >= regionFirstPos &&
                        position < regionEndPosEx) {
                    holder.bindRegion(position - regionFirstPos);
                } else if (position >= langSectionPos &&
                        position < langEndPos) {
                    // E.g. position 5 with the language section at 4 binds language index 1.
                    holder.bindLanguage(position - langSectionPos);
                }
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // Header positions 0 and 3 fall in neither range, so tapping one changes nothing but
            // still redraws.
            int regionFirstPos = getRegionFirstPosition();
            int regionEndPos = regionFirstPos + mRegionItemNodes.length;

            int langSectionPos = getLangSectionPosition();
            int langEndPos = langSectionPos + mLangItemNodes.size();

            if (position >= regionFirstPos &&
                    position < regionEndPos) {
                // E.g. position 2 gives i = 1, the broad node, and region type 1 is stored.
                int i = position - regionFirstPos;

                for (ItemNode item : mRegionItemNodes) {
                    item.selected = false;
                }
                // Set on every region tap, including a tap on the row already
                // checked.
                isNeedReboot2=true;
                mRegionItemNodes[i].selected = true;
                StaticTools.setRegionType(VMActivityOtherSettinglanguage.this, i);

                // The folder name is resolved after the new choice is stored, then the external
                // OBD strings are synced; the language branch does the same.
                VehicleMgrApp.msObdFolderName = StaticTools.resolveObdWorkFolderName(VMActivityOtherSettinglanguage.this);
                StaticTools.syncAllExternalObdStrings(VMActivityOtherSettinglanguage.this);
                StaticTools.ShowToast(R.string.settingChange, Toast.LENGTH_LONG);
            } else if (position >= langSectionPos &&
                    position < langEndPos) {
                int i = position - langSectionPos;
                for (ItemNode item : mLangItemNodes) {
                    item.selected = false;
                }

                // Only one language node is checked after a tap; the previous choice is cleared by
                // the loop above.
                mLangItemNodes.get(i).selected = true;
                isNeedReboot1=true;
                StaticTools.setAppLocaleCode(VMActivityOtherSettinglanguage.this,
                        mLangItemNodes.get(i).localeCode);

                VehicleMgrApp.msObdFolderName = StaticTools.resolveObdWorkFolderName(VMActivityOtherSettinglanguage.this);
                StaticTools.syncAllExternalObdStrings(VMActivityOtherSettinglanguage.this);
                StaticTools.ShowToast(R.string.settingChange, Toast.LENGTH_LONG);
            }

            // Redraw so the check marks move to the newly selected rows.
            notifyDataSetChanged();
        }
    }

    public final class SectionHolder {
        public TextView titleView;
        public TextView descView;
    }

    /**
     * Builds one item row in its constructor; the bind methods fill it for a region or language
     * node.
     */
    public class ItemHolder {
        public View rootView;

        public TextView titleView;
        public ImageView arrowView;

        public ItemHolder() {
            rootView = mInflater.inflate(R.layout.list_item_info1, null);
            rootView.setBackgroundColor(getResources().getColor(R.color.white));

            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            arrowView = (ImageView) rootView.findViewById(R.id.iv_list_arrow);

            // The check image is fixed; selection is shown only by toggling its visibility.
            arrowView.setImageResource(R.drawable.checkbox_ok);
        }

        public void bindLanguage(int languageIndex) {
            titleView.setText(mLangItemNodes.get(languageIndex).name);
            // INVISIBLE rather than GONE keeps the image's space, so row layout stays the same
            // whether or not it is checked.
            if (mLangItemNodes.get(languageIndex).selected)
                arrowView.setVisibility(View.VISIBLE);
            else
                arrowView.setVisibility(View.INVISIBLE);
        }

        public void bindRegion(int regionIndex) {
            titleView.setText(mRegionItemNodes[regionIndex].name);
            if (mRegionItemNodes[regionIndex].selected)
                arrowView.setVisibility(View.VISIBLE);
            else
                arrowView.setVisibility(View.INVISIBLE);
        }
    }

};
