package com.aws.android.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.aws.android.databinding.FragmentLazyInflateBinding;
import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;

/**
 * Allows for an individual fragment's content to be inflated when the fragment actually becomes visible, rather than
 * when it is created.
 */
public abstract class LazyInflateFragment extends TabFragment
{

    /**
     * Created in the constructor, so it survives view recreation. The inflated flag is reset in
     * onCreateView and onDetach.
     */
    public ViewModel viewModel;
    public FragmentLazyInflateBinding binding;
    public Bundle savedState;


    public LazyInflateFragment()
    {
        viewModel = new ViewModel();
    }


    /**
     * @return The LayoutRes to use for the ViewStub when inflated.
     */
    @LayoutRes
    public abstract int getLayoutResource();


    /**
     * @return The IdRes to use for the ViewStub after it is inflated.
     */
    @IdRes
    public abstract int getInflatedId();


    /**
     * Inflates the content view if it is visible (and hasn't already been inflated).
     */
    public final void inflateIfVisible()
    {
        // Needs a binding, meaning onCreateView has run, plus visibility and no earlier inflation.
        // This makes repeated calls a no-op.
        if (isVisible && binding != null && !viewModel.hasInflated.get())
        {
            if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": Lazily inflating layout.");

            // A ViewStub can be inflated only once. The hasInflated check guards against a second
            // call.
            View view = binding.viewStub.getViewStub().inflate();
            onCreateViewAfterViewStubInflated(view, savedState);

            // Passes the fragment root, not the inflated stub view, so subclasses can search the
            // whole hierarchy.
            afterViewStubInflated(binding.getRoot());
        }
    }


    /**
     * Lifecycle method called once ViewStub has actually been inflated. When overriding this method, always call
     * super.afterViewStubInflated() to maintain proper flag state.
     *
     * @param view The view of this fragment.
     */
    @CallSuper
    public void afterViewStubInflated(View view)
    {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": afterViewStubInflated");

        // If an override skips super, the flag stays false and the next visibility change tries to
        // inflate again.
        viewModel.hasInflated.set(true);
    }


    /**
     * Inflates the lazy inflate layout and prepares its ViewStub.
     *
     * @param inflater           The inflater instance to use for inflating the {@link #binding}.
     * @param container          The container to use when inflating the {@link #binding}.
     * @param savedInstanceState The previously saved state of view.
     * @return View returned from {@link ViewDataBinding#getRoot()}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + " onCreateView");

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_lazy_inflate, container, false);
        binding.setViewModel(viewModel);
        binding.viewStub.getViewStub().setLayoutResource(getLayoutResource());
        binding.viewStub.getViewStub().setInflatedId(getInflatedId());
        // The fragment's own inflater, so <fragment> tags of the lazy layout join the child fragment manager.
        binding.viewStub.getViewStub().setLayoutInflater(inflater);
        // Kept so a later lazy inflation can pass the original saved state on.
        savedState = savedInstanceState;
        viewModel.hasInflated.set(false);

        // Inflates at once if the fragment is already visible. Otherwise it waits for
        // setUserVisibleHint.
        inflateIfVisible();

        return binding.getRoot();
    }


    /**
     * Called after the View Stub has actually been inflated.
     *
     * @param view               The view in question.
     * @param savedInstanceState The previously saved state of view.
     */
    @CallSuper
    public void onCreateViewAfterViewStubInflated(View view, Bundle savedInstanceState)
    {
        if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(getClass().getSimpleName() + ": onCreateViewAfterViewStubInflated");

    }


    @Override
    public void onDetach()
    {
        super.onDetach();

        if (viewModel != null)
        {
            // Reset so a reattached fragment with a new binding inflates again.
            viewModel.hasInflated.set(false);
        }
    }


    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        inflateIfVisible();
    }


    public boolean isInflated()
    {
        return viewModel != null && viewModel.hasInflated.get();
    }


    public static class ViewModel
    {

        public final ObservableBoolean hasInflated = new ObservableBoolean(false);
    }

}
