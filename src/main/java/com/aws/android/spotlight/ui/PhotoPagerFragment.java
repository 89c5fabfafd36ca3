/*
 * Shows a swipeable pager of one photo album's photos, with share, flag and upload actions.
 * onCreateView wires the buttons and a local-broadcast page receiver, then launchPhotos waits for
 * the current location and queues one album request. onRequestComplete handles both album and
 * email-share results on the event dispatcher's handler. For an album result it stores the photos,
 * may splice PhotoAd placeholders into them, and installs a fresh PhotoAdapter. The photos array
 * and photoIndex are shared by the adapter, the page listener, the menus and the share flow, so
 * pager positions must keep matching array indices.
 */
package com.aws.android.spotlight.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.TabFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.photos.FeaturedAlbums;
import com.aws.android.lib.data.photos.WBPhoto;
import com.aws.android.lib.data.photos.WBPhotoAlbum;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.share.SharingManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.photos.FeaturedAlbumRequest;
import com.aws.android.lib.request.photos.LocalAlbumRequest;
import com.aws.android.lib.request.photos.PhotoEmailShareRequest;
import com.aws.android.lib.request.photos.RecentAlbumRequest;
import com.aws.android.spotlight.ui.photos.FlagDialogFragment;
import com.aws.android.utils.PermissionUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a set of photos in a swipe-able fragment with the option to share the photo
 * through email and Social Networks.
 */
public class PhotoPagerFragment extends TabFragment implements RequestListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, EventReceiver {

    public static final String TAG = "PHOTOS";
    public static final String PREV_PHOTO = "prev_photo";
    public static final String NEXT_PHOTO = "next_photo";
    /**
     * Bundle key for adsEnabled, written in onSaveInstanceState and read back in onCreateView.
     */
    public static String showAdsExtra = "SHOW_ADS";
    private ViewPager pager;
    private PhotoAdapter adapter;
    /**
     * Album photos, possibly with PhotoAd entries added by addPhotoAds, so each index is a pager
     * position and not a position in the original album.
     */
    private WBPhoto[] photos;
    private ImageView shareButton;
    private ImageView flagButton;
    private ImageView uploadButton;
    private boolean adsEnabled;
    /**
     * Position of the selected page, updated by onPageSelected and restored from saved state; it
     * indexes into photos.
     */
    private int photoIndex;
    private String albumName;
    private DialogFragment shareDialog;
    private PhotoEmailShareRequest shareRequest;
    private AdRequestBuilder adRequestBuilder;
    private BroadcastReceiver pageReceiver;
    private int maxPageIndex, fragmentCount = 0;
    private View rootView;
    private boolean attached = true;

    private PhotoEmailShareRequest emailShareRequest;
    /**
     * Up to three PhotoPageFragment markers kept by addFragments, which replaces the one farthest
     * from photoIndex.
     */
    private Fragment[] current_fragment;

    /**
     * Output position of the first ad placeholder; this value and the one below are defaults that
     * onCreateView may overwrite from the config.
     */
    private int initialAdIndex = 3;
    private int subsequentAdFrequency = 6;
    private CompositeDisposable disposables = new CompositeDisposable();

    public PhotoPagerFragment() {
    }

    public void setFragmentName() {
        this.fragmentName = PhotoPagerFragment.class.getSimpleName();
    }

    public boolean isValid() {
        return attached;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a fresh start adsEnabled comes from the app type and device checks, while a restore
        // keeps the saved page and the saved ad flag.
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }

        if (savedInstanceState != null) {
            photoIndex = savedInstanceState.getInt("photoIndex");
            adsEnabled = savedInstanceState.getBoolean(showAdsExtra);
        } else {
            adsEnabled = AppType.isAdSupported(getActivity()) && DeviceInfo.isAdSupportedDevice(getActivity());
        }

