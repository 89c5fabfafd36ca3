/*
 * Embeds a small map in a host screen and draws one layer on it as a tile overlay for a location.
 * The factory methods put the location and optional selected layer ids into the arguments, and
 * onCreateView reads them and adds a child SupportMapFragment. onStart obtains the GoogleMap, and
 * setUpMap configures it, refreshes it and registers for location changes. A refresh either
 * requests the layer list for the current location and picks a layer from it, or asks for layer
 * details directly; the detail response becomes `layer`, which initOverlay turns into a tile
 * overlay. Taps open HomeActivity on the maps screen, and `disposables` ties the async location
 * lookups to the view's lifetime.
 */
package com.aws.android.maps.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.aws.android.app.ui.BaseFragment;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.maps.layer.GIV_OverlayTileProvider;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.maps.MapLayerListRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.common.base.Optional;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class GIV_WBMapsFragment extends BaseFragment implements LocationChangedListener, RequestListener {
	public static final String TAG = GIV_WBMapsFragment.class.getSimpleName();
	/**
	 * Set true in onCreateView and onResume, false in onDestroyView and onDestroy; isValid reports
	 * it.
	 */
	public boolean valid;
	@Nullable
	public GoogleMap map;
	@Nullable
	public SupportMapFragment mapFragment;
	/**
	 * Static, so it is shared by every instance; both factory methods reset it to false, so
	 * onViewCreated resizes the view only if something sets it later.
	 */
	public static boolean squareMap;
	@Nullable
	public String selectedLayerId;
	@Nullable
	public String selectedLayerVId;
	@Nullable
	public GoogleMap.OnMapClickListener mapClickListener;
	@Nullable
	public Location location;
	@Nullable
	public TileOverlay tileOverlay;

	@Nullable
	public GIV_OverlayTileProvider overlayTileProvider = null;
	@Nullable
	public GIVLayer layer = null;

	public ImageView expandMapIcon;

	/**
	 * Created in onCreateView and disposed in onDestroyView, so async location lookups stop
	 * delivering once the view is gone.
	 */
	public CompositeDisposable disposables;

	/**
	 * Installs a listener with null ids rather than no listener, so a tap still opens the maps
	 * screen (without a preselected layer) and the expand icon stays visible.
	 */
	private void clearOnMapClickListener() {
		setOnMapClickListener(new MapClickListener(getContext(), null, null));
	}

	/**
	 * Used by onLocationRemoved to switch the fragment to the current location and redraw.
	 */
	public void updateLocation(Location location) throws Exception {
		this.location = location;
		refreshMap();
	}

	/**
	 * A null location does nothing; failures while queuing the request are logged and swallowed,
	 * so a refresh never throws from here.
	 */
	private void refreshLayerList(Location location) throws Exception {
		if (location != null) {
			try {
				requestLayerList(location);
			} catch (Exception e) {
				LogImpl.getLog().d(TAG + "  refreshOverlays Exception " + e.getMessage());
			}
		}
	}


	/**
	 * Sets no click listener, so the expand icon starts hidden; with no layer arguments,
	 * onCreateView leaves both ids null and the layer list path is used.
	 */
	public static GIV_WBMapsFragment newInstance(@NonNull Location location) {
		squareMap = false;

		GIV_WBMapsFragment wbMapFragemnt = new GIV_WBMapsFragment();
		wbMapFragemnt.setOnMapClickListener(null);

		Bundle b = new Bundle();
		b.putParcelable("location", location);
		wbMapFragemnt.setArguments(b);

		return wbMapFragemnt;
	}


	/**
	 * When the location is absent, no "location" argument is stored and the location field stays
	 * null after onCreateView.
	 */
	public static GIV_WBMapsFragment newInstanceWithLayer(@NonNull Optional<Location> optionalLocation, String layerId,
														  String layerVId) {
		squareMap = false;

		GIV_WBMapsFragment wbMapFragment = new GIV_WBMapsFragment();

		Bundle args = new Bundle();
		args.putString("SelectedLayerId", layerId);
		args.putString("SelectedLayerVId", layerVId);

		if (optionalLocation.isPresent()) {
			args.putParcelable("location", optionalLocation.get());
		}

		wbMapFragment.setArguments(args);
		return wbMapFragment;
	}

	/**
	 * Holds the context through a weak reference, so the listener that the map keeps does not keep
	 * that context alive; the ids are passed on to HomeActivity as extras.
	 */
	public static class MapClickListener implements GoogleMap.OnMapClickListener {

		public final WeakReference<Context> contextRef;
		public final String layerId;
		public final String layerVId;

		public MapClickListener(Context context, String layerId, String layerVId) {
			this.contextRef = new WeakReference<>(context);
			this.layerId = layerId;
			this.layerVId = layerVId;
		}

		@Override
		public void onMapClick(LatLng position) {
			if (LogImpl.getLog().isDebug()) {
				LogImpl.getLog().d(TAG + " onMapClick() id " + hashCode());
			}

			Intent intent = new Intent(contextRef.get(), HomeActivity.class);
			// Starting an activity from a context that may not be an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("navigate_to_maps");
			intent.putExtra("SelectedLayerId", layerId);
			intent.putExtra("SelectedLayerVId", layerVId);
			contextRef.get().startActivity(intent);
		}

	}


	/**
	 * Dialog button handler that opens the store page for the maps app; the isAdded check matters
	 * because a fragment's startActivity throws when it is not attached.
	 */
	public DialogInterface.OnClickListener getGoogleMapsListener()
	{
		return new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int id)
			{

				if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(TAG + " getGoogleMapsListener.OnClickListener.onClickableSpanClick()");

				if (GIV_WBMapsFragment.this.isAdded())
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps"
							+ ".maps"));
					startActivity(intent);
				}
			}
		};

	}

	/**
	 * Queues a layer detail request with this fragment as listener; the reply arrives in
	 * onRequestComplete through its GIVLayer.Provider branch.
	 */
	public void getLayer(String layerId) {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " getLayer() id " + hashCode());
		}

		DataManager.getManager().addRequest(MapManager.getInstance().createLayerDetailRequest(this, layerId));
	}


	/**
	 * The click listener gets the ids before the request is sent, so taps forward the layer even
	 * before its overlay is drawn.
	 */
	public final void getLayerDetails(String layerId, String layerVId) {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " getLayerDetails() id " + hashCode());
		}

		setOnMapClickListener(new MapClickListener(getContext(), layerId, layerVId));
		getLayer(layerId);
	}

	public void requestLayerList(Location location) {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " getLayerList() id " + hashCode());
		}

		MapLayerListRequest request = new MapLayerListRequest(this, location);
		DataManager.getManager().addRequest(request);
	}

	/**
	 * Reacts to a layer list reply. It fetches the current location asynchronously and continues
	 * only if that location equals the one the request was made for, which drops replies for a
	 * location that is no longer current. With no selected id, the location's user-selected layer
	 * is used, or else the list's default. With a selected id, the layer whose virtual id matches
	 * selectedLayerVId ignoring case is used, and the last match wins: for virtual ids "a" and "B"
	 * and selectedLayerVId "b", the second layer is chosen. If nothing is found, the layer state
	 * is cleared.
	 */
	public final void handleLayerList(final MapLayerListRequest mapLayerListRequest) {
		final Location requestLocation = mapLayerListRequest.getLocation();

		try {
			if (!mapLayerListRequest.hasError()) {
				MapLayerListResponse.MapLayerList layerList = mapLayerListRequest.getLayerList();
				if (layerList != null) {
					Disposable subscription = LocationManager.getInstance().getCurrentLocationAsync(new Consumer<Location>() {
						@Override
						public void accept(Location location) throws Exception {
							if (location != null && location.equals(requestLocation)) {
								String retLayerId = null;

								if (TextUtils.isEmpty(selectedLayerId)) {
									if (location.getMapLayerIdUserSelected() != null) {
										retLayerId = location.getMapLayerIdUserSelected();
									}

									if (TextUtils.isEmpty(retLayerId)) {
										retLayerId = layerList.getDefaultLayer();
									}
								} else {
									for (MapLayerListResponse.MapLayer layer : layerList.getLayers()) {
										if (layer.getVirtualId().equalsIgnoreCase(selectedLayerVId)) {
											retLayerId = layer.getLayerId();
										}
									}
								}


								LogImpl.getLog().d(TAG + " onRequestComplete MapLayerListRequest() retLayerID " + retLayerId + " " +
										" id " + hashCode());

								if (retLayerId != null) {
									getLayerDetails(retLayerId, selectedLayerVId);
								} else {
									clearLayerState();
								}

							}
						}

					});

					disposables.add(subscription);
				}
			} else {
				// On an error reply the click listener is reset on the application handler, which
				// keeps tap-through to the maps screen but drops the layer ids.
				DataManager.getManager().getApp().getHandler().post(() -> {
					clearOnMapClickListener();
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reuses a map that already exists; otherwise it waits for the child fragment's async
	 * callback. If there is no child fragment, nothing happens.
	 */
	public final void initMap() {
		LogImpl.getLog().d(TAG + "-initMap");
		if (map != null) {
			setUpMap();
		} else {
			if (mapFragment != null) {
				// Try to obtain the map from the SupportMapFragment.
				mapFragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						LogImpl.getLog().d(TAG + "-onMapReady");
						if (googleMap != null) {
							if (LogImpl.getLog().isDebug()) {
								LogImpl.getLog().d(TAG + " onResume() " + hashCode() + "  mMap = mMapFragment.getMap()");
							}
							map = googleMap;

							setUpMap();
						}
					}
				});
			}
		}
	}

	/**
	 * Does nothing until a layer detail reply has set `layer`. The slot is the preferred slot
	 * unless it is 0, in which case the latest slot is used; for example, preferred 0 and latest
	 * 42 give slot 42 and the string "42". The provider is built even when there is no map, but it
	 * is added as an overlay only when a map exists.
	 */
	public final void initOverlay() {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " initOverlay() id " + hashCode());
		}
		if(layer==null){
			return;
		}

		if (tileOverlay != null) {
			tileOverlay.b();
		}

		overlayTileProvider = new GIV_OverlayTileProvider(
				"3857",
				layer.getLayerId(),
				(layer.getPreferredSlot()!=0) ? layer.getPreferredSlot() : layer.getLatestSlot(),
						Long.toString((layer.getPreferredSlot()!=0) ? layer.getPreferredSlot() : layer.getLatestSlot()),
				layer.getTimestamp(),
				layer.getToken(),
				layer.isV3()
		);

		if (map != null) {
			TileOverlayOptions options = new TileOverlayOptions();
			options.tileProvider(overlayTileProvider);
			tileOverlay = map.addTileOverlay(options);
		}
	}

	/**
	 * Checks the maps app by looking up its package info; any exception, including a missing
	 * activity, counts as not installed.
	 */
	public boolean isGoogleMapsInstalled()
	{
		try
		{
			getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(TAG + " isGoogleMapsInstalled(): true ");
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(TAG + " isGoogleMapsInstalled(): false ");
			return false;
		}
		catch (Exception e)
		{
			if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(TAG + " isGoogleMapsInstalled(): false ");
			return false;
		}
	}

	/**
	 * Centres on the location's centre coordinates at zoom level 5; a null location or a missing
	 * map leaves the camera as it is.
	 */
	public final void moveCamera(@Nullable Location loc) {
		if (loc != null) {
			if (LogImpl.getLog().isDebug()) {
				LogImpl.getLog().d(TAG + " setUpMap() id animating camera");
			}
			if (map != null) {
				map.c(
						CameraUpdateFactory.newLatLngZoom(
								new LatLng(
										loc.getCenterLatitude(),
										loc.getCenterLongitude()
								), 5
						)
				);
			}
		}
	}

	/**
	 * Forwards the pause to the child map fragment, but only while it is added.
	 */
	public void pauseMap() {
		if ((mapFragment != null) && mapFragment.isAdded()) {
			LogImpl.getLog().d(TAG + " Pause Google SupportMapFragment");
			mapFragment.onPause();
		}
	}

	/**
	 * Runs only while the fragment is marked visible and the user-visible hint is set. The work is
	 * posted to the UI thread because it is called from location callbacks and async consumers. It
	 * resets the map type, reloads the overlays and then moves the camera.
	 */
	public final void refreshMap() {

		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + "  refreshMap " + hashCode());
		}

		if (isVisible && getUserVisibleHint()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (map != null) {
						map.d();
						map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

						refreshOverlays();
						moveCamera(location);
					}
				}
			});
		}

	}

	/**
	 * Chooses between the two layer paths: no selected id means asking for the current location
	 * and then the layer list for it, and a selected id means asking for that layer's details
	 * directly.
	 */
	public final void refreshOverlays() {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + "  refreshOverlays");
		}

		if (selectedLayerId == null) {
			Disposable subscription = LocationManager.getInstance().getCurrentLocationAsync((Consumer<Location>) location -> {
				refreshLayerList(location);
			});
			disposables.add(subscription);
		} else {
			getLayerDetails(selectedLayerId, selectedLayerVId);
		}
	}

	/**
	 * Called when no layer matches; dropping `layer` also makes any later initOverlay call return
	 * early until a new detail reply arrives.
	 */
	public final void clearLayerState() {
		if (tileOverlay != null) {
			tileOverlay.b();
		}

		layer = null;
		tileOverlay = null;
		overlayTileProvider = null;
	}

	public void resumeMap() {
		if ((mapFragment != null) && mapFragment.isAdded()) {
			LogImpl.getLog().d(TAG + " Resume Google SupportMapFragment");
			mapFragment.onResume();
		}
	}

	public void setSelectedLayer(String selectedLayerId, String selectedLayerVId) {
		this.selectedLayerId = selectedLayerId;
		this.selectedLayerVId = selectedLayerVId;
	}

	/**
	 * The icon is shown only when a listener is set, which ties its visibility to whether a tap
	 * leads anywhere.
	 */
	public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
		if (LogImpl.getLog().isDebug())
			LogImpl.getLog().d(TAG + " setOnMapClickListener() id " + hashCode());

		this.mapClickListener = listener;

		if (this.map != null) {
			// The listener is stored even when the map is not ready yet; setUpMap applies the
			// stored listener once the map arrives.
			this.map.setOnMapClickListener(listener);
		}

		if(expandMapIcon != null) {
			expandMapIcon.setVisibility(mapClickListener == null ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * If no map was obtained, it only offers the maps app install or update dialog. Otherwise it
	 * turns off six map UI settings, applies the stored click listener, refreshes, and registers
	 * for location changes, so callbacks start only after the map is usable.
	 */
	public final void setUpMap() {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " setUpMap() id " + hashCode());
		}

		// Check if we were successful in obtaining the map.
		if (map == null) {
			updateGoogleMapsIfNeeded();
			if (LogImpl.getLog().isDebug()) {
				LogImpl.getLog().d(TAG + " setUpMap() mMap is null");
			}

			return;
		}

		map.g().e(false);
		map.g().f(false);

		map.g().b(false);
		map.g().c(false);

		map.g().d(false);
		map.g().a(false);


		if (LogImpl.getLog().isDebug()) {
			if (mapClickListener == null) {
				LogImpl.getLog().d(TAG + " mOnMapClickListener NULL");
			} else {
				LogImpl.getLog().d(TAG + " mOnMapClickListener NOT NULL");
			}
		}

		// The stored listener is applied here because setOnMapClickListener may have run before
		// the map existed.
		map.setOnMapClickListener(mapClickListener);

		refreshMap();

		// Add observers
		LocationManager.getInstance().addLocationChangedListener(this);
	}

	/**
	 * Does nothing without an activity or when the maps app is found; otherwise it shows a
	 * cancelable dialog whose positive button opens the store page.
	 */
	public final void updateGoogleMapsIfNeeded()
	{
		if (getActivity() == null) return;

		if (LogImpl.getLog().isDebug()) LogImpl.getLog().d(TAG + " updateGoogleMapsIfNeeded()");

		if (!isGoogleMapsInstalled())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


			builder.setMessage(R.string.google_maps_update_required);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.google_maps_update, getGoogleMapsListener());
			AlertDialog mapUpdateDialog = builder.create();
			// do not dim the content behind the dialog
			mapUpdateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mapUpdateDialog.show();
		}
	}


	@Override
	public boolean isValid()
	{

		return valid;
	}


	/**
	 * Creates the disposables before anything can subscribe, then applies the layer ids and
	 * location from the arguments. It reuses the child map fragment found by its tag, so a
	 * recreated view does not add a second map. commitAllowingStateLoss lets the add go ahead even
	 * after state has been saved.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onCreateView() id " + hashCode());
		}
		View view = inflater.inflate(R.layout.embedded_map_layout, container, false);

		disposables = new CompositeDisposable();

		expandMapIcon = view.findViewById(R.id.image_view_embedded_map_fragment_expand_map_icon);
		expandMapIcon.setVisibility(mapClickListener == null ? View.INVISIBLE : View.VISIBLE);

		Bundle args = getArguments();

		if (args != null) {
			setSelectedLayer(args.getString("SelectedLayerId", null), args.getString("SelectedLayerVId", null));

			location = args.getParcelable("location");
		} else {
			setSelectedLayer(null, null);
		}

		FragmentManager childFragmentManager = getChildFragmentManager();
		if (childFragmentManager != null) {
			String tag = TAG;
			mapFragment = (SupportMapFragment) childFragmentManager.findFragmentByTag(tag);
			if (mapFragment == null) {
				mapFragment = SupportMapFragment.newInstance();
				childFragmentManager.beginTransaction()
						.add(R.id.embedded_map_container, mapFragment, tag)
						.commitAllowingStateLoss();
			}
		}
		valid = true;
		return view;
	}

	/**
	 * Unregisters from location changes so that the location manager stops calling this instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onDestroy() id " + hashCode());
		}

		LocationManager.getInstance().removeLocationChangedListener(this);
		valid = false;
	}

	/**
	 * Stops pending location lookups, detaches the map's callbacks and click listener, and drops
	 * the map reference, so the next initMap asks the child fragment for a map again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onDestroyView() id " + hashCode());
		}

		if (disposables != null && !disposables.isDisposed()) {
			disposables.dispose();
		}

		if (map != null) {
			map.j(null);
			map.k(null);
			map.l(null);
			map.m(null);
			map.setOnMapClickListener(null);
			map.s(null);
			map.q(null);
			map.n(null);
			map.p(null);
			map.h(null);
			map.p(null);
			map.d();
			map = null;
		}
		if (tileOverlay != null) {
			tileOverlay.b();
			tileOverlay = null;
		}
		mapClickListener = null;
		valid = false;
	}


	@Override
	public void onLocationAdded(Location location) {
	}

	/**
	 * The new location is stored even when the fragment is detached, so the next refresh uses it;
	 * the map is redrawn only when attached and ready.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + "  onLocationChanged() loc=" + loc + ":" + (loc != null ?
					loc.getMapLayerIdUserSelected() : "null"));
		}
		this.location = loc;
		if (!isAdded()) {
			return;
		}

		if (loc != null) {
			if (LogImpl.getLog().isDebug()) {
				LogImpl.getLog().d(TAG + "  onLocationChanged() loc=" + loc + ":" + loc.getMapLayerIdUserSelected());
			}

			if (map != null) {
				refreshMap();
			}

		}
	}


	/**
	 * Edits to another location are ignored; when this fragment has no location yet, it adopts
	 * whichever edited location arrives.
	 */
	@Override
	public void onLocationEdited(Location loc) {
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + "  onLocationEdited() loc=" + loc + ":" + loc.getMapLayerIdUserSelected());
		}

		if (!isAdded()) {
			return;
		}

		// ignore location updates not related to this instance
		if (this.location != null && !loc.equals(this.location)) {
			return;
		}

		this.location = loc;

		if ((isVisible) && (map != null)) {
			refreshMap();
		}

	}

	/**
	 * Looks for this fragment's location id in the removed ids; for example, id "7" with idList
	 * {"3","7"} counts as removed. A visible fragment then switches to the current location.
	 */
	@Override
	public void onLocationRemoved(String[] idList, long[] sourceIdList) {
		boolean removed = false;

		if (this.location != null && this.location.getId() != null) {
			if (idList != null) {
				for (String id : idList) {
					if (this.location.getId().equals(id)) {
						removed = true;
						break;
					}
				}
			}
		}

		if (removed) {
			if (isVisible()) {
				Disposable subscription = LocationManager.getInstance().getCurrentLocationAsync(loc -> updateLocation(loc));
				disposables.add(subscription);
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onPause() id " + hashCode());
		}

		pauseMap();
	}


	/**
	 * Detail replies are handled on the application handler, because initOverlay adds to the map.
	 * List replies go straight to handleLayerList, which waits for the async current location
	 * lookup.
	 */
	@Override
	public void onRequestComplete(final Request request) {
		if (request != null) {
			try {
				if (request instanceof GIVLayer.Provider) {
					try
					{
						DataManager.getManager().getApp().getHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								if (!request.hasError()) {
									GIVLayer oneLayer = ((GIVLayer.Provider) request).getGivLayer();
									if (oneLayer != null) {
										LogImpl.getLog().d(TAG + " MapLayerDetailRequest.onRequestComplete: " + oneLayer.getLayerId());
										layer = oneLayer;
										initOverlay();
									}
								}
							}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (request instanceof MapLayerListRequest) {
					handleLayerList((MapLayerListRequest) request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Marks the fragment valid again after a pause and resumes the child map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onResume() id " + hashCode());
		}

		valid = true;

		resumeMap();
	}

	/**
	 * The map is set up only when the fragment is marked visible; a hidden fragment does not
	 * obtain a map here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onStart() id " + hashCode());
		}

		// Get a handle to the Map Fragment
		if (isVisible) {
			initMap();
		}


	}

	@Override
	public void onStop() {
		super.onStop();
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onStop() id " + hashCode());
		}


	}

	/**
	 * A square map takes the display width for both sides; on a 1080-pixel-wide display the root
	 * view becomes 1080 by 1080.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " onViewCreated() id " + hashCode());
		}

		// root view of this fragment
		final View v = getView();

		//force the view to be a square if needed
		if (squareMap && v != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = width;
			params.height = width;
			v.setLayoutParams(params);

		}
	}


	@Override
	public void setFragmentName() {
		fragmentName = TAG;

	}

	/**
	 * Keeps isVisible in step with the hint, which refreshMap and onStart check; it refreshes only
	 * when a map already exists.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		if (LogImpl.getLog().isDebug()) {
			LogImpl.getLog().d(TAG + " setUserVisibleHint() id " + hashCode());
		}

		this.isVisible = visible;
		if (visible && map != null) {
			refreshMap();
		}
	}
}
