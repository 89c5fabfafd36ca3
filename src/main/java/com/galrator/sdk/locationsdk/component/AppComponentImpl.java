/*
 * Builds the SDK's object graph from a DataProviders instance and hands the resulting
 * collaborators to workers, broadcast receivers, request objects, the app lifecycle observer and
 * the LocationSDK entry point. The constructor runs initialize once, which wraps most factories in
 * DoubleCheck, so each of those objects is created lazily on its first get() and then shared by
 * everything this component injects. Helpers such as LocationFetcher, MotionTracker,
 * DataPointsHelper, ConfigRepository and LocationApi are not cached: every call to their builder
 * method goes back to the factory and rewires them. Each public inject method delegates to a
 * private method that calls static injector setters in a fixed sequence and returns the instance.
 * Callers obtain the component through builder(), which must be given DataProviders before
 * build().
 */
package com.galrator.sdk.locationsdk.component;

import android.content.Context;

import com.google.android.gms.location.GeofencingClient;
import com.google.gson.Gson;
import com.hwangjr.rxbus.Bus;
import com.galrator.sdk.locationsdk.AppLifecycleObserver;
import com.galrator.sdk.locationsdk.AppLifecycleObserverAccessor;
import com.galrator.sdk.locationsdk.LocationSDK;
import com.galrator.sdk.locationsdk.LocationSDKAccessor;
import com.galrator.sdk.locationsdk.factories.BaseComponent;
import com.galrator.sdk.locationsdk.factories.CmpHelper;
import com.galrator.sdk.locationsdk.factories.DataManagerFactory;
import com.galrator.sdk.locationsdk.factories.DataPointsHelper;
import com.galrator.sdk.locationsdk.factories.GeoManagerFactory;
import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationClientFactory;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;
import com.galrator.sdk.locationsdk.factories.LocationInjector;
import com.galrator.sdk.locationsdk.factories.LocationServiceFactory;
import com.galrator.sdk.locationsdk.factories.ManagerFactory;
import com.galrator.sdk.locationsdk.factories.MotionTracker;

