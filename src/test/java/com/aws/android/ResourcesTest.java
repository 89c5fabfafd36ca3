package com.aws.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The generated R agrees with the ids that the hand-written R$dimen classes give, and Robolectric reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void pinnedDimenIdsResolveInTheCompiledResources() {
        assertEquals(0x7f070005, R.dimen.ab_alert_height);
        assertEquals(R.dimen.abc_action_bar_content_inset_material, com.aws.android.lib.R.dimen.abc_action_bar_content_inset_material);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("ab_alert_height", res.getResourceEntryName(0x7f070005));
        assertTrue(res.getDimensionPixelSize(R.dimen.abc_action_bar_content_inset_material) > 0);
    }
}
