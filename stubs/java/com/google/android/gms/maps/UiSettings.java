/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

import java.util.HashMap;
import java.util.Map;

/** The map's control switches, kept under the short names that the app sets them by. */
public final class UiSettings {
    private final Map<String, Boolean> flags = new HashMap<>();

    public boolean isEnabled(String name) {
        return flags.getOrDefault(name, true);
    }

    public void a(boolean enabled) {
        flags.put("a", enabled);
    }

    public void b(boolean enabled) {
        flags.put("b", enabled);
    }

    public void c(boolean enabled) {
        flags.put("c", enabled);
    }

    public void d(boolean enabled) {
        flags.put("d", enabled);
    }

    public void e(boolean enabled) {
        flags.put("e", enabled);
    }

    public void f(boolean enabled) {
        flags.put("f", enabled);
    }
}
