package com.aws.android.view.views.stories;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.aws.android.view.base.BaseListView;
import com.facebook.android.R;

/**
 * The StoryView class is a View that is able to display stories.
 * It uses a StoryListAdapter.
 * 
 */
public class StoryView extends BaseListView implements AdapterView.OnItemClickListener
{
StoryListAdapter storyAdapter;

public StoryView(Context context)
{ super(context);
  setBackgroundResource(R.drawable.weatherbug_blue);
  setCacheColorHint(Color.TRANSPARENT);
  // The adapter requests stories as soon as it is built, so the list fills in once the replies
  // come back.
  storyAdapter = new StoryListAdapter(context);
  setAdapter(storyAdapter);
  setOnItemClickListener(this); }

/**
 * Left empty; the view keeps its current stories and expanded rows.
 */
public void reset() { }

/**
 * A click only flips that row's expanded state; nothing else is opened.
 */
public void onItemClick(AdapterView<?> a, View v, int position, long id)
{ storyAdapter.toggle(position); }

}
