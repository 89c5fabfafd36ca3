package com.aws.android.lib.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Picking a saved place from the contacts. */
// The plain Application: the screen needs no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactFinderActivityTest {

    /** The contacts: one person with an e-mail and no address, given only once the test lets the lookup go on. */
    public static class SlowContacts extends ContentProvider {
        static final CountDownLatch goOn = new CountDownLatch(1);
        static volatile boolean keptWaiting;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                keptWaiting |= !goOn.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(uri.getPath().startsWith("/people") ? new Object[]{1, "Ann", 0} : new Object[]{1, "ann@example.com", 1});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theScreenComesUpWhileTheContactsAreStillLookedUp() throws Exception {
        Robolectric.setupContentProvider(SlowContacts.class, "contacts");
        try (ActivityController<ContactFinderActivity> c = Robolectric.buildActivity(ContactFinderActivity.class).setup()) {
            // the screen is up; now the slow lookup answers
            SlowContacts.goOn.countDown();
            long deadline = System.currentTimeMillis() + 10000;
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertFalse(SlowContacts.keptWaiting);
            // Ann has no address, so the screen says no contact has one
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
