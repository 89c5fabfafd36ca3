package com.aws.android.lib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.aws.android.lib.event.main.ProgressBarEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The event bus: receivers hear each event on the main thread until they are removed. */
// The plain Application: these classes need no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventGeneratorTest {

    @Test
    public void eventFromAnotherThreadReachesReceiversOnTheMainThread() throws Exception {
        final List<Event> heard = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        EventReceiver receiver = new EventReceiver() {
            public void handleEvent(Event event) {
                heard.add(event);
                threads.add(Thread.currentThread());
            }
        };
        EventGenerator.getGenerator().addEventReceiver(receiver);
        try {
            final ProgressBarEvent event = new ProgressBarEvent(this, true);
            Thread worker = new Thread(new Runnable() {
                public void run() {
                    EventGenerator.getInstance().post(event);
                }
            });
            worker.start();
            worker.join();
            assertEquals(0, heard.size());
            ShadowLooper.idleMainLooper();
            assertEquals(1, heard.size());
            assertSame(event, heard.get(0));
            assertSame(Looper.getMainLooper().getThread(), threads.get(0));

            EventGenerator.getGenerator().removeEventReceiver(receiver);
            EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(this, false));
            ShadowLooper.idleMainLooper();
            assertEquals(1, heard.size());
        } finally {
            EventGenerator.getGenerator().removeEventReceiver(receiver);
        }
    }
}
