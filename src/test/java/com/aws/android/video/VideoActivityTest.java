package com.aws.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** The full-screen player plays the app's video and closes when it ends or is cancelled. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoActivityTest {

    private static VideoView videoView(VideoActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void playsTheVideoAndFinishesOnCompletion() {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity activity = controller.get();
        ShadowVideoView player = shadowOf(videoView(activity));

        assertEquals(activity.getString(com.aws.android.lib.R.string.uri_video), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        player.getOnPreparedListener().onPrepared(null);
        View message = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(View.INVISIBLE, message.getVisibility());
        assertFalse(activity.isFinishing());

        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlaybackErrorStaysOnScreenWithTheMessage() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ShadowVideoView player = shadowOf(videoView(activity));

        assertTrue(player.getOnErrorListener().onError(null, 1, 0));
        View message = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(com.aws.android.lib.R.string.video_error),
                ((android.widget.TextView) message).getText().toString());
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertFalse(activity.isFinishing());
    }
}
