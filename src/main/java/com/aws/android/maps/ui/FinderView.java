/*
 * Shows a map finder: a transparent container inflates finder_view, which holds a pin image and an
 * icon image. The pin size in dp is picked from the screen diagonal when the view is built. After
 * the first global layout pass, that size is converted to pixels and both images get
 * RelativeLayout sizes and margins that place the icon near the pin's middle third. Only then are
 * the images made visible.
 */
package com.aws.android.maps.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aws.android.elite.R;

public final class FinderView extends LinearLayout {

    // view size
    public int viewHeight;
    public int viewWidth;

    // computed by ratios
    public float finderSizeDp = 96;

    public OnFinderClickListener clickListener = null;

    // Finder view subviews
    public ImageView pinImageView = null;
    public ImageView iconImageView = null;

    // Layout params for finder
    public int finderWidth = 0;
    public int finderHeight = 0;

    public int finderMarginLeft = 0;
    public int finderMarginTop = 0;

    // Layout params for icon
    public int iconWidth = 0;
    public int iconHeight = 0;

    public int iconMarginLeft = 0;
    public int iconMarginTop = 0;

    public int pinOffsetX = 0;
    public int pinOffsetY = 0;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * False until applyComputedSize runs; stops the layout listener from computing sizes twice.
     */
    public boolean sizeInitialized = false;

