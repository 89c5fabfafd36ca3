/*
 * Runs the onboarding welcome screen or, when the intent turns that off, a legal documents screen
 * shaped by the terms and policy flags. Every resume registers for events and fetches the terms of
 * use. If the network is down, it instead posts a NetworkErrorEvent that returns through
 * handleEvent as a settings dialog. The welcome screen also fetches GDPR and CCPA flags into
 * preferences. Fetches run on the IO scheduler and deliver on the main thread, and failures show a
 * retry dialog. The Next button accepts and finishes only once a terms response holding both
 * documents is kept; both dialog kinds share one error counter that cancels the activity past
 * maxErrorCount.
 */
package com.aws.android.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.aws.android.app.api.gdpr.GdprCompliance;
import com.aws.android.app.api.gdpr.GdprComplianceApi;
import com.aws.android.app.api.tou.TouApi;
import com.aws.android.app.api.tou.TouResponse;
import com.aws.android.app.data.LegalMsgMode;
import com.aws.android.app.vm.ClickifyBindingAdapter;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.databinding.ActivityLegalDocBinding;
import com.aws.android.databinding.WelcomeActivityBinding;
import com.aws.android.elite.R;
import com.aws.android.legal.LegalHelper;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.clog.OnBoardingStartEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@SuppressWarnings( "ConstantConditions" )
public class WelcomeActivity extends AppCompatActivity implements EventReceiver, ClickifyBindingAdapter.Clickifier
{
	public static final String logTag                = WelcomeActivity.class.getSimpleName()+" onboarding";
	public static final  String SHOW_TOU              = "showtou";
	public static final  String SHOW_PRIVACY_POLICY   = "showpolicy";
	public static final  String SHOW_VIEW_WELCOME     = "showviewwelcome";

	/**
	 * Set while either error dialog is showing, so repeated errors do not stack dialogs; every
	 * dialog button and cancel clears it.
	 */
	public boolean          mErrorDialogShown;

	/**
	 * Counts error dialog requests over the activity's life and is never reset; with maxErrorCount
	 * at 3, the fourth request finishes the activity with RESULT_CANCELED.
	 */
	public int numberOfTimesErrorShow;
	/**
	 * Holds the last terms response without an error message; while null, the Next button fetches
	 * again instead of accepting.
	 */
	public TouResponse touResponse;
	public int maxErrorCount;
	public WelcomeActivityBinding welcomeBinding;
	public ActivityLegalDocBinding legalDocBinding;
	/**
	 * Kept so onDestroy can dispose a pending subscription.
	 */
	public DisposableObserver<TouResponse> touObserver;
	public DisposableObserver<GdprCompliance> gdprObserver;

	{
		// The instance initializer sets these defaults before any constructor body, including the
		// error limit of 3.
		mErrorDialogShown   = false;
		numberOfTimesErrorShow = 0;
		touResponse = null;
		maxErrorCount = 3;
		welcomeBinding = null;
		legalDocBinding = null;
		touObserver = null;
		gdprObserver = null;
	}

	public static String getLogTag()
	{
		return logTag;
	}

	/**
	 * Static setter used from the anonymous observer; returns its argument.
	 */
	public static TouResponse setTouResponse( WelcomeActivity welcomeActivity, TouResponse touResponse )
	{
		welcomeActivity.touResponse = touResponse;
		return touResponse;
	}

	/**
	 * Lets the retry dialog's click listener fetch the terms again.
	 */
	public static void retryFetchTou( WelcomeActivity welcomeActivity )
	{
		welcomeActivity.fetchTou();
	}

