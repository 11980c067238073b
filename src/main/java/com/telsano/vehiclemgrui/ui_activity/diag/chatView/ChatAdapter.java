/*
 * Keeps its own copy of the messages, which submitData replaces whole. Each row is built in code
 * as a full-width FrameLayout holding one TextView. Binding sets the text, the bubble colour and
 * the text's gravity from the isBot flag, so a recycled row is fully reset on each bind.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The AI chat's message list. Each message is a map with "message" (the text) and "isBot"
 * (true for the assistant's replies); replies stand on the left, the user's messages on the right.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {
    private final Context context;
    /**
     * A private copy, so later changes to the list given to submitData do not show until it is
     * called again.
     */
    private final List<HashMap<String, Object>> data = new ArrayList<>();

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void submitData(List<HashMap<String, Object>> messages) {
        data.clear();
        data.addAll(messages);
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; every row has the same shape.
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        // Padding is in raw pixels, so the bubble spacing changes with screen density.
        text.setPadding(24, 16, 24, 16);
        row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageHolder(row, text);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        HashMap<String, Object> msg = data.get(position);
        // Only a Boolean TRUE counts as the assistant; a missing key, a null or the string "true"
        // all show as the user.
        boolean isBot = Boolean.TRUE.equals(msg.get("isBot"));
        // String.valueOf turns a missing message into the text "null".
        holder.text.setText(String.valueOf(msg.get("message")));
        holder.text.setBackgroundColor(isBot ? Color.rgb(232, 240, 254) : Color.rgb(220, 248, 198));
        // These are the params set in onCreateViewHolder; setting them back requests a new layout
        // so the gravity change takes effect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.text.getLayoutParams();
        params.gravity = isBot ? Gravity.START : Gravity.END;
        holder.text.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;

        MessageHolder(FrameLayout row, TextView text) {
            super(row);
            this.text = text;
        }
    }
}
