/*
 * Shows a card with a horizontal list of photo albums for the current location. loadAlbums sends a
 * local, a recent and a featured album request through DataManager. onRequestComplete posts each
 * answer to the application's handler, which stores the album and marks that request loaded. Once
 * all three are marked, it rebuilds the albums list that PhotoAdapter reads and refreshes the
 * card. The upload action checks storage permission first, and onRequestPermissionsResult calls
 * uploadPhoto again after the user answers. Tapping an album opens SpotlightBaseActivity with that
 * album's name.
 */
package com.aws.android.content.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.photos.FeaturedAlbums;
import com.aws.android.lib.data.photos.WBPhoto;
import com.aws.android.lib.data.photos.WBPhotoAlbum;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.photos.FeaturedAlbumRequest;
import com.aws.android.lib.request.photos.LocalAlbumRequest;
import com.aws.android.lib.request.photos.RecentAlbumRequest;
import com.aws.android.spotlight.ui.PhotoUploadActivity;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.utils.PermissionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ContentFragmentPhotos extends ContentBaseFragment implements RequestListener {
  ContentCardPhotosView cardView;
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  private RecyclerView recyclerView;
  private PhotoAdapter adapter;
  private WBPhotoAlbum[] featuredAlbums;
  private WBPhotoAlbum localAlbum;
  private WBPhotoAlbum recentAlbum;
  private LocalAlbumRequest localAlbumRequest;
  private RecentAlbumRequest recentAlbumRequest;
  private FeaturedAlbumRequest featuredAlbumRequest;
  /**
   * Each flag is cleared in loadAlbums and set when its request completes, with or without an
   * error, so the list is rebuilt only after all three requests have answered.
   */
  private boolean localAlbumLoaded;
  private boolean recentAlbumLoaded;
  private boolean featuredAlbumLoaded;
  /**
   * Backing list for PhotoAdapter. When results arrive it is replaced with a new list rather than
   * edited in place.
   */
  private ArrayList<WBPhotoAlbum> albums;
  /**
   * Returned by isValid. It is set in onCreateView and onStart and cleared in onDestroyView.
   */
  private boolean viewCreated;
  private ViewGroup rootLayout;

  /**
   * Marks this card retryable and sets the tag that is used as the log prefix and, through
   * setFragmentName, as fragmentName.
   */
  public ContentFragmentPhotos(){
    retryable=true;
    logTag= ContentFragmentPhotos.class.getSimpleName();
  }

  /**
   * The content travels in the fragment arguments under "arg_content", so it is kept when the
   * system re-creates the fragment.
   */
  public static ContentFragmentPhotos newInstance(Content content){
    ContentFragmentPhotos contentFragment = new ContentFragmentPhotos();
    Bundle args = new Bundle(1);
    args.putParcelable("arg_content", content);
    contentFragment.setArguments(args);

    return contentFragment;
  }

  private void loadAlbums() {
    LogImpl.getLog().debug(logTag + " loadAlbums");

    // Without a current location no request is sent and the card shows its error state instead of
    // progress.
    Location location = LocationManager.getInstance().getCurrentLocation();
    if (location != null) {
      cardView.showProgress(true);
      cardView.showError(false);
      // The flags are reset before the new requests go out, so a reload waits for all three fresh
      // answers before the list is rebuilt.
      localAlbumLoaded = false;
      recentAlbumLoaded = false;
      featuredAlbumLoaded = false;

      localAlbumRequest = new LocalAlbumRequest(this, location, 0, 1);
      recentAlbumRequest = new RecentAlbumRequest(this, location, 0, 1);
      featuredAlbumRequest = new FeaturedAlbumRequest(this, location, 1);

      DataManager.getManager().addRequest(localAlbumRequest);
      DataManager.getManager().addRequest(recentAlbumRequest);
      DataManager.getManager().addRequest(featuredAlbumRequest);
    } else {
      cardView.showProgress(false);
      cardView.showError(true);
    }
  }

  @Override
  public void load() {
    if (LogImpl.getLog().isDebugEnabled())
      LogImpl.getLog().debug(this.getClass().getSimpleName() + ": load " +
          isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() +
          " isDetached " + isDetached() + " isHidden " + isHidden() +
          " isInLayout " + isInLayout() + " ");

    // load and retry both rerun the full three-request load.
    loadAlbums();
  }

  @Override
  public void retry() {
    if (LogImpl.getLog().isDebugEnabled())
      LogImpl.getLog().debug(this.getClass().getSimpleName() + ": retry " +
          isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() +
          " isDetached " + isDetached() + " isHidden " + isHidden() +
          " isInLayout " + isInLayout() + " ");

    loadAlbums();
  }

  void uploadPhoto() {

    // Without storage permission this asks for it with request code 105 and stops.
    // onRequestPermissionsResult matches that code and calls this method again.
    if (!PermissionUtil.getInstance().hasStoragePermission(getContext())) {
      PermissionUtil.getInstance().requestStoragePermissionFromFragment(getContext(), this, 105);
      return;
    } else {
      Intent uploadPhotoIntent = new Intent(getActivity().getApplicationContext(), PhotoUploadActivity.class);
      // The activity is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
      // because that context is not an activity.
      uploadPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getActivity().getApplicationContext().startActivity(uploadPhotoIntent);
    }

  }

  @Override
  public boolean isValid() {
    return viewCreated;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    viewCreated = true;
    rootLayout = new FrameLayout(getContext());
    FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    rootLayout.setLayoutParams(fllp);

    cardView = new ContentCardPhotosView(getContext());
    cardView.setTitle(content.title);
    cardView.setRetryClickListener(this);
    cardView.addActionView(R.layout.content_view_photos_card_action, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        uploadPhoto();
      }
    });
    rootLayout.addView(cardView);
    // The RecyclerView is looked up inside the card view that was just added. findViewById returns
    // null if the card has no view with id list_view.
    recyclerView = rootLayout.findViewById(R.id.list_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    // The list starts empty, so the adapter shows nothing until all three requests have answered.
    albums = new ArrayList<>();
    adapter = new PhotoAdapter();
    recyclerView.setAdapter(adapter);


    return rootLayout;
  }

  @Override
  public void onDestroyView() {
    LogImpl.getLog().debug(logTag + " onDestroyView");
    super.onDestroyView();

		// message to unblock the banner ad
	  	if ( getActivity() != null ) {
	  	  // Sent only while the fragment still has an activity.
	  	  DataManager.getManager().getApp().sendEvent(EventType.UNBLOCK_BANNER_AD);
	  	}
  	  	viewCreated = false;
  	  	// Detaching the adapter lets the RecyclerView drop its reference to it when the view goes
  	  	// away.
  	  	recyclerView.setAdapter(null);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuInflater inflater = getActivity().getMenuInflater();
    // Clearing first means the photo_albums menu replaces any items already in the menu rather
    // than being added to them.
    menu.clear();
    inflater.inflate(R.menu.photo_albums, menu);
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onRequestComplete(final Request completed) {
    LogImpl.getLog().debug(logTag + " onRequestComplete");

    // The work is posted to the application's handler, so the flags, album fields, adapter and
    // card are updated on that handler's thread rather than on the thread that finished the
    // request.
    DataManager.getManager().getApp().getHandler().post(new Runnable() {
      @Override
      public void run() {

        if (completed instanceof LocalAlbumRequest) {
          LogImpl.getLog().debug(logTag + " LocalAlbumRequest");
          localAlbumLoaded = true;

          // On error the album field keeps whatever value an earlier load left in it.
          if (!completed.hasError()) {
            localAlbum = ((LocalAlbumRequest) completed).getAlbum();
          }
        } else if (completed instanceof RecentAlbumRequest) {
          LogImpl.getLog().debug(logTag + " RecentAlbumRequest");
          recentAlbumLoaded = true;

          if (!completed.hasError()) {
            recentAlbum = ((RecentAlbumRequest) completed).getAlbum();
          }
        } else if (completed instanceof FeaturedAlbumRequest) {
          LogImpl.getLog().debug(logTag + " FeaturedAlbumRequest");
          featuredAlbumLoaded = true;

          if (!completed.hasError()) {
            FeaturedAlbums f = ((FeaturedAlbumRequest) completed).getFeaturedAlbums();
            // A null FeaturedAlbums result also leaves the previous featuredAlbums in place.
            if (f != null)
              featuredAlbums = f.getPhotoAlbums();
          }
        }

        // For example, if the local and featured requests have finished but the recent one has
        // not, nothing is shown yet and the progress state stays on.
        if (localAlbumLoaded && recentAlbumLoaded && featuredAlbumLoaded) {
          albums = new ArrayList<>();

          if (localAlbum != null) {
            WBPhoto[] photos = localAlbum.getPhotos();
            // The local album is listed first and only if it has at least one photo. Every
            // featured album is appended after it with no such check.
            if (photos != null && photos.length > 0) {
              albums.add(localAlbum);
            }
          }

          if (featuredAlbums != null) {
            for (WBPhotoAlbum album : featuredAlbums) {
              albums.add(album);
            }
          }
          
					// Only update the views while the fragment is attached.
					if (!isAdded()) {
						return;
					}

          adapter.notifyDataSetChanged();
          cardView.showProgress(false);
          // The error state shows when neither the local album nor any featured album made it into
          // the list.
          cardView.showError(albums.isEmpty());
        }
      }
    });



  }

  @Override
  public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(reqCode, permissions, grantResults);
    int writeStatus;

    switch (reqCode) {
      case 105:

        // MIN_VALUE means WRITE_EXTERNAL_STORAGE was not in the results. In that case the denied
        // branch is skipped and uploadPhoto runs, which checks the permission again itself.
        writeStatus = Integer.MIN_VALUE;
        for (int i = 0; i < permissions.length; i++) {
          if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeStatus = grantResults[i];
            break;
          }
        }
        if (writeStatus == PackageManager.PERMISSION_DENIED) {
          // After a denial, the settings dialog is shown only when the platform says no rationale
          // should be shown, as happens once the user has asked not to be asked again.
          if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            PermissionUtil.getInstance().showStorageSettingsDialog(getContext());
          return;
        }
        if (reqCode == 105)
          uploadPhoto();
        return;
    }
  }

  @Override
  public void onStart() {
    LogImpl.getLog().debug(logTag + " onStart");
    super.onStart();

    // Coming back to the foreground marks the card visible and valid again.
    isVisible = true;
    viewCreated = true;
  }


  @Override
  public void setFragmentName() {
    fragmentName=logTag;
  }

  class PhotoAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
      bindAlbum(holder, position);
    }

    public void bindAlbum(AlbumViewHolder holder, int position) {
      // Positions past the end of the list are ignored, which can happen if albums is replaced
      // between layout and binding.
      if (position >= albums.size())
        return;

      View itemView = holder.getItemView();

      ImageView thumbnail = (ImageView) itemView.findViewById(R.id.imageView_spotlight_item_thumbnail);
      TextView text = (TextView) itemView.findViewById(R.id.textView_spotlight_item_text_overlay_line);
      WBPhotoAlbum album = null;
      if (position < albums.size())
        album = albums.get(position);

      if (album != null) {
        // The position is stored on the item view so the click listener can find its album later.
        itemView.setTag(R.id.imageView_spotlight_item_thumbnail, position);

        WBPhoto[] photos = album.getPhotos();
        String albumText = album.getAlbumName();
        if(albumText==null)
          albumText = "";
        String[] albumName = albumText.split(" ");

        // Break names of several words into two lines
        String albumText1 ;
        // The words are split into two lines with the extra word on the first line. "Storm Over
        // Lake" gives i = 2, so the result is "Storm Over \nLake ". Four words give i = 2 and two
        // words on each line.
        if (albumName.length > 1) {
          int i;
          if (albumName.length % 2 == 1)
            i = (albumName.length / 2) + 1;
          else
            i = (albumName.length / 2);

          albumText1 = "";
          for (int j = 0; j < i; j++)
            albumText1 += albumName[j] + " ";
          albumText1 += "\n";

          for (int j = i; j < albumName.length; j++)
            albumText1 += albumName[j] + " ";
        } else
          albumText1 = "\n" + albumText;

        text.setText(albumText1);

        if ((photos != null) && (photos.length > 0)) {
          WBPhoto firstPhoto = photos[0];

          if (firstPhoto != null) {
            // The thumbnail URL is tried first, then the small, large and full URLs, and the first
            // one that is not null is used. If all are null, no image is loaded.
            String url = firstPhoto.getThumbnailUrl();
            if (url == null) url = firstPhoto.getSmallUrl();
            if (url == null) url = firstPhoto.getLargeUrl();
            if (url == null) url = firstPhoto.getFullUrl();

            if (url != null) {
              try {
                imageLoader.displayImage(url, thumbnail);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
        }
      }

      // On a click the stored position is read and checked against the current list before the
      // album is opened in SpotlightBaseActivity, with PhotoPagerFragment named in the extras.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            int itemPosition = (int) v.getTag(R.id.imageView_spotlight_item_thumbnail);
            if (albums.isEmpty() || itemPosition >= albums.size()) {
              return;
            }
            String albumName = albums.get(itemPosition).getAlbumName();
            Intent thumbnailIntent = new Intent(getActivity(), SpotlightBaseActivity.class);
            thumbnailIntent.setPackage(getActivity().getPackageName());
            thumbnailIntent.putExtra("com.aws.android.FragmentName", "com.aws.android.spotlight.ui.PhotoPagerFragment");
            thumbnailIntent.putExtra("album_name", albumName);

            getActivity().startActivity(thumbnailIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      });


    }

    @Override
    public long getItemId(int i) {
      // The item id is the position, so an id changes whenever the list is rebuilt in a different
      // order.
      return i;
    }

    @Override
    public int getItemCount() {
      return albums.size();
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup paramAlbumViewHolder, int albumId) {
      // The view is inflated with no parent, so RecyclerView gives it layout parameters when it is
      // attached.
      View view = View.inflate(getActivity(), R.layout.spotlight_thumbnail_item, null);
      return new AlbumViewHolder(view);
    }
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return createAlbumViewHolder(parent, viewType);
    }
  }

  class AlbumViewHolder extends RecyclerView.ViewHolder {
    /**
     * Has the same name as RecyclerView.ViewHolder.itemView and holds the same view that was
     * passed to super.
     */
    public View itemView;

    public AlbumViewHolder(View view) {
      super(view);
      this.itemView = view;
    }

    public View getItemView() {
      return itemView;
    }

  }
}
