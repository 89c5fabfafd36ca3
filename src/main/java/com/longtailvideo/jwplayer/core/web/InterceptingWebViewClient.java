/*
 * Routes a player web page's traffic. Requests under the intercept prefix are answered locally
 * from whitelisted assets, content URIs or URLs. Link navigations go to a window-open handler.
 * When a page finishes loading, a setup script is injected and then each registered page listener
 * is told the page is ready. Paths must be added through allowUrl before the page asks for them,
 * or the request gets an empty refusal. Both shouldInterceptRequest overloads go through
 * getInterceptedResponse, which returns null for other URLs so the WebView loads them itself.
 */
package com.longtailvideo.jwplayer.core.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.longtailvideo.jwplayer.core.api.ExternalLinkHandler;
import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;
import com.longtailvideo.jwplayer.helpers.JavaScriptExecutor;
import com.longtailvideo.jwplayer.web.PlayerPageListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class InterceptingWebViewClient extends WebViewClient {

    public final Context context;
    /**
     * Created on the first overridden navigation if nothing was assigned beforehand.
     */
    public WindowOpenHandler urlHandler;
    public String pluginScript;

    /**
     * Copy-on-write, so listeners can be added while onPageFinished iterates; starts with the page
     * listener passed to the constructor.
     */
    public final CopyOnWriteArraySet<PageFinishedListener> pageFinishedListeners;
    /**
     * Holds paths relative to the intercept prefix; matching is exact string equality, query
     * included.
     */
    public HashSet<String> whitelist = new HashSet<>();

    public InterceptingWebViewClient(Context context, PlayerPageListener pageListener, String pluginScript) {
        this.context = context;
        this.pageFinishedListeners = new CopyOnWriteArraySet<>();
        this.pageFinishedListeners.add(pageListener);
        this.pluginScript = pluginScript;
    }

    public final void allowUrl(String str) {
        this.whitelist.add(str);
    }

    // Serves whitelisted paths below the intercept prefix from assets, content or URLs; everything else gets an empty 403.
    public final WebResourceResponse getInterceptedResponse(String str) {
        if (str.startsWith("https://intercept.jw/")) {
            String substring = str.substring(21);
            if (this.whitelist.contains(substring)) {
                try {
                    InputStream openInputStream;
                    Context context = this.context;
                    URI resolve = new URI("file:///android_asset/").resolve(substring);
                    if (resolve.getScheme().equals("asset") && resolve.getAuthority() != null && !resolve.getAuthority().isEmpty()) {
                        resolve = new URI("asset", "/" + resolve.getSchemeSpecificPart(), resolve.getFragment());
                    }
                    if (resolve.getScheme().equals("file") && resolve.getPath().startsWith("/android_asset")) {
                        // Turns the asset-root file URI into asset:/js/app.js, so the branch below
                        // opens it from the app's assets.
                        resolve = new URI("asset", null, resolve.getPath().substring("/android_asset".length()), resolve.getQuery(), resolve.getFragment());
                    }
                    String scheme = resolve.getScheme();
                    if ("asset".equals(scheme)) {
                        String path = resolve.getPath();
                        if (path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        openInputStream = context.getAssets().open(path);
                    } else if ("content".equals(scheme)) {
                        openInputStream = context.getContentResolver().openInputStream(Uri.parse(resolve.toString()));
                    } else {
                        // Any other scheme, such as http or a file outside the asset root, is
                        // opened through java.net.URL.
                        openInputStream = resolve.toURL().openStream();
                    }
                    if (openInputStream != null) {
                        // The MIME type comes from the extension of the full requested URL;
                        // unknown extensions fall back to a generic binary type.
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(str));
                        if (mimeTypeFromExtension == null) {
                            mimeTypeFromExtension = "application/octet-stream";
                        }
                        return new WebResourceResponse(mimeTypeFromExtension, "UTF-8", openInputStream);
                    }
                } catch (IOException | URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            InputStream byteArrayInputStream = new ByteArrayInputStream(new byte[0]);
            // The status-code constructor exists only from API 21, so older versions get the empty
            // body with no status.
            if (Build.VERSION.SDK_INT >= 21) {
                return new WebResourceResponse("text/plain", "UTF-8", 403, "Resource not whitelisted", new HashMap(), byteArrayInputStream);
            }
            return new WebResourceResponse("text/plain", "UTF-8", byteArrayInputStream);
        }
        return null;
    }

    public final void onPageFinished(WebView webView, String str) {
        // The script stores the key's edition, token and expiry (-1 when there is none) and the
        // web player version through the InitializationHandler bridge, then registers an internal
        // plugin whose body is pluginScript; for the listed editions it first sets jwplayer.key to
        // the first format argument.
        JavaScriptExecutor.execute(webView, String.format("var licenseInfo = {};licenseInfo.key = new jwplayer.utils.key(jwplayer.key);licenseInfo.edition = licenseInfo.key.edition();if (['free','premium','platinum'].includes(licenseInfo.edition)){   jwplayer.key = '%s';}licenseInfo.token = licenseInfo.key.token();licenseInfo.expiration = licenseInfo.key.expiration();licenseInfo.expiration = licenseInfo.expiration == null ? -1 : licenseInfo.expiration.getTime();InitializationHandler.storeKeyInformation(licenseInfo.edition, licenseInfo.token, licenseInfo.expiration);InitializationHandler.storeWebplayerVersion(jwplayer.version);var playerInstance = jwplayer(\"container\");playerInstance.registerPlugin('internal', '8.0', function(internalPlayerApi) {    playerInstance = internalPlayerApi;  %s });var sharingPlugin = null;var relatedPlugin = null;", new Object[]{"INVALID_KEY", this.pluginScript}));
        Iterator it = this.pageFinishedListeners.iterator();
        while (it.hasNext()) {
            PageFinishedListener listener = (PageFinishedListener) it.next();
            if (listener != null) {
                listener.onPageReady(webView);
            }
        }
    }

    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        // From API 21 the request overload below does the interception, so this one only passes
        // through there and the same URL is not handled twice.
        if (Build.VERSION.SDK_INT < 21) {
            WebResourceResponse response = getInterceptedResponse(str);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(webView, str);
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (this.urlHandler == null) {
            this.urlHandler = new ExternalLinkHandler(this.context);
        }
        this.urlHandler.onWindowOpen(str);
        // Returning true keeps every navigation out of the WebView; the handler alone decides what
        // to open.
        return true;
    }

    @TargetApi(21)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse response = getInterceptedResponse(webResourceRequest.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    public interface PageFinishedListener {
        void onPageReady(WebView webView);
    }
}
