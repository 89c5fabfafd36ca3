/*
 * Hosts a WebView that shows either a remote URL or inline page data, and routes the links tapped
 * inside it. onCreateView reads the url and pageData arguments, creates the JavaScript bridge and
 * calls init, which configures the WebView, installs the link and progress clients, adds the
 * bridge and then calls loadWebData. The webView field must be assigned before init or loadWebData
 * run. onStop swaps the page for about:blank, onStart reloads the argument page when it finds that
 * blank page, and onDestroyView destroys the WebView. The bridge lets page scripts fetch ad
 * parameters, open an ad URL, fire throttled page-count events and open the share dialog.
 */
package com.aws.android.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.share.SharingManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.WebViewUtils;

import java.util.Map;

public class WebViewFragment extends BaseFragment
{

	// Exposed to the page's JavaScript as "AndroidJSInterface"
	public class JavaScriptInterface
	{

		/**
		 * Page scripts call this, and the result comes from formatAdParameterString. The hosting
		 * activity is cast to BaseActivity to read its two locations, so the fragment must sit in
		 * a BaseActivity.
		 */
		@JavascriptInterface
		public String getAdParameters()
		{
			return formatAdParameterString( className, getActivity(),
					((BaseActivity) getActivity()).getFMLocation(),
					((BaseActivity) getActivity()).getCurrentLocation() );
		}

		@JavascriptInterface
		public void openAd( String AdUrl )
		{
			LogImpl.getLog().debug( className + " - openAd : " + AdUrl );

			// JavascriptInterface methods run on a WebView background thread, so the toast and
			// loadUrl are posted to the UI thread through the view.
			webView.post( () -> {
				Toast.makeText( getActivity(), AdUrl, Toast.LENGTH_SHORT ).show();
				webView.loadUrl( AdUrl );
			} );
		}

		@JavascriptInterface
		public void refreshAd()
		{
			// getActivity() is null once the fragment is detached, and the page may still call in
			// at that point.
			if ( getActivity() != null )
			{
				LogImpl.getLog().debug( className + " refreshAd " );

				// fire a page count if enough time has passed since the last one
				if ( DeviceInfo.isPageCountEnabled( getActivity() ) )
				{
					long currentTimeStamp = System.currentTimeMillis();

					// Throttles by elapsed time, and the check is strictly greater. With
					// pageCountDelayValue 5000 and the last event at 10000, a call at 14000 sends
					// nothing and a call at 15001 sends.
					if ( currentTimeStamp - lastPageCountEventTimeStamp > pageCountDelayValue )
					{
						( ( SpriteApplication ) getActivity().getApplication() ).setPageActivity((BaseActivity) getActivity());
						DataManager.getInstance().getApplication().sendEventWithOptions( EventType.PAGE_COUNT_EVENT, fragmentName, true, true );
						// The timestamp is read again after sending, so the next window starts
						// when this event was sent.
						lastPageCountEventTimeStamp = System.currentTimeMillis();
					}
				}

			}
		}

		// Receives a query from JS; the bundle is not passed on.
		@JavascriptInterface
		public void refreshAd( String query )
		{
			if ( LogImpl.getLog().isLogEnabled() )
			{
				LogImpl.getLog().debug( className + " refreshAd " + query );
			}
			if ( query != null )
			{

				Bundle data = new Bundle();
				data.putString( QUERY, query );
			}
		}

		@JavascriptInterface
		public void share()
		{
			if ( LogImpl.getLog().isLogEnabled() )
			{
				LogImpl.getLog().debug( "JavaScriptInterface : share " );
			}
			launchShareDialog();
		}

		/**
		 * Behaves exactly like share(): both open the same dialog with the same strings.
		 */
		@JavascriptInterface
		public void shareSpark()
		{
			if ( LogImpl.getLog().isLogEnabled() )
			{
				LogImpl.getLog().debug( "JavaScriptInterface : shareSpark " );
			}
			launchShareDialog();
		}

	}

	/**
	 * Page events reach this listener through the WebViewClient that init installs. While no
	 * listener is set, they are dropped.
	 */
	public interface WebViewListener
	{
		/**
		 * Callback for start of loading the page
		 */
		void onPageStarted( WebView view, String url, Bitmap favicon );

		/**
		 * Callback for completion of loading the page.
		 */
		void onPageFinished( String url );
	}

	/**
	 * Argument keys read in onCreateView and checked again in onStart.
	 */
	public static final String INTENT_EXTRA_URL       = "url";
	public static final String INTENT_EXTRA_PAGE_DATA = "pageData";

	public static final String className = WebViewFragment.class.getName();

