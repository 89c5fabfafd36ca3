package com.aws.me.lib.data.stories;

import com.aws.android.lib.data.Data;

/**
 * The stories array is public and is shared, not copied, by the constructor and getter.
 */
public class Stories extends Data {
	
	public Story[] stories;
	
	public Stories(Story[] stories) {
		this.stories = stories;
	}
	
	public Story[] getStories() {
		return stories;
	}
	
	/**
	 * Gets the number of stories in this Stories object
	 * @return The number of Story objects. Actual number could be 0
	 */
	public int getNumberOfStories() {
		// Reads the array length directly, so the array must not be null here.
		return stories.length;
	}
	
	/**
	 * Null slots are skipped; returns the first match, or -1 when no story has this id.
	 */
	public int getIndexById(String id) {
		for (int i = 0; i < stories.length; i++)
			if (stories[i] != null && stories[i].getId().equals(id))
				return i;
		return -1;
	}
	
	/**
	 * Gets a Story object by index (zero based).
	 * @param index An integer value between 0 and ( number of stories - 1 )
	 * @return on success, a Story object, otherwise null.
	 */
	public Story getStoryByIndex(int index) {
		return index < 0 || index >= stories.length 
			? null : stories[index];
	}
	
	/**
	 * A null array stays null in the copy; otherwise each story is copied, so no slot may be null.
	 */
	public Data copy() {
		Stories s = stories == null 
		? new Stories(null) 
		: new Stories(new Story[stories.length]);
		
		if (s.stories != null) {
			for (int i = 0; i < s.stories.length; i++) {
				s.stories[i] = (Story)stories[i].copy();
			}
		}
		
		return s;
	}
	
	/**
	 * All instances of one class share a hash, based on the class name.
	 */
	public int hashCode() {
		return getClass().toString().hashCode();
	}
}
