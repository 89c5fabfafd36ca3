/*
 * Wraps a MediaProvider so that calls coming through the JavaScript bridge reach the target in a
 * controlled way. Commands such as load, play, seek, mute, fullscreen, track and quality selection
 * and provider id are posted to the handler and return at once, so they run later on the handler's
 * thread in the order they were posted. Most getters read the target directly on the caller's
 * thread. Only getWebTickData runs on the handler's thread, with the caller blocked in runAndWait
 * until it finishes.
 */
package com.longtailvideo.jwplayer.core.playback;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.concurrent.CountDownLatch;

/**
 * Wrapper for MediaProviders that runs state-changing provider calls on the handler's thread
 */
public final class ThreadSafeProvider implements MediaProvider {
    /**
     * Thread that runs every posted command and tick-data read. runAndWait must be called from
     * some other thread, because the caller waits for a task that this thread has to run.
     */
    public final Handler handler;
    public final MediaProvider target;

    public ThreadSafeProvider(Handler handler, MediaProvider target) {
        this.handler = handler;
        this.target = target;
    }

    // Runs the task on the handler's thread and blocks until it has returned
    public final String runAndWait(ResultTask action) {
        // A one-element array lets the lambda hand its result back, since captured locals must be
        // effectively final.
        final String[] result = new String[1];
        // The count of one is released by the single countDown after the task returns, which wakes
        // the waiting caller.
        final CountDownLatch finished = new CountDownLatch(1);
        // The result is written before countDown, so the caller sees the value once await returns.
        handler.post(() -> {result[0] = action.execute(); finished.countDown();});
        try {
            // If the wait is interrupted, the stack trace is printed and result[0] is returned
            // anyway, which is still null if the task has not run yet.
            finished.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    private void applyAudioTrack(int track) {
        target.setCurrentAudioTrack(track);
    }

    private void applyFullscreen(boolean native_fullscreen) {
        target.setFullscreen(native_fullscreen);
    }

    private void applyLoad(String providerId, String sourceUrl, String sourceType, String title, String queryParamsJson, boolean live, float startPosition, boolean autoStart, float playbackRate) {
        target.load(providerId, sourceUrl, sourceType, title, queryParamsJson, live, startPosition, autoStart, playbackRate);
    }

    private void applyMute(boolean state) {
        target.mute(state);
    }

    private void applyPlaybackRate(float playbackRate) {
        target.setPlaybackRate(playbackRate);
    }

    private void applyProviderId(String providerId) {
        target.setProviderId(providerId);
    }

    private void applyQuality(int quality) {
        target.setCurrentQuality(quality);
    }

    private void applySeek(float position) {
        target.seek(position);
    }

    private void applySubtitlesTrack(int index) {
        target.setSubtitlesTrack(index);
    }

    /**
     * Getters like this one call the target on the caller's thread without posting to the handler.
     */
    @JavascriptInterface
    @Override
    public final int getBufferPercentage() {
        return target.getBufferPercentage();
    }

    @JavascriptInterface
    @Override
    public final float getCurrentPositionJS() {
        return target.getCurrentPositionJS();
    }

    @JavascriptInterface
    @Override
    public final float getDurationJS() {
        return target.getDurationJS();
    }

    @JavascriptInterface
    @Override
    public final float getPositionJS() {
        return target.getPositionJS();
    }

    @JavascriptInterface
    @Override
    public final int getTickInterval() {
        return target.getTickInterval();
    }

    @JavascriptInterface
    @Override
    public final String getProviderId() {
        return target.getProviderId();
    }

    @JavascriptInterface
    @Override
    public final String getWebTickData() {
        // Unlike the other getters, this one builds the tick data on the handler's thread, so it
        // is read in order with the posted commands.
        return runAndWait(target::getWebTickData);
    }

    @JavascriptInterface
    @Override
    public final String getAudioTracks() {
        return target.getAudioTracks();
    }

    @JavascriptInterface
    @Override
    public final String getQualityLevels() {
        return target.getQualityLevels();
    }

    @JavascriptInterface
    @Override
    public final int getCurrentAudioTrack() {
        return target.getCurrentAudioTrack();
    }

    @JavascriptInterface
    @Override
    public final boolean isAudioFile() {
        return target.isAudioFile();
    }

    @JavascriptInterface
    @Override
    public final boolean supports(String mediaSource) {
        return target.supports(mediaSource);
    }

    @JavascriptInterface
    @Override
    public final void load(String providerId, String sourceUrl, String sourceType, String title, String queryParamsJson, boolean live, float startPosition, boolean autoStart, float playbackRate) {
        // Returns before the target has loaded. A play or seek posted afterwards still runs after
        // this load, because the handler runs posted tasks in order.
        handler.post(() -> applyLoad(providerId, sourceUrl, sourceType, title, queryParamsJson, live, startPosition, autoStart, playbackRate));
    }

    @JavascriptInterface
    @Override
    public final void play() {
        handler.post(target::play);
    }

    @JavascriptInterface
    @Override
    public final void pause() {
        handler.post(target::pause);
    }

    @JavascriptInterface
    @Override
    public final void stop() {
        handler.post(target::stop);
    }

    @JavascriptInterface
    @Override
    public final void mute(boolean state) {
        handler.post(() -> applyMute(state));
    }

    @JavascriptInterface
    @Override
    public final boolean setFullscreen(boolean native_fullscreen) {
        handler.post(() -> applyFullscreen(native_fullscreen));
        // Always reports true at once, since the target's own result is produced later on the
        // handler's thread and is discarded.
        return true;
    }

    @JavascriptInterface
    @Override
    public final void setPlaybackRate(float playbackRate) {
        handler.post(() -> applyPlaybackRate(playbackRate));
    }

    @JavascriptInterface
    @Override
    public final void setProviderId(String providerId) {
        handler.post(() -> applyProviderId(providerId));
    }

    @JavascriptInterface
    @Override
    public final void seek(float time) {
        handler.post(() -> applySeek(time));
    }

    @JavascriptInterface
    @Override
    public final void setSubtitlesTrack(final int index) {
        handler.post(() -> applySubtitlesTrack(index));
    }

    @JavascriptInterface
    @Override
    public final void setCurrentAudioTrack(int index) {
        handler.post(() -> applyAudioTrack(index));
    }

    @JavascriptInterface
    @Override
    public final void setCurrentQuality(final int index) {
        handler.post(() -> applyQuality(index));
    }

    /**
     * Single-method task that returns a string, so a method reference such as
     * target::getWebTickData can be passed to runAndWait.
     */
    public interface ResultTask {
        String execute();
    }
}