	/**
	 * Base URL without the appended query. Same-host link checks compare against it.
	 */
	public String url;
	public String pageData;
	public    WebView                        webView;
	public    JavaScriptInterface            javaScriptInterface;
	/**
	 * onCreateView sets this back to false, so only init(url, pageData, true), called after view
	 * creation, keeps the bridge out.
	 */
	public    boolean                        skipJavascriptInterface;
	public    String                         shareDialogTitle;
	public    String                         shareTitle;
	public    String                         shareMessage;
	public    String                         shareText;
	public WebViewListener webViewListener;
	public    final String QUERY                  = "query_para";
	public    final String ANDROID_JS_INTERFACE   = "AndroidJSInterface";
	/**
	 * Joins the ad parameters as key=value pairs in map iteration order. For example {a=1, b=2}
	 * gives "a=1&b=2&", which is trimmed to "a=1&b=2". An empty map gives "", and since
	 * lastIndexOf then returns -1, nothing is trimmed.
	 */
	public static String   formatAdParameterString( String className, Context c,
			Location fmLocation, Location curLocation )
	{
		// get ad parameter from Sprite
		Map< String, String > parameters = AdManager.getAdParameters( c, "", fmLocation, curLocation );

		// join ad parameters into a key=value query string
		StringBuilder postBodyBuilder = new StringBuilder();
		for ( Map.Entry< String, String > entry : parameters.entrySet() )
		{
			postBodyBuilder.append( entry.getKey() );
			postBodyBuilder.append( "=" );
			postBodyBuilder.append( entry.getValue() );
			postBodyBuilder.append( "&" );
		}
		String body = postBodyBuilder.toString();
		// Every entry ends with "&", so the last "&" is always the trailing separator.
		int bodyLen = body.lastIndexOf( "&" );

		if ( bodyLen != -1 )
		{
			body = body.substring( 0, bodyLen );
		}

		if ( LogImpl.getLog().isLogEnabled() )
		{
			LogImpl.getLog().debug( className + " - getAdParameters : " + body );
		}

		return body;
	}



	public JavaScriptInterface getJavaScriptInterface()
	{
		return javaScriptInterface;
	}

	/**
	 * Initialize Web view with url OR page data, optionally skipping the
	 * JavaScript interface
	 */
	public void init( final String url, final String pageData, boolean skipJavascriptInterface )
	{
		this.skipJavascriptInterface = skipJavascriptInterface;
		init( url, pageData );
	}

	/**
	 * Uses the strings loaded in onCreateView, so they are null if this runs before the view is
	 * created.
	 */
	public void launchShareDialog()
	{
		SharingManager sharingManager = new SharingManager( getActivity() );
		sharingManager.share( null, this.shareDialogTitle, shareTitle, shareMessage, webView );
	}

