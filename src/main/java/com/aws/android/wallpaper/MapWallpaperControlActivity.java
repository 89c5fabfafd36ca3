/*
 * Shows a translucent overlay of map wallpaper controls around a central close button. Each
 * control reports one press through EventGenerator as a WallpaperButtonPressEvent carrying a code,
 * then finishes the activity. onCreate must read the intent extras first, because createButtons
 * uses isAnimating, and createView uses canAnimate and zoomLevel. createButtons must run before
 * createView, which reads the button ids and places the buttons relative to each other. The close
 * button finishes without sending any event.
 */
package com.aws.android.wallpaper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.aws.android.event.wallpaper.WallpaperButtonPressEvent;
import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;

public class MapWallpaperControlActivity extends Activity {
    /**
     * Starts at -1, but every button that sends an event first overwrites it with its own code
     * from 1 to 7, so -1 is never sent.
     */
    private int resultCode = -1;

    private ImageView animationButton;
    private ImageView weatherBugButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView settingsButton;
    private ImageView weatherButton;
    private ImageView refreshButton;

    private ImageView windowCloseButton;

    private RelativeLayout buttonLayout;

    private boolean isAnimating = false;
    private boolean canAnimate = true;
    /**
     * Read from the intent, defaulting to 4; the zoom controls treat 1 and 8 as the ends of the
     * range.
     */
    private int zoomLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        zoomLevel = getIntent().getIntExtra(
                getString(R.string.intent_extra_zoom_level), 4);
        isAnimating = getIntent().getBooleanExtra(
                getString(R.string.intent_extra_is_animating), false);

        canAnimate = getIntent().getBooleanExtra(
                getString(R.string.intent_extra_can_animate), true);

