/*
 * Runs a four-screen image tutorial that the user steps through with two buttons, then closes the
 * activity. The index mTutorialScreen (0 to 3) picks which image is shown and which labels the
 * buttons carry, and both click listeners read and change it. Pressing Cancel on the first screen
 * records a "skip" analytics event, and pressing Next on the last screen records a "done" event,
 * each against the tracker for the stored account. The skip, done and back key all end through
 * finishTutorial with RESULT_OK, except that back gives RESULT_CANCELED when mState is
 * STATE_SETTINGS.
 */
package com.aws.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.aws.android.TyphoonApplication;
import com.aws.android.lib.R;
import com.aws.me.lib.manager.prefs.PreferencesManager;

public class WelcomeActivity extends Activity {
    /**
     * mState is read only by onKeyDown, where it picks which result code the back key returns.
     */
    private static final int STATE_TUTORIAL = 0, STATE_SETTINGS = 1;
    private int mState = STATE_TUTORIAL;
    /**
     * Index of the image on screen. It stays within 0 to 3 because at each end the listeners
     * finish the activity instead of stepping further.
     */
    private int mTutorialScreen = 0;
    /**
     * Drawable resource ids are assigned in onCreate rather than declared as constants.
     */
    private int TUTORIAL_SCREEN_0, TUTORIAL_SCREEN_1, TUTORIAL_SCREEN_2, TUTORIAL_SCREEN_3;
    /**
     * A final field with a constant initializer, so it can be used as a case label in the Next
     * listener's switch.
     */
    private final int TUTORIAL_SCREEN_LAST_INDEX = 3;

    ImageView screenTutorial;
    CheckBox myLocationCheckBox;
    CheckBox alertNotificationCheckBox;
    CheckBox temperatureNotificationCheckBox;

    Button buttonCancel;
    Button buttonNext;

    @Override
    protected void onCreate(Bundle icicle) {
        // The ids must be filled before setTutorialView runs, because it shows TUTORIAL_SCREEN_0
        // right away.
        TUTORIAL_SCREEN_0 = R.drawable.tutorial_screen_0;
        TUTORIAL_SCREEN_1 = R.drawable.tutorial_screen_1;
        TUTORIAL_SCREEN_2 = R.drawable.tutorial_screen_2;
        TUTORIAL_SCREEN_3 = R.drawable.tutorial_screen_3;

        super.onCreate(icicle);
        setTutorialView();
    }

    private void setTutorialView() {
        PreferencesManager preferencesManager = PreferencesManager.getManager();
        // Read once and captured by both listeners, which pass it to getGaTracker for the skip and
        // done events.
        final String account = (String)preferencesManager.getObject("GaAccount");

        mState = STATE_TUTORIAL;

        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity_tutorial);

        screenTutorial = (ImageView) findViewById(R.id.screenTutorial);
        screenTutorial.setImageResource(TUTORIAL_SCREEN_0);
        mTutorialScreen = 0;

        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works as "back one screen". On screen 0 it exits, and that is why
                // returning to screen 0 relabels it menu_exit. For example, on screen 3 it shows
                // image 2 and turns the Next label from done back to next.
                switch (mTutorialScreen) {
                    case 0:
                        TyphoonApplication.getGaTracker(account).trackEvent("tutorial","skip","");
                        finishTutorial();
                        break;
                    case 1:
                        screenTutorial.setImageResource(TUTORIAL_SCREEN_0);
                        buttonCancel.setText(getResources().getString(R.string.menu_exit));
                        buttonNext.setText(getResources().getString(R.string.next));
                        mTutorialScreen--;
                        break;
                    case 2:
                        screenTutorial.setImageResource(TUTORIAL_SCREEN_1);
                        buttonCancel.setText(getResources().getString(R.string.previous));
                        buttonNext.setText(getResources().getString(R.string.next));
                        mTutorialScreen--;
                        break;
                    case 3:
                        screenTutorial.setImageResource(TUTORIAL_SCREEN_2);
                        buttonCancel.setText(getResources().getString(R.string.previous));
                        buttonNext.setText(getResources().getString(R.string.next));
                        mTutorialScreen--;
                        break;
                    // Reached only if the index is outside 0 to 3.
                    default:
                        finishTutorial();
                }

            }
        });

        buttonNext = (Button) findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves forward one screen. Moving from screen 2 to 3 relabels Next as done,
                // so the next press lands on the last-index case.
                switch (mTutorialScreen) {
                    case 0:
                        screenTutorial.setImageResource(TUTORIAL_SCREEN_1);
                        buttonCancel.setText(getResources().getString(R.string.previous));
                        buttonNext.setText(getResources().getString(R.string.next));
                        mTutorialScreen++;
                        break;
                    case 1:
                        screenTutorial.setImageResource(TUTORIAL_SCREEN_2);
                        buttonCancel.setText(getResources().getString(R.string.previous));
                        buttonNext.setText(getResources().getString(R.string.next));
                        mTutorialScreen++;
                        break;
                    case 2:
                        screenTutorial.setImageResource(TUTORIAL_SCREEN_3);
                        buttonCancel.setText(getResources().getString(R.string.previous));
                        buttonNext.setText(getResources().getString(R.string.done));
                        mTutorialScreen++;
                        break;
                    // There is no break here, so after the done event is recorded the code falls
                    // into default and finishes.
                    case TUTORIAL_SCREEN_LAST_INDEX:
                        TyphoonApplication.getGaTracker(account).trackEvent("tutorial","done","");
                    default:
                        finishTutorial();
                }
            }
        });

    }


    /**
     * Both a skip and a completed tutorial report RESULT_OK to the caller, so the caller cannot
     * tell them apart by the result.
     */
    private void finishTutorial() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mState == STATE_SETTINGS) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Back during the tutorial also finishes with RESULT_OK, but it records no skip
                // event.
                finishTutorial();
            }
        } else {
            handled = false;
        }
        return handled;
    }

}
