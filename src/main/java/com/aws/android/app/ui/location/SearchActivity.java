/*
 * Lets the user type a place name, sends it as a debounced search to a location API, lists the
 * matches and returns the tapped one to the caller as the activity result. Typed text goes from
 * the TextWatcher into querySubject, is debounced and filtered by debouncedQueries, then reaches
 * the query handler on the main thread, which calls searchLocations. Each reply refills the
 * matches list behind the adapter. Each rendered match posts its selection into eventSubject,
 * whose handler finishes with that location. Both subscriptions are opened in onStart and closed
 * in onStop, which also cancels any pending request.
 */
package com.aws.android.app.ui.location;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.api.location.LocationSearchAPI;
import com.aws.android.app.data.LocationSearchResponse;
import com.aws.android.app.ui.SetBackendActivity;
import com.aws.android.app.ui.events.LocationEvent;
import com.aws.android.app.ui.location.renderable.LocationSearchMatchRenderable;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.Debug;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.util.WBUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.alexrs.recyclerviewrenderers.adapter.RendererAdapter;
import me.alexrs.recyclerviewrenderers.builder.RendererBuilder;
import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.interfaces.RendererFactory;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Activity for searching locations and returning the selected one.
 */
public class SearchActivity extends AppCompatActivity
{
    @BindView(R.id.back_image_button)
    public ImageButton mBackButton;
    @BindView(R.id.search_edit_text)
    public EditText mSearchEditText;
    @BindView(R.id.clear_image_button)
    public ImageButton mClearButton;
    @BindView(R.id.matches_background_view)
    public View mBackgroundView;
    @BindView(R.id.search_matches_layout)
    public FrameLayout mMatchesLayout;
    @BindView(R.id.search_matches_recycler_view)
    public RecyclerView mSearchMatchesRecyclerView;

    /**
     * Client that searchLocations uses to build each request call.
     */
    @NonNull
    public final LocationSearchAPI searchApi = new LocationSearchAPI();

    /**
     * Receives every non-empty text after each edit; nothing reaches the query handler until
     * startSubscriptions has subscribed to it.
     */
    @NonNull
    public final PublishSubject<String> querySubject = PublishSubject.create();
    /**
     * Backing list shared with the adapter; displayMatches clears and refills it, so it holds only
     * the latest response.
     */
    @NonNull
    public final List<Renderable> matches = Lists.newArrayList();
    @Nullable
    public Subscription searchSubscription;
    /**
     * Passed into each match renderable, which posts selection events here; eventHandler consumes
     * them while selectionSubscription is active.
     */
    @NonNull
    public final PublishSubject<LocationEvent> eventSubject = PublishSubject.create();
    @Nullable
    public Subscription selectionSubscription;
    /**
     * Field initializers run in declaration order, so matches already exists when the adapter is
     * built around it.
     */
    @NonNull
    public final RendererAdapter adapter = new RendererAdapter(matches, new RendererBuilder(new SearchMatchesRendererFactory()));
    @NonNull
    public final Action1<LocationEvent> eventHandler = createEventListener();
    /**
     * Last query sent to the API, compared case-insensitively, so "Paris" after "paris" triggers
     * no new request; it is reset to null when the field is emptied, so retyping the same text
     * searches again.
     */
    @Nullable
    public String lastQuery;
    @Nullable
    public String sessionId; // em_ID
    /**
     * Holds at most one in-flight search; a new search cancels the stored one, and onStop cancels
     * whatever is left.
     */
    @NonNull
    public Optional<Call<LocationSearchResponse>> pendingCall = Optional.absent();