        // createView sets layout params on these buttons and reads their ids, so it must not run
        // before createButtons.
        createButtons();
        createView();
    }

    /**
     * Each button's id differs from the code it sends. For example, zoomOutButton has id 4 but
     * sends 7, and weatherBugButton has id 6 but sends 2. Receivers must go by these codes, not by
     * the view ids.
     */
    public void createButtons() {
        animationButton = new ImageView(getBaseContext());
        if (isAnimating) {
            animationButton.setImageResource(R.drawable.map_stop_button);
        } else {
            animationButton.setImageResource(R.drawable.map_play_button);
        }

        animationButton.setHapticFeedbackEnabled(true);
        animationButton.setClickable(true);
        // RelativeLayout rules in createView refer to views by id, so every anchor must have an id
        // before it is placed.
        animationButton.setId(1);
        animationButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        animationButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        resultCode = 1;
                        returnResult();
                    }
                });

        zoomInButton = new ImageView(getBaseContext());
        zoomInButton.setImageResource(R.drawable.zoom_in_button);
        zoomInButton.setHapticFeedbackEnabled(true);
        zoomInButton.setId(3);
        zoomInButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        zoomInButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        resultCode = 3;
                        returnResult();
                    }
                });

        zoomOutButton = new ImageView(getBaseContext());
        zoomOutButton.setImageResource(R.drawable.zoom_out_button);
        zoomOutButton.setHapticFeedbackEnabled(true);
        zoomOutButton.setId(4);
        zoomOutButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        zoomOutButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        // Code 7 means zoom out, even though this button's view id is 4.
                        resultCode = 7;
                        returnResult();
                    }
                });

        settingsButton = new ImageView(getBaseContext());
        settingsButton.setImageResource(R.drawable.wallpaper_settings_button);
        settingsButton.setHapticFeedbackEnabled(true);
        settingsButton.setId(5);
        settingsButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        settingsButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        resultCode = 5;
                        returnResult();
                    }
                });
        weatherBugButton = new ImageView(getBaseContext());
        weatherBugButton.setImageResource(R.drawable.wallpaper_bug_button);
        weatherBugButton.setHapticFeedbackEnabled(true);
        weatherBugButton.setId(6);
        weatherBugButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        weatherBugButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        resultCode = 2;
                        returnResult();
                    }
                });

        weatherButton = new ImageView(getBaseContext());
        weatherButton.setImageResource(R.drawable.conditions_button);
        weatherButton.setHapticFeedbackEnabled(true);
        weatherButton.setId(7);
        weatherButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        weatherButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        resultCode = 4;
                        returnResult();
                    }
                });

        refreshButton = new ImageView(getBaseContext());
        refreshButton.setImageResource(R.drawable.refresh_button);
        refreshButton.setHapticFeedbackEnabled(true);
        refreshButton.setId(8);
        refreshButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        refreshButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        resultCode = 6;
                        returnResult();
                    }
                });

        // Its click handler finishes without setting resultCode or sending an event.
        windowCloseButton = new ImageView(getBaseContext());
        windowCloseButton.setImageResource(R.drawable.wallpaper_close_button);
        windowCloseButton.setHapticFeedbackEnabled(true);
        windowCloseButton.setId(10);
        windowCloseButton
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        windowCloseButton
                                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        close();
                    }
                });
    }

    /**
     * Arranges the controls around windowCloseButton as a compass. The animation, zoom-in,
     * settings and zoom-out buttons go above, right, below and left of it. The other three fill
     * the corners.
     */
    public void createView() {
        buttonLayout = new RelativeLayout(this);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        buttonLayout.setLayoutParams(params);
        // An alpha of 170 out of 255 over dark grey lets the wallpaper show through dimly.
        buttonLayout.setBackgroundColor(Color.argb(170, 50, 50, 50));

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 40-pixel margins on every side set the gap between the close button and its four
        // neighbours.
        params.setMargins(40, 40, 40, 40);
        windowCloseButton.setLayoutParams(params);
        buttonLayout.addView(windowCloseButton);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, windowCloseButton.getId());
        animationButton.setLayoutParams(params);
        buttonLayout.addView(animationButton);
        // INVISIBLE keeps the button's space, so weatherBugButton, which is anchored right of it,
        // stays in place.
        if (!canAnimate) {
            animationButton.setVisibility(View.INVISIBLE);
        }

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, windowCloseButton.getId());
        zoomInButton.setLayoutParams(params);
        // At level 8, the highest, zoom in is hidden. INVISIBLE rather than GONE keeps its space,
        // so weatherBugButton and weatherButton, anchored to it, keep their positions.
        if (zoomLevel == 8) {
            zoomInButton.setVisibility(View.INVISIBLE);
        }
        buttonLayout.addView(zoomInButton);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, windowCloseButton.getId());
        settingsButton.setLayoutParams(params);
        buttonLayout.addView(settingsButton);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, windowCloseButton.getId());
        zoomOutButton.setLayoutParams(params);
        // At level 1, the lowest, zoom out is hidden, and refreshButton, anchored below it, keeps
        // its place.
        if (zoomLevel == 1) {
            zoomOutButton.setVisibility(View.INVISIBLE);
        }
        buttonLayout.addView(zoomOutButton);

        // The top-right corner comes from sitting above zoom in and right of the animation button.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, zoomInButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, animationButton.getId());
        params.setMargins(20, 0, 0, 20);
        weatherBugButton.setLayoutParams(params);
        buttonLayout.addView(weatherBugButton);

        // The bottom-right corner comes from sitting below zoom in and right of settings.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, zoomInButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, settingsButton.getId());
        params.setMargins(20, 20, 0, 0);
        weatherButton.setLayoutParams(params);
        buttonLayout.addView(weatherButton);

        // The bottom-left corner comes from sitting below zoom out and left of settings. The
        // top-left corner stays empty.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, zoomOutButton.getId());
        params.addRule(RelativeLayout.LEFT_OF, settingsButton.getId());
        params.setMargins(0, 20, 20, 0);
        refreshButton.setLayoutParams(params);
        buttonLayout.addView(refreshButton);

        setContentView(buttonLayout);
    }

    /**
     * The event carries this activity and the code set by the button just pressed. The activity
     * finishes only after the receivers have been notified.
     */
    public void returnResult() {
        EventGenerator.getGenerator().notifyReceivers(
                new WallpaperButtonPressEvent(this, resultCode));
        close();
    }

    /**
     * Shared by returnResult and the close button, so both paths end the activity the same way.
     */
    private void close() {
        finish();
    }
}
