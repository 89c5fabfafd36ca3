// Stand-in for the Play licensing library's ServerManagedPolicy (the library and its licence
// server can't be had here).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