    /**
     * Handler for debounced queries. Two exact literal inputs act as commands instead of searches:
     * one opens the backend settings screen and one enables the debug menu, and both close this
     * activity.
     */
    @SuppressWarnings("Guava")
    @NonNull
    public final Action1<String> createQueryHandler()
    {
        return new Action1<String>()
        {
            @Override
            public void call(final String query)
            {
                if (query.equals("*123"))
                    startBackendSettings();

                else if (query.equals("123debug"))
                    enableDebugMenu();
                
                else if (!query.equalsIgnoreCase(lastQuery))
                {
                    // Stored before the request is made, so the same text arriving again while it
                    // runs is ignored.
                    lastQuery = query;
                    searchLocations(query);
                }
            }
        };
    }

    /**
     * Configure any logic and state for the search field.
     */
    @SuppressWarnings("Guava")
    public final void setupSearchField()
    {
        // The field gets focus and the keyboard is requested as soon as the screen is built.
        showSoftKeyboard(mSearchEditText);

        // Monitor for text changes after this point.
        mSearchEditText.addTextChangedListener(
                new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(final CharSequence s,
                                                  final int start,
                                                  final int count,
                                                  final int after)
                    {
                    }


                    @Override
                    public void onTextChanged(final CharSequence s,
                                              final int start,
                                              final int before,
                                              final int count)
                    {
                        // The clear button shows only while text is present; the current
                        // visibility is read first so it is not set again on every keystroke.
                        final int clearButtonVisibility = mClearButton.getVisibility();

                        if (TextUtils.isEmpty(s))
                        {
                            if (clearButtonVisibility == View.VISIBLE)
                                mClearButton.setVisibility(View.GONE);
                        }
                        else if (clearButtonVisibility != View.VISIBLE)
                            mClearButton.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void afterTextChanged(final Editable s)
                    {
                        // Every non-empty edit is pushed, even mid-word; the debounce downstream
                        // collapses fast typing into one query.
                        final String query = s.toString();

                        if (!TextUtils.isEmpty(query))
                            querySubject.onNext(query);
                        else
                        {
                            // Empty text hides the results at once, without waiting for the
                            // debounce.
                            lastQuery = null;
                            mMatchesLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        );

        // Make sure the clear button is hidden initially.
        mClearButton.setVisibility(View.GONE);
        // Clearing the field fires afterTextChanged with empty text, which also resets lastQuery.
        mClearButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        resetSearchView();
                    }
                }
        );
    }

