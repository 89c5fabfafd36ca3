/*
 * Actions a screen provides so the React bridge module can close or refresh it.
 */
package com.aws.android.sort;

public interface SortInterface {

    void close();
    void refreshNow();
}
