/*
 * Trip upload payload that extends DEMTripInfo with app, device and OS details, timestamps,
 * battery events, event details, device programs, mileage, feature support, configuration JSON and
 * diagnostics, each written by Gson under its annotated key. The battery-event and event-detail
 * getters create empty lists on first access, so callers can append without null checks. clone
 * starts from the superclass's copy and then deep-copies the three lists element by element.
 */
package com.selrator.coreEngine.upload.model2;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TripUpload extends DEMTripInfo {
	@SerializedName("mobileAppVersion")
	private String mobileAppVersion = "";
	@SerializedName("mobileAppDevice")
	private String mobileAppDevice = "";
	@SerializedName("mobileOsVersion")
	private String mobileOsVersion = "";
	@SerializedName("tripUpload_TS")
	private String tripUploadTs = "";
	@SerializedName("networkTime")
	private String networkTime = "";
	@SerializedName("batteryEventInfo")
	private List<BatteryEvent> batteryEvents;
	@SerializedName("eventDetails")
	private List<EventDetail2> eventDetails;
	@SerializedName("eventCount")
	private int eventCount = 0;
	@SerializedName("overrideType")
	private String overrideType = "";
	@SerializedName("lastSuccessDateTime")
	private String lastSuccessDateTime = "";
	@SerializedName("deviceProgram")
	private List<DeviceProgram> deviceProgram;
	@SerializedName("totalTripMiles")
	private double totalTripMiles;
	@SerializedName("mobileOs")
	private String mobileOs = "A";
	@SerializedName("featureSupport")
	private FeatureSupport featureSupport;
	@SerializedName("config")
	private JsonObject config;
	@SerializedName("remoteConfigRef")
	private String remoteConfigRef;
	@SerializedName("locale")
	private String locale;
	@SerializedName("researchDiagnostics")
	private String researchDiagnostics;
	@SerializedName("adId")
	private String adId = "";

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public double getTotalTripMiles() {
		return totalTripMiles;
	}

	public void setTotalTripMiles(double totalTripMiles) {
		this.totalTripMiles = totalTripMiles;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public void setFeatureSupport(FeatureSupport featureSupport) {
		this.featureSupport = featureSupport;
	}

	public void setConfig(JsonObject config) {
		this.config = config;
	}

	public void setMobileAppVersion(String mobileAppVersion) {
		this.mobileAppVersion = mobileAppVersion;
	}

	public void setDeviceProgram(List<DeviceProgram> deviceProgram) {
		this.deviceProgram = deviceProgram;
	}

	public List<BatteryEvent> getBatteryEvents() {
		// Lazily created, so this getter never returns null, and the list it returns is the stored
		// one, letting callers add to it in place.
		if (batteryEvents == null) {
			batteryEvents = new ArrayList<BatteryEvent>();
		}
		return batteryEvents;
	}

	public void setMobileAppDevice(String mobileAppDevice) {
		this.mobileAppDevice = mobileAppDevice;
	}

	public void setBatteryEvents(List<BatteryEvent> batteryEvents) {
		this.batteryEvents = batteryEvents;
	}

	public List<EventDetail2> getEventDetails() {
		if (eventDetails == null) {
			eventDetails = new ArrayList<EventDetail2>();
		}
		return eventDetails;
	}

	public void setMobileOsVersion(String mobileOsVersion) {
		this.mobileOsVersion = mobileOsVersion;
	}

	public void setEventDetails(List<EventDetail2> eventDetails) {
		this.eventDetails = eventDetails;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TripUpload clone = (TripUpload) super.clone();
		if (deviceProgram != null) {
			// Each list is rebuilt with cloned elements, so the clone can be edited without
			// touching the original; a null list stays null in the clone.
			List<DeviceProgram> clonedDeviceProgram = new ArrayList<DeviceProgram>(deviceProgram.size());

			for (DeviceProgram device : deviceProgram) {
				// Relies on DeviceProgram's clone; an exception thrown there ends the whole clone.
				clonedDeviceProgram.add((DeviceProgram) device.clone());
			}

			clone.setDeviceProgram(clonedDeviceProgram);
		}
		if (batteryEvents != null) {
			List<BatteryEvent> clonedBatteryEvents = new ArrayList<BatteryEvent>(batteryEvents.size());

			for (BatteryEvent batteryEvent : batteryEvents) {
				// BatteryEvent's clone copies only primitives and strings, which is enough for an
				// independent copy.
				clonedBatteryEvents.add((BatteryEvent) batteryEvent.clone());
			}

			clone.setBatteryEvents(clonedBatteryEvents);
		}
		if (eventDetails != null) {
			List<EventDetail2> clonedEventDetails = new ArrayList<EventDetail2>(eventDetails.size());

			for (EventDetail2 eventDetail : eventDetails) {
				// Each detail's clone also copies its eventOutput array.
				clonedEventDetails.add((EventDetail2) eventDetail.clone());
			}

			clone.setEventDetails(clonedEventDetails);
		}
		return clone;
	}

	public String getResearchDiagnostics() {
		return researchDiagnostics;
	}
	public void setTripUploadTs(String tripUploadTs) {
		this.tripUploadTs = tripUploadTs;
	}
	public void setNetworkTime(String networkTime) {
		this.networkTime = networkTime;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setResearchDiagnostics(String researchDiagnostics) {
		this.researchDiagnostics = researchDiagnostics;
	}

	public void setRemoteConfigRef(String remoteConfigRef) {
		this.remoteConfigRef = remoteConfigRef;
	}
}
