/*
 * Holds the list of stories from the "Result" JSON property and passes it between components as a
 * Parcelable, writing and reading it as a typed list of StoryInfo. copy builds a new response
 * whose list holds a copy of each story. getStoryList gives an empty list in place of null.
 */
package com.aws.android.lib.data.stories;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class GetStoriesResponse extends Data implements Parcelable {

	public static final Creator<GetStoriesResponse> CREATOR = new Creator<GetStoriesResponse>() {
		@Override
		public GetStoriesResponse createFromParcel(Parcel in) {
			return new GetStoriesResponse(in);
		}

		@Override
		public GetStoriesResponse[] newArray(int size) {
			return new GetStoriesResponse[size];
		}
	};
	@JsonProperty("Result")
	@Nullable
	public List<StoryInfo> stories;

	@NonNull
	@Override
	public Data copy() {
		final List<StoryInfo> newStories = Lists.newArrayList();
		final GetStoriesResponse newCopy = new GetStoriesResponse();
		// A null list copies as an empty list, so a copy never has null stories.
		if (this.stories != null) {
			for (final StoryInfo story : this.stories) {
				newStories.add((StoryInfo) story.copy());
			}
		}

		newCopy.stories = newStories;
		return newCopy;
	}

	@NonNull
	public List<StoryInfo> getStoryList() {
		return (stories == null) ? Collections.emptyList() : stories;
	}

	@Override
	public int hashCode() {
		return GetStoriesResponse.class.getSimpleName().hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(stories);
	}

	public GetStoriesResponse() {
		super();
	}

	private GetStoriesResponse(Parcel in) {
		super();

		// readTypedList fills an existing list, so the list is created first; reading uses
		// StoryInfo.CREATOR to match the typed list written by writeToParcel.
		if (stories == null) {
			stories = Lists.newArrayList();
		}
		in.readTypedList(stories, StoryInfo.CREATOR);
	}
}