	/**
	 * A non-null url takes priority and pageData is then ignored. this.url is overwritten even
	 * when url is null.
	 */
	public void loadWebData( String url, String pageData )
	{
		this.url = url;

		if ( url != null )
		{
			String loadingUrl = null;
			String separator = "?";

			if ( url.endsWith( "?" ) )
			{
				separator = "";
			} else if ( this.url.contains( "?" ) )
			{
				separator = "&";
			}

			if ( !DeviceInfo.isWebViewQueryDisabled() )
			{
				loadingUrl = this.url.concat( separator ).concat( WebViewUtils
						.buildWebViewQuery( getActivity() ) );
			} else
			{
				loadingUrl = this.url;
			}

			LogImpl.getLog().debug( className + " loadWebData loadingUrl: " + loadingUrl );
			webView.loadUrl( loadingUrl );
		} else
		{
			this.pageData = pageData;
			// pageData is stored only on this branch.
			webView.loadData( pageData, "plain/text", "UTF-8" );
		}

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// No parent is passed, so the layout is inflated without container layout params.
		View rootView = inflater.inflate( R.layout.webview, null );

		Resources res = getResources();
		shareDialogTitle  = res.getString( R.string.share_title );
		shareTitle = res.getString( R.string.email_spark_subject );
		shareMessage = res.getString( R.string.email_spark_body1 ) + "\n\n"
				+ res.getString( R.string.email_spark_body2 );
		webView = ( WebView ) rootView.findViewById( R.id.wv_page );

		Bundle arguments = getArguments();

		if ( arguments != null )
		{
			url = arguments.getString( INTENT_EXTRA_URL );
			pageData = arguments.getString( INTENT_EXTRA_PAGE_DATA );
		}

		// Starts every new view with the bridge enabled.
		skipJavascriptInterface = false;
		// setup the JS Interface
		javaScriptInterface = new JavaScriptInterface();

		// Without arguments nothing is loaded here, and a caller must invoke init itself once the
		// view exists.
		if ( url != null || pageData != null )
		{
			init( url, pageData );
		}
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		if ( null != webView )
		{
			// Stops any load in progress before destroy() frees the native WebView.
			webView.stopLoading();
			webView.destroy();
		}

		super.onDestroyView();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Reloads the page of the arguments that onStop blanked; subclasses load their own page when they start
		Bundle arguments = getArguments();
		if ( null != webView && "about:blank".equals( webView.getUrl() ) && arguments != null
				&& ( arguments.getString( INTENT_EXTRA_URL ) != null || arguments.getString( INTENT_EXTRA_PAGE_DATA ) != null ) )
		{
			// Reloads from the url and pageData fields rather than the arguments, so the last
			// values passed to loadWebData are used.
			loadWebData( url, pageData );
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if ( null != webView )
		{
			// Replacing the page stops its scripts while the fragment is stopped, and onStart uses
			// this blank URL as its sign to reload.
			webView.loadUrl( "about:blank" );
		}
	}

	@Override
	public void setFragmentName()
	{
		fragmentName = WebViewFragment.class.getSimpleName();
	}

	/**
	 * Sets the callbacks for page loading events.
	 */
	public void setWebViewListener( WebViewListener listener )
	{
		webViewListener = listener;
	}

	/**
	 * The intent carries the to address as an array, the cc value, and a subject built from the
	 * app version name.
	 */
	public final Intent buildEmailIntent( Context c, String to, String subject, String body, String cc )
	{
		String bugSubject = "WeatherBug Android " + WBUtils.getAppVersionName( getActivity() );

		Intent mailIntent = new Intent( Intent.ACTION_SEND );
		mailIntent.putExtra( Intent.EXTRA_EMAIL, new String[]{ to } );
		mailIntent.putExtra( Intent.EXTRA_SUBJECT, bugSubject );
		mailIntent.putExtra( Intent.EXTRA_CC, cc );
		mailIntent.setType( "plain/text" );

		return mailIntent;
	}

	/**
	 * @param url
	 *            Web site link to be loaded
	 */
	public void init( final String url, final String pageData )
	{
		// Needs webView from onCreateView and a non-null activity for the cache and database
		// paths.
		webView.getSettings().setSupportMultipleWindows( false );
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
		webView.getSettings().setSaveFormData( false );
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setBuiltInZoomControls( false );
		webView.getSettings().setSupportZoom( false );
		webView.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY );
		webView.setScrollbarFadingEnabled( true );
		webView.getSettings().setUseWideViewPort( false );
		webView.getSettings().setLoadWithOverviewMode( false );
		webView.getSettings().setAppCachePath( getActivity().getFilesDir().getPath() + "/cache" );
		webView.getSettings().setDatabaseEnabled( true );
		// getDir creates the private "database" directory if it does not exist yet.
		String databasePath = getActivity().getApplicationContext().getDir( "database", Context.MODE_PRIVATE ).getPath();
		webView.getSettings().setDatabasePath( databasePath );

		webView.setWebViewClient( new WebViewClient()
		{

			@Override
			public void onPageFinished( WebView view, String url )
			{
				super.onPageFinished( view, url );

				if ( webViewListener != null )
				{
					webViewListener.onPageFinished( url );
				}
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon )
			{
				super.onPageStarted( view, url, favicon );

				if ( webViewListener != null )
				{
					webViewListener.onPageStarted( view, url, favicon );
				}
			}

			// Returns true on every branch, so the WebView never continues a navigation by itself,
			// and same-host pages load only through the explicit loadUrl below.
			@Override
			public boolean shouldOverrideUrlLoading( WebView webView, String url )
			{
				// Override mailto links for the web views
				if ( url.startsWith( "mailto:" ) )
				{
					// MailTo splits the link into its recipient, subject, body and cc fields.
					MailTo mailto = MailTo.parse( url );

					Intent i = createMailIntent( WebViewFragment.this,
							webView.getContext(), mailto.getTo(), mailto.getSubject(),
							mailto.getBody(), mailto.getCc() );

					// With no app able to handle ACTION_SEND, the failure is only logged and the
					// page stays where it is.
					try
					{
						webView.getContext().startActivity( i );
					}
					catch ( ActivityNotFoundException anfe )
					{
						if ( LogImpl.getLog().isLogEnabled() )
						{
							LogImpl.getLog().error( "Failed to launch mail activity" );
						}
					}


				} else if ( WebViewActivity.isSameHost( WebViewFragment.this.url, url ) )
				{
					// The comparison uses the fragment's base url field, not the page currently
					// shown.
					webView.loadUrl( url );
				} else
				{
					// Pages of other sites open in the browser, away from the JavaScript interface
					WebViewActivity.openOutside( webView.getContext(), url );
				}

				return true;
			}

		} );

		webView.setWebChromeClient( new WebChromeClient()
		{
			@Override
			public void onProgressChanged( WebView view, int progress )
			{
				super.onProgressChanged( view, progress );

				if ( getActivity() != null )
				{
					// The WebView reports 0 to 100 and Activity.setProgress takes 0 to 10000, so
					// 45 becomes 4500.
					getActivity().setProgress( progress * 100 );
				}
			}
		} );

		// Injected objects reach scripts only on the next page load, so the bridge is added before
		// loadWebData.
		if(!skipJavascriptInterface)
			webView.addJavascriptInterface( getJavaScriptInterface(), ANDROID_JS_INTERFACE );

		loadWebData( url, pageData );

	}

	/**
	 * Static entry point for the WebViewClient. It delegates to the given fragment's
	 * buildEmailIntent.
	 */
	public static Intent createMailIntent( WebViewFragment webViewFragment, Context c, String to, String subject, String body, String cc )
	{
		return webViewFragment.buildEmailIntent( c, to, subject, body, cc );
	}

	public static String getClassName()
	{
		return className;
	}

	/**
	 * Returns the given fragment's current listener, which may be null.
	 */
	public static WebViewListener getListener( WebViewFragment webViewFragment )
	{
		return webViewFragment.webViewListener;
	}
}
