package com.aws.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app through its manifest (Application class and the
 * launcher intent), prints the texts that the first screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherIntentStartsFirstScreen() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals("com.aws.android.app.SpriteApplication", app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        launch.setClassName(app, found.get(0).activityInfo.name);

        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(launch), launch).setup()) {
            Activity first = c.get();
            // a first run may route on to another screen (legal, permission): follow it once
            Intent next = Shadows.shadowOf(first).getNextStartedActivity();
            Activity shown = first;
            ActivityController<? extends Activity> nextController = null;
            if (next != null && next.getComponent() != null) {
                nextController = Robolectric.buildActivity(activityClass(next), next).setup();
                shown = nextController.get();
            }
            System.out.println("Launcher activity: " + first.getClass().getName());
            System.out.println("First screen: " + shown.getClass().getName());
            View root = shown.getWindow().getDecorView();
            int w = 720, h = 1280;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String t : texts) System.out.println("  text: " + t);
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File("target/start-screen.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
            assertNotNull(shown);
            assertTrue("the first screen shows some text", !texts.isEmpty());
            if (nextController != null) nextController.close();
        }
    }

    /** The activity class that an intent names, as the system would instantiate it. */
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
