/*
 * Static helpers for the legal screens: they list the two legal document titles, open the document
 * matching a chosen title, turn a terms response into stored preferences and a cache entry, record
 * the user's acceptance and finish the screen, and show retry and confirm dialogs. openLegalLink
 * recognizes exactly the localized strings that getLegalTitles returns. processTouResponse and
 * acceptLegalAndFinish both write to the shared PreferencesManager singleton.
 */
package com.aws.android.legal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aws.android.app.api.tou.LegalAudit;
import com.aws.android.app.api.tou.TouApi;
import com.aws.android.app.api.tou.TouResponse;
import com.aws.android.app.ui.TNCActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LegalHelper {

    /**
     * Returns a new list on each call, with the terms title first and the privacy title second.
     * openLegalLink matches these same two strings, so both methods must change together.
     */
    public static List<String> getLegalTitles(@NonNull Context context) {

        List<String> array = new ArrayList<String>();
        array.add(context.getString(R.string.terms_of_use));
        array.add(context.getString(R.string.privacy_policy));

        return array;
    }

    public static void openLegalLink(@NonNull Context context, @NonNull
            TouResponse tou, @NonNull TextView view, @NonNull String title) {
        // The title is compared with the current locale's strings. A title from another locale, or
        // any other text, falls through both branches and nothing opens.
        if (title.equals(context.getString(R.string.terms_of_use))) {
            if (tou != null && tou.getTouUrl() != null) {
                // Terms open inside this app: TNCActivity receives the URL under "tncurl" and the
                // mode "close", and the intent is limited to this app's own package.
                Intent i = new Intent(context, TNCActivity.class);
                i.setPackage(context.getPackageName());
                i.putExtra("tncMode", "close");
                i.putExtra("tncurl", tou.getTouUrl());
                context.startActivity(i);
            }
        } else if (title.equals(context.getString(R.string.privacy_policy))) {
            if (tou != null && tou.getPrivacyPolicyUrl() != null) {
                // The privacy policy goes to any app that can view the URL, through viewUri.
                // Nothing opens when the response has no URL.
                LegalHelper.viewUri(context, Uri.parse(tou.getPrivacyPolicyUrl()));
            }
        }

    }


    public static TouResponse processTouResponse(@NonNull Context context, @NonNull TouResponse
            touDetails) {
        if(LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d("LegalHelper: processTOUResponse " + touDetails);
        }
        // A non-empty errorMessage marks a failed fetch. The message is replaced by a localized
        // one and the method returns before any preference or cache write, so the stored versions
        // keep their earlier values.
        if(!TextUtils.isEmpty(touDetails.errorMessage)) {
            String errorMsg = context.getResources().getString(R.string.legal_doc_error_msg);
            // The code text is added only when the status isn't 200. For example, statusCode 503
            // gives the generic message, a space, then the code message formatted with 503.
            if (touDetails.statusCode != 200) {
                errorMsg += " " + context.getResources().getString(R.string.legal_doc_error_code_msg, touDetails.statusCode);
            }
            touDetails.errorMessage = errorMsg;
            return touDetails;
        }

        // Each version is overwritten only when the response has one, while the two display flags
        // below are written on every response that has no error.
        if (touDetails.getTouVersion() != null) {
            PreferencesManager.getInstance().setApplicableTouVersion(touDetails.getTouVersion());
        }
        if(touDetails.getPrivacyPolicyVersion() != null){
            PreferencesManager.getInstance().setApplicablePrivacyPolicyVersion(touDetails.getPrivacyPolicyVersion());
        }
        PreferencesManager.getInstance().setShouldDisplayPp(touDetails.getShouldDisplayPp());
        PreferencesManager.getInstance().setShouldDisplayTou(touDetails.getShouldDisplayTou());

        Locale currLocale = UrlUtils.getLocale(context);
        // The cache key is the locale's toString form, such as "en_US", so each language and
        // region keeps its own entry.
        SPCacheManager.getInstance().put(currLocale.toString(), touDetails.copy());

        return touDetails;
    }

    public static void acceptLegalAndFinish(@NonNull final Activity activity, @NonNull final
    TouResponse tou, boolean isTOUAccepted, boolean isPPAccepted) {

        // Acceptance flags are only ever set to true here, so passing false leaves an earlier
        // acceptance in place. apply() writes to disk in the background.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences
                (activity).edit();
        if (isTOUAccepted) {
            editor.putBoolean("tncAccepted", true);
        }
        if (isPPAccepted) {
            editor.putBoolean("privacyPolicyAccepted", true);
        }
        editor.putString("onboardingVersionShown", WBUtils.getAppVersionName(activity));
        editor.apply();

        PreferencesManager pid = PreferencesManager.getInstance();
        // The accepted version and its URL are stored as a pair, and only for the documents
        // accepted in this call.
        if (isTOUAccepted) {
            pid.setAcceptedTouVersion(tou.getTouVersion());
            pid.setAcceptedTouVersionUrl(tou.getTouUrl());
        }
        if (isPPAccepted) {
            pid.setAcceptedPrivacyPolicyVersion(tou.getPrivacyPolicyVersion());
            pid.setAcceptedPrivacyPolicyVersionUrl(tou.getPrivacyPolicyUrl());
        }

        LegalAudit legalAudit = new LegalAudit();
        legalAudit.deviceId = EntityManager.getOrCreateDeviceId(activity);
        legalAudit.countryCode = WBUtils.getCountryCode();
        legalAudit.languageCode = WBUtils.getLanguageCode();
        legalAudit.privacyPolicyVersion = tou.getPrivacyPolicyVersion();
        legalAudit.touVersion = tou.getTouVersion();
        // This is whole seconds, because integer division drops the remainder. For example,
        // 12345678 ms becomes "12345".
        legalAudit.timestamp = String.valueOf(new Date().getTime() / 1000);

        TouApi touAPi = new TouApi();
        Call<String> call = touAPi.sendLegalAudit(legalAudit);
        // Both callbacks are empty, so whether the audit upload succeeds or fails has no effect.
        // The activity finishes at once without waiting for it.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

        // RESULT_OK is set even when both acceptance flags are false.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static void showRetryDialog(@NonNull Activity activity, @NonNull String
            titleStr, @NonNull String
                                               messageStr, DialogInterface.OnCancelListener
                                               onCancelListener,
                                       DialogInterface.OnClickListener
                                               retryButtonListener) {

        // This dialog has only a positive button. Dismissing it with back or an outside touch
        // reaches onCancelListener instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        builder.setOnCancelListener(onCancelListener);
        builder.setPositiveButton(activity.getString(R.string.dialog_try_again), retryButtonListener);

        // If show throws, for example because the activity's window is already gone, the stack
        // trace is printed and no dialog appears. The caller gets no signal.
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showConfirmDialog(@NonNull Activity activity, @NonNull String titleStr, @NonNull String messageStr,
                                         DialogInterface.OnCancelListener onCancelListener,
                                         DialogInterface.OnClickListener okButtonListener, DialogInterface.OnClickListener cancelButtonListener) {
        // It is built like the retry dialog, but has OK and Cancel buttons, each wired to its own
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        builder.setOnCancelListener(onCancelListener);
        builder.setPositiveButton(activity.getString(R.string.ok), okButtonListener);
        builder.setNegativeButton(activity.getString(R.string.cancel), cancelButtonListener);
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void viewUri(@NonNull Context context, @NonNull Uri uri) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // the application context.
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
