/*
 * Hosts a React Native screen inside a content card fragment. onCreateView gets a
 * FragmentReactDelegate from getReactDelegate(), which subclasses override to pick the module and
 * launch options, and returns the delegate's root view. load() asks the delegate to refresh launch
 * options, and onDestroyView destroys the delegate before the base cleanup. Stopping, or becoming
 * invisible, turns off the load that ContentBaseFragment.onStart would otherwise repeat, and
 * emitEvent sends named events to JavaScript through RNNavigationModule.
 */
package com.aws.android.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.rnc.RNNavigationModule;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.ref.WeakReference;

public class ContentBaseReactFragment extends ContentBaseFragment {
    public FragmentReactDelegate mDelegate;

    public FragmentReactDelegate getReactDelegate() {
        // The base version passes no module name; the subclasses return delegates that name their
        // own module.
        return new FragmentReactDelegate(this, null);
    }

    public void emitEvent(String eventName, Object params) {
        try {
            // Reaches the current React context through the application's React host. If the
            // activity is gone or no context exists yet, the resulting exception is caught and
            // only logged.
            RNNavigationModule eventManager = RNNavigationModule.newInstance((ReactApplicationContext)
                    ((SpriteApplication)getActivity().getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
            // The params argument is forwarded as the event payload.
            eventManager.emit(eventName, params);
        } catch ( Exception e) {
            LogImpl.getLog().d(TAG + " emitEvent Exception "+e.getMessage());
        }
    }

    @Override
    public void load() {
        // mDelegate is null until onCreateView runs, so a load before that does nothing.
        if (mDelegate != null) {
            mDelegate.updateLaunchOptions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mDelegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDelegate = getReactDelegate();
        mDelegate.onCreate();
        return mDelegate.getRootView();
    }

    @Override
    public void onDestroyView() {
        mDelegate.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, the next onStart does not call load() again.
        updateData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            updateData(false);
        }
    }

    public static class FragmentReactDelegate extends ReactDelegate {
        /**
         * Held weakly so the delegate does not keep the fragment alive; get() returns null once
         * the fragment has been collected.
         */
        public WeakReference<ContentBaseReactFragment> fragmentRef;

        public FragmentReactDelegate(ContentBaseReactFragment fragment, String moduleName) {
            // The activity is read at construction, so the fragment must already be attached, as
            // it is during onCreateView.
            super(fragment.getActivity(), moduleName);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void startActivityForResult(Intent intent, int code) {
            fragmentRef.get().startActivityForResult(intent, code);
        }

        @Override
        public ReactRootView getReactRootView() {
            return new ReactRootView(fragmentRef.get().getActivity());
        }
    }
}
