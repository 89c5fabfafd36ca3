/*
 * Builds a new CmpHelper on each call, passing a Context and a NotificationMapper through
 * unchanged and unchecked.
 */
package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

import com.galrator.sdk.locationsdk.utils.NotificationMapper;

public final class RequestFactory {

  public static CmpHelper create(Context eventDispatcher, NotificationMapper postOffice) {
    return new CmpHelper(eventDispatcher, postOffice);
  }

}
