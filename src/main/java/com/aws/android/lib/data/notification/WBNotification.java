/*
 * Models one notification that Jackson reads from capitalised JSON keys, with every field
 * nullable. Each getter returns its field, or an empty string through orEmpty, and copy builds a
 * new instance by reading through those getters.
 */
package com.aws.android.lib.data.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;

public class WBNotification extends Data{

	@JsonProperty(value="Id")
	@Nullable
	public String id;

	@JsonProperty(value="StartTime")
	@Nullable
	public String startTime;

	@JsonProperty(value="EndTime")
	@Nullable
	public String endTime;

	@JsonProperty(value="Title")
	@Nullable
	public String title;

	@JsonProperty(value="Body")
	@Nullable
	public String body;

	@JsonProperty(value="DeepLink")
	@Nullable
	public String deepLink;

	@JsonProperty(value="IconType")
	@Nullable 
	public String iconType;
	
	@JsonProperty(value="IconId")
	@Nullable 
	public String iconId;

	@JsonProperty(value="NotificationType")
	@Nullable 
	public String notificationType;

	@JsonProperty(value="Priority")
	@Nullable
	public String priority;

	@Override
	public Data copy() {
		WBNotification notification = new WBNotification();

		// Copying through the getters turns null fields into empty strings; for example, a
		// notification whose title is null yields a copy whose title is "", so the copy holds no
		// null fields.
		notification.id = getId();
		// getStartDate and getEndDate read startTime and endTime, and getType reads
		// notificationType.
		notification.startTime = getStartDate();
		notification.endTime = getEndDate();
		notification.title = getTitle();
		notification.body = getBody();
		notification.deepLink = getDeepLink();
		notification.iconType = getIconType();
		notification.iconId = getIconId();
		notification.notificationType = getType();
		notification.priority = getPriority();

		return notification; 
	}

	/**
	 * @return body
	 */
	@NonNull
	public String getBody() {
		return orEmpty(body);
	}

	/**
	 * @return deepLink
	 */
	@NonNull
	public String getDeepLink() {
		return orEmpty(deepLink);
	}


	/**
	 * @return endTime
	 */
	@NonNull
	public String getEndDate() {
		return orEmpty(endTime);
	}

	/**
	 * @return iconId
	 */
	@NonNull
	public String getIconId() {
		return orEmpty(iconId);
	}
	
	/**
	 * @return iconType
	 */
	@NonNull
	public String getIconType() {
		return orEmpty(iconType);
	}
	
	/**
	 * @return id
	 */
	@NonNull 
	public String getId() {
		return orEmpty(id);
	}

	/**
	 * @return priority
	 */
	@NonNull
	public String getPriority() {
		return orEmpty(priority);
	}

	/**
	 * @return startTime
	 */
	@NonNull
	public String getStartDate() {
		return orEmpty(startTime);
	}

	/**
	 * @return title
	 */
	@NonNull
	public String getTitle() {
		return orEmpty(title);
	}

	/**
	 * @return type
	 */
	@NonNull
	public String getType() {
		return orEmpty(notificationType);
	}

	@Override
	public int hashCode() {
		// Every notification hashes the same, from the class name only, whatever its id or
		// content.
		return WBNotification.class.getSimpleName().hashCode();
	}

	@NonNull
	public static String orEmpty(@Nullable String s) {
        // Maps null to "" and returns any other string unchanged, including one that is already
        // empty.
        return s == null ? "" : s;
    }
}
