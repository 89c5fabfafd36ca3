// Stand-in for the Play licensing library's obfuscator interface (the library can't be had here).
package com.google.android.vending.licensing;

public interface Obfuscator {
}
