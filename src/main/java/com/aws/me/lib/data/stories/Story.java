package com.aws.me.lib.data.stories;

import com.aws.android.lib.data.Data;

/**
 * One story: its id, title and, once its details are fetched, its content.
 */
public class Story extends Data {

	private final String id;
	private final String title;
	private String content;

	public Story(String id, String title) {
		this(id, title, null);
	}

	public Story(String id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Data copy() {
		return new Story(id, title, content);
	}

	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
