package com.aws.android.view.views.stories;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aws.me.lib.data.stories.Stories;
import com.aws.me.lib.data.stories.Story;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.StoriesRequest;
import com.aws.me.lib.request.StoryDetailsRequest;
import com.aws.me.lib.request.data.DataManager;

/**
 * The StoryListAdapter class is used to provide data to and work with a StoryList.
 * 
 */
public class StoryListAdapter extends BaseAdapter implements RequestListener
{
/** Text to be used as a substitute for a title when the actual title is unavaialable. */
private static final String LOADING_MESSAGE_TITLE = "Loading story, please wait...";
/** Text to be used as a substitute for contents when actual contents are unavailable. */
private static final String LOADING_MESSAGE_CONTENTS = "Loading contents, please wait...";
/** The Handler to use with this adapter. */
private final Handler handler = new Handler();
/** The stories this adapter has access to. */
private Stories stories;
/** Each story has one Boolean associated with it, denoting whether it is expanded. */
private boolean[] expandedStates;
/** The context this adapter works in. */
private Context context;

/** Create a new StoryListAdapter. */
public StoryListAdapter(Context context)
{ this.context = context;
  // Left null so getCount reports zero and getView shows loading rows until the stories request
  // completes.
  stories = null;
  // The request is sent from the constructor, so onRequestComplete may run before the adapter is
  // attached to a list.
  requestStories(); }

/** Request stories from the DataManager. */
private void requestStories()
{ StoriesRequest sr = new StoriesRequest(this);
  DataManager dm = DataManager.getManager();
  // With no DataManager no request is sent and the list stays empty, with nothing retried.
  if(dm != null)
    dm.addRequest(sr); }

/**
 * Called when a request sent by this adapter completes.
 * @param request of all requests sent by this adapter
 * used as a selector to determine which data has become available
 */
public void onRequestComplete(Request request)
{ if(request instanceof StoriesRequest) {
      final StoriesRequest sr = (StoriesRequest) request;
      handler.post(new Runnable() { public void run() {
      // A completed request replaces the whole story set; a null result leaves stories null, so
      // getCount drops back to zero.
      stories = sr.getStories();
      if (stories != null) {
        // The states are rebuilt before any refresh is posted, so a new story set starts with
        // every row collapsed.
        resetExpandedStates();
        // Placeholder contents are written before the detail requests go out, so a row never shows
        // text from the summary request.
        setContentsToLoadingMessage();
        requestAllStoryContents();
      }
      notifyDataSetChanged();
      } } );
  } else if(request instanceof StoryDetailsRequest)
  { StoryDetailsRequest sdr = (StoryDetailsRequest) request;
    Story requestedStory = sdr.getStory();
    if((requestedStory != null) && (requestedStory.getContent() != null)) {
        // Every '>' in the received content becomes a line break before it is stored; a null
        // content is skipped.
        requestedStory.setContent(requestedStory.getContent().replaceAll(">", "\n"));
        updateStory(requestedStory);
    }
  } }

/** Reset all expanded states to false. */
private void resetExpandedStates()
{ if (stories != null) {
    // The array is sized from the story count at this moment; getView guards positions past its
    // end.
    expandedStates = new boolean[stories.getNumberOfStories()];
    for(int i = 0; i < expandedStates.length; i++)
        expandedStates[i] = false;
  } }

/** Replace every story's contents with the loading message and refresh the list. */
private void setContentsToLoadingMessage()
{ if(stories != null)
    for(int i = 0; i < stories.getNumberOfStories(); i++)
        stories.getStoryByIndex(i).setContent(LOADING_MESSAGE_CONTENTS);
  // Refreshes are posted through the Handler because request callbacks may not arrive on the
  // thread that built the adapter.
  handler.post(new Runnable() { public void run() { notifyDataSetChanged(); } } ); }

/** Request stories' details. */
private void requestAllStoryContents()
{ if(stories != null)
  { DataManager dm = DataManager.getManager();
    if(dm != null)
    { Story currentStory;
      // One detail request per story, so a list of n stories issues n requests whose replies may
      // arrive in any order.
      for(int i = 0; i < stories.getNumberOfStories(); i++)
      { currentStory = stories.getStoryByIndex(i);
        if(currentStory != null)
        { StoryDetailsRequest currentRequest = new StoryDetailsRequest(currentStory, this);
          dm.addRequest(currentRequest); } } } } }

/** Update the stored data with a newly received Story. */
private void updateStory(Story story)
{ if((story != null) && (story.getContent() != null))
  { int index = stories.getIndexById(story.getId());
    // A reply for an id missing from the current set is dropped without a refresh.
    if(index != -1)
    { Story storyToUpdate = stories.getStoryByIndex(index);
      if(storyToUpdate != null)
      { storyToUpdate.setContent(story.getContent()); }
      handler.post(new Runnable() { public void run() { notifyDataSetChanged(); } } ); } } }

/**
 * Toggle whether the contents for the story at index i is expanded.
 * @param index is the group position of the item to toggle
 */
public void toggle(int index)
{ if((index >= 0) && (index < expandedStates.length))
  { expandedStates[index] = !expandedStates[index];
    handler.post(new Runnable() { public void run() { notifyDataSetChanged(); } } ); } }

// inherited from BaseAdapter
//------------------------------------------------------------------------------------------------------------------------------------

public int getCount()
{ if(stories == null)
    return 0;
  return stories.getNumberOfStories(); }

public Object getItem(int position)
{ if((stories == null) || (position < 0) || (position >= stories.getNumberOfStories()))
    return null;
  return stories.getStoryByIndex(position); }

/**
 * The position doubles as the id, so ids are not stable when the story set is replaced.
 */
public long getItemId(int position)
{ return position; }

public View getView(int position, View convertView, ViewGroup parent)
{ StoryListElement returnView;
  if((stories != null) && (position >= 0) && (position < stories.getNumberOfStories()))
  { Story currentStory = stories.getStoryByIndex(position);
    if(currentStory != null)
    { boolean expanded;
      // Positions past the array default to collapsed rather than throwing.
      if(position >= expandedStates.length)
        expanded = false;
      else
        expanded = expandedStates[position];
      if(convertView == null)
        returnView = new StoryListElement(context, currentStory.getTitle(), currentStory.getContent(), expanded);
      else
      { returnView= (StoryListElement)convertView; 
        returnView.setTitle(currentStory.getTitle());
        returnView.setContents(currentStory.getContent());
        returnView.setExpanded(expanded);
      }
    }
    else
      returnView = new StoryListElement(context, LOADING_MESSAGE_TITLE, LOADING_MESSAGE_CONTENTS, false);
  } 
  else
    returnView = new StoryListElement(context, LOADING_MESSAGE_TITLE, LOADING_MESSAGE_CONTENTS, false);
  // Any position with no story gets a fresh collapsed loading row.
  return returnView; }

}
