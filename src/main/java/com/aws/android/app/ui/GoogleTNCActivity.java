/*
 * Shows the Google API terms from a raw text resource. onCreate shows the first child of a view
 * switcher and reads the whole resource on an RxJava I/O thread. On the main thread it puts the
 * text into a scrolling text view, or a fallback message when the text could not be read, then
 * switches to the second child. The subscription is held in a CompositeDisposable that onDestroy
 * disposes, so a read that finishes late does not touch destroyed views.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ViewSwitcher;

import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.common.base.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * This activity displays the Google API terms and conditions.
 *
 */

public class GoogleTNCActivity extends Activity
{
    public final String logTag = GoogleTNCActivity.class.getSimpleName();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ViewSwitcher viewSwitcher;
    public WeatherBugTextView termsTextView;


    private Optional<String> loadTermsText() throws Exception
    {
        Optional<String> contents = Optional.absent();

        try
        {
            // The \\A delimiter matches only at the start of input, so next returns the whole
            // resource as one token. An empty resource throws NoSuchElementException and leaves
            // the result absent.
            contents = Optional.fromNullable(new Scanner(getResources().openRawResource(R.raw.google_api_tnc)).useDelimiter("\\A").next());
        }
        catch (Resources.NotFoundException | IllegalStateException | NoSuchElementException e1)
        {
            // Read errors become an absent result, logged only when debug logging is on, so
            // showTerms then shows the fallback message.
            if (LogImpl.getLog().isDebug())
            {
                e1.printStackTrace();
            }
        }

        return contents;
    }


    private void showTerms(Optional<String> contents) throws Exception
    {
        try
        {
            if (contents.isPresent())
            {
                termsTextView.setText(contents.get());
            }
            else
            {
                termsTextView.setText(getString(R.string.unable_to_display_google_tnc));
            }

            // The view switches away from the first child only after text is set, whether real or
            // fallback.
            viewSwitcher.setDisplayedChild(1);
        }
        catch (Exception e)
        {
            LogImpl.getLog().d(logTag + " accept " + e.getMessage());
        }
    }


    /**
     * Reached only for errors that loadTermsText does not catch itself.
     */
    private void logLoadError(Throwable e) throws Exception
    {
        LogImpl.getLog().d(logTag + e.getMessage());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!DeviceInfo.isPhone(this))
        {
            // Not a phone, allow any orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.google_tnc);
        termsTextView = (WeatherBugTextView) findViewById(R.id.google_tnc_text);
        viewSwitcher = (ViewSwitcher) this.findViewById(R.id.viewSwitch_google_tnc_activity);

        // Lets the text view scroll its own contents.
        termsTextView.setMovementMethod(new ScrollingMovementMethod());
        viewSwitcher.setDisplayedChild(0);

        // fromCallable defers the read until subscription, so the resource is opened on the I/O
        // scheduler rather than here.
        Single<Optional<String>> loadTermsTextObservable = Single.fromCallable(this::loadTermsText);

        Disposable disposable = loadTermsTextObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTerms, this::logLoadError);

        disposables.add(disposable);
    }


    @Override
    public void onDestroy()
    {
        if (!disposables.isDisposed())
        {
            disposables.dispose();
        }

        super.onDestroy();
    }

}
