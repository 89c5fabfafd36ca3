package com.aws.android.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aws.android.elite.R;
import com.aws.android.screens.ScreenTestSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each layout that a screen binds through DataBindingUtil gets its generated binding from the
 * app's mapper, with every view of the binding found in the inflated layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class BoundLayoutsTest {

    /** The layouts as the screens bind them (WelcomeActivity, TNCActivity, the photo and cams widgets, ...). */
    private static final Object[][] BOUND = {
            {R.layout.welcome_activity, WelcomeActivityBinding.class},
            {R.layout.activity_legal_doc, ActivityLegalDocBinding.class},
            {R.layout.activity_tnc, ActivityTncBinding.class},
            {R.layout.activity_location_permission, ActivityLocationPermissionBinding.class},
            {R.layout.fragment_lazy_inflate, FragmentLazyInflateBinding.class},
            {R.layout.fragment_photo, FragmentPhotoBinding.class},
            {R.layout.now_cams_widget, NowCamsWidgetBinding.class},
            {R.layout.content_embedded_ad_card, ContentEmbeddedAdCardBinding.class},
            {R.layout.image_switch_view, ImageSwitchViewBinding.class},
    };

    @Test
    public void eachBoundLayoutGetsItsBindingWithAllItsViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Object[] bound : BOUND) {
            String name = activity.getResources().getResourceEntryName((Integer) bound[0]);
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) bound[0], new FrameLayout(activity), false);
            assertNotNull(name + " has no binding", binding);
            assertTrue(name, ((Class<?>) bound[1]).isInstance(binding));
            for (Field field : ((Class<?>) bound[1]).getDeclaredFields()) {
                if (Modifier.isPublic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                    View view = (View) field.get(binding);
                    assertNotNull(name + "." + field.getName(), view);
                    assertTrue(name + "." + field.getName(), field.getType().isInstance(view));
                }
            }
        }
    }
}
