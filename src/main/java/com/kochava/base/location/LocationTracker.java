package com.kochava.base.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles all the core Behavior of Location and Geofence tracking.
 * Note that if Location/Geofence Tracking is not enabled the SDK will do nothing.
 */
public final class LocationTracker
	implements LocationTrackerApi
{
	private static final    Object          LOCK                    = new Object();
	public static final         int LOG_LEVEL_NONE  = 0;
	public static final         int LOG_LEVEL_ERROR = 1;
	public static final         int LOG_LEVEL_WARN  = 2;
	public static final         int LOG_LEVEL_INFO  = 3;
	public static final         int LOG_LEVEL_DEBUG = 4;
	public static final         int LOG_LEVEL_TRACE = 5;
	private static              LocationTracker instance                = null;
	private                     LocationTrackerListener listener                = null;
	private                     boolean                 permissionPending       = false;
	private                     boolean                 running                 = false;
	private                     boolean                 geofencesRegistered     = false;
	private                     LocationState state                   = null;

	public static LocationTrackerApi getInstance()
	{
		synchronized ( LOCK ) {
			if ( instance == null ) {
				instance = new LocationTracker();
			}
			return instance;
		}
	}

	@Override
	public final void start( @NonNull final Context context,
					   @NonNull final LocationTrackerListener listener
	)
	{
		synchronized ( LOCK ) {
			log( LocationTracker.LOG_LEVEL_TRACE,
				 "LTM",
				 "start"
			);

			if ( running ) {
				return;
			}

			this.state = getOrCreateState( context );

			this.running = true;
			this.listener = listener;

			// A paused state is reactivated instead of just being persisted.
			if ( this.state.paused ) {
				this.state.activate();
			} else {
				this.state.save();
			}

			if ( this.state.enabled ) {
				startLocationUpdates( context );
			}
		}
	}

	@Override
	public final void stop( @NonNull final Context context,
					  final boolean reset
	)
	{
		synchronized ( LOCK ) {
			log( LocationTracker.LOG_LEVEL_TRACE,
				 "LTM",
				 "stop"
			);

			// Calling stop when not running does nothing, so reset is ignored in that case too.
			if ( !this.running ) {
				return;
			}

			this.state = getOrCreateState( context );

			this.running = false;
			this.listener = null;

			// Stop any active location updates
			if ( this.state.enabled ) {
				stopAllMonitoring( context );
			}

			if ( reset ) {
				this.state.reset();
			} else {
				this.state.save();
			}
		}
	}

	@Override
	public final boolean onReceiveIntent( @NonNull final Context context,
									@NonNull final Intent intent
	)
	{
		// Always load and store state locally
		this.state = getOrCreateState( context );

		// Intents that arrive while stopped, disabled or without a listener are dropped with
		// false. Nothing is queued.
		if ( !this.running || ( this.listener == null ) || !this.state.enabled ) {
			// Processing intents when tasks are not running is not allowed
			log( LocationTracker.LOG_LEVEL_WARN,
				 "LTM",
				 "onReceiveInte",
				 "Received intent when not running"
			);
			return false;
		}

		if ( "com.kochava.tracker.LOCATION_UPDATE".equals( intent.getAction() ) ) {
			return handleLocationUpdate( context, intent );
		} else if ( "com.kochava.tracker.GEOFENCE_TRIGGER".equals( intent.getAction() ) ) {
			return handleGeofenceIntent( intent );
		} else {
			log( LocationTracker.LOG_LEVEL_WARN,
				 "LTM",
				 "onReceiveInte",
				 "Invalid intent " + intent.getAction()
			);
			return false;
		}
	}

	@Override
	public final void onActivityResume( @NonNull final Context context )
	{
		synchronized ( LOCK ) {

			if ( !this.running ) {
				return;
			}

			// Attempt to resume any pending permission requests
			if ( this.permissionPending &&
				 hasPermission( context, Manifest.permission.ACCESS_FINE_LOCATION )
			) {
				this.log( LocationTracker.LOG_LEVEL_DEBUG,
						  "LTM",
						  "onActivityRes",
						  "Permissions granted, starting"
				);

				this.state = getOrCreateState( context );
				this.permissionPending = false;
				startLocationUpdates( context );
			}
		}
	}

	@Override
	public final void applySettings( @NonNull final Context context,
							   @NonNull final JSONObject kvinit
	)
	{
		synchronized ( LOCK ) {
			this.log( LocationTracker.LOG_LEVEL_DEBUG,
					  "LTM",
					  "applySettings",
					  "Applying settings from kvinit"
			);

			this.state = getOrCreateState( context );

			final boolean wasEnabled = this.state.enabled;

			this.state.applySettings( kvinit );

			// Disabling always stops and resets, even when not running. Enabling while stopped
			// waits for start.
			if ( wasEnabled && !this.state.enabled ) {
				// Stop any active location updates
				this.stopAllMonitoring( context );
				this.state.reset();
			} else if ( this.running ) {
				// Only execute these if we are running

				if ( !this.state.paused ) {
					// Persist any new or changed state
					this.state.save();

					if ( this.state.enabled ) {
						// Start unless paused
						startLocationUpdates( context );
					}
				}
			}
		}
	}

	@Override
	public final void log( final int logLevel,
					 @NonNull final String tag,
					 @NonNull final String message,
					 @Nullable final Object... data
	)
	{
		if ( this.listener != null ) {
			this.listener.log( logLevel,
							   tag,
							   message,
							   data
			);
		}
	}

	/**
	 * Gets the currently persisted state
	 *
	 * @param context Context to pass around
	 */
	@NonNull
	private LocationState getOrCreateState( @NonNull final Context context )
	{
		if ( this.state == null ) {
			this.state = new LocationState( context );
		}

		return this.state;
	}

	@NonNull
	private String geofencesToJson( @NonNull final List<GeofenceEntry> geofences
	)
	{
		final JSONArray array = new JSONArray();

		for ( final GeofenceEntry entry : geofences ) {
			array.put( entry.id );
		}

		return array.toString();
	}

	@SuppressLint( "MissingPermission" )
	private void startLocationUpdates( @NonNull final Context context )
	{
		if ( this.state == null ) {
			return;
		}

		if ( !this.hasPermission( context,
								  Manifest.permission.ACCESS_FINE_LOCATION
		)
		) {
			// Won't be granted until Activity Resume
			this.log( LocationTracker.LOG_LEVEL_DEBUG,
					  "LTM",
					  "startLocation",
					  "Location permission not granted, waiting..."
			);
			// The pending flag lets onActivityResume retry once the user grants the permission.
			this.permissionPending = true;
			return;
		}

		this.log( LocationTracker.LOG_LEVEL_DEBUG,
				  "LTM",
				  "startLocation",
				  "Subscribing to location updates"
		);

		final LocationRequest request = LocationRequest.create()
													   .a( this.state.priority );

		// Zero or negative values leave the request's default for that setting unchanged.
		if ( this.state.interval > 0 ) {
			request.a( this.state.interval );
		}
		if ( this.state.fastestInterval > 0 ) {
			request.c( this.state.fastestInterval );
		}
		if ( this.state.minDisplacement > 0 ) {
			request.setSmallestDisplacement( this.state.minDisplacement );
		}
		if ( this.state.maxWaitTime > 0 ) {
			request.b( this.state.maxWaitTime );
		}

		// Set the PendingIntent to make the transition
		final PendingIntent intent = this.locationPendingIntent( context );
		final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient( context );

		// Request location updates
		client.requestLocationUpdates( request,
				  intent
		);
	}

	@SuppressLint( "MissingPermission" )
	private boolean startGeofences( @NonNull final Context context,
									@Nullable final List<GeofenceEntry> updateGeofences
	)
	{
		if ( this.state == null ) {
			return false;
		}

		final long now = System.currentTimeMillis();
		// Subtracting uptime from wall time gives the approximate boot time. A registration
		// recorded before the last boot is treated as outside the window, because geofence
		// registrations do not survive a reboot.
		final long currentTime = now - SystemClock.elapsedRealtime();
		// The window is open only while lastRegisterTime plus windowSeconds is still in the future
		// and the registration happened after boot. With windowSeconds 300 and a registration at
		// T, a call at T+200000 ms is within the window, while a call at T+300000 ms is not.
		final boolean withinWindow =
						( ( this.state.lastRegisterTime + ( this.state.windowSeconds * 1000L ) ) > now ) &&
						( this.state.lastRegisterTime > currentTime  );
		final boolean recentCall = ( updateGeofences == null ) && withinWindow;

		// A null update means re-register the existing list. That work is skipped if a
		// registration already succeeded in this process or one is still inside the window. A
		// non-null update always continues.
		if ( this.geofencesRegistered || recentCall  ) {
			if ( updateGeofences == null ) {
				this.log( LocationTracker.LOG_LEVEL_DEBUG,
						"LTM",
						"startGeofence",
						"Geofences subscribed or within window, no new geofences"
				);
				return false;
			}
		}

		// Fallback to any geofences within the last time window may have been deleted and are
		// receiving events
		this.state.fallbackGeofences =
				GeofenceEntry.fromJsonArray( GeofenceEntry.toJsonArray( this.state.geofences ) );

		final GeofencingClient client = LocationServices.getGeofencingClient( context );

		// Set the PendingIntent to make the transition
		final PendingIntent intent = this.geofencePendingIntent( context );

		final List<GeofenceEntry> addList = new ArrayList<>();

		// The incremental path only runs inside the window, because only then are the previously
		// registered fences assumed to still be live. Outside it, or with no previous list,
		// everything is removed and re-added.
		if ( ( updateGeofences != null ) &&
			 withinWindow &&
			 ( this.state.geofences != null )
		) {
			// Check to see if there have been any changes
			final List<GeofenceEntry> removeList = GeofenceEntry.difference( this.state.geofences,
																			 updateGeofences
			);
			this.log( LocationTracker.LOG_LEVEL_TRACE,
					  "LTM",
					  "startGeofence",
					  "Remove list: " +
					  removeList.size() +
					  " Geos: " +
					  this.geofencesToJson( removeList )
			);
			// Only entries dropped from the new list are unregistered, and only newly added
			// entries are registered. Unchanged fences keep their existing registration.
			client.removeGeofences( GeofenceEntry.toIds( removeList ) );

			addList.addAll( GeofenceEntry.difference( updateGeofences,
													  this.state.geofences
			)
			);

			this.state.geofences = updateGeofences;
		} else {
			// Remove everything and re-add
			client.removeGeofences( intent );

			if ( updateGeofences == null ) {
				if ( this.state.geofences != null ) {
					addList.addAll( this.state.geofences );
				}
			} else {
				addList.addAll( updateGeofences );
				this.state.geofences = updateGeofences;
			}
		}

		// Saved before the add request completes, so the new list persists even if registration
		// later fails. lastRegisterTime is only advanced on success.
		this.state.save();

		this.log( LocationTracker.LOG_LEVEL_TRACE,
				  "LTM",
				  "startGeofence",
				  "Add list: " +
				  addList.size() +
				  " Geos: " +
				  this.geofencesToJson( addList )
		);

		final List<Geofence> geofences = new ArrayList<>();
		boolean triggered = false;
		// Invalid entries are skipped both for registration and for the immediate enter check.
		for ( final GeofenceEntry entry : addList ) {
			if ( !entry.isValid() ) {
				continue;
			}

			// Convert each geofence item to a Geofence (google object)
			geofences.add( entry.toGeofence( this.state.expiration,
											 this.state.loiterDelay,
											 this.state.dwell,
											 this.state.radius
			)
			);

			// The initial trigger is set to 0, so the platform sends no enter event for a device
			// that is already inside a fence. This check reports that enter locally instead, using
			// the last known location.
			if ( entry.isWithin( this.state.lastLocation,
								 this.state.radius
			)
			) {
				this.triggerGeofence( this.state.geofences,
									  this.state.fallbackGeofences,
									  "Geo Enter",
									  entry.requestId,
									  true,
									  this.state.lastLocation
				);
				triggered = true;
			}
		}

		// Register geofence transitions received by PendingIntent
		client.addGeofences( new GeofencingRequest.Builder().setInitialTrigger( 0 )
												 .addGeofences( geofences )
												 .build(),
				  intent
		).addOnCompleteListener( new OnCompleteListener<Void>()
		{
			@Override
			public final void onComplete( @NonNull final Task<Void> task )
			{
				LocationTracker.this.log( LocationTracker.LOG_LEVEL_TRACE,
										  "LTM",
										  "startGeofence",
										  "Add Success: " + task.b()
				);

				if ( task.b() ) {
					// Set the status
					LocationTracker.this.geofencesRegistered = true;
					// This uses the time captured before the asynchronous request, not the
					// completion time, so the window is measured from when registration began.
					LocationTracker.this.state.lastRegisterTime = now;
					LocationTracker.this.state.save();
				}
			}
		}
		);

		return triggered;
	}

	private boolean handleLocationUpdate( @NonNull final Context context,
										  @NonNull final Intent intent
	)
	{
		if ( this.state == null ) {
			return false;
		}

		// Get location, if any
		final Location location = this.extractLocation( intent );

		// Broadcasts that carry only availability changes have no location and always return
		// false.
		if ( location == null ) {
			final Boolean available = this.extractAvailability( intent );

			if ( available != null ) {
				this.log( LocationTracker.LOG_LEVEL_TRACE,
						  "LTM",
						  "onReceiveLoca",
						  "Location Availability: " +
						  available
				);
			}
			return false;
		}

		this.log( LocationTracker.LOG_LEVEL_TRACE,
				  "LTM",
				  "onReceiveLoca",
				  "Location Update: " +
				  location.getLatitude() +
				  ", " +
				  location.getLongitude() +
				  " : " +
				  location.getAccuracy()
		);

		final boolean hasGeo = ( this.state.geofences != null ) &&
							   ( this.state.lastLocation != null );

		final boolean inLocationDist =
				( this.state.lastLocation != null ) &&
				( this.state.lastLocation.distanceTo( location ) <
				  this.state.minDistance );

		// lastLocation's time plus stalenessSeconds, in milliseconds, must not be earlier than
		// now. The int is widened to long before multiplying to avoid overflow.
		final boolean notStale = ( this.state.lastLocation != null ) &&
								 ( ( ( long ) this.state.stalenessSeconds * 1000 + this.state.lastLocation.getTime() ) >=
								   System.currentTimeMillis() );

		// The network query is skipped only when all three conditions hold. A first fix, where
		// lastLocation is null, always queries.
		if ( hasGeo && inLocationDist && notStale ) {
			// In range and not stale, do not fetch new Geofences
			this.log( LocationTracker.LOG_LEVEL_TRACE,
					  "LTM",
					  "onReceiveLoca",
					  "Within minimum distance and staleness. Using existing."
			);
			return this.startGeofences( context,

										// Null means use existing
										null
			);
		}

		// Query for updates
		final JSONObject updateResponse = this.locationToJson( location );

		final List<GeofenceEntry> updateGeofences =
				GeofenceEntry.fromJsonArray( updateResponse == null ? null :
													 updateResponse.optJSONArray( "geofences" ) );

		// If network request fails, use the latest-known
		if ( ( updateResponse == null ) || ( updateGeofences == null ) ) {
			this.log( LocationTracker.LOG_LEVEL_TRACE,
					  "LTM",
					  "onReceiveLoca",
					  "Geofence update network failure. Using existing."
			);
			return this.startGeofences( context,

										// Null means use existing
										null
			);
		}

		// Update the local state
		this.state.updateFromJson( updateResponse );
		// lastLocation only advances after a successful query. The distance and staleness checks
		// therefore measure from the last location that fetched geofences.
		this.state.lastLocation = location;
		this.state.save();

		// If they did not change the geofence list, restart and use those
		if ( GeofenceEntry.sameList( this.state.geofences,
									 updateGeofences
		)
		) {
			this.log( LocationTracker.LOG_LEVEL_TRACE,
					  "LTM",
					  "onReceiveLoca",
					  "Geofence same list. Using existing."
			);
			return this.startGeofences( context,

										// Null means use existing
										null
			);
		}

		this.log( LocationTracker.LOG_LEVEL_TRACE,
				  "LTM",
				  "onReceiveLoca",
				  "Geofence list changed. Updating: " +
				  ( ( this.state.geofences == null ) ? ( -1 ) : this.state.geofences.size() ) +
				  "," +
				  updateGeofences.size()
		);
		return this.startGeofences( context,
									updateGeofences
		);
	}

	/**
	 * Handle the Fence trigger event
	 *
	 * @param intent Intent to process.
	 * @return true if handled.
	 */
	private boolean handleGeofenceIntent( @NonNull final Intent intent
	)
	{
		if ( this.state == null ) {
			return false;
		}

		final GeofencingEvent event = GeofencingEvent.fromIntent( intent );
		// Only enter, dwell and exit transitions are processed. Anything else, or an error event,
		// is rejected.
		if ( event.hasError() ||
			 ( ( event.c() != Geofence.GEOFENCE_TRANSITION_ENTER )
			   &&
			   ( event.c() != Geofence.GEOFENCE_TRANSITION_DWELL ) &&
			   ( event.c() != Geofence.GEOFENCE_TRANSITION_EXIT )
			 )
		) {
			this.log( LocationTracker.LOG_LEVEL_WARN,
					  "LTM",
					  "onReceiveGeof",
					  "Geofence invalid"
			);

			// Error code 1000 clears lastRegisterTime, so the next startGeofences call falls
			// outside the window and re-adds every fence.
			if ( event.b() == 1000 ) {
				// Clear the registration time so the geofences are registered again later
				this.state.lastRegisterTime = 0;
				this.state.save();
			}

			return false;
		}

		boolean triggered = false;
		// Dwell is reported with the same label as enter, so a dwell right after an enter on the
		// same fence is suppressed as a duplicate.
		final String transition = ( event.c() == Geofence.GEOFENCE_TRANSITION_EXIT )
								  ? "Geo Exit"
								  : "Geo Enter";

		// Test each fence that was triggered with this event
		for ( final Geofence fence : event.getTriggeringGeofences() ) {
			final String requestId = fence.getRequestId();
			// Fence events are ignored until a list has been stored, even if the fallback list
			// could match.
			if ( this.state.geofences == null ) {
				// Something has gone wrong as we haven't set the list
				continue;
			}

			this.triggerGeofence( this.state.geofences,
								  this.state.fallbackGeofences,
								  transition,
								  requestId,
								  false,
								  event.getTriggeringLocation()
			);
			triggered = true;
		}

		return triggered;
	}

	/**
	 * Looks the id up in the current list first, then in the fallback list. Only one event is sent
	 * per distinct transition and request id pair.
	 */
	private void triggerGeofence(
			@NonNull final List<GeofenceEntry> geofences,
			@Nullable final List<GeofenceEntry> fallbackGeofences,
			@NonNull final String transition,
			@NonNull final String requestId,
			final boolean dwell,
			@NonNull final Location location
	)
	{
		if ( this.state == null ) {
			return;
		}
		if ( this.listener == null ) {
			return;
		}

		final GeofenceEntry entry = GeofenceEntry.findById( geofences,
															requestId
		);
		GeofenceEntry realEntry = entry;

		if ( realEntry == null && fallbackGeofences != null) {
			this.log( LocationTracker.LOG_LEVEL_TRACE,
					  "LTM",
					  "trackGeofence",
					  "Geofence not found, checking fallback list: " + transition +
					  ", " + requestId + ", " +
					  dwell
			);

			realEntry = GeofenceEntry.findById( fallbackGeofences,
					requestId
			);
		}


		if ( ( realEntry == null ) || !realEntry.isValid() ) {
			this.log( LocationTracker.LOG_LEVEL_WARN,
					  "LTM",
					  "trackGeofence",
					  "Geofence does not exist: " + transition +
					  ", " + requestId + ", " +
					  dwell
			);
			return;
		}

		// Only the single most recent event is remembered. Enter, then exit, then enter on the
		// same fence each send an event, while a repeated enter does not.
		if ( transition.equals( this.state.lastEvent )
			 && requestId.equals( this.state.lastRequestId )
		) {
			this.log( LocationTracker.LOG_LEVEL_DEBUG,
					  "LTM",
					  "trackGeofence",
					  "Duplicate geofence: " + transition +
					  ", " + requestId + ", " +
					  dwell + ", " +
					  realEntry.id
			);
			return;
		}
		this.state.lastEvent = transition;
		this.state.lastRequestId = requestId;
		// Saved before notifying the listener, so the duplicate guard holds even if sending fails.
		this.state.save();

		this.log( LocationTracker.LOG_LEVEL_DEBUG,
				  "LTM",
				  "trackGeofence",
				  "Triggered geofence: " + transition +
				  ", " + requestId + ", " +
				  dwell + ", " +
				  realEntry.id + ", " +
				  location.getAccuracy()
		);

		this.listener.sendGeoEvent( transition,
									realEntry.toEvent( dwell,
													   location
									)
		);
	}

	private JSONObject locationToJson( final @NonNull Location location )
	{
		final JSONObject json = new JSONObject();
		try {
			json.put( "latitude",
					  location.getLatitude()
			);
			json.put( "longitude",
					  location.getLongitude()
			);
		} catch ( final Throwable t ) {
			this.log( LocationTracker.LOG_LEVEL_WARN,
					  "LTM",
					  "getLocationUp",
					  t
			);
		}
		// The returned object is the listener's response. A null result, when there is no
		// listener, is treated as a network failure by the caller.
		if ( this.listener != null ) {
			return this.listener.locationUpdate( json );
		}
		return null;
	}

	@Nullable
	private Location extractLocation( @NonNull final Intent intent )
	{
		// Get location, if any
		if ( LocationResult.hasResult( intent ) ) {
			final LocationResult result =
					LocationResult.extractResult( intent );
			if ( null != result ) {
				return result.getLastLocation();
			}
		}
		return null;
	}

	private Boolean extractAvailability( @NonNull final Intent intent )
	{
		// Get location availability, if any
		if ( LocationAvailability.hasLocationAvailability(
				intent
		)
		) {
			final LocationAvailability locationAvailability =
					LocationAvailability.extractLocationAvailability( intent
					);
			if ( null != locationAvailability ) {
				return locationAvailability.isLocationAvailable();
			}
		}
		return null;
	}

	/**
	 * Remove all running location and geofence monitoring
	 */
	private void stopAllMonitoring( @NonNull final Context context
	)
	{
		this.log( LocationTracker.LOG_LEVEL_INFO,
				  "LTM",
				  "stopAllMonito",
				  "Stopping Geofence monitoring"
		);
		// Permission and registration flags are not reset when the state is null.
		if ( this.state == null ) {
			return;
		}

		// Any failure here is logged and swallowed. Flags set before the failing call stay
		// changed, and those after it do not.
		try {
			// Remove updates for any geofence
			final PendingIntent intent = this.geofencePendingIntent( context );
			final GeofencingClient client = LocationServices.getGeofencingClient( context );
			client.removeGeofences( intent );
			this.geofencesRegistered = false;
			this.state.lastRegisterTime = 0;

			// Intent from Location
			final PendingIntent locationIntent = this.locationPendingIntent( context );
			final FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient( context
			);
			locationClient.removeLocationUpdates( locationIntent );
			this.state.lastLocation = null;

			this.permissionPending = false;

		} catch ( final Throwable t ) {
			this.log( LocationTracker.LOG_LEVEL_WARN,
					  "LTM",
					  "stopAllMonito",
					  "Failed to stop location and geofence monitoring",
					  t
			);
		}
	}

	@NonNull
	private PendingIntent geofencePendingIntent( @NonNull final Context context
	)
	{
		// Intent from Geofences
		final Intent geofenceI = new Intent( context,
				LocationReceiver.class );
		geofenceI.setAction(
				"com.kochava.tracker.GEOFENCE_TRIGGER"
		);
		// Request code 1077 together with the fixed action must stay stable. Removal finds the
		// registered PendingIntent by matching these values.
		return PendingIntent.getBroadcast( context,
				1077, geofenceI,

				PendingIntent.FLAG_UPDATE_CURRENT
		);
	}

	@NonNull
	private PendingIntent locationPendingIntent( @NonNull final Context context
	)
	{
		// Intent from Location
		final Intent locationI = new Intent( context,
				LocationReceiver.class );
		locationI.setAction(
				"com.kochava.tracker.LOCATION_UPDATE"
		);
		// Request code 1099 is distinct from the geofence one, so removing location updates does
		// not affect geofence registrations.
		return PendingIntent.getBroadcast( context,
				1099, locationI,

				PendingIntent.FLAG_UPDATE_CURRENT
		);
	}

	/**
	 * Check your application manifest for the inclusion/exclusion of a particular permission.
	 *
	 * Keep in mind that some permissions are automatically granted or denied depending on your
	 * application's targetSdkVersion.
	 *
	 * @param context    Context to test for permission
	 * @param permission Permission to check for.
	 *
	 * @return True if the permission has been granted.
	 */
	private boolean hasPermission( @NonNull final Context context,
								   @NonNull final String permission
	)
	{
		final int permissionState =
				context.getPackageManager()
					   .checkPermission( permission,
										 context.getPackageName()
					   );

		// This reflects whether the permission is listed in the manifest.
		if ( PackageManager.PERMISSION_GRANTED != permissionState ) {
			return false;
		}

		// This reflects whether the permission has been granted by the user.
		if ( android.os.Build.VERSION.SDK_INT >= 23 ) {
			return ( PackageManager.PERMISSION_GRANTED ==
					 context.checkSelfPermission( permission ) );
		} else {
			return true;
		}
	}
}
