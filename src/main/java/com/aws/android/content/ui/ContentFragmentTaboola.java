/*
 * Card that shows a Taboola feed widget. onCreateView creates a TaboolaManager and reads the
 * don't-sell-data preference, and onViewCreated finds the layout that wraps the widget. load()
 * only logs, so the widget is set up only when loadTaboola is called after the view exists. With
 * ads on, loadTaboola gives the widget the "viewnow" request id, publisher, placement, mode and
 * page type and starts a TaboolaAdHelper; with ads off, it destroys the widget and hides the
 * layout. The manager's notifications follow onResume and onPause, and the widget is destroyed
 * with the fragment.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.app.data.Content;
import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.HashMap;

public class ContentFragmentTaboola extends ContentBaseFragment {
    public static final String logTag = ContentFragmentTaboola.class.getSimpleName();
    public View layout;
    public TaboolaWidget widget;
    public static final int[] placementIds = {R.string.taboola_placement_now_widget_1,
            R.string.taboola_placement_now_widget_2,
            R.string.taboola_placement_now_widget_3};
    public TaboolaAdHelper adHelper;
    public TaboolaManager manager;
    /**
     * Copied from PreferencesManager.isDontSellData in onCreateView and sent to the widget as the
     * "cdns" extra property.
     */
    public boolean cdnEnabled;

    /**
     * A Taboola card of the content list; the card carries no settings of its own.
     */
    public static ContentFragmentTaboola newInstance(Content content) {
        return new ContentFragmentTaboola();
    }

    @Override
    public void load() {
        LogImpl.getLog().d(logTag + " load: "  );
    }

    public final void destroyTaboola() {
        LogImpl.getLog().d(logTag + " destroyTaboola: "  );
        // widget stays null until loadTaboola finds it, so an earlier call does nothing; any error
        // from the widget is only logged.
        if (widget != null) {
            try {
                widget.onDestroy();
            } catch (Exception e) {
                if (LogImpl.getLog().isLogEnabled())LogImpl.getLog().d(logTag + " destroyTaboola: "+e.getMessage());
            }
        }
    }

    public void loadTaboola() {
        LogImpl.getLog().d(logTag + " loadTaboola: "+ getString(R.string.taboola_placement_now_feed));
        try {
            // getView() is null before onCreateView and after onDestroyView; the exception that
            // follows is caught and logged below.
            widget = (TaboolaWidget) getView().findViewById(R.id.taboola_widget);
            if (AdManager.areAdsEnabled(getContext())) {
                if (widget != null) {
                    // Uses the request id created under "viewnow", for example by
                    // ContentFragmentReactNow, so this widget shares that page view's id.
                    widget.setViewId(TaboolaAdHelper.getRequestId("viewnow"));
                    widget.setPublisher(manager.getPublisherId());

                    HashMap<String, String> extraProperties= new HashMap<>();
                    extraProperties.put("cdns", String.valueOf(cdnEnabled));
                    // The height is set to twice the display height, for example 2 × 2000 px =
                    // 4000 px on a 2000 px screen.
                    widget.getLayoutParams().height = 2*SdkDetailsHelper.getDisplayHeight(getContext());
                    extraProperties.put("useOnlineTemplate", "true");
                    widget.setExtraProperties(extraProperties);
                    widget.setPlacement(getString(R.string.taboola_placement_now_feed));
                    widget.setMode(getString(R.string.taboola_mode_feed));
                    widget.setPageType(getString(R.string.taboola_page_type_home));
                    widget.setInterceptScroll(true);
                    adHelper = new TaboolaAdHelper(getContext(), widget, manager, "viewnow");
                    // The layout is shown before the helper starts, and setTaboolaVisibility
                    // checks the ads setting once more.
                    setTaboolaVisibility(true);
                    adHelper.start();
                }
            } else {
                // With ads off, any widget set up earlier is destroyed and the whole layout is
                // hidden.
                destroyTaboola();
                setTaboolaVisibility(false);
            }
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " load: "+getString(R.string.taboola_placement_now_feed) + " Exception "+e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogImpl.getLog().d(logTag + " onCreateView "  );
        // The manager is created here, so onResume and onPause, which run after onCreateView, find
        // it in place.
        manager = new TaboolaManager(getContext());
        cdnEnabled = PreferencesManager.getInstance().isDontSellData();
        return inflater.inflate(R.layout.content_fragment_taboola, container, false);
    }

    @Override
    public void onDestroy() {
        // The widget is torn down when the fragment is destroyed, not when its view is destroyed.
        destroyTaboola();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.unregisterNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();
        manager.registerNotifications();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout = view.findViewById(R.id.taboola_layout);
    }

    public final void setTaboolaVisibility(boolean visible) {
        try {
            if (layout != null) {
                // A request to show the layout is ignored while ads are disabled.
                if (visible && AdManager.areAdsEnabled(getContext())) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " setVisibility:  Exception " + e.getMessage());
        }
    }
}
