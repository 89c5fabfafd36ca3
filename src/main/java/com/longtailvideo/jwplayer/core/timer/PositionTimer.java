/*
 * Polls a player through Android's CountDownTimer and passes its position and duration, converted
 * from milliseconds to seconds, to an ad tracker's time update callback on every tick.
 */
package com.longtailvideo.jwplayer.core.timer;

import android.os.CountDownTimer;

import com.longtailvideo.jwplayer.ima.AdTrackerBase;
import com.longtailvideo.jwplayer.player.PlayerApi;

// Reports position and duration in seconds every 100 ms, practically without end.
public final class PositionTimer extends CountDownTimer {
    public final PlayerApi player;
    public final AdTrackerBase positionListener;

    public PositionTimer(PlayerApi playerApi, AdTrackerBase listener) {
        super(Long.MAX_VALUE, 100);
        this.player = playerApi;
        this.positionListener = listener;
    }

    public final void onFinish() {
    }

    public final void onTick(long millisUntilFinished) {
        // Dividing by 1000.0 keeps the fraction, so 1500 ms becomes 1.5 s.
        double position = this.player.getPosition() / 1000.0d;
        double duration = this.player.getDuration() / 1000.0d;
        this.positionListener.onTimeUpdate(position, duration);
    }
}
