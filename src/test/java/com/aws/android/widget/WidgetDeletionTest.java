package com.aws.android.widget;

import static org.junit.Assert.assertEquals;
import android.app.Application;

import androidx.room.EmptyResultSetException;

import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.workers.WorkerTestSupport;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A widget taken off the home screen leaves no stored place or settings behind; another widget keeps its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class WidgetDeletionTest {

    @Test
    public void aDeletedWidgetsRowAndSettingsGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        DatabaseManager db = DatabaseManager.getInstance(app);
        for (int id : new int[]{72, 73, 172}) {
            WorkerTestSupport.placeWidget(app, id, TwoByTwoWidgetProvider.class, "place-" + id);
            WidgetPreferenceManager.create(app, String.valueOf(id)).putString("key_city_name", "City " + id);
        }

        new TwoByTwoWidgetProvider().onDeleted(app, new int[]{72});

        // The row is deleted on Room's thread.
        WorkerTestSupport.await(() -> {
            try {
                db.getWidget(72).subscribeOn(Schedulers.io()).blockingGet();
                return null;
            } catch (EmptyResultSetException gone) {
                return true;
            }
        });
        assertEquals("--", WidgetPreferenceManager.create(app, "72").getString("key_city_name", "--"));
        assertEquals("place-73", db.getWidget(73).subscribeOn(Schedulers.io()).blockingGet().getLocationId());
        assertEquals("City 73", WidgetPreferenceManager.create(app, "73").getString("key_city_name", "--"));
        // Widget 172's keys end in "72" too; they stay.
        assertEquals("City 172", WidgetPreferenceManager.create(app, "172").getString("key_city_name", "--"));
    }
}
