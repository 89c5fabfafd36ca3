// Stand-in for the Play licensing library's policy (the library and its licence server can't be
// had here): the response codes that the app's code names.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 256;
    int NOT_LICENSED = 561;
    int RETRY = 291;
}
