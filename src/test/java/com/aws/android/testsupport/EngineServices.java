package com.aws.android.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the main looper (where the driving engine's broadcasts land) and the services that the
 * engine starts and stops, as the system runs them, until a condition holds.
 */
public class EngineServices {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Fails with "not reached in time" when the condition does not hold within the time given. */
    public void await(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    services.remove(name).destroy();
                }
            }
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not reached in time", condition.getAsBoolean());
    }
}
