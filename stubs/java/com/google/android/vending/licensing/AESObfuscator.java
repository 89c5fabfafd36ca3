// Stand-in for the Play licensing library's AESObfuscator (the library can't be had here). The
// licence checker stand-in caches no response, so nothing is stored through it.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
