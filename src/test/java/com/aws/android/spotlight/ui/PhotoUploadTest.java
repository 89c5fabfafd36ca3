package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.io.Http;
import com.aws.android.screens.ScreenTestSupport;
import com.aws.android.spotlight.ui.photos.FlagDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import localserver.WeatherDataServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo screens against the local server: a shared picture uploaded with a tag picked from the service's list;
 * a photo of the recent album flagged from the photo pager.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        ScreenTestSupport.annapolis();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void aPhotoIsUploadedWithATagFromTheService() throws Exception {
        // shared to the app from a gallery
        PhotoUploadActivity upload = sharePicture("shared.png", Color.BLUE).get();
        ImageView photo = upload.findViewById(R.id.photo);
        assertNotNull("the shared picture did not load", photo.getDrawable());

        // the tags screen lists the service's tags; the first is picked
        ((PhotoTagsView) upload.findViewById(R.id.tags)).tagsContainer.performClick();
        Intent tagsIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
        PhotoTagsActivity tags = Robolectric.buildActivity(PhotoTagsActivity.class, tagsIntent).setup().get();
        ScreenTestSupport.idleUntil(() -> tags.tagListView.getAdapter().getCount() > 0);
        // each row shows a tag's display name, in the order of the names
        JSONArray offered = new JSONObject(Http.getAsString(server.baseUrl() + "/photos/tags")).getJSONArray("t");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.length(); i++) {
            names.add(offered.getJSONObject(i).getString("dn"));
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tags.tagListView.getAdapter().getCount(); i++) {
            View row = tags.tagListView.getAdapter().getView(i, null, tags.tagListView);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(names, rows);
        tags.tagListView.performItemClick(null, 0, 0);
        tags.onBackPressed();
        shadowOf(upload).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());

        submit(upload, "Sunset over the bay");
        ScreenTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !upload.getString(R.string.please_wait_photo).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(upload.getString(R.string.photo_submitted_successfully), shadowOf(done).getMessage().toString());

        // the service now holds the photo with its tag
        JSONObject recent = new JSONObject(Http.getAsString(server.baseUrl() + "/photos/recent"));
        JSONObject first = recent.getJSONArray("p").getJSONObject(0);
        assertEquals("Sunset over the bay", first.getString("c"));
        assertEquals(1, first.getJSONArray("t").length());
    }

    @Test
    public void anUploadThatEndsWhileTheUserIsAwayIsReportedOnReturn() throws Exception {
        ActivityController<PhotoUploadActivity> controller = sharePicture("away.png", Color.RED);
        PhotoUploadActivity upload = controller.get();
        ((PhotoTagsView) upload.findViewById(R.id.tags)).tagsContainer.performClick();
        Intent tagsIntent = shadowOf(upload).getNextStartedActivityForResult().intent;
        PhotoTagsActivity tags = Robolectric.buildActivity(PhotoTagsActivity.class, tagsIntent).setup().get();
        ScreenTestSupport.idleUntil(() -> tags.tagListView.getAdapter().getCount() > 0);
        tags.tagListView.performItemClick(null, 0, 0);
        tags.onBackPressed();
        shadowOf(upload).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        submit(upload, "Fog on the river");

        // the user steps away while the photo goes up, and the service answers meanwhile
        controller.pause().stop();
        ScreenTestSupport.idleUntil(() -> recentHas("Fog on the river")
                && DataManager.getInstance().getRequestManager().busyIdleNotifier.outstandingRequests == 0);
        controller.restart().resume();

        ScreenTestSupport.idleUntil(() -> upload.getString(R.string.photo_submitted_successfully)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(upload.getString(R.string.photo_submitted_successfully),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void aPhotoIsFlaggedAfterTheAlbumCameBackShorter() throws Exception {
        List<String> ids = new ArrayList<>();
        for (String comment : new String[] {"Dew", "Frost", "Rime"}) {
            ids.add(uploaded(comment));
        }
        Intent intent = recentAlbum();
        ActivityController<SpotlightBaseActivity> controller = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        ScreenTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // two of the photos leave the album meanwhile
        Http.getAsString(server.baseUrl() + "/photos/flag?photoid=" + ids.get(0));
        Http.getAsString(server.baseUrl() + "/photos/flag?photoid=" + ids.get(1));

        controller.recreate();
        ViewPager turned = controller.get().findViewById(R.id.pager);
        ScreenTestSupport.idleUntil(() -> turned.getAdapter() != null && turned.getAdapter().getCount() == 1);
        // the user flags the photo left
        SpotlightBaseActivity screen = controller.get();
        screen.findViewById(R.id.bar_menu_flag).performClick();
        ScreenTestSupport.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("flagPhoto") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("flagPhoto"));
    }

    /** A picture shared to the app from a gallery, shown on the upload screen. */
    private static ActivityController<PhotoUploadActivity> sharePicture(String fileName, int color) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        share.setClass(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class);
        ActivityController<PhotoUploadActivity> controller = Robolectric.buildActivity(PhotoUploadActivity.class, share).setup();
        ImageView photo = controller.get().findViewById(R.id.photo);
        ScreenTestSupport.idleUntil(() -> photo.getDrawable() != null);
        return controller;
    }

    /** Fills in the form with the description given and submits it. */
    private static void submit(PhotoUploadActivity upload, String description) {
        ((EditText) upload.findViewById(R.id.description)).setText(description);
        ((EditText) upload.findViewById(R.id.location)).setText("38.97,-76.49");
        ((EditText) upload.findViewById(R.id.name)).setText("Pat");
        ((EditText) upload.findViewById(R.id.email)).setText("pat@example.org");
        upload.onDateSet(null, 2026, 11, 14);
        shadowOf(upload).clickMenuItem(R.id.menu_submit_photo);
    }

    /** A photo with the comment given, uploaded to the service; its id. */
    private String uploaded(String comment) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new JSONObject(Http.postData(server.baseUrl() + "/photos/upload", "{\"photoDataBase64\":\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\",\"photoComments\":\"" + comment + "\"}", null)).getString("photoId");
    }

    /** The recent album, opened as the album list opens it. */
    private static Intent recentAlbum() {
        return new Intent(RuntimeEnvironment.getApplication(), SpotlightBaseActivity.class)
                .putExtra("com.aws.android.FragmentName", PhotoPagerFragment.class.getName())
                .putExtra("album_name", RuntimeEnvironment.getApplication().getString(R.string.recent_photos));
    }

    private boolean recentHas(String comment) {
        try {
            return Http.getAsString(server.baseUrl() + "/photos/recent").contains(comment);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theShownPhotoIsFlaggedFromThePager() throws Exception {
        String id = uploaded("Hail");

        // the recent album, opened as the album list opens it
        Intent intent = recentAlbum();
        SpotlightBaseActivity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        ScreenTestSupport.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        screen.findViewById(R.id.bar_menu_flag).performClick();
        ScreenTestSupport.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("flagPhoto") != null);
        FlagDialogFragment dialog = (FlagDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("flagPhoto");
        View form = dialog.requireView();
        CheckBox copyright = form.findViewById(R.id.copyright);
        CheckBox guidelines = form.findViewById(R.id.i_understand_guidelines);
        View flag = form.findViewById(R.id.flag);

        // nothing is sent without the guidelines box, nor without a reason
        copyright.performClick();
        flag.performClick();
        assertEquals(screen.getString(R.string.understand_guidelines), ShadowToast.getTextOfLatestToast());
        copyright.performClick();
        guidelines.performClick();
        flag.performClick();
        assertEquals(screen.getString(R.string.no_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(Http.getAsString(server.baseUrl() + "/photos/recent").contains("\"pi\":\"" + id + "\""));

        copyright.performClick();
        ((CheckBox) form.findViewById(R.id.explicit)).performClick();
        flag.performClick();
        String thanks = screen.getString(R.string.flag_photo_succeeded);
        ScreenTestSupport.idleUntil(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        assertFalse("the dialog stayed open", dialog.isAdded());
        // the service took the flag: the photo left its albums
        assertFalse(Http.getAsString(server.baseUrl() + "/photos/recent").contains("\"pi\":\"" + id + "\""));
    }
}
