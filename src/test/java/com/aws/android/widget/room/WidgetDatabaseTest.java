package com.aws.android.widget.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.room.EmptyResultSetException;

import com.aws.android.widget.room.entities.Widget;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The widget-to-location store that the widget jobs read, through DatabaseManager and the shipped WidgetDatabase_Impl and WidgetDAO_Impl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetDatabaseTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        // Room finds the shipped WidgetDatabase_Impl behind DatabaseManager's builder.
        DatabaseManager.instance = null;
        db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Widget widget(int widgetId, String locationId) {
        Widget w = new Widget();
        w.setWidgetId(widgetId);
        w.setLocationId(locationId);
        return w;
    }

    @Test
    public void storesAndFindsWidgetLocation() {
        long rowId = db.insertWidget(widget(7, "loc-7")).subscribeOn(Schedulers.io()).blockingGet();
        assertTrue(rowId > 0);
        Widget found = db.getWidget(7).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("loc-7", found.getLocationId());

        // The edit screen saves a new location for the same row.
        found.setLocationId("loc-8");
        db.updateWidget(found).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("loc-8", db.getWidget(7).subscribeOn(Schedulers.io()).blockingGet().getLocationId());

        db.saveWidgets(Arrays.asList(widget(8, "a"), widget(9, "b"))).subscribeOn(Schedulers.io()).blockingAwait();
        List<Widget> all = db.getAllWidgets().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(3, all.size());
    }

    @Test
    public void missingWidgetIsAnEmptyResultError() {
        try {
            db.getWidget(404).subscribeOn(Schedulers.io()).blockingGet();
            fail("a widget id that is not stored must give an error");
        } catch (EmptyResultSetException expected) {
            // the widget jobs treat this as "no location chosen yet"
        }
    }
}