	/**
	 * Subscribes on the IO scheduler and observes on the main thread, so the callbacks can use
	 * resources and preferences directly; nothing is fetched if the API returns null.
	 */
	public final void fetchGdprCompliance() {

		gdprObserver = new DisposableObserver<GdprCompliance>()
		{
			@Override
			public void onNext( GdprCompliance gdprCompliance )
			{
				if ( LogImpl.getLog().isLogEnabled() )
				{
					LogImpl.getLog().debug( logTag  + " getCompliance Success: " + gdprCompliance );
				}

				// A non-empty error message is treated as a failure and shows the retry dialog,
				// leaving the stored flags unchanged.
				if ( !TextUtils.isEmpty( gdprCompliance.errorMessage ) )
				{
					showLegalErrorMessage(getResources().getString(R.string.legal_doc_error_msg_title),getResources().getString(R.string.legal_doc_error_msg));

				} else
				{
					// With no result, nothing is stored and the cache time is not marked.
					if (gdprCompliance.result != null){
						PreferencesManager preferencesManager = PreferencesManager.getInstance();
						preferencesManager.markDataComplianceCacheTime();
						preferencesManager.setGdprComplianceEnabled(gdprCompliance.result.requiresGdprCompliance);
						preferencesManager.setCcpaComplianceEnabled(gdprCompliance.result.requiresCcpaCompliance);
					}
				}
			}

			@Override
			public void onError( Throwable e )
			{
				LogImpl.getLog().debug( logTag + " getCompliance " + e.getMessage() );
				String msg = getResources().getString(R.string.legal_doc_error_msg);
				showLegalErrorMessage(getResources().getString(R.string.legal_doc_error_msg_title),msg);
			}

			@Override
			public void onComplete()
			{
				LogImpl.getLog().debug( logTag + " getCompliance Complete" );
			}
		};

		Observable<GdprCompliance> compositeDataComplianceObservable = GdprComplianceApi.getInstance().fetchGdprCompliance();

		if (compositeDataComplianceObservable != null)
			compositeDataComplianceObservable.subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() )
				.subscribe( gdprObserver );
	}

	@Override
	public List<String> getClickableTexts()
	{
		// Bound views turn these legal titles into clickable spans; clicks come back through
		// onClickableSpanClick.
		return LegalHelper.getLegalTitles(this);
	}

	@Override
	public void handleEvent( Event e )
	{
		// NetworkErrorEvent is posted from onResume or onNextButtonClick when offline and shows
		// the settings dialog. GdprChangedEvent refreshes the legal screen's flag, and its binding
		// is null on the welcome screen.
		if ( e instanceof NetworkErrorEvent )
		{
			if ( LogImpl.getLog().isLogEnabled() )
			{
				LogImpl.getLog().debug( logTag + " NetworkErrorEvent" );
			}

			showErrorMessage(getString(R.string.network_error_title), getString(R.string.network_error_open_settings));
		}
		else if (e instanceof GdprChangedEvent) {
			if(legalDocBinding != null)
				legalDocBinding.setGdprActive(PreferencesManager.getInstance().isGdprComplianceActive());
		}
	}

	/**
	 * Each call builds a new observer and stores it in touObserver, which onDestroy disposes;
	 * nothing is fetched if the API returns null.
	 */
	public final void fetchTou()
	{
		Observable<TouResponse> compositeTouObservable = TouApi.getInstance().getTermsOfUse();

		touObserver = new DisposableObserver<TouResponse>()
		{
			@Override
			public void onNext( TouResponse touResponse )
			{
				if ( LogImpl.getLog().isLogEnabled() )
				{
					LogImpl.getLog().debug( logTag  + " TouResponse Success" );
				}

				// The response goes to LegalHelper before the error check, so it is processed even
				// when it carries an error message.
				LegalHelper.processTouResponse(WelcomeActivity.this, touResponse);

				if ( !TextUtils.isEmpty( touResponse.errorMessage ) )
				{
					showLegalErrorMessage(getResources().getString(R.string.legal_doc_error_msg_title),touResponse.errorMessage);

				} else
				{
					// Only an error-free response is kept, and that is what lets the Next button
					// accept.
					setTouResponse(WelcomeActivity.this, touResponse);
				}
			}

			@Override
			public void onError( Throwable e )
			{
				LogImpl.getLog().debug( logTag + " TouResponse " + e.getMessage() );
				String msg = getResources().getString(R.string.legal_doc_error_msg);
				showLegalErrorMessage(getResources().getString(R.string.legal_doc_error_msg_title),msg);
			}

			@Override
			public void onComplete()
			{
				LogImpl.getLog().debug( logTag + " TouResponse Complete" );
			}
		};

		if (compositeTouObservable != null)
			compositeTouObservable.subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() )
					.subscribe( touObserver );
	}

	public final void logOnBoardingStart()
	{
		ClientLoggingHelper.logEvent(this, new OnBoardingStartEvent());
	}

	@Override
	public void onBackPressed() {
		// Back cancels the whole flow with RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClickableSpanClick( TextView textView, String title )
	{
		// touResponse is still null here if the terms have not arrived yet.
		LegalHelper.openLegalLink(this, touResponse, textView, title);
	}

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState )
	{
		getSupportActionBar().hide();

		super.onCreate( savedInstanceState );
		// Tablets may rotate freely, while phones stay in portrait in either direction.
		if (!DeviceInfo.isPhone(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		Intent intent = getIntent();
		// Extras default to true, so an intent without extras shows the welcome screen, and on the
		// legal screen both documents.
		boolean showViewWelcome = intent.getBooleanExtra(SHOW_VIEW_WELCOME, true);
		if (showViewWelcome) {
			welcomeBinding = DataBindingUtil.setContentView( this, R.layout.welcome_activity );
			welcomeBinding.setClickifier( this );
			fetchGdprCompliance();
		} else {
			LegalMsgMode vm = new LegalMsgMode();
			// With both flags true, the mode keeps its defaults. The terms flag alone sets
			// showLegalMessage, and the policy flag alone sets showCopyright. With both false, no
			// flag is set either.
			if (getIntent().getBooleanExtra(SHOW_TOU, true) && getIntent().getBooleanExtra(SHOW_PRIVACY_POLICY, true)) {
				// both documents are shown; no mode flag is set
			} else if (getIntent().getBooleanExtra(SHOW_TOU, true)) {
				vm.showLegalMessage = true;
			} else if (getIntent().getBooleanExtra(SHOW_PRIVACY_POLICY, true)) {
				vm.showCopyright = true;
			}
			legalDocBinding = DataBindingUtil.setContentView( this, R.layout.activity_legal_doc );
			legalDocBinding.setLegalMsgMode( vm);
			legalDocBinding.setClickifier( this );
			legalDocBinding.setGdprActive( PreferencesManager.getInstance().isGdprComplianceActive());
			// My location counts as off when its enabled state is 0.
			legalDocBinding.setMyLocationOff(LocationManager.getInstance().getMyLocationEnabledState() == 0);
		}

		// Onboarding start is logged only until the onboarding-complete event has been marked as
		// sent.
		if (!PreferencesManager.getInstance().isOnboardingCompleteSent())
			logOnBoardingStart();
	}

	@Override
	public void onDestroy()
	{
		// Disposing stops results from reaching an activity that is being destroyed.
		if(touObserver != null && !touObserver.isDisposed()) {
			touObserver.dispose();
		}
		if(gdprObserver != null && !gdprObserver.isDisposed()) {
			gdprObserver.dispose();
		}
		super.onDestroy();
	}

	/**
	 * Requires network first, then a kept terms response holding both documents; otherwise it
	 * fetches again, and the user must press Next once more.
	 */
	public void onNextButtonClick(@NonNull View ignore)
	{
		if ( !WBConnectivityManager.isNetworkAvailable( this ) )
		{
			EventGenerator.getInstance().postEvent( new NetworkErrorEvent( this ) );
			return;
		}
		if (touResponse != null && touResponse.getTermsOfUse() != null && touResponse.getPrivacyPolicy() != null) {
			boolean showViewWelcome = getIntent().getBooleanExtra(SHOW_VIEW_WELCOME, true);
			boolean showTou = getIntent().getBooleanExtra(SHOW_TOU, true);
			boolean showPrivacyPolicy = getIntent().getBooleanExtra(SHOW_PRIVACY_POLICY, true);
			// Each document is flagged when the welcome screen was shown or its own extra is set;
			// for example, welcome false, terms true and policy false passes true, false.
			LegalHelper.acceptLegalAndFinish(this, touResponse, showViewWelcome || showTou, showViewWelcome || showPrivacyPolicy);
		} else {
			fetchTou();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if ( LogImpl.getLog().isLogEnabled() )
		{
			LogImpl.getLog().debug( logTag + " onResume" );
		}

		// Registers before the network check so this activity can receive the NetworkErrorEvent
		// posted below; onStop unregisters it.
		EventGenerator.getInstance().register( this );

		if ( !WBConnectivityManager.isNetworkAvailable( this ) )
		{
			EventGenerator.getInstance().postEvent( new NetworkErrorEvent( this ) );
			return;
		}

		// Terms are fetched again on every resume, including a return from wifi settings.
		fetchTou();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventGenerator.getInstance().unregister(this);
	}

	/**
	 * Counts the request first, and past maxErrorCount finishes with RESULT_CANCELED.
	 * runOnUiThread lets the dialog be requested from any thread, and mErrorDialogShown keeps it
	 * to one at a time.
	 */
	public void showErrorMessage( final String title, final String message )
	{
		++numberOfTimesErrorShow;
		if (numberOfTimesErrorShow > maxErrorCount) {
			setResult(RESULT_CANCELED);
			finish();
		}

		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if ( !mErrorDialogShown )
				{
					mErrorDialogShown = true;

					LegalHelper.showConfirmDialog(WelcomeActivity.this, title, message, new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel( DialogInterface dialog )
						{
							mErrorDialogShown = false;
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int which )
						{
							// Started from the application context rather than an activity, so the
							// new-task flag is needed.
							getApplicationContext().startActivity( new Intent( android.provider.Settings.ACTION_WIFI_SETTINGS )
									.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) );

							dialog.dismiss();
							mErrorDialogShown = false;
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int which )
						{
							dialog.dismiss();

							mErrorDialogShown = false;
						}
					});
				}
			}
		} );
	}

	/**
	 * Follows the same counting and single-dialog rule as showErrorMessage and shares its counter,
	 * but offers a retry instead of settings.
	 */
	public void showLegalErrorMessage( final String title, final String message )
	{
		++numberOfTimesErrorShow;
		if (numberOfTimesErrorShow > maxErrorCount) {
			setResult(RESULT_CANCELED);
			finish();
		}

		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if ( !mErrorDialogShown )
				{
					mErrorDialogShown = true;

					LegalHelper.showRetryDialog(WelcomeActivity.this, title, message, new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel( DialogInterface dialog )
						{
							mErrorDialogShown = false;
						}
					}, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int which )
						{

							// Retry always fetches the terms of use, whichever fetch failed.
							WelcomeActivity.retryFetchTou( WelcomeActivity.this);

							mErrorDialogShown = false;
						}
					});
				}
			}
		} );
	}
}