        // Only NumberFormatException is caught, so a bad value keeps the default for that field;
        // if the first value parses and the second fails, only initialAdIndex changes.
        try {
            Command lcmd = DataManager.getInstance().getConfig();
            initialAdIndex = Integer.valueOf(lcmd.get("PhotoInitialAdIndex"));
            subsequentAdFrequency = Integer.valueOf(lcmd.get("PhotoSubsequentAdFrequency"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        rootView = View.inflate(inflater.getContext(), R.layout.fragment_photo_pager, null);
        pager = rootView.findViewById(R.id.pager);
        uploadButton = (ImageView) rootView.findViewById(R.id.bar_menu_upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhotoUpload();
            }
        });

        shareButton = (ImageView) rootView.findViewById(R.id.bar_menu_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs storage permission first; request code 104 lets
                // onRequestPermissionsResult call sharePhoto once the permission is granted.
                if (!PermissionUtil.getInstance().hasStoragePermission(getContext())) {
                    PermissionUtil.getInstance().requestStoragePermissionFromFragment(getContext(), PhotoPagerFragment.this, 104);
                } else {
                    sharePhoto();
                }
            }
        });

        flagButton = (ImageView) rootView.findViewById(R.id.bar_menu_flag);
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Flagging is skipped until an album has loaded, because photos is still null
                // before that.
                if (photos != null && photos.length > 0) {
                    FlagDialogFragment dialog = FlagDialogFragment.newInstance(photos[photoIndex].getPhotoId());
                    dialog.show(fragmentManager, "flagPhoto");
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(PREV_PHOTO);
        filter.addAction(NEXT_PHOTO);

        // Moves the pager one page forward or back on local broadcasts
        pageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                LogImpl.getLog().d("PHOTOS->ChildCount:" + pager.getChildCount() + ",CurrentItem:" + pager.getCurrentItem());
                // Both branches check bounds, so NEXT on the last page and PREV on page 0 do
                // nothing; with 5 pages and the current item at 4, 5 > 5 is false and NEXT is
                // ignored.
                if (intent.getAction().equals(NEXT_PHOTO) && adapter.getCount() > pager.getCurrentItem() + 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else if (intent.getAction().equals(PREV_PHOTO) && pager.getCurrentItem() - 1 >= 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            }
        };

        // Registered against the inflater's context and unregistered in onDestroyView, so each
        // created view pairs with one removal.
        LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(pageReceiver, filter);
        current_fragment = new Fragment[3]; //Only keep 3 fragment markers
        // The album load starts from here on every view creation, and again from handleEvent.
        launchPhotos();
        return rootView;
    }

    private void launchPhotos() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String value = bundle.getString("album_name");
            // An empty or missing album_name falls back to the local album label, so albumName is
            // set from here on whenever arguments exist.
            albumName = TextUtils.isEmpty(value) ? getString(R.string.local_album) : value;

            LogImpl.getLog().d("PHOTOS launchPhotos  " + albumName);

            if (albumName != null) {

                // The photo request waits for the location, and the disposable is kept so that
                // onDestroyView can cancel a callback that is still pending.
                Disposable currentLocationDisposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
                    requestPhotos(location);
                });

                disposables.add(currentLocationDisposable);
            }
        }
    }

    private void requestPhotos(Location location) throws Exception {
        try {
            WeatherRequest photoRequest;
            // The album kind is picked by a case-insensitive match against the localized labels;
            // any name that matches neither label is treated as a featured album name.
            if (albumName.equalsIgnoreCase(getString(R.string.local_album))) {
                photoRequest = new LocalAlbumRequest(this, location, 0, 48);
            } else if (albumName.equalsIgnoreCase(getString(R.string.recent_photos))) {
                photoRequest = new RecentAlbumRequest(this, location, 0, 48);
            } else {
                photoRequest = new FeaturedAlbumRequest(this, location, 48);
            }

            DataManager.getInstance().addRequest(photoRequest);

        } catch (Exception e) {
            // A failure while building or queueing the request is only logged, so no album arrives
            // and the pager stays empty.
            LogImpl.getLog().d("PHOTOS  getCurrentLocationDisposable Exception " + e.getMessage());
        }
    }

    @Override
    public void onRequestComplete(Request request) {

        // The result is posted to the event dispatcher's handler, so share and album handling run
        // there rather than on the calling thread.
        DataManager.getInstance().getEventDispatcher().getHandler().post(new Runnable() {

            @Override
            public void run() {
                // check if its a share request
                if (request instanceof PhotoEmailShareRequest) {
                    // The progress dialog opened by sharePhoto is dismissed first; its dismiss
                    // listener then cancels shareRequest if it is not already cancelled.
                    shareDialog.dismiss();
                    SharingManager shareManager = new SharingManager(getActivity());

                    Resources res = getResources();

                    emailShareRequest = (PhotoEmailShareRequest) request;

                    String title = res.getString(R.string.photo_email_subject);
                    String message = res.getString(R.string.email_spark_body1) + "\n\n" + res.getString(R.string.email_spark_body2);

                    // The default body is prefixed with the photo's comment and user name, but a
                    // non-null subject or body from the request replaces the defaults entirely.
                    if (photos[photoIndex] != null) {
                        message = photos[photoIndex].getComment() + " by " + photos[photoIndex].getUserName() + "\n\n" + message;
                    }

                    if (emailShareRequest != null) {

                        if (emailShareRequest.getSubject() != null) {
                            title = emailShareRequest.getSubject();
                        }

                        if (emailShareRequest.getBody() != null) {
                            message = emailShareRequest.getBody();
                        }

                        if (AppType.isAdFree(getContext())) {
                            // In the ad-free app type the package name in the body is rewritten to
                            // the elite package name.
                            message = message.replace("com.aws.android", "com.aws.android.elite");
                        }

                    }

                    // The image is taken from the live page fragment at photoIndex, so only the
                    // photo currently shown is shared.
                    if (adapter.getCount() > photoIndex) {
                        Fragment frag = adapter.getFragment(photoIndex);

                        if (frag instanceof PhotoPageFragment) {
                            // share clicked photo only
                            ImageView img = ((PhotoPageFragment) frag).image;
                            shareManager.share(null, getString(R.string.share_photo_dialog_title), title, message, img);
                        }
                    }

                } else {

                    WBPhotoAlbum album = null;

                    if (request instanceof LocalAlbumRequest) {
                        if (!request.hasError()) {
                            album = ((LocalAlbumRequest) request).getAlbum();
                        }
                    } else if (request instanceof RecentAlbumRequest) {
                        if (!request.hasError()) {
                            album = ((RecentAlbumRequest) request).getAlbum();
                        }
                    } else if (request instanceof FeaturedAlbumRequest) {
                        if (!request.hasError()) {
                            FeaturedAlbums featuredAlbums = ((FeaturedAlbumRequest) request).getFeaturedAlbums();
                            if (featuredAlbums != null) {
                                WBPhotoAlbum[] albums = featuredAlbums.getPhotoAlbums();
                                if (albums != null) {
                                    for (WBPhotoAlbum album1 : albums) {
                                        // A featured response can hold many albums; the first one
                                        // whose name matches albumName, ignoring case, is used.
                                        if (album1.getAlbumName() != null && album1.getAlbumName().equalsIgnoreCase(albumName)) {
                                            album = album1;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // If the request had an error or no album matched, the pager is left
                    // unchanged.
                    if (album == null) {
                        return;
                    }

                    // photos is stored before the attached check, so the array may be replaced
                    // even when the UI is not rebuilt.
                    photos = album.getPhotos();

                    if (getActivity() == null || !PhotoPagerFragment.this.isAdded()) {
                        return;
                    }

                    // Ads are spliced in before the adapter is built, so getCount and every index
                    // already include the placeholders.
                    if (AdManager.areAdsEnabled(getActivity())) {
                        addPhotoAds();
                    }

                    adapter = new PhotoAdapter(getChildFragmentManager());
                    pager.setAdapter(adapter);
                    pager.setOnPageChangeListener(adapter);

                    // A restored index that no longer fits the new album is reset to 0 instead of
                    // being selected.
                    if (photoIndex < adapter.getCount()) {
                        pager.setCurrentItem(photoIndex);
                    } else {
                        photoIndex = 0;
                    }

                    if (getActivity() != null) {
                        getActivity().supportInvalidateOptionsMenu();
                    }
                }
            }
        });
    }

    /**
     * Builds a new array where counter tracks each output position, including inserted ads, so
     * placeholders land at initialAdIndex and then every subsequentAdFrequency positions. With
     * defaults 3 and 6 and photos p0 to p9, the output is p0 p1 p2 AD p3 p4 p5 p6 p7 AD p8 p9,
     * with ads at positions 3 and 9.
     */
    private void addPhotoAds() {
        if (AppType.isAdSupported(getActivity()) && adsEnabled && photos != null) {
            ArrayList<WBPhoto> photoList = new ArrayList<WBPhoto>();
            int counter = 0;
            for (int i = 0; i < photos.length; i++, counter++) {
                if (counter == initialAdIndex || (counter > initialAdIndex && (counter - initialAdIndex) % subsequentAdFrequency == 0)) {
                    // add ad if it is the initial index or if it is beyond the initial and at repeating intervals
                    photoList.add(new PhotoAd());
                    // The extra increment accounts for the ad's own slot, so the next photo's
                    // counter equals its position in photoList.
                    counter++;
                }
                photoList.add(photos[i]);
            }
            photos = photoList.toArray(new WBPhoto[photoList.size()]);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        // The pager menu is shown only for a real photo; ad pages get an empty menu.
        if (photos != null && photos.length > 0 && !(photos[photoIndex] instanceof PhotoAd)) {
            getActivity().getMenuInflater().inflate(R.menu.photo_pager, menu);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_flag) {
            FragmentManager fragmentManager = getFragmentManager();
            // Flag from the menu uses the photo at photoIndex, as the bar button does.
            FlagDialogFragment dialog = FlagDialogFragment.newInstance(photos[photoIndex].getPhotoId());
            dialog.show(fragmentManager, "flagPhoto");
        } else if (item.getItemId() == R.id.menu_upload) {
            startPhotoUpload();
        } else if (item.getItemId() == R.id.menu_share) {
        }

        return super.onOptionsItemSelected(item);
    }

    public void startPhotoUpload() {

        // Request code 105 routes the permission result back to this method, which checks the
        // permission again before it launches.
        if (!PermissionUtil.getInstance().hasStoragePermission(getContext())) {
            PermissionUtil.getInstance().requestStoragePermissionFromFragment(getContext(), PhotoPagerFragment.this, 105);
        } else {
            final Intent intent = new Intent(getActivity().getApplicationContext(), PhotoUploadActivity.class);
            // The upload screen is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
        }

    }

    public void sharePhoto() {
        // Shows a progress dialog and queues an email-share request for the current photo, whose
        // answer reaches onRequestComplete. Any earlier dialog tagged "dialog" is removed in the
        // same transaction, so only one is shown.
        if (photos != null && photoIndex < photos.length) {
            DialogFragment dialog = new ShareDialogFragment();
            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

            android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            shareDialog = dialog;
            dialog.show(ft, "dialog");

            shareRequest = new PhotoEmailShareRequest(this, photos[photoIndex].getPhotoId());
            DataManager.getInstance().addRequest(shareRequest);
        }
    }

    /**
     * Untitled progress dialog showing the preparing-to-share text while the share request runs.
     */
    public static class ShareDialogFragment extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View shareView = inflater.inflate(R.layout.progress_dialog_fragment, container, false);
            TextView tView = (TextView) shareView.findViewById(R.id.textView_progress_dialog_message);
            tView.setText(R.string.preparing_to_share_text);
            return shareView;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling or dismissing the dialog cancels the pending share request unless it is
        // already cancelled.
        if (!shareRequest.isCancelled()) {
            shareRequest.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!shareRequest.isCancelled()) {
            shareRequest.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The event receiver is added here and removed in onStop, so ToggleAdEvent is only handled
        // while the fragment is started.
        EventGenerator.getInstance().addReceiver(this);
        reportPageCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's current item, not photoIndex; onCreateView restores it and
        // onRequestComplete selects it once the album loads.
        outState.putInt("photoIndex", pager.getCurrentItem());
        outState.putBoolean(showAdsExtra, adsEnabled);
    }

    /**
     * Serves a page fragment for each entry in photos and tracks the selected page. Because it
     * reads the outer photos array, getCount changes as soon as that field is replaced.
     */
    public class PhotoAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Weak references by position, so getFragment can reach a live page without keeping
         * destroyed pages in memory.
         */
        private Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getFragment(int key) {
            return fragments.get(key).get();
        }

        @Override
        public int getCount() {
            if (photos != null) {
                return photos.length;
            }

            return 0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            // maxPageIndex becomes index + 1 whenever the new page is not before the previous one;
            // for example, moving from 4 to 5 sets it to 6.
            if (photoIndex < index + 1) {
                maxPageIndex = index + 1;
            }

            photoIndex = index;

            // On an ad page, share and flag are disabled and all three buttons are dimmed to half
            // opacity, while upload stays enabled.
            if (photos[photoIndex] instanceof PhotoAd) {
                shareButton.setEnabled(false);
                flagButton.setEnabled(false);
                uploadButton.setEnabled(true);
                flagButton.setAlpha(0.5f);
                shareButton.setAlpha(0.5f);
                uploadButton.setAlpha(0.5f);
            } else {
                shareButton.setEnabled(true);
                flagButton.setEnabled(true);
                uploadButton.setEnabled(true);
                flagButton.setAlpha(1.0f);
                shareButton.setAlpha(1.0f);
                uploadButton.setAlpha(1.0f);
            }

            String tags = photos[index].getTags();

            // A new ad request builder is targeted with the selected item's tags, and onStop
            // clears that targeting.
            adRequestBuilder = AdFactory.createRequestBuilder(getContext());
            adRequestBuilder.setTargeting(tags);
            reportPageCount();
        }

        @Override
        public Fragment getItem(int index) {
            if (getActivity() != null) {
                // Invalidating the menu here lets onPrepareOptionsMenu hide or show the photo menu
                // as pages are created.
                getActivity().supportInvalidateOptionsMenu();
            }

            WBPhoto photo = photos[index];

            // PhotoAd entries get an embedded ad fragment; every other entry gets a
            // PhotoPageFragment with its photo and position.
            if (photo instanceof PhotoAd) {
                // Ad placement shown in the embedded ad fragment
                EmbeddedAdFragment fragment = EmbeddedAdFragment.getInstance(R.layout.fragment_photo_ad, "9002206");
                fragments.put(index, new WeakReference<Fragment>(fragment));
                return fragment;
            } else {
                Fragment fragment = new PhotoPageFragment();
                Bundle bundle = new Bundle();
                // secondarg is false only for index 0, and thirdarg is false only for the last
                // index of photos.
                bundle.putBoolean("secondarg", (index == 0) ? false : true);
                bundle.putBoolean("thirdarg", (index == photos.length - 1) ? false : true);
                bundle.putParcelable("firstarg", photo);
                bundle.putInt("index", index);
                fragment.setArguments(bundle);
                addFragments(fragment);
                fragments.put(index, new WeakReference<Fragment>(fragment));
                return fragment;
            }
        }
    }

    /**
     * Fills the three slots in order while a free slot remains at fragmentCount. After that it
     * overwrites the stored PhotoPageFragment whose getIndex is farthest from photoIndex. For
     * example, with pages 0, 1 and 2 stored and photoIndex 2, adding page 3 gives distances 2, 1
     * and 0, so slot 0 is replaced.
     */
    public void addFragments(Fragment fragment) {
        if (!(fragmentCount < 3 && current_fragment[fragmentCount] == null)) {
            int max = -1;
            // fragmentCount is reused here as the slot to overwrite, so later calls also take this
            // replacement path.
            fragmentCount = 0;
            for (int i = 0; i < current_fragment.length; i++) {
                if (current_fragment[i] != null) {
                    int current_photoIndex = ((PhotoPageFragment) current_fragment[i]).getIndex();
                    int differece = Math.abs(current_photoIndex - photoIndex);
                    if (max < differece) {
                        max = differece;
                        fragmentCount = i;
                    }
                }
            }
        } else {
            current_fragment[fragmentCount++] = fragment;
            return;
        }

        current_fragment[fragmentCount] = fragment;
    }

    @Override
    public void handleEvent(Event event) {

        // Toggling ads reloads the album, so the ad placeholders are added or left out again on
        // the new result.
        if (event instanceof ToggleAdEvent) {

            if (AdManager.areAdsEnabled(getActivity())) {
                reportPageCount();
            }

            launchPhotos();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adRequestBuilder != null) {
            // Clearing the targeting stops the last photo's tags from applying after the fragment
            // stops.
            adRequestBuilder.setTargeting(null);
        }
        EventGenerator.getInstance().removeReceiver(this);
    }

    /**
     * This is just a tag class to indicate that this "photo" is an ad, so we can replace display
     * with the appropriate fragment.
     */
    public static class PhotoAd extends WBPhoto {
        /**
         * The constructor is private, so placeholders are created only inside PhotoPagerFragment,
         * by addPhotoAds.
         */
        private PhotoAd() {
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pageReceiver);

        if (disposables != null && !disposables.isDisposed()) {
            // Clearing the disposables drops a pending location callback, so no album request is
            // made after the view is gone.
            disposables.clear();
        }
        // isValid reports false from here on.
        attached = false;
        super.onDestroyView();
    }

    private void reportPageCount() {

        // Page-count events are throttled: one is sent only when the time since the last send
        // exceeds the delay value.
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {

            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());

            DataManager.getInstance().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, "PhotoPagerFragment");
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts at a value that is neither granted nor denied, so if the storage permission is
        // missing from the results, the deny branch is skipped.
        int grantResult = Integer.MIN_VALUE;

        switch (requestCode) {
            case 104:
            case 105:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        grantResult = grantResults[i];
                        break;
                    }
                }

                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // Permission Denied
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtil.getInstance().showStorageSettingsDialog(getContext());
                    }
                    return;
                }


                // After a grant, the action that asked is retried: 104 shares and 105 uploads, and
                // both check the permission again.
                if (requestCode == 104) {
                    sharePhoto();
                }

                if (requestCode == 105) {
                    startPhotoUpload();
                }

                break;
        }
    }
}
