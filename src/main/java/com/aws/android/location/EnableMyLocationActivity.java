/*
 * Turns the My Location feature on or off from a hidden activity that decides as soon as it is
 * created and then finishes. A My Location state of 0 leads to disabling, and any other state to
 * enabling. Each change calls LocationManager.setMyLocationEnabled on an RxJava io thread and
 * handles the result on the main thread. There the locator service is stopped or started, a result
 * code or toast is set, and the activity finishes. When the launching intent asks for a prompt,
 * enabling first shows a yes/no dialog; its no button turns the feature off and sends the search
 * event.
 */
package com.aws.android.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnableMyLocationActivity extends Activity
{

    // Activity
    public final void updateLocationState() {
        // Disable MyLocation if already enable..
        if (LocationManager.getInstance().getMyLocationEnabledState() == 0)
            disableMyLocation();
        else
            enableMyLocation();
    }

    /**
     * The result is RESULT_OK only when the call returns true, after the locator service is
     * stopped; false or an error gives RESULT_CANCELED, and all three paths finish the activity.
     */
    public final void disableMyLocation (){
        LogImpl.getLog().log("EnableMyLocationActivity - disableMyLocation");
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return LocationManager.getInstance().setMyLocationEnabled(false);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable error) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onSuccess(Boolean value) {
                        if (value) {
                            // Stop service
                            WBLocatorService.getInstance(getApplicationContext()).stop();
                            setResult(RESULT_OK);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
    }

    public final void enableMyLocation ()
    {
        LogImpl.getLog().log("EnableMyLocationActivity - enableMyLocation");
        // With no extras, or with the prompt extra false, the feature is enabled at once and
        // confirmed with a toast.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean(
                "enable_my_location_extra_show_prompt")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);


            builder.setTitle(getString(R.string.my_location_enable_title));
            builder.setMessage(getString(R.string.my_location_enable_msg));
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back-key presses other than the release are consumed and ignored; the
                    // release sends the search event and finishes without changing the enabled
                    // state.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        DataManager.getManager().getApp()
                                .sendEvent(EventType.INVOKE_SEARCH_EVENT);
                        finish();
                        return true;
                    }
                    return false;
                }

            });
            //Confirm dialog
            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    createEnableObservable(true)
                            .subscribe(createEnableObserver(dialog));
                }

            });
            //Deny dialog
            builder.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing no writes the disabled state, then sends the search event
                            // through createSearchObserver.
                            createEnableObservable(false)
                                    .subscribe(createSearchObserver(dialog));
                        }
                    });

            AlertDialog alert = builder.create();
            if (alert != null)
                alert.show();
        } else {
            createEnableObservable(true).subscribe(createEnabledToastObserver());
        }
    }

    /**
     * The emitted value is not checked: any result sends the search event, dismisses the dialog
     * and finishes.
     */
    public final Observer<Boolean> createSearchObserver(final DialogInterface dialog)
    {
        return new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                clearEnableError();
            }

            @Override
            public void onNext(Boolean enabledState) {
                DataManager.getManager().getApp()
                        .sendEvent(EventType.INVOKE_SEARCH_EVENT);
                dialog.dismiss();
                finish();
            }
        };
    }

    /**
     * Used by the yes button. Any emitted value, true or false, starts the locator service and
     * shows the toast through showEnabledFeedback; an error dismisses the dialog, sets
     * RESULT_CANCELED and finishes.
     */
    public final Observer<Boolean> createEnableObserver(final DialogInterface dialog) {
        return new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                clearEnableError();
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onNext(Boolean enabledState) {
                showEnabledFeedback();
                dialog.dismiss();
                finish();
            }
        };
    }

    /**
     * Used when no prompt is shown; it behaves like createEnableObserver but has no dialog to
     * dismiss.
     */
    public final Observer<Boolean> createEnabledToastObserver() {
        return new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                clearEnableError();
                finish();
            }

            @Override
            public void onNext(Boolean enabledState) {
                showEnabledFeedback();
                finish();
                Toast.makeText( getBaseContext(),
                        getBaseContext().getString(R.string.my_location_enabled_toast_message),
                        Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Nothing runs until subscribe. The change is then made on an io thread, one value is emitted,
     * and the stream completes, with delivery on the main thread; a subscriber that has already
     * unsubscribed skips the change.
     */
    public final Observable<Boolean> createEnableObservable(final boolean enable){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(setLocationEnabled(enable));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * May return null, which createEnableObservable passes to onNext unchanged.
     */
    @Nullable
    public final Boolean setLocationEnabled(boolean enable) {
        return LocationManager.getInstance().setMyLocationEnabled(enable);
    }

    // Feedback and error handling
    public final void clearEnableError() {}

    /**
     * Starts the locator service before showing the enabled toast; it is called only after an
     * enable attempt has emitted a value.
     */
    public final void showEnabledFeedback() {
        //Start Service
        WBLocatorService.getInstance(getApplicationContext()).start3();

        Toast.makeText(getBaseContext(),
                getBaseContext().getString(R.string.my_location_enabled_toast_message),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The window is hidden so that only the dialog or toast is seen, and the on/off decision is
     * made here on every creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setVisible(false);
        LogImpl.getLog().log("EnableMyLocationActivity - onCreate");
        updateLocationState();
    }
}
