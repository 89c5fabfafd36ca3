/*
 * Turns inflated data-binding layouts into their binding classes and answers the reverse lookups
 * the data-binding library asks for. getDataBinder first maps a layout resource id to a small case
 * index through layoutIdToIndex, then compares the root view's tag string to choose and construct
 * the binding class. This lets welcome_activity yield one of three classes, depending on which
 * qualified layout folder the tag names. getLayoutId goes the other way, from tag to layout id
 * through InnerLayoutIdLookup, and convertBrIdToString turns binding-variable ids into names
 * through InnerBrLookup. The index table, the switch cases and the tag table must be kept in step
 * by hand.
 */
package com.aws.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aws.android.databinding.ActivityLegalDocBindingImpl;
import com.aws.android.databinding.ActivityLocationPermissionBindingImpl;
import com.aws.android.databinding.ActivityTncBindingImpl;
import com.aws.android.databinding.ContentEmbeddedAdCardBindingImpl;
import com.aws.android.databinding.ContentFragmentTaboolaBindingImpl;
import com.aws.android.databinding.FragmentAppnexusAdBindingImpl;
import com.aws.android.databinding.FragmentAppnexusAdStubBindingImpl;
import com.aws.android.databinding.FragmentLazyInflateBindingImpl;
import com.aws.android.databinding.FragmentPhotoBindingImpl;
import com.aws.android.databinding.FragmentWhatsNew1BindingImpl;
import com.aws.android.databinding.FragmentWhatsNew2BindingImpl;
import com.aws.android.databinding.HourlyAdItemBindingImpl;
import com.aws.android.databinding.ImageSwitchViewBindingImpl;
import com.aws.android.databinding.ItemHourlyTaboolaBindingImpl;
import com.aws.android.databinding.ItemTenDayTaboolaBindingImpl;
import com.aws.android.databinding.NowCamsWidgetBindingImpl;
import com.aws.android.databinding.WelcomeActivityBindingImpl;
import com.aws.android.databinding.WelcomeActivityBindingSw320dpImpl;
import com.aws.android.databinding.WelcomeActivityBindingSw360dpImpl;
import com.aws.android.elite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the layouts of this module; collectDependencies adds the library's base adapters
 * mapper as a further mapper alongside it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout resource id to a case index from 1 to 17. SparseIntArray.get returns 0 for
     * unknown ids, which is why 0 means "not handled here" and no index may be 0.
     */
    public static final SparseIntArray layoutIdToIndex = new SparseIntArray(17);

    static {
        // Each index must equal the case label in getDataBinder that builds the matching binding.
        // The put order does not matter, only the pairing, which is why image_switch_view and
        // now_cams_widget sit at 16 and 17 after welcome_activity.
        layoutIdToIndex.put(R.layout.activity_legal_doc, 1);
        layoutIdToIndex.put(R.layout.activity_location_permission, 2);
        layoutIdToIndex.put(R.layout.activity_tnc, 3);
        layoutIdToIndex.put(R.layout.content_embedded_ad_card, 4);
        layoutIdToIndex.put(R.layout.content_fragment_taboola, 5);
        layoutIdToIndex.put(R.layout.fragment_appnexus_ad, 6);
        layoutIdToIndex.put(R.layout.fragment_appnexus_ad_stub, 7);
        layoutIdToIndex.put(R.layout.fragment_lazy_inflate, 8);
        layoutIdToIndex.put(R.layout.fragment_photo, 9);
        layoutIdToIndex.put(R.layout.fragment_whats_new_1, 10);
        layoutIdToIndex.put(R.layout.fragment_whats_new_2, 11);
        layoutIdToIndex.put(R.layout.hourly_ad_item, 12);
        layoutIdToIndex.put(R.layout.item_hourly_taboola, 13);
        layoutIdToIndex.put(R.layout.item_ten_day_taboola, 14);
        layoutIdToIndex.put(R.layout.welcome_activity, 15);
        layoutIdToIndex.put(R.layout.image_switch_view, 16);
        layoutIdToIndex.put(R.layout.now_cams_widget, 17);
    }

    /**
     * Returns a new one-element list holding a fresh base adapters mapper on each call; nothing is
     * cached between calls.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves in two steps: the layout id picks a case, then the tag must match one exact string
     * for that case. For example, R.layout.activity_tnc gives index 3, and a view tagged
     * "layout/activity_tnc_0" yields an ActivityTncBindingImpl, while any other tag throws
     * IllegalArgumentException naming activity_tnc. A layout id missing from layoutIdToIndex gives
     * 0, and the method returns null without reading the tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
                                         int layoutId) {
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        // Index 0 is the SparseIntArray miss value, so only the seventeen registered layouts go on
        // to the tag check.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A null tag is fatal only for registered layouts; a tag that is present but wrong
            // reaches the per-case IllegalArgumentException instead.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case checks the tag before constructing, so a view from a different layout than
            // the id claims is rejected rather than bound with the wrong class.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_legal_doc_0".equals(tag)) {
                        return new ActivityLegalDocBindingImpl(component, view);
                    }
                    // The message carries the received tag, and every case builds its message the
                    // same way from its layout name.
                    throw new IllegalArgumentException("The tag for activity_legal_doc is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_location_permission_0".equals(tag)) {
                        return new ActivityLocationPermissionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_location_permission is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_tnc_0".equals(tag)) {
                        return new ActivityTncBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_tnc is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/content_embedded_ad_card_0".equals(tag)) {
                        return new ContentEmbeddedAdCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_embedded_ad_card is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/content_fragment_taboola_0".equals(tag)) {
                        return new ContentFragmentTaboolaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_fragment_taboola is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/fragment_appnexus_ad_0".equals(tag)) {
                        return new FragmentAppnexusAdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_appnexus_ad is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/fragment_appnexus_ad_stub_0".equals(tag)) {
                        return new FragmentAppnexusAdStubBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_appnexus_ad_stub is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/fragment_lazy_inflate_0".equals(tag)) {
                        return new FragmentLazyInflateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_lazy_inflate is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/fragment_photo_0".equals(tag)) {
                        return new FragmentPhotoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_photo is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/fragment_whats_new_1_0".equals(tag)) {
                        return new FragmentWhatsNew1BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_whats_new_1 is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/fragment_whats_new_2_0".equals(tag)) {
                        return new FragmentWhatsNew2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_whats_new_2 is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/hourly_ad_item_0".equals(tag)) {
                        return new HourlyAdItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for hourly_ad_item is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/item_hourly_taboola_0".equals(tag)) {
                        return new ItemHourlyTaboolaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_hourly_taboola is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/item_ten_day_taboola_0".equals(tag)) {
                        return new ItemTenDayTaboolaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_ten_day_taboola is invalid. Received: " + tag);
                }
                // The tag carries the layout folder the view came from. A view inflated from
                // layout-sw360dp gets WelcomeActivityBindingSw360dpImpl and one from
                // layout-sw320dp gets WelcomeActivityBindingSw320dpImpl. The checks compare whole
                // strings, so their order does not change the outcome.
                case 15: {
                    if ("layout/welcome_activity_0".equals(tag)) {
                        return new WelcomeActivityBindingImpl(component, view);
                    }
                    if ("layout-sw360dp/welcome_activity_0".equals(tag)) {
                        return new WelcomeActivityBindingSw360dpImpl(component, view);
                    }
                    if ("layout-sw320dp/welcome_activity_0".equals(tag)) {
                        return new WelcomeActivityBindingSw320dpImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for welcome_activity is invalid. Received: " + tag);
                }
                case 16: {
                    if ("layout/image_switch_view_0".equals(tag)) {
                        return new ImageSwitchViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for image_switch_view is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/now_cams_widget_0".equals(tag)) {
                        return new NowCamsWidgetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for now_cams_widget is invalid. Received: " + tag);
                }
            }
        }
        // Every case either returns or throws, so null is reached only when the layout id was not
        // registered.
        return null;
    }

    /**
     * Accepts a group of root views; a null or empty array returns null, and for a registered
     * layout only the first view's tag is checked for null. No case constructs a binding here, so
     * every path returns null or throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                         int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only views[0] is inspected; the other views in the array are not read.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse of getDataBinder's tag check: a null tag, or a tag absent from tagToLayoutId, gives
     * 0, the miss value. All three welcome_activity tags, for example
     * "layout-sw320dp/welcome_activity_0", give the same R.layout.welcome_activity.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.tagToLayoutId.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the name registered for a binding-variable id; for example, 8 gives "viewModel". Ids
     * outside 0 to 8 give null from SparseArray.get.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.brIdToName.get(localId);
        return tmpVal;
    }

    /**
     * Binding-variable id to name table; ids 0 to 8 each map to one name, and id 0 is "_all".
     */
    public static class InnerBrLookup {
        public static final SparseArray<String> brIdToName = new SparseArray<String>(9);

        static {
            brIdToName.put(0, "_all");
            brIdToName.put(1, "clickListener");
            brIdToName.put(2, "clickifier");
            brIdToName.put(3, "gdpr");
            brIdToName.put(4, "imageLoadListener");
            brIdToName.put(5, "mode");
            brIdToName.put(6, "myLocationEnabled");
            brIdToName.put(7, "needSuggestion");
            brIdToName.put(8, "viewModel");
        }
    }

    /**
     * Tag to layout id table holding nineteen tags for seventeen layouts, because welcome_activity
     * has one tag per layout folder. Each tag here must also be accepted by the matching switch
     * case in getDataBinder.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(17);

        static {
            tagToLayoutId.put("layout/activity_legal_doc_0", R.layout.activity_legal_doc);
            tagToLayoutId.put("layout/activity_location_permission_0", R.layout.activity_location_permission);
            tagToLayoutId.put("layout/activity_tnc_0", R.layout.activity_tnc);
            tagToLayoutId.put("layout/content_embedded_ad_card_0", R.layout.content_embedded_ad_card);
            tagToLayoutId.put("layout/content_fragment_taboola_0", R.layout.content_fragment_taboola);
            tagToLayoutId.put("layout/fragment_appnexus_ad_0", R.layout.fragment_appnexus_ad);
            tagToLayoutId.put("layout/fragment_appnexus_ad_stub_0", R.layout.fragment_appnexus_ad_stub);
            tagToLayoutId.put("layout/fragment_lazy_inflate_0", R.layout.fragment_lazy_inflate);
            tagToLayoutId.put("layout/fragment_photo_0", R.layout.fragment_photo);
            tagToLayoutId.put("layout/fragment_whats_new_1_0", R.layout.fragment_whats_new_1);
            tagToLayoutId.put("layout/fragment_whats_new_2_0", R.layout.fragment_whats_new_2);
            tagToLayoutId.put("layout/hourly_ad_item_0", R.layout.hourly_ad_item);
            tagToLayoutId.put("layout/item_hourly_taboola_0", R.layout.item_hourly_taboola);
            tagToLayoutId.put("layout/item_ten_day_taboola_0", R.layout.item_ten_day_taboola);
            tagToLayoutId.put("layout/welcome_activity_0", R.layout.welcome_activity);
            tagToLayoutId.put("layout/image_switch_view_0", R.layout.image_switch_view);
            tagToLayoutId.put("layout/now_cams_widget_0", R.layout.now_cams_widget);
            // The qualified-folder tags map back to the base layout id, which is how getDataBinder
            // reaches case 15 for them.
            tagToLayoutId.put("layout-sw360dp/welcome_activity_0", R.layout.welcome_activity);
            tagToLayoutId.put("layout-sw320dp/welcome_activity_0", R.layout.welcome_activity);
        }
    }
}
