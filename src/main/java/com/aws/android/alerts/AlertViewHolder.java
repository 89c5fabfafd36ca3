package com.aws.android.alerts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.elite.R;

/**
 * One alert card of the alerts list. Taps on its expand/collapse and share buttons go to the
 * listener with the card's view, the tapped button and the card's position.
 */
public class AlertViewHolder extends RecyclerView.ViewHolder {

    public interface AlertClickListener {
        void onAlertButtonClick(View view, View subView, int listPosition);
    }

    private final AlertClickListener listener;

    public AlertViewHolder(View itemView, AlertClickListener listener) {
        super(itemView);
        this.listener = listener;
        View.OnClickListener click = v -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                AlertViewHolder.this.listener.onAlertButtonClick(itemView, v, position);
            }
        };
        itemView.findViewById(R.id.button_alert_card_view_expand_collapse).setOnClickListener(click);
        itemView.findViewById(R.id.button_alert_card_view_share).setOnClickListener(click);
    }

    public View getItemView() {
        return itemView;
    }
}