import com.galrator.sdk.locationsdk.factories.RequestFactory;
import com.galrator.sdk.locationsdk.factories.ServiceFactory;
import com.galrator.sdk.locationsdk.factories.ConfigRepository;
import com.galrator.sdk.locationsdk.database.BackgroundTimeTracker;
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.database.BackgroundWorkSchedulerFactory;
import com.galrator.sdk.locationsdk.database.GeofenceRepository;
import com.galrator.sdk.locationsdk.database.HelperFactory;
import com.galrator.sdk.locationsdk.database.LocationSessionFactory;
import com.galrator.sdk.locationsdk.database.PermissionChecker2;
import com.galrator.sdk.locationsdk.database.PrefManager;
import com.galrator.sdk.locationsdk.database.SdkConfigFactory;
import com.galrator.sdk.locationsdk.models.DebugData;
import com.galrator.sdk.locationsdk.models.DeviceInfoModel;
import com.galrator.sdk.locationsdk.network.LocationApi;
import com.galrator.sdk.locationsdk.network.api.ApiClient;
import com.galrator.sdk.locationsdk.network.api.ClientFactory;
import com.galrator.sdk.locationsdk.network.request.BidRequest;
import com.galrator.sdk.locationsdk.network.request.NetworkMembersInjector;
import com.galrator.sdk.locationsdk.network.request.ServiceMembersInjector;
import com.galrator.sdk.locationsdk.network.request.TriggerRequest;
import com.galrator.sdk.locationsdk.providers.AppLifecycleObserverFactory;
import com.galrator.sdk.locationsdk.providers.BusFactory;
import com.galrator.sdk.locationsdk.providers.ContextFactory;
import com.galrator.sdk.locationsdk.providers.DataProviders;
import com.galrator.sdk.locationsdk.providers.DebugDataFactory;
import com.galrator.sdk.locationsdk.providers.FusedLocationClientProvider;
import com.galrator.sdk.locationsdk.providers.GeofencingClientProvider;
import com.galrator.sdk.locationsdk.providers.GsonFactory;
import com.galrator.sdk.locationsdk.providers.ModelFactory;
import com.galrator.sdk.locationsdk.providers.OkHttpClientProvider2;
import com.galrator.sdk.locationsdk.providers.ProvidersModule;
import com.galrator.sdk.locationsdk.providers.RestApiProvider;
import com.galrator.sdk.locationsdk.receiver.BaseReceiver;
import com.galrator.sdk.locationsdk.receiver.LocationUpdateReceiver;
import com.galrator.sdk.locationsdk.receiver.LocationUpdateReceiverInjector;
import com.galrator.sdk.locationsdk.receiver.MotionReceiver;
import com.galrator.sdk.locationsdk.receiver.MotionReceiverInjector;
import com.galrator.sdk.locationsdk.receiver.ReceiverMembersInjector;
import com.galrator.sdk.locationsdk.utils.InfoProviderFactory;
import com.galrator.sdk.locationsdk.utils.NotificationMapper;
import com.galrator.sdk.locationsdk.utils.PreferenceStore;
import com.galrator.sdk.locationsdk.utils.logging.BusProviderFactory;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;
import com.galrator.sdk.locationsdk.worker.ActivityWorker;
import com.galrator.sdk.locationsdk.worker.ActivityWorkerInjector;
import com.galrator.sdk.locationsdk.worker.BaseWorker;
import com.galrator.sdk.locationsdk.worker.BaseWorkerInjector;
import com.galrator.sdk.locationsdk.worker.BatteryStatusWorker;
import com.galrator.sdk.locationsdk.worker.BatteryStatusWorkerInjector;
import com.galrator.sdk.locationsdk.worker.api.NearbyPoiWorker;
import com.galrator.sdk.locationsdk.worker.api.NearbyPoiWorkerInjector;
import com.galrator.sdk.locationsdk.worker.api.ProvisioningWorker;
import com.galrator.sdk.locationsdk.worker.api.ProvisioningWorkerInjector;
import com.galrator.sdk.locationsdk.worker.api.PushDataPointWorker;
import com.galrator.sdk.locationsdk.worker.api.PushDataPointWorkerInjector;
import com.galrator.sdk.locationsdk.worker.api.PushTriggerWorker;
import com.galrator.sdk.locationsdk.worker.api.PushTriggerWorkerInjector;
import com.galrator.sdk.locationsdk.worker.geofence.AddGeoFenceWorker;
import com.galrator.sdk.locationsdk.worker.geofence.AddGeoFenceWorkerInjector;
import com.galrator.sdk.locationsdk.worker.geofence.GeoFenceTriggerWorker;
import com.galrator.sdk.locationsdk.worker.geofence.GeoFenceTriggerWorkerInjector;
import com.galrator.sdk.locationsdk.worker.location.FetchLocationWorker;
import com.galrator.sdk.locationsdk.worker.location.FetchLocationWorkerInjector;
import com.galrator.sdk.locationsdk.worker.location.LocationUpdateWorker;
import com.galrator.sdk.locationsdk.worker.location.LocationUpdateWorkerInjector;
import com.galrator.sdk.locationsdk.worker.utils.PingWorker;
import com.galrator.sdk.locationsdk.worker.utils.PingWorkerInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component that wires the SDK's providers and injects workers, receivers and helpers.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Kept after construction because locationFetcher() still needs it to obtain the fused location
   * client on every call, long after initialize has finished.
   */
  public final DataProviders dataProviders;

  /**
   * Memoized Android Context; nearly every other provider and helper in this component is built
   * from it, so it must be assigned first in initialize.
   */
  public Provider<Context> contextProvider;

  /**
   * Memoized event bus; shared by the logger, debug data, the geofence manager, PushTriggerWorker
   * and LocationSDK, so all of them post to and listen on the same bus instance.
   */
  public Provider<Bus> busProvider;

  /**
   * Memoized Logger2 built from the context and bus providers; injected under several different
   * setter names (bus holder, event dispatcher, logger), all receiving this one instance.
   */
  public Provider<Logger2> loggerProvider;

  /**
   * Not wrapped in DoubleCheck, so every get() defers to whatever the GsonFactory provider itself
   * returns; some inject methods bypass it and call GsonFactory.provideGson() directly.
   */
  public Provider<Gson> gsonProvider;

  /**
   * Memoized PreferenceStore built from the context; a dependency of debug data, PrefManager and
   * the background time tracker.
   */
  public Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Memoized DebugData, built from the bus, preference store and Gson providers; it is also an
   * input to PrefManager, so it must exist before prefManagerProvider is created.
   */
  public Provider<DebugData> debugDataProvider;

  /**
   * Memoized PrefManager; the most widely injected object here, reaching every worker, both
   * request types, the LocationSDK and every helper that passes through LocationInjector.
   */
  public Provider<PrefManager> prefManagerProvider;

  /**
   * Memoized tracker built from the preference store, PrefManager and logger; workers receive it
   * as their location config and LocationSDK receives it as the background activity manager.
   */
  public Provider<BackgroundTimeTracker> backgroundTimeTrackerProvider;

  /**
   * Memoized scheduler depending on the tracker above; injected into workers as their location
   * client, into receivers as location config and into helpers as their location filter.
   */
  public Provider<BackgroundWorkScheduler> backgroundWorkSchedulerProvider;

  /**
   * Memoized permission checker built from context and logger; used by motionTracker() and handed
   * to LocationSDK as its permission manager.
   */
  public Provider<PermissionChecker2> permissionCheckerProvider;

  /**
   * Memoized ApiClient; only BidRequest and GeoFenceTriggerWorker receive it, whereas the other
   * workers get the LocationApi that locationApi() builds.
   */
  public Provider<ApiClient> apiClientProvider;

  /**
   * Memoized repository built from the context alone; injected into every worker as its callback
   * and passed to the geofence manager, DataPointsHelper, ConfigRepository and the nearby-POI
   * manager.
   */
  public Provider<GeofenceRepository> geofenceRepositoryProvider;

  /**
   * Memoized mapper built from context and logger; injected into workers as their repository and
   * passed to RequestFactory when LocationSDK's CmpHelper is created.
   */
  public Provider<NotificationMapper> notificationMapperProvider;

  /**
   * Taken directly from the DataProviders factory without DoubleCheck, so any reuse of the
   * GeofencingClient depends on that factory; only the geofence manager consumes it.
   */
  public Provider<GeofencingClient> geofencingClientProvider;

  /**
   * Memoized GeofenceManager; its factory takes seven providers, so it can only be created after
   * each of them has been assigned in initialize.
   */
  public Provider<GeofenceManager> geofenceManagerProvider;

  /**
   * Memoized device information from DataProviders; read by DataPointsHelper and by the app
   * lifecycle observer.
   */
  public Provider<DeviceInfoModel> deviceInfoModelProvider;

  /**
   * Memoized lifecycle observer obtained from DataProviders; LocationSDK receives this instance,
   * and it can be wired separately through injectAppLifecycleObserver.
   */
  public Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  /**
   * Reached from Builder2.build(), which has already substituted a default ProvidersModule and
   * rejected a null DataProviders.
   */
  public AppComponentImpl(ProvidersModule providersModuleParam,
      DataProviders dataProvidersParam) {
    this.dataProviders = dataProvidersParam;
    // Runs after the dataProviders field is assigned, so locationFetcher() can rely on it; no
    // provider is resolved here, since DoubleCheck defers each creation to the first get().
    initialize(providersModuleParam, dataProvidersParam);

  }

  /**
   * The entry point for creating the component; set dataProviders on the returned builder, then
   * call build().
   */
  public static Builder2 builder() {
    return new Builder2();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ProvidersModule providersModuleParam,
      final DataProviders dataProvidersParam) {
    // Assignment order matters: each factory receives the current value of the provider fields it
    // depends on, so a field used before its own assignment would be passed as null and fail on
    // its first get(). Context and bus come first for this reason.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(dataProvidersParam));
    this.busProvider = DoubleCheck.provider(BusFactory.create(dataProvidersParam));
    // Depends on contextProvider and busProvider, both assigned on the preceding lines.
    this.loggerProvider = DoubleCheck.provider(BusProviderFactory.create(contextProvider, busProvider));
    // Left unwrapped, unlike its neighbours, so calls do not share a memoized Gson through this
    // field.
    this.gsonProvider = GsonFactory.create(dataProvidersParam);
    this.preferenceStoreProvider =
        DoubleCheck.provider(InfoProviderFactory.create(contextProvider));
    // Needs bus, preference store and Gson; it must precede prefManagerProvider, which consumes
    // it.
    this.debugDataProvider =
        DoubleCheck.provider(DebugDataFactory.create(dataProvidersParam, busProvider, preferenceStoreProvider, gsonProvider));
    // Four inputs: context, preference store, Gson and debug data, all assigned above.
    this.prefManagerProvider =
        DoubleCheck.provider(SdkConfigFactory.createSdkConfigFactory(contextProvider, preferenceStoreProvider, gsonProvider, debugDataProvider));
    // The tracker needs PrefManager and the logger, so it follows both.
    this.backgroundTimeTrackerProvider =
        DoubleCheck
            .provider(LocationSessionFactory.createLocationSessionFactory(preferenceStoreProvider, prefManagerProvider, loggerProvider));
    // The scheduler consumes the background time tracker, which is why that tracker is created
    // immediately before it.
    this.backgroundWorkSchedulerProvider =
        DoubleCheck
            .provider(BackgroundWorkSchedulerFactory.createBackgroundWorkSchedulerFactory(contextProvider, loggerProvider, gsonProvider, prefManagerProvider, backgroundTimeTrackerProvider));

    // Needs only context and logger; placed here, but it has no ordering constraint beyond those
    // two.
    this.permissionCheckerProvider =
        DoubleCheck.provider(HelperFactory.createHelperFactory(contextProvider, loggerProvider));
    // Same two inputs as the permission checker; it depends on nothing created after the logger.
    this.apiClientProvider =
        DoubleCheck.provider(ClientFactory.create(contextProvider, loggerProvider));
    // Built from context alone; it must precede geofenceManagerProvider, which takes it as an
    // input.
    this.geofenceRepositoryProvider =
        DoubleCheck
            .provider(com.galrator.sdk.locationsdk.database.GeofenceRepositoryFactory.createGeofenceRepositoryFactory(contextProvider));
    // Context and logger again; consumed later by worker injection and by the CmpHelper in
    // injectLocationSDK2.
    this.notificationMapperProvider =
        DoubleCheck
            .provider(com.galrator.sdk.locationsdk.utils.ServiceProviderFactory.create(contextProvider, loggerProvider));
    // Must be assigned before the geofence manager factory below, which captures this provider.
    this.geofencingClientProvider = GeofencingClientProvider.create(dataProvidersParam);
    // Assigned last among its dependencies, since it captures context, PrefManager, the geofence
    // repository, scheduler, bus, logger and geofencing client providers.
    this.geofenceManagerProvider =
        DoubleCheck
            .provider(LocationServiceFactory.create(contextProvider, prefManagerProvider, geofenceRepositoryProvider, backgroundWorkSchedulerProvider, busProvider, loggerProvider, geofencingClientProvider));
    // Depends only on DataProviders, so its position in the sequence is free.
    this.deviceInfoModelProvider =
        DoubleCheck.provider(ModelFactory.create(dataProvidersParam));
    // Also depends only on DataProviders; the observer it yields is handed to LocationSDK in
    // injectLocationSDK2.
    this.appLifecycleObserverProvider =
        DoubleCheck.provider(AppLifecycleObserverFactory.create(dataProvidersParam));


  }

  /**
   * Each public inject method below simply forwards to its private counterpart; the private
   * methods return the instance, but these overrides discard that value.
   */
  @Override
  public void injectBaseWorker(BaseWorker worker) {
    injectBaseWorker2(worker);
  }

  @Override
  public void injectFetchLocationWorker(FetchLocationWorker worker) {
    injectFetchLocationWorker2(worker);
  }

  @Override
  public void injectAddGeoFenceWorker(AddGeoFenceWorker worker) {
    injectAddGeoFenceWorker2(worker);
  }

  @Override
  public void injectProvisioningWorker(ProvisioningWorker worker) {
    injectProvisioningWorker2(worker);
  }

  /**
   * TriggerRequest reaches the component under the name injectApiService and receives only the
   * PrefManager.
   */
  @Override
  public void injectApiService(TriggerRequest service) {
    injectTriggerRequest(service);
  }

  /**
   * Receivers get the scheduler and logger plus a freshly built MotionTracker.
   */
  @Override
  public void injectMotionReceiver(MotionReceiver receiver) {
    injectMotionReceiver2(receiver);
  }

  @Override
  public void injectBatteryStatusWorker(BatteryStatusWorker worker) {
    injectBatteryStatusWorker2(worker);
  }

  @Override
  public void injectActivityWorker(ActivityWorker worker) {
    injectActivityWorker2(worker);
  }

  @Override
  public void injectPushTriggerWorker(PushTriggerWorker worker) {
    injectPushTriggerWorker2(worker);
  }

  @Override
  public void injectAppLifecycleObserver(AppLifecycleObserver observer) {
    injectAppLifecycleObserver2(observer);
  }

  /**
   * Any BaseComponent passed in under this name receives only the three LocationInjector fields
   * that the helper builders also set.
   */
  @Override
  public void injectLocationTracker(BaseComponent tracker) {
    injectBaseComponent(tracker);
  }

  @Override
  public void injectPingWorker(PingWorker worker) {
    injectPingWorker2(worker);
  }

  /**
   * Plain BaseReceiver wiring: the scheduler and logger, with no receiver-specific fields.
   */
  @Override
  public void injectMotionCallback(BaseReceiver broadcastReceiver) {
    injectBaseReceiver(broadcastReceiver);
  }

  @Override
  public void injectLocationUpdateWorker(LocationUpdateWorker worker) {
    injectLocationUpdateWorker2(worker);
  }

  /**
   * BidRequest arrives under the name injectApiCallback and gets both PrefManager and ApiClient.
   */
  @Override
  public void injectApiCallback(BidRequest callback) {
    injectBidRequest(callback);
  }

  @Override
  public void injectGeoFenceTriggerWorker(GeoFenceTriggerWorker worker) {
    injectGeoFenceTriggerWorker2(worker);
  }

  @Override
  public void injectLocationUpdateReceiver(LocationUpdateReceiver broadCast) {
    injectLocationUpdateReceiver2(broadCast);
  }

  @Override
  public void injectPushDataPointWorker(PushDataPointWorker worker) {
    injectPushDataPointWorker2(worker);
  }

  /**
   * Wires the public SDK object with the widest set of collaborators; see injectLocationSDK2.
   */
  @Override
  public void injectLocationSDK(LocationSDK locationSDK) {
    injectLocationSDK2(locationSDK);
  }

  @Override
  public void injectNearbyPoiWorker(NearbyPoiWorker worker) {
    injectNearbyPoiWorker2(worker);
  }

  /**
   * Not cached: every call asks LocationClientFactory again with the current context and the fused
   * client from dataProviders, then sets store, filter and dispatcher. One injection can therefore
   * build several fetchers; for example, GeoFenceTriggerWorker triggers two, one directly and one
   * inside dataPointsHelper().
   */
  public LocationFetcher locationFetcher() {
    LocationFetcher locationFetcher = LocationClientFactory.create(contextProvider.get(), FusedLocationClientProvider.provideFusedLocationClient(dataProviders));
    // The same three LocationInjector setters are applied to every helper built in this component:
    // PrefManager as location store, the scheduler as location filter and the logger as event
    // dispatcher.
    LocationInjector.injectLocationStore(locationFetcher, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(locationFetcher, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(locationFetcher, loggerProvider.get());
    return locationFetcher;
  }

  /**
   * Built per call from context, debug data and the permission checker, then given the same three
   * LocationInjector fields as the fetcher.
   */
  public MotionTracker motionTracker() {
    MotionTracker motionTracker = DataManagerFactory.create(contextProvider.get(), debugDataProvider.get(), permissionCheckerProvider.get());
    LocationInjector.injectLocationStore(motionTracker, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(motionTracker, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(motionTracker, loggerProvider.get());
    return motionTracker;
  }

  /**
   * Creates an OkHttp client from PrefManager and the logger, then a REST API over it with
   * GsonFactory's static Gson; nothing is cached, so each worker injection builds its own client
   * and API.
   */
  public LocationApi locationApi() {
    return RestApiProvider.provideRestApi(OkHttpClientProvider2.provideOkHttpClient(prefManagerProvider.get(), loggerProvider.get()), GsonFactory.provideGson());
  }

  /**
   * Besides the shared providers it calls locationFetcher(), so each DataPointsHelper owns a
   * fetcher that is separate from any other fetcher injected alongside it.
   */
  public DataPointsHelper dataPointsHelper() {
    DataPointsHelper dataPointsHelper = GeoManagerFactory.create(contextProvider.get(), geofenceRepositoryProvider.get(), deviceInfoModelProvider.get(), debugDataProvider.get(), locationFetcher());
    LocationInjector.injectLocationStore(dataPointsHelper, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(dataPointsHelper, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(dataPointsHelper, loggerProvider.get());
    return dataPointsHelper;
  }

  /**
   * Built per call from context and the geofence repository, then given the three common
   * LocationInjector fields.
   */
  public ConfigRepository configRepository() {
    ConfigRepository configRepository = ServiceFactory.create(contextProvider.get(), geofenceRepositoryProvider.get());
    LocationInjector.injectLocationStore(configRepository, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(configRepository, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(configRepository, loggerProvider.get());
    return configRepository;
  }

  /**
   * The eight BaseWorkerInjector calls here are the base set; every worker-specific method below
   * repeats them in the same order before adding its own fields, so a new base field must be added
   * to each of those methods too.
   */
  private BaseWorker injectBaseWorker2(BaseWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    // Calls locationApi(), so each worker injection constructs a fresh HTTP client and API.
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    return instance;
  }

  /**
   * Base worker fields, then a new LocationFetcher as listener and a new MotionTracker as holder.
   */
  private FetchLocationWorker injectFetchLocationWorker2(FetchLocationWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    FetchLocationWorkerInjector.setFetchLocationListener(instance, locationFetcher());
    FetchLocationWorkerInjector.setFetchLocationHolder(instance, motionTracker());
    return instance;
  }

  /**
   * Adds the shared GeofenceManager and a new LocationFetcher on top of the base worker fields.
   */
  private AddGeoFenceWorker injectAddGeoFenceWorker2(AddGeoFenceWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    AddGeoFenceWorkerInjector.setAddGeoFenceGeofenceListener(instance, geofenceManagerProvider.get());
    AddGeoFenceWorkerInjector.setAddGeoFenceLocationListener(instance, locationFetcher());
    return instance;
  }

  /**
   * Adds a fresh ConfigRepository as the status listener and the shared GeofenceManager.
   */
  private ProvisioningWorker injectProvisioningWorker2(ProvisioningWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    ProvisioningWorkerInjector.setProvisioningStatusListener(instance, configRepository());
    ProvisioningWorkerInjector.setProvisioningGeofenceListener(instance, geofenceManagerProvider.get());
    return instance;
  }

  /**
   * Request objects get only what they need; here that is PrefManager as settings.
   */
  private TriggerRequest injectTriggerRequest(TriggerRequest instance) {
    ServiceMembersInjector.injectSettings(instance, prefManagerProvider.get());
    return instance;
  }

  /**
   * Receiver base fields first, then a MotionTracker built for this receiver.
   */
  private MotionReceiver injectMotionReceiver2(MotionReceiver instance) {
    ReceiverMembersInjector.injectLocationConfig(instance, backgroundWorkSchedulerProvider.get());
    ReceiverMembersInjector.injectBus(instance, loggerProvider.get());
    MotionReceiverInjector.injectMotionSource(instance, motionTracker());
    return instance;
  }

  /**
   * Here a LocationFetcher is injected as the data store and the GeofenceManager as battery state.
   */
  private BatteryStatusWorker injectBatteryStatusWorker2(BatteryStatusWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    BatteryStatusWorkerInjector.injectDataStore(instance, locationFetcher());
    BatteryStatusWorkerInjector.injectBatteryState(instance, geofenceManagerProvider.get());
    return instance;
  }

  /**
   * Base worker fields plus a freshly built MotionTracker as the store.
   */
  private ActivityWorker injectActivityWorker2(ActivityWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    ActivityWorkerInjector.injectStore(instance, motionTracker());
    return instance;
  }

  /**
   * Adds a new LocationFetcher and the memoized Bus directly, in addition to the logger injected
   * through the base fields.
   */
  private PushTriggerWorker injectPushTriggerWorker2(PushTriggerWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    PushTriggerWorkerInjector.setPushTriggerListener(instance, locationFetcher());
    PushTriggerWorkerInjector.setPushTriggerBus(instance, busProvider.get());
    return instance;
  }

  /**
   * Does not use the worker base set; it receives the logger, a new DataPointsHelper as config
   * holder, device info as location model and the scheduler as job manager.
   */
  private AppLifecycleObserver injectAppLifecycleObserver2(AppLifecycleObserver instance) {
    AppLifecycleObserverAccessor.setLogger(instance, loggerProvider.get());
    AppLifecycleObserverAccessor.setConfigHolder(instance, dataPointsHelper());
    AppLifecycleObserverAccessor.setLocationModel(instance, deviceInfoModelProvider.get());
    AppLifecycleObserverAccessor.setJobManager(instance, backgroundWorkSchedulerProvider.get());
    return instance;
  }

  /**
   * Base worker fields, a new LocationFetcher and the shared GeofenceManager.
   */
  private PingWorker injectPingWorker2(PingWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    PingWorkerInjector.setPingLocationListener(instance, locationFetcher());
    PingWorkerInjector.setPingGeofenceListener(instance, geofenceManagerProvider.get());
    return instance;
  }

  /**
   * Shared receiver wiring, also repeated at the start of the MotionReceiver and
   * LocationUpdateReceiver methods.
   */
  private BaseReceiver injectBaseReceiver(BaseReceiver instance) {
    ReceiverMembersInjector.injectLocationConfig(instance, backgroundWorkSchedulerProvider.get());
    ReceiverMembersInjector.injectBus(instance, loggerProvider.get());
    return instance;
  }

  /**
   * Builds two fetchers: one passed directly and one inside the DataPointsHelper created on the
   * last setter.
   */
  private LocationUpdateWorker injectLocationUpdateWorker2(LocationUpdateWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    LocationUpdateWorkerInjector.setLocationUpdateGeofenceListener(instance, geofenceManagerProvider.get());
    // Uses GsonFactory.provideGson() rather than gsonProvider, so this Gson does not come through
    // the component's provider field.
    LocationUpdateWorkerInjector.setLocationUpdateGson(instance, GsonFactory.provideGson());
    LocationUpdateWorkerInjector.setLocationUpdateLocationListener(instance, locationFetcher());
    LocationUpdateWorkerInjector.setLocationUpdateDataPointListener(instance, dataPointsHelper());
    return instance;
  }

  /**
   * Network requests receive PrefManager as config and the memoized ApiClient as network config.
   */
  private BidRequest injectBidRequest(BidRequest instance) {
    NetworkMembersInjector.injectConfig(instance, prefManagerProvider.get());
    NetworkMembersInjector.injectNetworkConfig(instance, apiClientProvider.get());
    return instance;
  }

  /**
   * The largest worker wiring: the geofence manager, a DataPointsHelper, a MotionTracker, a
   * LocationFetcher, the ApiClient and a static Gson, on top of the base fields.
   */
  private GeoFenceTriggerWorker injectGeoFenceTriggerWorker2(GeoFenceTriggerWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    GeoFenceTriggerWorkerInjector.setGeoFenceTriggerGeofenceListener(instance, geofenceManagerProvider.get());
    GeoFenceTriggerWorkerInjector.setGeoFenceTriggerDataPointListener(instance, dataPointsHelper());
    GeoFenceTriggerWorkerInjector.setGeoFenceTriggerLocationHolder(instance, motionTracker());
    GeoFenceTriggerWorkerInjector.setGeoFenceTriggerLocationListener(instance, locationFetcher());
    // Besides the LocationApi set by the base fields, this worker also receives the shared
    // ApiClient.
    GeoFenceTriggerWorkerInjector.setGeoFenceTriggerNetworkClient(instance, apiClientProvider.get());
    GeoFenceTriggerWorkerInjector.setGeoFenceTriggerGson(instance, GsonFactory.provideGson());
    return instance;
  }

  /**
   * Receiver base fields plus a new LocationFetcher as the data store.
   */
  private LocationUpdateReceiver injectLocationUpdateReceiver2(LocationUpdateReceiver instance) {
    ReceiverMembersInjector.injectLocationConfig(instance, backgroundWorkSchedulerProvider.get());
    ReceiverMembersInjector.injectBus(instance, loggerProvider.get());
    LocationUpdateReceiverInjector.injectDataStore(instance, locationFetcher());
    return instance;
  }

  /**
   * Adds a fresh DataPointsHelper and a fresh ConfigRepository on top of the base worker fields.
   */
  private PushDataPointWorker injectPushDataPointWorker2(PushDataPointWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    PushDataPointWorkerInjector.setPushDataPointListener(instance, dataPointsHelper());
    PushDataPointWorkerInjector.setPushDataPointStatusListener(instance, configRepository());
    return instance;
  }

  /**
   * Sets the SDK's collaborators one by one; a new MotionTracker and LocationFetcher are built for
   * it, while bus, logger, scheduler, PrefManager, geofence manager and tracker are the memoized
   * instances.
   */
  private LocationSDK injectLocationSDK2(LocationSDK instance) {
    LocationSDKAccessor.setBus(instance, busProvider.get());
    LocationSDKAccessor.setLogger(instance, loggerProvider.get());
    LocationSDKAccessor.setActivityHelper(instance, motionTracker());
    LocationSDKAccessor.setJobManager(instance, backgroundWorkSchedulerProvider.get());
    LocationSDKAccessor.setPrefManager(instance, prefManagerProvider.get());
    LocationSDKAccessor.setGeoFenceHelper(instance, geofenceManagerProvider.get());
    LocationSDKAccessor.setLocationHelper(instance, locationFetcher());
    LocationSDKAccessor.setBgActivityManager(instance, backgroundTimeTrackerProvider.get());
    // CmpHelper has no builder method of its own, so it is created inline from context and the
    // notification mapper and given the three common LocationInjector fields before being set.
    CmpHelper cmpHelper = RequestFactory.create(contextProvider.get(), notificationMapperProvider.get());
    LocationInjector.injectLocationStore(cmpHelper, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(cmpHelper, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(cmpHelper, loggerProvider.get());
    LocationSDKAccessor.setCmpHelper(instance, cmpHelper);
    // The memoized observer from appLifecycleObserverProvider, not one wired through
    // injectAppLifecycleObserver2.
    LocationSDKAccessor.setAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
    LocationSDKAccessor.setPermissionManager(instance, permissionCheckerProvider.get());
    return instance;
  }

  /**
   * Builds an inline nearby-POI manager that takes its own LocationFetcher, then passes a second
   * fetcher as the callback, so this worker triggers two fetcher builds.
   */
  private NearbyPoiWorker injectNearbyPoiWorker2(NearbyPoiWorker instance) {
    BaseWorkerInjector.injectLocationConfig(instance, backgroundTimeTrackerProvider.get());
    BaseWorkerInjector.injectLocationState(instance, prefManagerProvider.get());
    BaseWorkerInjector.injectBusHolder(instance, loggerProvider.get());
    BaseWorkerInjector.injectCallback(instance, geofenceRepositoryProvider.get());
    BaseWorkerInjector.injectRepository(instance, notificationMapperProvider.get());
    BaseWorkerInjector.injectLocationClient(instance, backgroundWorkSchedulerProvider.get());
    BaseWorkerInjector.injectNetworkClient(instance, locationApi());
    BaseWorkerInjector.injectDebugData(instance, debugDataProvider.get());
    // Uses the factories package GeofenceRepository type, which is distinct from the database
    // GeofenceRepository held in geofenceRepositoryProvider.
    com.galrator.sdk.locationsdk.factories.GeofenceRepository nearbyPoiManager = ManagerFactory.create(contextProvider.get(), geofenceRepositoryProvider.get(), locationFetcher());
    LocationInjector.injectLocationStore(nearbyPoiManager, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(nearbyPoiManager, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(nearbyPoiManager, loggerProvider.get());
    NearbyPoiWorkerInjector.setNearbyPoiListener(instance, nearbyPoiManager);
    NearbyPoiWorkerInjector.setNearbyPoiStatusListener(instance, configRepository());
    NearbyPoiWorkerInjector.setNearbyPoiCallback(instance, locationFetcher());
    return instance;
  }

  /**
   * The same three LocationInjector setters the helper builders use, applied to an externally
   * created BaseComponent.
   */
  private BaseComponent injectBaseComponent(BaseComponent instance) {
    LocationInjector.injectLocationStore(instance, prefManagerProvider.get());
    LocationInjector.injectLocationFilter(instance, backgroundWorkSchedulerProvider.get());
    LocationInjector.injectEventDispatcher(instance, loggerProvider.get());
    return instance;
  }

  /**
   * Collects the two inputs; dataProviders is mandatory, while providersModule defaults when
   * unset.
   */
  public static final class Builder2 {
    public ProvidersModule providersModule;

    public DataProviders dataProviders;

    public Builder2() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module is rejected
     * here rather than silently replaced by the default in build().
     */
    public Builder2 providersModule(ProvidersModule providersModule) {
      Preconditions.checkNotNull(providersModule);
      this.providersModule = providersModule;
      return this;
    }

    /**
     * Rejects null with NullPointerException; leaving it unset is instead caught later in build().
     */
    public Builder2 dataProviders(DataProviders dataProviders) {
      Preconditions.checkNotNull(dataProviders);
      this.dataProviders = dataProviders;
      return this;
    }

    /**
     * Fills the default module, checks dataProviders, then constructs the component, which
     * immediately sets up all providers.
     */
    public AppComponent build() {
      // Only an unset module is defaulted, since the setter above never stores null.
      if (providersModule == null) {
        this.providersModule = new ProvidersModule();
      }
      // Throws IllegalStateException when dataProviders was never set, because no default exists
      // for it.
      Preconditions.checkBuilderRequirement(dataProviders, DataProviders.class);
      return new AppComponentImpl(providersModule, dataProviders);
    }
  }
}