    /**
     * Order matters: the layout must be inflated before findViewById can find the pin and icon,
     * and both stay GONE until applyLayoutParams has sized them.
     */
    public final void initViews() {

        updateDefaultSize();

        sizeInitialized = false;

        inflateLayout();

        // Set up the finder and icon image views
        pinImageView = findViewById(R.id.pinfinder);
        // MATRIX draws the drawable through the image matrix instead of fitting it to the view
        // bounds.
        pinImageView.setScaleType(ImageView.ScaleType.MATRIX);

        iconImageView = findViewById(R.id.pinicon);

        // Hide the subviews until they are configured.
        pinImageView.setVisibility(View.GONE);
        iconImageView.setVisibility(View.GONE);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (!sizeInitialized) {

                    viewHeight = getHeight();
                    viewWidth = getWidth();

                    // make sure get's called only once
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // recalculate layout sizes
                    applyComputedSize();
                }
            }
        };

        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public FinderView(Context context) {
        super(context);
        initViews();
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public FinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Buckets by diagonal inches: below 3.4 gives 64 dp, 3.4 to under 3.7 gives 76.8, 3.7 to under
     * 6 gives 96, 6 to under 8.5 gives 120, and 8.5 or more gives 144.
     */
    public void updateDefaultSize() {
        if (isTinyScreen()) {
            this.finderSizeDp = 64;
        } else if (isSmallPhoneSize()) {
            this.finderSizeDp = 76.8f;
        } else if (isPhoneSize()) {
            this.finderSizeDp = 96;
        } else if (isTabletSize()) {
            this.finderSizeDp = 120;
        } else if (isLargeTabletSize()) {
            this.finderSizeDp = 144;
        } else {
            this.finderSizeDp = 96;
        }
    }

    public void inflateLayout() {

        this.setBackgroundColor(Color.TRANSPARENT);

        // The cast requires the view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        Activity activity = (Activity) getContext();

        LayoutInflater inflater = activity.getLayoutInflater();

        inflater.inflate(R.layout.finder_view, this, true);
    }

    /**
     * This is to detect phone size
     *
     * @return true for phone else false {@link #isTabletSize()}
     */
    public boolean isPhoneSize() {

        float inches = getInches();

        if (inches >= 3.7f && inches < 6.0f) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * This is to detect smallest fone size
     *
     * @return true for smallest phone, otherwise false
     */
    public boolean isSmallPhoneSize() {

        float inches = getInches();

        if (inches >= 3.4f && inches < 3.7f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is the too small screen, ie watch type small
     *
     * @return true for tiny screen, otherwise false
     */
    public boolean isTinyScreen() {

        float inches = getInches();

        if (inches < 3.4f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computes screen size and returns the diagnol of screen
     *
     * @return diagnol size of screen
     */
    public float getInches() {
        // Divides the diagonal in pixels by the mean of the x and y dpi. Example: 1080 by 1920
        // pixels at 420 dpi gives sqrt(1080² + 1920²) ≈ 2202.9 px, and 2202.9 / 420 ≈ 5.25 inches,
        // which counts as a phone.
        float x = getContext().getResources().getDisplayMetrics().xdpi;
        float y = getContext().getResources().getDisplayMetrics().ydpi;

        float dy = getContext().getResources().getDisplayMetrics().heightPixels;
        float dx = getContext().getResources().getDisplayMetrics().widthPixels;

        float diagonal = (float) Math.sqrt((dx * dx + dy * dy));
        float thedensity = (x + y) / 2;
        return diagonal / thedensity;
    }

    /**
     * This is to detect tablet size
     *
     * @return true for large table, otherwise false
     */
    public boolean isLargeTabletSize() {

        float inches = getInches();

        if (inches >= 8.5f) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * This is to detect tablet size
     *
     * @return true for normal tablet found {@link #isLargeTabletSize()}
     */
    public boolean isTabletSize() {

        float inches = getInches();

        if (inches >= 6.0f && inches < 8.5f) {
            return true;
        } else {
            return false;
        }
    }

    public void applyComputedSize() {

        sizeInitialized = true;

        // Converts dp to pixels, then derives the other sizes. Example: 96 dp at density 2.625
        // gives 252 px. The icon is 252 / 2.9666667 ≈ 84.9, truncated to 84 px, and both offsets
        // are 252 / 3 = 84, so the icon sits at (84, 84) in the pin's middle third.
        this.finderWidth = Float.valueOf(finderSizeDp * getResources().getDisplayMetrics().density).intValue();
        this.finderHeight = finderWidth;
        this.iconWidth = Float.valueOf(finderWidth / 2.9666667f).intValue();
        this.iconHeight = Float.valueOf(finderHeight / 2.9666667f).intValue();
        this.finderMarginLeft = 0;
        this.finderMarginTop = 0;
        this.pinOffsetX = finderWidth / 3;
        this.pinOffsetY = finderHeight / 3;
        this.iconMarginLeft = this.finderMarginLeft + this.pinOffsetX;
        this.iconMarginTop = this.finderMarginTop + this.pinOffsetY;

        applyLayoutParams();
    }

    public final void applyLayoutParams() {

        // The casts require the pin and icon to sit in a RelativeLayout inside finder_view; the
        // params are changed in place and then set again so the views lay out anew.
        RelativeLayout.LayoutParams finderParams =
                (RelativeLayout.LayoutParams) pinImageView.getLayoutParams();
        finderParams.height = finderHeight;
        finderParams.width = finderWidth;
        finderParams.leftMargin = finderMarginLeft;
        finderParams.topMargin = finderMarginTop;

        RelativeLayout.LayoutParams iconParams =
                (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
        iconParams.height = iconHeight;
        iconParams.width = iconWidth;
        iconParams.leftMargin = iconMarginLeft;
        iconParams.topMargin = iconMarginTop;

        pinImageView.setLayoutParams(finderParams);
        iconImageView.setLayoutParams(iconParams);

        // The images become visible only here, after sizing, so they never show at their unsized
        // layout.
        pinImageView.setVisibility(View.VISIBLE);
        iconImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Zero selects the default navdir drawable.
     */
    public void setFinderImage(int res) {
        if (res == 0) {
            pinImageView.setImageResource(R.drawable.navdir);
        } else {
            pinImageView.setImageResource(res);
        }
    }

    public void setIconImage(int res) {
        // Zero shows a transparent drawable instead of hiding the view, so the icon keeps its size
        // and position.
        if (res == 0) {
            //hide;
            iconImageView.setImageResource(R.drawable.transparent);
        } else {
            //show
            iconImageView.setImageResource(res);
        }
    }

    public void setOnFinderClickListener(OnFinderClickListener lis) {
        this.clickListener = lis;
        // The icon is never made clickable, so it consumes no taps itself; only the pin reports
        // clicks.
        iconImageView.setClickable(false);
        iconImageView.setLongClickable(false);


        // Passing null clears the handler and makes the pin unclickable again.
        if (lis == null) {
            pinImageView.setOnClickListener(null);
            pinImageView.setClickable(false);
            pinImageView.setLongClickable(false);
        } else {
            pinImageView.setLongClickable(false);
            pinImageView.setClickable(true);
            pinImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so the listener stored when the pin is tapped
                    // is the one called.
                    clickListener.onFinderClick();
                }
            });
        }
    }
}
