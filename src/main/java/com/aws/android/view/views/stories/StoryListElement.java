package com.aws.android.view.views.stories;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.aws.android.lib.view.views.TextView;

/**
 * The StoryListElement class is used to display a story within a StoryList.
 * 
 */
public class StoryListElement extends LinearLayout
{
/** The font size to use for the title. */
private static final float TITLE_FONT_SIZE = 20f;
/** The font size to use for the contents. */
private static final float FONT_SIZE = 15f;
/** The title of the story. */
private TextView storyTitle;
/** The contents of the story. */
private TextView storyContents;

/** Create a new StoryListElement. */
public StoryListElement(Context context, String title, String contents, boolean expanded)
{ super(context);
  // Vertical stacking puts the contents directly under the title, so hiding the contents collapses
  // the row to its title.
  setOrientation(LinearLayout.VERTICAL);
  storyTitle = new TextView(context);
  storyTitle.setTextSize(TITLE_FONT_SIZE);
  storyTitle.setTextColor(Color.WHITE);
  // Null text is ignored by setTitle and setContents, leaving the view's current text in place.
  setTitle(title);
  addView(storyTitle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  storyContents = new TextView(context);
  storyContents.setTextSize(FONT_SIZE);
  storyContents.setTextColor(Color.WHITE);
  setContents(contents);
  addView(storyContents, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  // Applied last so the contents view already exists when its visibility is set.
  setExpanded(expanded); }

/**
 * Set the title of the story.
 * @param toSet Text to set the title to
 */
public void setTitle(String toSet)
{ if(toSet != null)
    storyTitle.setText(toSet); }

/**
 * Set the contents of a story.
 * @param toSet Text to set contents to
 */
public void setContents(String toSet)
{ if(toSet != null)
    storyContents.setText(toSet); }

/**
 * Set whether this story element is expanded or not.
 * @param expanded represents a new value
 */
public void setExpanded(boolean expanded)
{ storyContents.setVisibility((expanded ? LinearLayout.VISIBLE : LinearLayout.GONE)); }

}
