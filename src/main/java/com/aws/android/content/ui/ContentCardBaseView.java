/*
 * Card frame used by content views. It inflates content_view_base into itself and keeps references
 * to the title, the main content area, the progress bar, the no-data area and the action
 * container. Subclasses put their own layout into the main area with inflateLayout and add actions
 * to the action container. showError swaps the main area for the no-data area, and a tap there is
 * forwarded to the listener given to setRetryClickListener.
 */
package com.aws.android.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aws.android.app.data.Content;
import com.aws.android.elite.R;

public class ContentCardBaseView extends LinearLayout {
    public TextView titleView;
    public FrameLayout mainContent;
    public View noDataLayout;
    public Content content;
    public IRetryListener retryListener;
    public ViewGroup cardActionContainer;
    public ProgressBar progressBar;

    public ContentCardBaseView(Context context) {
        super(context);
        // Every constructor leads into init, so the inflated child views exist however the view is
        // created.
        init(null, 0);
    }

    public ContentCardBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }


    public ContentCardBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    protected void init(AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as root attaches the base layout's views directly to this
        // LinearLayout, which is why the findViewById calls below succeed right away.
        LinearLayout.inflate(getContext(), R.layout.content_view_base, this);

        titleView =  findViewById(R.id.textView_title);
        mainContent =  findViewById(R.id.content_view_main);
        LinearLayout expandedLayout = findViewById(R.id.content_view_expandedLayout);
        progressBar = findViewById(R.id.content_view_progressBar);
        noDataLayout = findViewById(R.id.no_data_layout);
        // The listener reads retryListener at tap time, so a listener set after init still
        // receives the tap; with none set, the tap does nothing.
        noDataLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.retry();
                }
            }
        });
        cardActionContainer = (ViewGroup) findViewById(R.id.card_action_container);
    }

    /** Inflates the card's own layout into its main area. */
    protected void inflateLayout(int layoutId) {
        // With attachToRoot set to true, the inflated views are added to mainContent at once.
        LayoutInflater.from(getContext()).inflate(layoutId, mainContent, true);
    }

    /** Puts a view of the layout at the card's action area; a tap on it calls the listener. */
    public void addActionView(int layoutId, OnClickListener listener) {
        // The view is inflated against the container without being attached, so the container's
        // layout params apply. It is then added after any actions already present.
        View action = LayoutInflater.from(getContext()).inflate(layoutId, cardActionContainer, false);
        action.setOnClickListener(listener);
        cardActionContainer.addView(action);
    }

    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Loading and progress share the single progress bar.
     */
    public void showLoading(boolean show) {
        showProgress(show);
    }

    /** In place of the card's content: the no-data area, which a tap retries. */
    public void showError(boolean show) {
        // Exactly one of the two areas is visible at a time: the no-data area or the main content.
        noDataLayout.setVisibility(show ? VISIBLE : GONE);
        mainContent.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * No data and error share the same area and the same retry tap.
     */
    public void showNoData(boolean show) {
        showError(show);
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public void setRetryClickListener(IRetryListener listener) {
        retryListener = listener;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public interface IRetryListener {
        public void retry();
    }
}
