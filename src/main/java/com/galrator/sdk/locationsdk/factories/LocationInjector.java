/*
 * Static setters that write collaborators straight into fields of an existing BaseComponent, one
 * field per method. The calls can run in any order, and each overwrites whatever its field already
 * held. Parameter names differ from the fields they fill, so locationStore ends up in prefManager.
 */
package com.galrator.sdk.locationsdk.factories;

import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.database.PrefManager;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

public final class LocationInjector {

  public static void injectLocationStore(BaseComponent instance, PrefManager locationStore) {
    instance.prefManager = locationStore;
  }

  public static void injectLocationFilter(BaseComponent instance, BackgroundWorkScheduler locationFilter) {
    instance.jobManager = locationFilter;
  }

  public static void injectEventDispatcher(BaseComponent instance, Logger2 eventDispatcher) {
    instance.logger = eventDispatcher;
  }

}
