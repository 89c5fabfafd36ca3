/*
 * Provider that builds a GeofenceManager from seven other providers: context, preferences,
 * geofence storage, work scheduler, RxBus, logger and GeofencingClient. The constructor and the
 * static create method only store the providers. Nothing is resolved until get runs, so creating
 * this factory costs nothing and cannot fail on a missing dependency. Each get call then pulls one
 * value from every provider and passes them to the GeofenceManager constructor.
 */
package com.galrator.sdk.locationsdk.factories;

import android.content.Context;

import com.google.android.gms.location.GeofencingClient;
import com.hwangjr.rxbus.Bus;
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.database.GeofenceRepository;
import com.galrator.sdk.locationsdk.database.PrefManager;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

import javax.inject.Provider;

public final class LocationServiceFactory implements Provider<GeofenceManager> {
  public final Provider<Context> contextProvider;
  public final Provider<PrefManager> settingsProvider;
  public final Provider<GeofenceRepository> storageProvider;
  public final Provider<BackgroundWorkScheduler> filterProvider;
  public final Provider<com.hwangjr.rxbus.Bus> busProvider;
  public final Provider<Logger2> loggerProvider;
  public final Provider<GeofencingClient> geofencingClientProvider;

  /**
   * Holds references only, without null checks; a null provider shows up as an exception on the
   * first get call.
   */
  public LocationServiceFactory(Provider<Context> contextProvider,
                                Provider<PrefManager> settingsProvider,
                                Provider<GeofenceRepository> storageProvider,
                                Provider<BackgroundWorkScheduler> filterProvider,
                                Provider<Bus> busProvider,
                                Provider<Logger2> loggerProvider,
                                Provider<GeofencingClient> geofencingClientProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.filterProvider = filterProvider;
    this.busProvider = busProvider;
    this.loggerProvider = loggerProvider;
    this.geofencingClientProvider = geofencingClientProvider;
  }

  /**
   * Caches nothing: each call constructs a fresh GeofenceManager, so two calls share collaborators
   * only when the underlying providers return the same objects. The argument order must match the
   * GeofenceManager constructor: context, settings, storage, filter, bus, logger, geofencing
   * client.
   */
  @Override
  public GeofenceManager get() {
    return new GeofenceManager(contextProvider.get(), settingsProvider.get(), storageProvider.get(),
        filterProvider.get(), busProvider.get(), loggerProvider.get(), geofencingClientProvider.get());
  }

  /**
   * Same result as calling the constructor directly.
   */
  public static LocationServiceFactory create(Provider<Context> contextProvider,
                                              Provider<PrefManager> settingsProvider,
                                              Provider<GeofenceRepository> storageProvider,
                                              Provider<BackgroundWorkScheduler> filterProvider,
                                              Provider<Bus> busProvider,
                                              Provider<Logger2> loggerProvider,
                                              Provider<GeofencingClient> geofencingClientProvider) {
    return new LocationServiceFactory(contextProvider, settingsProvider, storageProvider, filterProvider,
        busProvider, loggerProvider, geofencingClientProvider);
  }

}
