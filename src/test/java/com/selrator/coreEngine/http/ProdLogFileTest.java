package com.selrator.coreEngine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Security;

/**
 * The driving engine's production log: once the newest of its files is full, an entry goes to a
 * new file and the oldest files beyond ten are removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProdLogFileTest {
    @Test
    public void aFullLogRollsOverAndTheOldestFilesGo() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DEMDrivingEngineManager.setContext(app);
        // Beside the log the engine opened at its start: ten earlier logs a minute apart and the
        // newest one, full (950 KB).
        File folder = new File(DataManager2.getDrivingEngineLogFile());
        File[] logs = new File[11];
        long now = System.currentTimeMillis();
        for (int i = 0; i < logs.length; i++) {
            logs[i] = new File(folder, "log" + i + ".txt");
            try (RandomAccessFile file = new RandomAccessFile(logs[i], "rw")) {
                file.setLength(i == 10 ? 950 * 1024 : 1024);
            }
            assertTrue(logs[i].setLastModified(i == 10 ? now + 600_000L : now - (10 - i) * 60_000L));
        }

        // The log file is chosen again every hundred entries.
        for (int i = 0; i < 100 && logs[0].exists(); i++) {
            Logger2.logEntry(true, "TEST", "aFullLogRollsOver", "entry " + i);
        }

        assertFalse(logs[0].exists());
        assertTrue(logs[10].exists());
        assertEquals(11, folder.list().length);
    }
}
