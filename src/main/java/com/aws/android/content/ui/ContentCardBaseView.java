package com.aws.android.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aws.android.app.data.Content;
import com.aws.android.elite.R;

/**
 * Card shell inflated from content_view_base; the no-data area doubles as a retry button.
 */
public class ContentCardBaseView extends LinearLayout {
    public TextView titleView;
    public FrameLayout mainContent;
    public View noDataLayout;
    public Content content;
    public IRetryListener retryListener;
    public ViewGroup cardActionContainer;

    public ContentCardBaseView(Context context) {
        super(context);
        initView(null, 0);
    }

    public ContentCardBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }


    public ContentCardBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    public void initView(AttributeSet attrs, int defStyleAttr) {
        // Inflates with this view as parent, so the findViewById calls below search the inflated
        // children.
        LinearLayout.inflate(getContext(), R.layout.content_view_base, this);

        titleView =  findViewById(R.id.textView_title);
        mainContent =  findViewById(R.id.content_view_main);
        LinearLayout expandedLayout = findViewById(R.id.content_view_expandedLayout);
        ProgressBar progressBar = findViewById(R.id.content_view_progressBar);
        noDataLayout = findViewById(R.id.no_data_layout);
        // A tap is ignored until a retry listener is set.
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
        // titleView is found during initView, so it is available from construction on.
        this.titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Implemented by content fragments to reload after a failed load.
     */
    public interface IRetryListener {
        public void retry();
    }
}
