package com.telsano.vehiclemgrui.ui_activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import java.util.Calendar;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {

    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {

            // Position 0 is always the ad header, so even with every list null or empty there is
            // one row.
            int ilen = 1;

            if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                // This replaces the starting 1 rather than adding to it, so the header is still
                // counted once. 3 help items give 6 rows, positions 0 to 5.
                ilen = HelpEachOtherHelpLoadList.size() + 3;
            }

            if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                ilen += HelpEachOtherAnserLoadList.size() + 2;
            }

            // Car service rows are hidden only by leaving them out of the count. getItemViewType
            // still maps them, so in language 1 those positions are never reached.
            if (StaticTools.getCurLang(mFragment.getActivity()) != 1) {
                if (HelpEachOtherCarserviceLoadList != null && HelpEachOtherCarserviceLoadList.size() > 0) {
                    ilen += HelpEachOtherCarserviceLoadList.size() + 2;
                }
            }

            if (HelpEachOtherTopicLoadList != null && HelpEachOtherTopicLoadList.size() > 0) {
                ilen += HelpEachOtherTopicLoadList.size() + 2;
            }

            return ilen;
        }

        @Override
        public int getItemViewType(int position) {

            // Each length counts the title and more rows (size + 2) but not the header, and is 0
            // for a null or empty list. onBindViewHolder rebuilds the same offsets, so both must
            // change together.
            int HelpEachOtherHelpLoadListlen = 0;
            if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                HelpEachOtherHelpLoadListlen = HelpEachOtherHelpLoadList.size() + 2;
            }

            int HelpEachOtherAnserLoadListlen = 0;
            if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                HelpEachOtherAnserLoadListlen = HelpEachOtherAnserLoadList.size() + 2;
            }

            int HelpEachOtherTopicLoadListlen = 0;
            if (HelpEachOtherTopicLoadList != null && HelpEachOtherTopicLoadList.size() > 0) {
                HelpEachOtherTopicLoadListlen = HelpEachOtherTopicLoadList.size() + 2;
            }

            int HelpEachOtherCarserviceLoadListlen = 0;
            if (HelpEachOtherCarserviceLoadList !=null && HelpEachOtherCarserviceLoadList.size() > 0) {
                HelpEachOtherCarserviceLoadListlen = HelpEachOtherCarserviceLoadList.size() + 2;
            }

            // Rows run header, help, answer, topic, car service. A section starting after offset S
            // puts its title at S+1, its items from S+2 and its more row at S+len, so later
            // sections shift when an earlier list is empty.
            if (position == 0) {
                return QuestionAnswerTittler;
            }else if (position == 1 && HelpEachOtherHelpLoadListlen != 0){

                return QuestionItemTittler;
            }else if (position > 1 && position<HelpEachOtherHelpLoadListlen){

                return QuestionItem;
            }else if (position == HelpEachOtherHelpLoadListlen){

                return QuestionItemmore;
            }else if (HelpEachOtherHelpLoadListlen + 1 == position && HelpEachOtherAnserLoadListlen != 0) {

                return QuestionItemTittler2;
            }else if (position > HelpEachOtherHelpLoadListlen + 1 && position < HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen) {

                return QuestionItem2;
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen){

                return QuestionItemmore2;
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + 1 && HelpEachOtherTopicLoadListlen != 0) {

                return QuestionItemTittler3;
            }else if (position > HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + 1 && position < HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen) {
                // topic rows, or car service rows when there are no topics
                if (HelpEachOtherTopicLoadListlen > 0) {
                    return TopicItem;
                } else {
                    return CarServiceItem;
                }

            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen){

                if (HelpEachOtherTopicLoadListlen > 0){
                    return QuestionItemmore3;
                }else{
                    return QuestionItemmore4;
                }
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + 1 && HelpEachOtherCarserviceLoadListlen != 0){

                return QuestionItemTittler4;
            }else if (position > HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + 1 && position < HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + HelpEachOtherCarserviceLoadListlen){

                return CarServiceItem;
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + HelpEachOtherCarserviceLoadListlen){

                return QuestionItemmore4;
            }else{
                // Positions that match no section show a help title row.
                return QuestionItemTittler;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            OLSocialQuestionQueryItem result = null;

            if (getItemViewType(position) == QuestionAnswerTittler) {

                ((QuestionAnswerTittlerHolder) holder).updateAd();

            } else if (getItemViewType(position) == QuestionItem) {

                result = null;

                if (HelpEachOtherHelpLoadList.size() > 0) {
                    // Minus 2 skips the header and the help title.
                    result = (OLSocialQuestionQueryItem) HelpEachOtherHelpLoadList.get(position - 2);
                    ((QuestionAnswerItemHolder) holder).updateView(result);
                }

            } else if (getItemViewType(position) == QuestionItem2) {

                result = null;

                int wz = 0;

                if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                    // Answer items start after the header, the help title, the help items, the
                    // help more row and the answer title. With 3 help items, position 7 maps to
                    // index 0.
                    wz = position - (HelpEachOtherHelpLoadList.size() + 4);
                } else {
                    wz = position - 2;
                }

                if (HelpEachOtherAnserLoadList.size() > 0) {
                    result = (OLSocialQuestionQueryItem) HelpEachOtherAnserLoadList.get(wz);
                    ((QuestionAnswerItemHolder) holder).updateView(result);
                }
            } else if (getItemViewType(position) == TopicItem) {

                result = null;

                int wz = 0;
                int lenHelpEachOther = 0;
                if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                    lenHelpEachOther = HelpEachOtherHelpLoadList.size() + 2;
                }
                int lenHelpEachOther2 = 0;
                if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                    lenHelpEachOther2 = HelpEachOtherAnserLoadList.size() + 2;
                }
                // Topic items start two rows past the help and answer sections. With 3 help items
                // (len 5) and 2 answers (len 4), index 0 is at position 11.
                wz = position - (lenHelpEachOther + lenHelpEachOther2 + 2);

                if (HelpEachOtherTopicLoadList.size() > 0) {
                    result = (OLSocialQuestionQueryItem) HelpEachOtherTopicLoadList.get(wz);
                    ((TopicItemHolder) holder).updateView(result);
                }
            } else if (getItemViewType(position) == CarServiceItem) {

                result = null;

                int wz = 0;
                int lenHelpEachOther = 0;
                if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                    lenHelpEachOther = HelpEachOtherHelpLoadList.size() + 2;
                }
                int lenHelpEachOther2 = 0;
                if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                    lenHelpEachOther2 = HelpEachOtherAnserLoadList.size() + 2;
                }
                int lenHelpEachOther3 = 0;
                if (HelpEachOtherTopicLoadList != null && HelpEachOtherTopicLoadList.size() > 0) {
                    lenHelpEachOther3 = HelpEachOtherTopicLoadList.size() + 2;
                }

                // Same offset rule with the topic section added. If the topic list is empty its
                // length is 0, so car service items begin right after the answer section.
                wz = position - (lenHelpEachOther + lenHelpEachOther2 + lenHelpEachOther3 + 2);

                if (HelpEachOtherCarserviceLoadList.size() > 0) {
                    result = (OLSocialQuestionQueryItem) HelpEachOtherCarserviceLoadList.get(wz);
                    ((CarserviceItemHolder) holder).updateView(result);
                }
            } else if (getItemViewType(position) == QuestionItemmore) {

                ((QuestionItemMoreHolder) holder).ItemClick(1);

            } else if (getItemViewType(position) == QuestionItemmore2) {

                ((QuestionItemMoreHolder) holder).ItemClick(2);
            } else if (getItemViewType(position) == QuestionItemmore3) {

                ((QuestionItemMoreHolder) holder).ItemClick(3);
            } else if (getItemViewType(position) == QuestionItemmore4) {

                ((QuestionItemMoreHolder) holder).ItemClick(4);
            } else if (getItemViewType(position) == QuestionItemTittler) {

                ((QuestionItemTittlerHolder) holder).ItemClick(1);

            } else if (getItemViewType(position) == QuestionItemTittler2) {

                ((QuestionItemTittlerHolder) holder).ItemClick(2);
            }

            // These two are separate ifs, but a title 3 or 4 row matches none of the branches
            // above, so at most one action runs per row.
            if (getItemViewType(position) == QuestionItemTittler3) {

                ((QuestionItemTittlerHolder) holder).ItemClick(3);
            }

            if (getItemViewType(position) == QuestionItemTittler4) {

                ((QuestionItemTittlerHolder) holder).ItemClick(4);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Each view type must build the holder class that onBindViewHolder casts it to. A type
            // not listed here returns null.
            if (viewType == QuestionAnswerTittler) {
                tittlerholder = new QuestionAnswerTittlerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_tittle, parent, false));
                holder = tittlerholder;
            } else if (viewType == QuestionItem || viewType == QuestionItem2) {
                holder = new QuestionAnswerItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item, parent, false));
            } else if (viewType == QuestionItemmore2 || viewType == QuestionItemmore || viewType == QuestionItemmore3 || viewType == QuestionItemmore4) {
                holder = new QuestionItemMoreHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item_more, parent, false));
            } else if (viewType == QuestionItemTittler || viewType == QuestionItemTittler2 || viewType == QuestionItemTittler3 || viewType == QuestionItemTittler4) {
                holder = new QuestionItemTittlerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_question_title_item, parent, false));
            } else if (viewType == TopicItem) {
                holder = new TopicItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_topics_infomation_item, parent, false));
            } else if (viewType == CarServiceItem) {
                holder = new CarserviceItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_services_item, parent, false));
            }

            return holder;

        }
    }

    /**
     * Each listener instance keeps its own last accepted click time, so the one second gap applies
     * per listener.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // lastClickTime starts at 0, so the first click always passes. Because the time is
            // wall-clock, moving the clock back drops clicks until the gap passes again.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Subclasses override this. By default an accepted click does nothing.
         */
        public void onNoDoubleClick(View v) {
        }
    }
}
