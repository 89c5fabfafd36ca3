package com.selrator.coreEngine.driving.monitors;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.ArrayList;
import java.util.List;

/**
 * The running engine as a monitor sees it, in one mode and with one last fix: it holds no
 * objection and records what the monitor asks of it ("add 2", "remove 2", "stop type/objection").
 */
class RecordingEngine implements DrivingContext {
    final List<String> calls = new ArrayList<>();
    private final int mode;
    private final LocationEvent2 lastFix;

    RecordingEngine(int mode, LocationEvent2 lastFix) {
        this.mode = mode;
        this.lastFix = lastFix;
    }

    @Override public void addObjection(int objection) { calls.add("add " + objection); }
    @Override public boolean hasObjection(int objection) { return false; }
    @Override public void removeObjection(int objection) { calls.add("remove " + objection); }
    @Override public void stopTrip(int terminationId, int terminationType, int objection) {
        calls.add("stop " + terminationType + "/" + objection);
    }
    @Override public void resetSnooze() { }
    @Override public int getEngineMode() { return mode; }
    @Override public LocationEvent2 getTripSensorData() { return lastFix; }
}
