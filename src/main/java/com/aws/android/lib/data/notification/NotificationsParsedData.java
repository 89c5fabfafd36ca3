/*
 * Holds parsed notifications that Jackson reads from a "Result" object, whose "Messages" array
 * fills the nested wrapper. copy builds a new wrapper and fills it with a separate copy of each
 * notification. getWBNotification returns the wrapper's list, or a new empty list when no wrapper
 * exists.
 */
package com.aws.android.lib.data.notification;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class NotificationsParsedData extends Data {

	@JsonProperty(value="Result")
	public NotificationsParsedDataWrapper result;

	@Override
	public Data copy() {
		NotificationsParsedData notificationsParsedData = new NotificationsParsedData();
		NotificationsParsedDataWrapper wrapper = new NotificationsParsedDataWrapper();

		// Guava's Lists.newArrayList gives a new mutable ArrayList that collects the copies.
		List<WBNotification> notifications = Lists.newArrayList();
		List<WBNotification>  wbNotifications = new ArrayList<>();
		if(getWrapper() != null){
			wbNotifications = getWrapper().getWBNotification();
		}

		if (wbNotifications.size() > 0) {
			for (WBNotification notification : wbNotifications) {
				// Each element is copied through WBNotification.copy, so the new list holds
				// separate notification objects rather than shared ones.
				WBNotification note = (WBNotification) notification.copy();
				notifications.add(note);
			}
		}

		// With no wrapper, the copy still gets a wrapper, holding an empty list rather than null.
		NotificationsParsedDataWrapper.setMessages(wrapper,notifications);

		notificationsParsedData.result = wrapper;

		return notificationsParsedData;
	}

	/**
	 * @return the notifications
	 */
	@NonNull
	public List<WBNotification> getWBNotification() {
		List<WBNotification> notifications = new ArrayList<>();
		if (getWrapper() != null){
			notifications = getWrapper().getWBNotification();
		}

		return notifications;
	}

	/**
	 * @return the wrapper
	 */
	public NotificationsParsedDataWrapper getWrapper() {
		return result;
	}

	@Override
	public int hashCode() {
		return NotificationsParsedData.class.getSimpleName().hashCode();
	}

	public static class NotificationsParsedDataWrapper {
		@JsonProperty(value="Messages")
		public List<WBNotification> messages;

		/**
		 * Raw List types let any list be stored; the method returns the same list it was given.
		 */
		public static List setMessages(NotificationsParsedDataWrapper notificationsParsedDataWrapper, List notifications) {
			notificationsParsedDataWrapper.messages = notifications;
			return notifications;
		}

		public List<WBNotification> getWBNotification(){
			return this.messages;
		}
	}

}
