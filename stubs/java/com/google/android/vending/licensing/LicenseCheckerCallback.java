// Stand-in for the Play licensing library's callback (the library and its licence server can't be
// had here). The method names are those that the app's code implements: a allow, b application
// error, c don't allow.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void a(int policyReason);

    void b(int errorCode);

    void c(int policyReason);
}
