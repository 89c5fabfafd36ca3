/*
 * Holds one notification flag that Jackson maps to and from the JSON key isNotificationEnabled.
 */
package com.aws.android.app.api.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NotificationOptionsRequest
{

	@JsonProperty("isNotificationEnabled")
	public boolean notificationEnabled;

	public void setNotificationEnabled(final boolean notificationEnabled)
	{
		this.notificationEnabled = notificationEnabled;
	}
}
