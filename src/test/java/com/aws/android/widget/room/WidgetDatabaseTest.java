package com.aws.android.widget.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.room.EmptyResultSetException;
import androidx.room.Room;

import com.aws.android.widget.room.dao.WidgetDAO;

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

/** The widget-to-location store that the widget jobs read, through the shipped WidgetDatabase_Impl and WidgetDAO_Impl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetDatabaseTest {

    private WidgetDAO db;

    @Before
    public void setUp() {
        // Built as DatabaseManager builds it: Room finds the shipped WidgetDatabase_Impl.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), WidgetDatabase.class, "WB_WIDGETS")
                .build().getWidgetDao();
    }

    private static Widget widget(int widgetId, String locationId) {
        Widget w = new Widget();
        w.setWidgetId(widgetId);
        w.setLocationId(locationId);
        return w;
    }

    @Test
    public void storesAndFindsWidgetLocation() {
        long rowId = db.insert2(widget(7, "loc-7")).subscribeOn(Schedulers.io()).blockingGet();
        assertTrue(rowId > 0);
        Widget found = db.findByWidgetId(7).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("loc-7", found.getLocationId());

        // The edit screen saves a new location for the same row.
        found.setLocationId("loc-8");
        db.updateAll(found).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("loc-8", db.findByWidgetId(7).subscribeOn(Schedulers.io()).blockingGet().getLocationId());

        db.insertAll(Arrays.asList(widget(8, "a"), widget(9, "b"))).subscribeOn(Schedulers.io()).blockingAwait();
        List<Widget> all = db.getAll().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(3, all.size());
    }

    @Test
    public void missingWidgetIsAnEmptyResultError() {
        try {
            db.findByWidgetId(404).subscribeOn(Schedulers.io()).blockingGet();
            fail("a widget id that is not stored must give an error");
        } catch (EmptyResultSetException expected) {
            // the widget jobs treat this as "no location chosen yet"
        }
    }
}
