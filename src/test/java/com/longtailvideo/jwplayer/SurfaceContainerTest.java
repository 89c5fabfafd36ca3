package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerSettings;
import com.longtailvideo.jwplayer.player.surface.VideoSurfaceContainer;
import com.longtailvideo.jwplayer.player.surface.view.TextureViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The surface container builds the video view and hands its surface to the renderer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurfaceContainerTest {

    @Test
    public void aTextureViewWhoseTextureIsNotYetAvailableHandsNoSurfaceOver() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerConfig config = new PlayerConfig() {
            @Override public boolean useTextureView() { return true; }
        };
        VideoSurfaceContainer container = new VideoSurfaceContainer(app, new JWPlayerView(app),
                new Handler(Looper.getMainLooper()), new PlayerSettings(config));
        List<Surface> given = new ArrayList<>();
        container.setRenderer(new FakeEngine("https://media.example/a.mp4") {
            @Override public void setSurface(Surface surface) { given.add(surface); }
        });

        container.onAttached();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.surfaceView instanceof TextureViewWrapper);
        container.onSurfaceAvailable();
        assertEquals(0, given.size());
    }
}
