/*
 * Provides an abstract fragment base that logs each lifecycle callback when the debug log is on,
 * together with the fragment's added, resumed, detached, hidden and in-layout state. It keeps a
 * public isVisible flag in step with the user-visible hint: setUserVisibleHint copies the hint,
 * onStop clears the flag and onStart reads the hint back. Subclasses must name themselves through
 * setFragmentName, which runs in both onAttach and onCreate. onCreate also loads the page-count
 * delay from preferences.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public abstract class BaseFragment extends Fragment
{
    public static final String ACTION_TAB_REFRESH_AD = "com.aws.action.elite.TAB_REFRESH_AD";
    public static final String ACTION_WEEKDAY_UPDATE = "com.aws.action.elite.OPEN_WEEKDAY_WEEKEND";
    // PageCountEvents
    public long lastPageCountEventTimeStamp;
    /**
     * Loaded in onCreate from the preferences' ad request interval, so it stays 0 until then.
     */
    public int pageCountDelayValue;
    /**
     * Starts true, so a fragment counts as visible before any hint or lifecycle call. After that
     * it is false between onStop and the next onStart, and otherwise mirrors the last user-visible
     * hint.
     */
    public boolean isVisible = true;
    public String fragmentName;

    /**
     * Called from both onAttach and onCreate, so on a normal attach-then-create sequence it runs
     * twice. An implementation should only assign fragmentName and do nothing that must happen
     * once.
     */
    abstract public void setFragmentName();

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        setFragmentName();
        // The debug check guards the string building, so none of these state lookups or
        // concatenations happen when debug logging is off.
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onAttach " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFragmentName();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onCreate " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

        // Read here rather than at the field declaration, so each new instance picks up the
        // preference value current at creation.
        pageCountDelayValue = PreferencesManager.getInstance().getAdRequestInterval();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onCreateView " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

        // Uses the framework default; subclasses that show content override this and return their
        // own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onDestroy " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onDestroyView " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onDetach " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void onPause()
    {
        super.onPause();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onPause " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void onResume()
    {
        super.onResume();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onResume " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Back on screen after onStop. Restores the last user-visible hint.
        isVisible = getUserVisibleHint();
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onStart " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void onStop()
    {
        super.onStop();
        // Cleared after super.onStop, so any check of isVisible treats a stopped fragment as
        // hidden, whatever its user-visible hint says.
        isVisible = false;
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onStop " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored after super, so isVisible matches the hint the framework just recorded. onStart
        // later reads that same hint back through getUserVisibleHint.
        this.isVisible = isVisibleToUser;

        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": setUserVisibleHint " + "isVisible " + isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");
    }
}
