/*
 * Shows a content item as one card holding a horizontal row of tiles, one tile for each property
 * whose key is "SC", "WEWD" or "NV". onCreateView builds the card and its recycler view,
 * onActivityCreated attaches the adapter, and load() rebuilds cardKeys from content.properties and
 * then refreshes that adapter, so load() relies on both earlier steps having run. The adapter
 * reads cardKeys to bind each tile's text and image. A tap on a tile, when the network is up, logs
 * an analytics event and then opens a screen, sends a broadcast or starts video playback,
 * depending on the key.
 */
package com.aws.android.content.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentProperty;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.analytics.GaTracker;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.spotlight.ui.SpotlightBaseActivity;
import com.aws.android.spotlight.ui.VideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentFragmentOutlook extends ContentBaseFragment
{
	ContentCardOutlookView cardView;
	private ViewGroup rootLayout;
	private RecyclerView recyclerView;
	/**
	 * Keys of the tiles in display order, always stored in upper case. A key that appears more
	 * than once among the properties gives more than one tile. Its size is the adapter's item
	 * count.
	 */
	private ArrayList<String> cardKeys = new ArrayList<>();
	private ImageLoader imageLoader;
	private OutlookAdapter adapter;

	public ContentFragmentOutlook()
	{
		super();
		logTag = ContentFragmentOutlook.class.getSimpleName();
	}

	public static ContentFragmentOutlook newInstance(Content content)
	{
		ContentFragmentOutlook fragment = new ContentFragmentOutlook();

		// The capacity is 1 because the fragment passes only the content as an argument.
		Bundle args = new Bundle(1);
		args.putParcelable("arg_content", content);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Holds only the tile's root view, so its child views are looked up again on every bind.
	 */
	class ViewHolder extends RecyclerView.ViewHolder
	{
		public View view;

		public ViewHolder(View view)
		{
			super(view);

			this.view = view;
		}

		public View getView()
		{
			return view;
		}
	}

	class OutlookAdapter extends RecyclerView.Adapter
	{
		private OutlookAdapter()
		{
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return inflateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindViewHolder((ContentFragmentOutlook.ViewHolder) holder, position);
		}

		@Override
		public int getItemCount()
		{
			return cardKeys.size();
		}

		@Override
		public long getItemId(int position)
		{
			// The id is just the position, so a tile's id changes whenever cardKeys is rebuilt in
			// a different order.
			return position;
		}

		public ContentFragmentOutlook.ViewHolder inflateViewHolder(ViewGroup container, int position)
		{
			// The view type passed in is ignored and every tile uses the same layout. With a null
			// parent, the layout params on the layout's root element are not applied.
			View view = View.inflate(getActivity(), R.layout.spotlight_outlook_item, null);

			return new ContentFragmentOutlook.ViewHolder(view);
		}

		public void bindViewHolder(ViewHolder viewHolder, int position)
		{
			View view = viewHolder.getView();

			ImageView thumbnailView = (ImageView) view.findViewById(R.id.image_view_spotlight_outlook_item_thumbnail);
			TextView textView = (TextView) view.findViewById(R.id.text_view_spotlight_outlook_item_text);

			// The position indexes cardKeys directly, so the list must not change without the
			// adapter being notified.
			String cardKey = cardKeys.get(position);

			String text = findPropertyValue(cardKey);
			String uri = getImageUri(cardKey);

			textView.setText(text);
			// The URI is never null here, because cardKeys only ever holds the three keys that
			// getImageUri maps.
			imageLoader.displayImage(uri, thumbnailView);

			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// require a network connection
					if (!DeviceInfo.isNetworkAvailable(DataManager.getInstance().getContext()))
					{
						EventGenerator.getInstance().generateEvent(new NetworkErrorEvent(DataManager.getInstance().getContext()));
						return;
					}

					String gaAccount = PreferencesManager.getInstance().getString("GaAccount");
					// The match is exact and case-sensitive, which works because load() stores the
					// keys in their upper-case form.
					switch (cardKey)
					{
						case "SC":
						{
							GaTracker.getTracker(gaAccount).trackEvent("user action", "select Spotlight card", "Outlook - Hurricane Center");
							Intent intent = new Intent(getActivity(), SpotlightBaseActivity.class);
							// Restricting the intent to this app's package keeps it from resolving
							// to another app.
							intent.setPackage(getActivity().getPackageName());
							intent.putExtra("com.aws.android.FragmentName", "com.aws.android.spotlight.ui.HurricaneCenterFragment");
							// If that activity is already in the task, the activities above it are
							// closed rather than a new copy being stacked on top.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							getActivity().startActivity(intent);
							break;
						}

						case "WEWD":
						{
							GaTracker.getTracker(gaAccount).trackEvent("user action", "select Spotlight card", "Outlook - Weekend/Weekday");
							// An implicit broadcast with no component set, handled by whatever
							// receivers are registered for this action.
							Intent intent = new Intent("com.aws.action.elite.OPEN_WEEKDAY_WEEKEND");
							getContext().sendBroadcast(intent);
							break;
						}

						case "NV":
						{
							GaTracker.getTracker(gaAccount).trackEvent("user action", "select Spotlight card", "Outlook - National Video");

							Command command = DataManager.getInstance().getCommand();
							String videoUrl = command.get("VideoUrl");
							String adUrl = command.get("NationalOutlookVideoAdUrl");
							// The standard parameters are put first, then the ad parameters, so on
							// a shared key the value from AdManager wins.
							Map<String, String> inParams = new HashMap<String, String>();
							UrlUtils.addStandardParameters(inParams);
							inParams.putAll(AdManager.getAdParameters(getActivity(), "", null, null));
							Uri.Builder builder = Uri.parse(adUrl).buildUpon();
							// The parameters are appended in HashMap iteration order, so their
							// order in the query string is not fixed.
							for (Map.Entry<String, String> entry : inParams.entrySet())
							{
								builder.appendQueryParameter(entry.getKey(), entry.getValue());
							}
							adUrl = builder.build().toString();
							// Plays the configured video, with the ad URL that now carries all the
							// parameters added above.
							VideoActivity.start(getActivity(), videoUrl, "", adUrl, true, "", "National", null);
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// The root is built in code: full width, height wrapped to the card, centred.
		rootLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		rootLayout.setLayoutParams(layoutParams);

		cardView = new ContentCardOutlookView(getContext());
		cardView.setTitle(content.title);

		rootLayout.addView(cardView);

		// The recycler view comes from the card's own layout, so this lookup only works after
		// addView above.
		recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recyclerView_spotlight_card_outlook);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		imageLoader = ImageLoader.getInstance();

		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Starts each activity lifecycle with an empty list; nothing shows until load() fills it.
		cardKeys = new ArrayList<>();

		adapter = new ContentFragmentOutlook.OutlookAdapter();
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onDestroyView()
	{
		// Detaching the adapter before the view is destroyed lets the recycler view let go of its
		// holders and their views.
		recyclerView.setAdapter(null);

		super.onDestroyView();
	}

	@Override
	public void load()
	{
		if (LogImpl.getLog().isDebug())
			LogImpl.getLog().debug(this.getClass().getSimpleName() + ": load "
					+ isVisible + " isAdded " + isAdded() + " isResumed " + isResumed() + " isDetached " + isDetached() + " isHidden " + isHidden() + " isInLayout " + isInLayout() + " ");

		// check UI components are created or not.
		if (recyclerView == null || getActivity() == null)
			return;

		// Clearing first keeps repeated loads from stacking up duplicate tiles.
		cardKeys.clear();

		if (content.properties != null)
		{
			for (ContentProperty property : content.properties)
			{
				// Matching ignores case but stores the canonical key, so "sc" becomes "SC".
				// Properties with any other key get no tile.
				if (property.key.equalsIgnoreCase("SC"))
				{
					cardKeys.add("SC");
				}
				else if (property.key.equalsIgnoreCase("WEWD"))
				{
					cardKeys.add("WEWD");
				}
				else if (property.key.equalsIgnoreCase("NV"))
				{
					cardKeys.add("NV");
				}
			}
		}

		// Rebinds every tile, since the whole list may have changed.
		adapter.notifyDataSetChanged();
	}

	/** The text of a card whose content has no property for its key: none. */
	private String getDefaultText()
	{
		return "";
	}

	/**
	 * Returns the value of the first property whose key equals key, ignoring case. A null
	 * properties list, or no match, gives the default empty text.
	 */
	private String findPropertyValue(String key)
	{
		if (content.properties != null)
		{
			for (ContentProperty property : content.properties)
			{
				if (property.key.equalsIgnoreCase(key))
				{
					return property.value;
				}
				else if (property.key.equalsIgnoreCase(key))
				{
					return property.value;
				}
				else if (property.key.equalsIgnoreCase(key))
				{
					return property.value;
				}
			}
		}

		return getDefaultText();
	}

	private String getImageUri(String key)
	{
		String imageUri = null;

		switch (key)
		{
			case "SC":
			{
				imageUri = "drawable://2131233022";
				break;
			}

			case "WEWD":
			{
				imageUri = "drawable://2131233024";
				break;
			}

			case "NV":
			{
				imageUri = "drawable://2131233023";
				break;
			}
		}

		return imageUri;
	}

	@Override
	public void setFragmentName()
	{
		// The fragment's name is its simple class name.
		fragmentName = ContentFragmentOutlook.class.getSimpleName();
	}
}
