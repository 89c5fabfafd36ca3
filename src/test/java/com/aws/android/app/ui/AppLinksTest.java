package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aws.android.about.AboutActivity;
import com.aws.android.about.RNAboutModule;
import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.app.rnDetail.RNDetailActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.now.ui.NowFragment;
import com.aws.android.ratemyapp.RateMyApp_Fragment;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.update.UpdateActivity;
import com.aws.android.view.views.NavigationBarExpandableList;
import com.facebook.react.bridge.ReactApplicationContext;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own screens that Home's menu, prompts and links open: FAQ, About, share, rate the app, the update prompt and a deep link. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /** One server for the class: the app's service clients keep the address they were first given. */
    private static WeatherDataServer server;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = WeatherDataServer.start(0);
        }
        // the config as the app downloads it: its service addresses and settings are kept
        DataManager.getInstance().getRequestManager().setCommand(new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), app));
        ScreenTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
    }

    @AfterClass
    public static void stopServer() {
        WeatherDataServer.stop();
    }

    /** The next screen that was started, waiting for one at most 5 s. */
    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    private void clearStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens that an earlier step opened
        }
    }

    /** Taps the row of Home's drawer that has this title, and gives the screen it opens. */
    private Intent tapMenu(HomeActivity home, int title) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        clearStarted();
        NavigationBarExpandableList menu = home.findViewById(R.id.navigation_drawer_expandable_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (home.getString(title).equals(((NavigationBarExpandableList.ListItem) menu.getAdapter().getItem(i)).title)) {
                menu.performItemClick(menu, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return nextStarted();
            }
        }
        fail("no menu row " + home.getString(title));
        return null;
    }

    @Test
    public void faqRowOpensTheFaqPageOfTheLanguage() throws Exception {
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Intent faq = tapMenu(c.get(), R.string.menu_faq);
            assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
            FaqActivity page = Robolectric.buildActivity(FaqActivity.class, faq).setup().get();
            String url = shadowOf(page.webView).getLastLoadedUrl();
            assertEquals(server.baseUrl() + "/faq/" + page.getString(R.string.faq_culture_code) + ".html", url);
            assertTrue(Http.getAsString(url).contains("FAQ"));
        }
    }

    @Test
    public void aboutScreenOpensItsLinkAndKeepsThePrivacyChoice() throws Exception {
        // an earlier visit, which the user left
        Robolectric.buildActivity(HomeActivity.class).setup().close();
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Intent about = tapMenu(c.get(), R.string.menu_about);
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
            ReactApplicationContext react = new ReactApplicationContext(app);
            react.onHostResume(screen);
            RNAboutModule module = new RNAboutModule(react);

            // the screen's JavaScript: the link, then "do not sell my data"
            module.handleLinkClicked();
            Intent link = nextStarted();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(screen.parseLinkUri(screen.getString(R.string.about_link_clickable)), link.getData());
            module.enableDataPrivacy(true);
            CustomSettingsAPI settings = CustomSettingsAPI.getInstance();
            boolean kept = false;
            for (int i = 0; i < 100 && !kept; i++) {
                Thread.sleep(50);
                kept = settings.getCustomSettings(EntityManager.getEmAccessToken(app), Path.getRelativePath("CustomSettingsPath"),
                        EntityManager.getInstanceId(app), "ccpa").execute().body().result.ccpa.optedOut;
            }
            assertTrue(kept);
        }
    }

    @Test
    public void shareRowSharesTheAppByMail() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup()) {
            Intent chooser = tapMenu(c.get(), R.string.menu_share);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(app.getString(R.string.email_spark_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.email_spark_body1)));
        }
    }

    /** Home, started with the rate prompt due. */
    private ActivityController<HomeActivity> homeWithRatePromptDue() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("rma_next_prompt_ts", System.currentTimeMillis() - 1000).apply();
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** The rate prompt over Home's Now tab, its buttons read; taps one, and gives the dialog that the tap opens. */
    private DialogFragment tapRatePrompt(HomeActivity home, int button, Class<?> next) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NowFragment now = (NowFragment) ((Screen_Slider_Fragment) home.getSupportFragmentManager().findFragmentByTag("screenslider")).fragments.get(0);
        DialogFragment prompt = (DialogFragment) now.getChildFragmentManager().findFragmentByTag(RateMyApp_Fragment.class.getSimpleName());
        assertEquals(Arrays.asList("Rate now", "Decline", "Remind me later", "No thanks"), buttons(prompt, R.id.rate_us_now));
        clearStarted();
        prompt.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(next.getSimpleName());
    }

    /** The words of the buttons of the rate prompt's dialog that holds this button, in order. */
    private static List<String> buttons(DialogFragment dialog, int button) {
        ViewGroup column = (ViewGroup) dialog.getDialog().findViewById(button).getParent();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            words.add(((Button) column.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void ratePromptRatedOpensTheStoreAndIsKept() throws Exception {
        try (ActivityController<HomeActivity> c = homeWithRatePromptDue()) {
            DialogFragment confirm = tapRatePrompt(c.get(), R.id.rate_us_now, RateMyApp_Fragment.RateAppConfirmDialogFragment.class);
            assertEquals(Arrays.asList("Rate now", "Cancel"), buttons(confirm, R.id.rate_now_button));
            confirm.getDialog().findViewById(R.id.rate_now_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + app.getPackageName()));
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rma_app_rated", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("rma_next_prompt_ts", 0) > System.currentTimeMillis());
    }

    @Test
    public void ratePromptDeclinedOpensTheFeedbackScreen() throws Exception {
        try (ActivityController<HomeActivity> c = homeWithRatePromptDue()) {
            DialogFragment feedback = tapRatePrompt(c.get(), R.id.decline, RateMyApp_Fragment.RateAppFeedbackDialogFragment.class);
            assertEquals(Arrays.asList("Send Feedback", "Cancel"), buttons(feedback, R.id.send_feedback_button));
            feedback.getDialog().findViewById(R.id.send_feedback_button).performClick();
            Intent mail = nextStarted();
            assertEquals(SendFeedbackActivity.class.getName(), mail.getComponent().getClassName());
            assertTrue(mail.getBooleanExtra("is_from_rate_my_app", false));
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rma_no_thanks", false));
    }

    @Test
    public void updatePromptDeclinedKeepsTheVersion() {
        Intent intent = new Intent(app, UpdateActivity.class).putExtra(app.getString(R.string.extra_version), "9.1.0");
        try (ActivityController<UpdateActivity> c = Robolectric.buildActivity(UpdateActivity.class, intent).setup()) {
            ViewGroup column = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
            column = (ViewGroup) column.getChildAt(0);
            assertTrue(((TextView) column.getChildAt(0)).getText().toString().contains("(9.1.0)"));
            Button no = (Button) ((ViewGroup) column.getChildAt(1)).getChildAt(1);
            assertEquals(app.getString(R.string.update_no_button), no.getText().toString());
            no.performClick();
            assertTrue(c.get().isFinishing());
        }
        assertEquals("9.1.0", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.prefs_ignored_version), null));
    }

    /** Home started with a notification's deep link to this view; gives the detail screen it opens. */
    private Intent detailOpenedBy(String targetView) throws InterruptedException {
        Intent link = new Intent(app, HomeActivity.class).putExtra("targetView", targetView).putExtra("pushMessageId", "m1");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, link).setup()) {
            Intent detail = null;
            for (int i = 0; i < 10 && (detail == null || !RNDetailActivity.class.getName().equals(detail.getComponent().getClassName())); i++) {
                detail = nextStarted();
            }
            assertEquals(RNDetailActivity.class.getName(), detail.getComponent().getClassName());
            return detail;
        }
    }

    @Test
    public void deepLinkOpensItsDetailScreen() throws Exception {
        assertEquals("fireDetailsView", detailOpenedBy("fire-main").getStringExtra("card_name"));
    }

    @Test
    public void weekendScreenIsTitledInWords() throws Exception {
        try (ActivityController<RNDetailActivity> c = Robolectric.buildActivity(RNDetailActivity.class, detailOpenedBy("wewd-main")).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Weekend / Weekday", c.get().mLocationNameTextView.getText().toString());
        }
    }

    @Test
    public void usOnlyDeepLinkIsRefusedOutsideTheUs() throws Exception {
        Location london = new Location();
        london.setCity("London");
        london.setCountry("GB");
        london.setCenter(51.51, -0.13);
        LocationManager.getInstance().saveCurrentLocationId(LocationManager.getInstance().saveLocation(london).getId());
        Intent link = new Intent(app, HomeActivity.class).putExtra("targetView", "pollen-main");
        try (ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, link).setup()) {
            for (Intent started = nextStarted(); started != null; started = nextStarted()) {
                assertNotEquals(RNDetailActivity.class.getName(), started.getComponent().getClassName());
            }
        }
    }
}
