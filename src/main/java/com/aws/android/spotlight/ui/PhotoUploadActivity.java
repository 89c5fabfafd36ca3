/*
 * Activity with a form for sending one photo with a description, location, name, email, date taken
 * and tags. The photo comes from the system picker (opened by itself on the first resume), from an
 * image share intent, or from a URI saved in instance state, and ImageLoader loads it
 * asynchronously into photoBitmap and photoUri. Submitting checks every field, then
 * UploadPhotoTask compresses and Base64-encodes the bitmap off the main thread and queues a
 * PhotoUploadRequest with DataManager. The outcome returns through onRequestComplete and is posted
 * to the main thread, but it is held back while the activity is paused. Name, email and the
 * checkbox persist in default SharedPreferences: they are saved on pause and restored on create.
 */
package com.aws.android.spotlight.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.Base64Util;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.photos.PhotoTag;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.photos.PhotoUploadRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives the upload outcome through onRequestComplete and the chosen date through onDateSet,
 * which DatePickerFragment gets as its listener.
 */
public final class PhotoUploadActivity
		extends BaseActivity
		implements RequestListener, DatePickerDialog.OnDateSetListener {
	
	/**
	 * Serves as the intent extra key in both directions with PhotoTagsActivity and as the Bundle
	 * key for saved instance state.
	 */
	public static final String SELECTED_TAGS = "selected_tags";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int RESULT_LOAD_IMAGE = 1;
	public static final int RESULT_SELECT_TAGS = 2;
	

	private EditText descriptionInput;
	private EditText emailInput; // email address of user
	private CheckBox emailMeCheckBox;
	private EditText locationInput;
	private EditText nameInput;
	private PhotoTagsView tagsView;
	private EditText dateTakenInput;
	/**
	 * Sent to the tag picker as the current selection, replaced by its result, and saved across
	 * recreation.
	 */
	private ArrayList<PhotoTag> selectedTags;

	private ImageView photoView;
	/**
	 * Set only when a load delivers a non-null bitmap; recycled and nulled in onDestroy.
	 */
	private Bitmap photoBitmap;
	/**
	 * String form of the last loaded image URI; it is sent as the photo name and is the only part
	 * of the photo kept in saved state.
	 */
	private String photoUri;
	private View photoHintView;

	/**
	 * False from onPause until onResume; result runnables check it before touching views.
	 */
	private boolean active = true;
	/**
	 * Bound to the main looper so the result runnable touches views on the UI thread, whatever
	 * thread reports completion.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one deferred result; a second result arriving while paused replaces the first.
	 */
	private Runnable pendingResult;
	/**
	 * Created in onPreExecute, dismissed either on encoding failure or when the result is shown.
	 */
	private ProgressDialog progressDialog;

	private AlertDialog alertDialog;

	/**
	 * True only on a fresh launch that did not come from a share intent, and cleared once the
	 * picker opens, so the picker opens at most once.
	 */
	private boolean pickOnResume = true;

	private class UploadPhotoTask extends AsyncTask<Void, Void, Void> {
		private String base64Image;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PhotoUploadActivity.this);
			progressDialog.setTitle(R.string.photo_submission);
			progressDialog.setMessage(getString(R.string.please_wait_photo));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... aParams) {
			try {
				// onDestroy recycles the bitmap, so a recycled or missing bitmap is skipped and
				// base64Image stays null.
				if (photoBitmap != null && !photoBitmap.isRecycled()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 50 out of 100 trades size for fidelity; the JPEG format matches the
					// "jpg" extension given to the request.
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					base64Image = Base64Util.encode(baos.toByteArray());
				}
			} catch (Exception e) { 
				// Any failure leaves base64Image null, which onPostExecute treats as an upload
				// failure.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No request is queued in this case, so the progress dialog must be closed here or it
			// would stay up with no way to cancel it.
			if (base64Image == null) {
				progressDialog.dismiss();
				Toast.makeText(PhotoUploadActivity.this, "Unable to upload.", Toast.LENGTH_LONG).show();
				return;
			}

			// The photo name is the full URI string that was loaded, not a file name.
			String photoName = photoUri;
			PhotoUploadRequest request = new PhotoUploadRequest.Builder(PhotoUploadActivity.this)
					.withDateTaken(dateTakenInput.getText().toString())
					.withComments(descriptionInput.getText().toString())
					.withExtension("jpg")
					.withLocationString(locationInput.getText().toString())
					.withUserEmail(emailInput.getText().toString())
					.withSkipNotification(emailMeCheckBox.isChecked())
					.withDataBase64(base64Image)
					.withPhotoName(photoName)
					.withTags(tagsView.toPostString())
					.withUserName(nameInput.getText().toString())
					.build();

			// The request runs asynchronously; the progress dialog stays up until
			// onRequestComplete posts the outcome.
			DataManager.getInstance().addRequest(request);
		}
	}

	/**
	 * Handles an ACTION_SEND share, where the image arrives as the EXTRA_STREAM URI rather than as
	 * picker data.
	 */
	private void handleSharedImage(Intent intent) {
		// get image
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			loadPhotoFromUri(imageUri);
		}
	}

	private void submitPhoto() {
		// Text fields are trimmed, so whitespace alone counts as empty; the date is not trimmed
		// because only onDateSet fills it. A URI whose load produced no bitmap also fails here,
		// and at least one tag is required.
		if (descriptionInput.getText().toString().trim().length() == 0 || 
				locationInput.getText().toString().trim().length() == 0 ||
				emailInput.getText().toString().trim().length() == 0 ||
				nameInput.getText().toString().trim().length() == 0 ||
				dateTakenInput.getText().toString().length() == 0 ||
				photoUri == null || photoUri.length() == 0 ||
				photoBitmap == null ||
				tagsView.getPhotoTags() == null || tagsView.getPhotoTags().size() == 0) {
			// show a message about the missing photo information
			AlertDialog dialog = new AlertDialog.Builder(PhotoUploadActivity.this)
					.setTitle(R.string.missing_photo_info_title)
					.setMessage(R.string.missing_photo_info_message)
					.setPositiveButton(R.string.ok, null)
					.create();
			dialog.show();
			return;
		}
		// A new task is created on each submit because an AsyncTask instance can execute only
		// once.
		new UploadPhotoTask().execute();
	}

	/**
	 * Returns immediately; the listener runs later. Failed and cancelled loads are ignored,
	 * leaving the previous photo in place.
	 */
	private void loadPhotoFromUri(Uri imageUri) {
		ImageLoadingListener listener = new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
				// The URI is recorded before the bitmap check, so it is saved in instance state
				// even when no bitmap arrived.
				photoUri = imageUri;

				// the bitmap may be missing even though a URI was delivered
				if (loadedBitmap != null) {
					photoBitmap = loadedBitmap;
					photoView.setImageBitmap(loadedBitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
		};
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.loadImage(imageUri.toString(), listener);	
		
	}

	private void loadSavedUserInfo() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults are empty strings and a checked email-me box when nothing has been saved yet.
		nameInput.setText(preferences.getString("photo_user_name", ""));
		emailInput.setText(preferences.getString("photo_user_email", ""));
		emailMeCheckBox.setChecked(preferences.getBoolean("photo_email_me", true));
	}

	private void saveUserInfo() {
		// apply() writes in the background, so saving on every pause does not block the UI thread.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("photo_user_name", nameInput.getText().toString())
				.putString("photo_user_email", emailInput.getText().toString())
				.putBoolean("photo_email_me", emailMeCheckBox.isChecked())
				.apply();
	}

	private void openPhotoPicker() {
		// EXTRA_LOCAL_ONLY false lets the picker offer images that are not stored on the device.
		Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
		pickPhotoIntent.setType("image/*");

		// Wrapped in a chooser titled select_photo; the result comes back under RESULT_LOAD_IMAGE.
		startActivityForResult(Intent.createChooser(pickPhotoIntent, getString(R.string.select_photo)), RESULT_LOAD_IMAGE);
	}

	@Override
	public boolean isValid() {
		// Reports the activity as usable until it is destroyed.
		return !isDestroyed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick or a result with no data is ignored, keeping the current photo.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri imageUri = data.getData();
			if (imageUri != null) {
				loadPhotoFromUri(imageUri);
			}
		}
		else if (requestCode == RESULT_SELECT_TAGS) {
			// see if tags were selected
			selectedTags = data.getParcelableArrayListExtra(SELECTED_TAGS);
			// update the tags in the tags view
			tagsView.setPhotoTags(selectedTags);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogImpl.getLog().d("PhotoUploadActivity.onCreate");

		setContentView(R.layout.activity_photo_upload);

		descriptionInput = (EditText) findViewById(R.id.description);

		emailInput = (EditText) findViewById(R.id.email);
		emailMeCheckBox = (CheckBox) findViewById(R.id.email_me);

		locationInput = (EditText) findViewById(R.id.location);
		nameInput = (EditText) findViewById(R.id.name);

		tagsView = (PhotoTagsView) findViewById(R.id.tags);

		dateTakenInput = (EditText) findViewById(R.id.date_taken);
		// TYPE_NULL keeps the soft keyboard closed, so the date can only be set through the
		// picker.
		dateTakenInput.setInputType(InputType.TYPE_NULL);
		// Focus covers the first tap and keyboard navigation; the click listener covers taps while
		// the field already has focus.
		dateTakenInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					showDatePickerDialog();
				}
			}
		});
						
		dateTakenInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showDatePickerDialog();
			}
		});

		// Starts as an empty list, so the tag picker gets a non-null extra even before any tags
		// are chosen.
		selectedTags = new ArrayList<>();
		
		tagsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent tagsIntent = new Intent(PhotoUploadActivity.this, PhotoTagsActivity.class);
				tagsIntent.putParcelableArrayListExtra(SELECTED_TAGS, selectedTags);
				startActivityForResult(tagsIntent, RESULT_SELECT_TAGS);
			}
		});
		
		photoHintView = findViewById(R.id.photo_hint);		
		photoView = (ImageView) findViewById(R.id.photo);

		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openPhotoPicker();
			}
		});

		// restore the state saved before the activity was destroyed
		if (savedInstanceState != null) {

			// we're not going back into photo picker
			pickOnResume = false;

			selectedTags = savedInstanceState.getParcelableArrayList(SELECTED_TAGS);
			tagsView.setPhotoTags(selectedTags);
			photoUri = savedInstanceState.getString("photo_uri");
			descriptionInput.requestFocus();
			// Bitmaps are not kept in the Bundle, so the photo is reloaded from its URI after
			// recreation.
			if (photoUri != null && photoUri.length() > 0) {
				// This displays the image and also sets photoBitmap.
				loadPhotoFromUri(Uri.parse(photoUri));
			}
		}
		else {
			// A fresh launch starts with no tags shown.
			tagsView.setPhotoTags(null);

			// first launch
			pickOnResume = true;
		}

		// Runs after the restore, so the saved preferences overwrite any name and email restored
		// with the views.
		loadSavedUserInfo();

		// figure out if we were opened from sharing action
		Intent intent = getIntent();

		String action = intent.getAction();
		String type = intent.getType();

		// Only image shares are handled; they suppress the automatic picker because the image is
		// already supplied.
		if (action != null && action.equals(Intent.ACTION_SEND)) {
			if (type != null && type.startsWith("image/")) {
				pickOnResume = false;

				handleSharedImage(intent);
			}
		}
	}

	public static class DatePickerFragment extends android.app.DialogFragment {
		private DatePickerDialog.OnDateSetListener dateSetListener;

		public static DatePickerFragment getInstance(@NonNull DatePickerDialog.OnDateSetListener dateSetListener) {
			DatePickerFragment datePickerFragment = new DatePickerFragment();
			// The listener is kept in a field, not in fragment arguments.
			datePickerFragment.dateSetListener = dateSetListener;
			return datePickerFragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The fragment is retained across rotation, because a recreated
			// fragment would be built without getInstance and have no listener.
			setRetainInstance(true); //useful for orientation changes
			LogImpl.getLog().d("DatePickerFragmetn.onCreateDialog");
			
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// The current activity replaces a listener kept from before rotation.
			if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
				// The activity is a listener, so this branch uses it in place of the field set by
				// getInstance.
				dateSetListener = (DatePickerDialog.OnDateSetListener) getActivity();
			}

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
		}
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// DatePicker months are zero-based, hence month+1; month 0 and day 5 give "1/5/" followed
		// by the year.
		dateTakenInput.setText(String.format("%d/%d/%d", month+1, day, year));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			// Frees the pixel memory; nulling the field makes later checks treat the photo as
			// missing.
			photoBitmap.recycle();
			photoBitmap = null;
		}
		LogImpl.getLog().d("PhotoUploadActivity.onDestroy");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_submit_photo:
				// The page-count event is throttled: it is sent only when more than
				// pageCountDelayValue milliseconds have passed since the last one. Both inherited
				// fields are compared in milliseconds, and the event is sent before validation, so
				// rejected submits also count.
				if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
					((SpriteApplication) getApplication()).setPageActivity(this);
					DataManager.getInstance().getEventManager().sendEventForSite(EventType.PAGE_COUNT_EVENT, "PhotoUploadActivity");
					lastPageCountEventTimeStamp = System.currentTimeMillis();
				}
				submitPhoto();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		saveUserInfo();

		// onRequestComplete defers UI updates while active is false, so a result that arrives while
		// paused is held and shown on resume.
		active = false;

		// move focus off the tags and date taken fields
		if (tagsView.hasFocus() || dateTakenInput.hasFocus()) {
			// With focus moved off, the next focus onto the date field fires its listener and
			// opens the picker again.
			locationInput.requestFocus();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops repeated calls from adding duplicate items.
		menu.clear();
		getMenuInflater().inflate(R.menu.activity_photo_upload, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestComplete(Request request) {

		// Other request types are ignored.
		if (request instanceof PhotoUploadRequest) {
			String photoId = ((PhotoUploadRequest) request).getPhotoId();
			// Success means the request produced a non-empty photo id.
			final boolean success = photoId != null && photoId.length() > 0;
			final String message = getString(success ? R.string.photo_submitted_successfully : R.string.photo_submission_failed);

			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!active) {
						// The runnable stores itself so that onResume can post it again.
						pendingResult = this;
						return;
					}

					// Only photo-specific fields are cleared; name, email and the checkbox stay
					// for the next upload.
					if (success) {
						locationInput.setText("");
						descriptionInput.setText("");

						photoView.setImageBitmap(null);
						photoHintView.setVisibility(View.VISIBLE);

						tagsView.setPhotoTags(new ArrayList<PhotoTag>());

						dateTakenInput.setText("");

						// clear the photo URI so it is not uploaded again
						photoUri = null;
					}

					// The result dialog appears only if an upload showed a progress dialog;
					// pressing OK after a success finishes the activity.
					if (PhotoUploadActivity.this.progressDialog != null) {
						PhotoUploadActivity.this.progressDialog.dismiss();
						new AlertDialog.Builder(PhotoUploadActivity.this).setTitle(getString(R.string.photo_submission))
								.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (success) {
									finish();
								}
							}

						}).show();
					}
				}
			});

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Fires on the first resume after a fresh launch, opening the picker without a tap.
		if (pickOnResume) {
			pickOnResume = false;
			openPhotoPicker();
		}

		// active is set before the deferred result is replayed; posting instead of calling it lets
		// onResume return before the result runs.
		active = true;

		if (pendingResult != null) {
			Runnable result = pendingResult;
			pendingResult = null;
			mainHandler.post(result);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Only the tags and the URI are saved, not the bitmap.
		savedInstanceState.putParcelableArrayList(SELECTED_TAGS, selectedTags);
		if (photoUri != null) {
			savedInstanceState.putString("photo_uri", photoUri);
		}
	}

	@Override
	public void setUpActionBar() {
		// Hides the home image, alert icon and location name, and shows the title with an up arrow
		// instead.
		if(mActionBar != null){
		    mActionbar_image_Home.setVisibility(View.GONE);
            mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(true);
		    mAlertIconContainer.setVisibility(View.INVISIBLE);
            mLocationNameLayout.setVisibility(View.GONE);
		}
	}
	
	public void showDatePickerDialog() {
		// Each call creates a new fragment under the same tag.
		DialogFragment datePickerFragment = DatePickerFragment.getInstance(this);
		datePickerFragment.show(getFragmentManager(), DatePickerFragment.class.getSimpleName());
	}
	
	@Override
	public void on_Home_Icon_Clicked() {
		
	}

    @Override
    public void setProgressBar(boolean isProgressBarShown) {

    }

	public void setUpActionBar(String aText){
	}
	
	@Override
	public void updateChildActivityName() {
		// Keeps the text from the last dot, including the dot, so the stored name is
		// ".PhotoUploadActivity".
		childActivityName = PhotoUploadActivity.class.getName().substring(PhotoUploadActivity.class.getName().lastIndexOf("."));
	}
	
}