    /**
     * Configure the list feed and events for the search results view.
     */
    @SuppressWarnings("Guava")
    public final void setupMatchesList()
    {
        mSearchMatchesRecyclerView.setHasFixedSize(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchMatchesRecyclerView.setLayoutManager(layoutManager);

        mSearchMatchesRecyclerView.setAdapter(adapter);

        // Results stay hidden until the first response arrives; tapping the background behind them
        // clears the search.
        mMatchesLayout.setVisibility(View.INVISIBLE);
        mBackgroundView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        resetSearchView();
                    }
                }
        );
    }

    @NonNull
    public final Func1<String, Boolean> createNonBlankFilter()
    {
        return new Func1<String, Boolean>()
        {
            @Override
            public Boolean call(final String query)
            {
                // Null, empty and whitespace-only queries are rejected, so "   " is dropped while
                // " a " passes to the handler untrimmed.
                final String filtered = query != null ? query.trim() : query;

                return TextUtils.isEmpty(filtered) == false;
            }
        };
    }

    /**
     * Reset search field and its matches.
     */
    public final void resetSearchView()
    {
        mSearchEditText.setText("");
        mMatchesLayout.setVisibility(View.INVISIBLE);
    }

    /* Activity Life Cycle. */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Any exception from reaching the decor view this early is printed and ignored, so
        // creation continues.
        try
        {
			getWindow().getDecorView();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // An orientation is requested only below Android O; there, portrait-only devices get the
        // value below, and all others follow the sensor freely.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        if(DeviceInfo.isPortraitOnly(this))
        	setRequestedOrientation(7); // sensor-driven portrait orientation
        else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        setContentView(R.layout.activity_location_search);

        // Views must be bound before the listeners and setup methods below touch them.
        ButterKnife.bind(this);

        mBackButton.setOnClickListener(createBackClickListener());

        setupSearchField();
        setupMatchesList();

        // Read once per creation; when it is null, searchLocations sends an empty string in its
        // place.
        sessionId = EntityManager.getEmAccessToken(getApplicationContext());
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // Query handling is tied to the started period: subscriptions open here and are released
        // in onStop.
        startSubscriptions();
    }


    @Override
    public void onStop()
    {
        // Unsubscribing first stops a debounced query from starting a new request after the
        // pending one is cancelled.
        unsubscribeAll();

        if (pendingCall.isPresent())
        {
            pendingCall.get().cancel();

            pendingCall = Optional.absent();
        }

        super.onStop();
    }

    public final void unsubscribeAll()
    {
        // Each subscription is released only if it exists and is still active, so calling this
        // twice is harmless.
        if (selectionSubscription != null && !selectionSubscription.isUnsubscribed())
            selectionSubscription.unsubscribe();

        if (searchSubscription != null && !searchSubscription.isUnsubscribed())
            searchSubscription.unsubscribe();
    }


    public final void startSubscriptions()
    {
        // Only missing or closed subscriptions are created, so repeated onStart calls never
        // subscribe twice.
        if (selectionSubscription == null || selectionSubscription.isUnsubscribed())
            selectionSubscription = eventSubject.subscribe(eventHandler);

        if (searchSubscription == null || searchSubscription.isUnsubscribed())
            searchSubscription =
                    debouncedQueries()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(createQueryHandler(), createErrorHandler());
    }

    @NonNull
	public final Observable<String> debouncedQueries()
    {
        // Emits the latest text only after 500 ms without a new one, so typing "lon" and then
        // "london" within that window yields only "london". Filtering after the debounce means a
        // burst that ends in blanks emits nothing. The debounce delivers on a background
        // scheduler, hence the observeOn in startSubscriptions.
        return querySubject
                .asObservable()
                .debounce(500L, TimeUnit.MILLISECONDS)
                .filter(createNonBlankFilter());
    }

    public final void startBackendSettings()
    {
        final Intent startSettings = new Intent(SearchActivity.this, SetBackendActivity.class);
       
        startActivity(startSettings);

        // The search screen is closed right after settings is launched.
        finish();
    }


    @SuppressWarnings("Guava")
    public final void finishWithLocation(@NonNull final Location location)
    {
        final Intent data = new Intent();

        // The chosen location is returned under the "LocationSelected" extra with RESULT_OK.
        data.putExtra("LocationSelected", location);

        setResult(RESULT_OK, data);

        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Finishing waits for the keyboard to hide: the receiver finishes once the input method
        // reports back. When the call returns false, the activity finishes directly instead.
        final boolean hidKeyboard = imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0, new ResultReceiver(mSearchEditText.getHandler())
                {
                    @Override
                    public void onReceiveResult(final int resultCode, final Bundle data)
                    {
                        super.onReceiveResult(resultCode, data);

                        SearchActivity.this.finish();
                    }
                }
        );

        if (!hidKeyboard)
            finish();
    }


    public final void showSearchError()
    {
        // The snackbar is skipped once the activity is going away.
        if(!isFinishing() && !isDestroyed())
            Snackbar.make(mBackButton, R.string.unexpected_error, Snackbar.LENGTH_SHORT).show();
    }

    public final void searchLocations(@NonNull final String query)
    {
        // The previous request is cancelled before it is replaced, so an older, slower reply
        // cannot overwrite newer matches; its onFailure then sees a cancelled call and shows no
        // error.
        if (pendingCall.isPresent())
            pendingCall.get().cancel();

        pendingCall = searchApi.searchLocation(WBUtils.getLocaleTag(), sessionId != null ? sessionId : "", query);
        pendingCall.get().enqueue(new Callback<LocationSearchResponse>()
        {
            @Override
            public void onFailure(Call<LocationSearchResponse> call, Throwable t)
            {
                // The pending call is cleared when this call is still the stored one, so onStop
                // does not cancel a finished call.
                if (pendingCall.isPresent() && pendingCall.get() == call)
                    pendingCall = Optional.absent();

                // Cancellations caused by a newer search or by onStop also arrive here and show no
                // error.
                if (!call.isCanceled())
                    showSearchError();
            }


            @Override
            public void onResponse(Call<LocationSearchResponse> call, Response<LocationSearchResponse> response)
            {
                pendingCall = Optional.absent();

                // Replies that arrive after the activity starts finishing are dropped, so views
                // are not touched.
                if (isFinishing() || isDestroyed())
                    return;

                // A non-2xx status or a missing body counts as failure and shows the error
                // snackbar.
                final boolean success = (response != null && response.isSuccessful() && response.body() != null);

                if (success)
                    displayMatches(response.body());
                else
                    showSearchError();
            }

        });
    }

    public void showSoftKeyboard(View view) 
    {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Shows the panel, swaps the list content for the new results and tells the adapter to redraw
     * everything; an empty location list leaves an empty panel.
     */
    public final void displayMatches(@NonNull final LocationSearchResponse response)
    {
        mMatchesLayout.setVisibility(View.VISIBLE);

        matches.clear();

        matches.addAll(toRenderables(response.getLocations()));

        adapter.notifyDataSetChanged();
    }

    public final void enableDebugMenu()
    {
        // Turns on debugging in the shared Debug instance, confirms with a toast and closes the
        // screen.
        final Debug debug = Debug.getInstance();

        debug.enableDebug(true);

        Toast.makeText(this, "Added debugging menu.", Toast.LENGTH_SHORT).show();

        finish();
    }

    @NonNull
    public final View.OnClickListener createBackClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // When the caller passed the "AbortIfCancelled" extra as true, the cancel result
                // echoes that flag back; otherwise no result data is set before going back.
                if (getIntent().getBooleanExtra("AbortIfCancelled", false))
                {
                    final Intent intent = new Intent();

                    intent.putExtra("AbortIfCancelled", true);
                    setResult(RESULT_CANCELED, intent);
                }

                onBackPressed();
            }
        };
    }

    @NonNull
    public final Action1<LocationEvent> createEventListener()
    {
        return new Action1<LocationEvent>()
        {
            @Override
            public void call(final LocationEvent locationEvent)
            {
                // Only SELECTED events are acted on; any other type is ignored.
                switch(locationEvent.getType())
                {
                    case SELECTED:
                        // The field is cleared first, which hides the matches before the keyboard
                        // is dismissed and the activity finishes.
                        resetSearchView();

                        finishWithLocation(locationEvent.getLocation());
                        break;
                }
            }
        };
    }


    @SuppressWarnings("Guava")
    public final List<Renderable> toRenderables(@NonNull final List<Location> locations)
    {
        final List<Renderable> renderables = Lists.newArrayList();

        for (final Location location : locations)
        {
            // Each renderable gets the shared eventSubject, so a tap on its row can report the
            // location back to this activity.
            renderables.add(new LocationSearchMatchRenderable(location, eventSubject));
        }

        return renderables;
    }


    @NonNull
    public final Action1<Throwable> createErrorHandler()
    {
        return new Action1<Throwable>()
        {
            @Override
            public void call(final Throwable throwable)
            {
                showSearchError();
            }
        };
    }

    /**
     * Maps a layout id to its renderer; only the search-match row layout is known, and any other
     * id yields null.
     */
    public final class SearchMatchesRendererFactory implements RendererFactory
    {
        private SearchMatchesRendererFactory()
        {
        }

        @SuppressWarnings("Guava")
        @Override
        @Nullable
        public Renderer getRenderer(final int rendererId)
        {
            switch (rendererId)
            {
                case R.layout.layout_location_search_match:
                    return new LocationSearchMatchRenderable.LocationSearchMatchRenderer(rendererId);

                default:
                    return null;
            }
        }
    }
}
