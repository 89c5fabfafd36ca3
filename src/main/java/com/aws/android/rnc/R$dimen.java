/*
 * Maps names of dimension resources to the integer IDs that Android resource lookups take, as in
 * getResources().getDimensionPixelSize(R$dimen.tooltip_margin). Every member is a static final int
 * constant and the class holds no state or behavior. Code only reads these fields and hands them
 * to the platform, which resolves each ID to a size for the current device configuration. The
 * values must match the resource table packaged with the app, because a lookup with an ID absent
 * from that table throws Resources.NotFoundException.
 */
package com.aws.android.rnc;

/**
 * The class is final and its only constructor is private, so nothing can subclass or instantiate
 * it and it serves purely as a holder of constants.
 */
public final class R$dimen
{
    /**
     * Each ID follows the standard Android layout 0xPPTTEEEE, with a package byte, a type byte and
     * a 16-bit entry index. In 0x7f070007 the package byte is 0x7f, the type byte is 0x07, which
     * every field here shares, and the entry is 0x0007. Because these are compile-time constants,
     * javac copies each value into every class that reads it, so a changed value reaches those
     * classes only after they are recompiled too.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070007;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070008;
    public static final int abc_action_bar_default_height_material = 0x7f070009;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000b;
    public static final int abc_action_bar_elevation_material = 0x7f07000c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000f;
    public static final int abc_action_bar_stacked_max_height = 0x7f070010;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070011;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070012;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070013;
    public static final int abc_action_button_min_height_material = 0x7f070014;
    public static final int abc_action_button_min_width_material = 0x7f070015;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070016;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070017;
    public static final int abc_alert_dialog_button_dimen = 0x7f070018;
    public static final int abc_button_inset_horizontal_material = 0x7f070019;
    public static final int abc_button_inset_vertical_material = 0x7f07001a;
    public static final int abc_button_padding_horizontal_material = 0x7f07001b;
    public static final int abc_button_padding_vertical_material = 0x7f07001c;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001d;
    public static final int abc_config_prefDialogWidth = 0x7f07001e;
    public static final int abc_control_corner_material = 0x7f07001f;
    public static final int abc_control_inset_material = 0x7f070020;
    public static final int abc_control_padding_material = 0x7f070021;
    public static final int abc_dialog_corner_radius_material = 0x7f070022;
    public static final int abc_dialog_fixed_height_major = 0x7f070023;
    public static final int abc_dialog_fixed_height_minor = 0x7f070024;
    public static final int abc_dialog_fixed_width_major = 0x7f070025;
    public static final int abc_dialog_fixed_width_minor = 0x7f070026;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070027;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070028;
    public static final int abc_dialog_min_width_major = 0x7f070029;
    public static final int abc_dialog_min_width_minor = 0x7f07002a;
    public static final int abc_dialog_padding_material = 0x7f07002b;
    public static final int abc_dialog_padding_top_material = 0x7f07002c;
    public static final int abc_dialog_title_divider_material = 0x7f07002d;
    public static final int abc_disabled_alpha_material_dark = 0x7f07002e;
    public static final int abc_disabled_alpha_material_light = 0x7f07002f;
    public static final int abc_dropdownitem_icon_width = 0x7f070030;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070031;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070032;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070033;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070034;
    public static final int abc_edit_text_inset_top_material = 0x7f070035;
    public static final int abc_floating_window_z = 0x7f070036;
    /**
     * IDs rise with field order but not always by one, jumping from 0x7f070036 on the line above
     * to 0x7f07003a here. Always refer to a resource by its named constant and never compute an ID
     * by offsetting another.
     */
    public static final int abc_list_item_padding_horizontal_material = 0x7f07003a;
    public static final int abc_panel_menu_list_width = 0x7f07003b;
    public static final int abc_progress_bar_height_material = 0x7f07003c;
    public static final int abc_search_view_preferred_height = 0x7f07003d;
    public static final int abc_search_view_preferred_width = 0x7f07003e;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003f;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070040;
    public static final int abc_select_dialog_padding_start_material = 0x7f070041;
    public static final int abc_switch_padding = 0x7f070042;
    /**
     * As a worked lookup, getDimension on abc_text_size_body_1_material returns a float in pixels.
     * getDimensionPixelSize on the same ID rounds that float to an int and gives at least 1 for
     * any nonzero size, so the two calls can differ by a fraction of a pixel.
     */
    public static final int abc_text_size_body_1_material = 0x7f070043;
    public static final int abc_text_size_body_2_material = 0x7f070044;
    public static final int abc_text_size_button_material = 0x7f070045;
    public static final int abc_text_size_caption_material = 0x7f070046;
    public static final int abc_text_size_display_1_material = 0x7f070047;
    public static final int abc_text_size_display_2_material = 0x7f070048;
    public static final int abc_text_size_display_3_material = 0x7f070049;
    public static final int abc_text_size_display_4_material = 0x7f07004a;
    public static final int abc_text_size_headline_material = 0x7f07004b;
    public static final int abc_text_size_large_material = 0x7f07004c;
    public static final int abc_text_size_medium_material = 0x7f07004d;
    public static final int abc_text_size_menu_header_material = 0x7f07004e;
    public static final int abc_text_size_menu_material = 0x7f07004f;
    public static final int abc_text_size_small_material = 0x7f070050;
    public static final int abc_text_size_subhead_material = 0x7f070051;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070052;
    public static final int abc_text_size_title_material = 0x7f070053;
    public static final int abc_text_size_title_material_toolbar = 0x7f070054;
    /**
     * The compat_ block starts at entry 0x009d. Any value added or edited in this class must keep
     * the 0x7f07 prefix, or it no longer names a dimension in this package's table.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07009d;
    public static final int compat_button_inset_vertical_material = 0x7f07009e;
    public static final int compat_button_padding_horizontal_material = 0x7f07009f;
    public static final int compat_button_padding_vertical_material = 0x7f0700a0;
    public static final int compat_control_corner_material = 0x7f0700a1;
    public static final int compat_notification_large_icon_max_height = 0x7f0700a2;
    public static final int compat_notification_large_icon_max_width = 0x7f0700a3;
    /**
     * These entries are still plain IDs. Whether a caller reads one as a pixel size or as a
     * fraction is decided by the lookup method it calls, not by anything declared here.
     */
    public static final int disabled_alpha_material_dark = 0x7f070108;
    public static final int disabled_alpha_material_light = 0x7f070109;
    public static final int highlight_alpha_material_colored = 0x7f070139;
    public static final int highlight_alpha_material_dark = 0x7f07013a;
    public static final int highlight_alpha_material_light = 0x7f07013b;
    public static final int hint_alpha_material_dark = 0x7f07013c;
    public static final int hint_alpha_material_light = 0x7f07013d;
    public static final int hint_pressed_alpha_material_dark = 0x7f07013e;
    public static final int hint_pressed_alpha_material_light = 0x7f07013f;
    /**
     * An ID from this class is only meaningful against this package's own Resources. Passed to
     * another package's Resources, whose table also uses the 0x7f prefix, the same number may
     * resolve to an unrelated resource or to none.
     */
    public static final int notification_action_icon_size = 0x7f0701fc;
    public static final int notification_action_text_size = 0x7f0701fd;
    public static final int notification_big_circle_margin = 0x7f0701fe;
    public static final int notification_content_margin_start = 0x7f0701ff;
    public static final int notification_large_icon_height = 0x7f070202;
    public static final int notification_large_icon_width = 0x7f070203;
    public static final int notification_main_column_padding_top = 0x7f070204;
    public static final int notification_media_narrow_margin = 0x7f070205;
    public static final int notification_right_icon_size = 0x7f070206;
    public static final int notification_right_side_padding_top = 0x7f070207;
    public static final int notification_small_icon_background_padding = 0x7f070208;
    public static final int notification_small_icon_size_as_large = 0x7f070209;
    public static final int notification_subtext_size = 0x7f07020a;
    public static final int notification_top_pad = 0x7f07020b;
    public static final int notification_top_pad_large_text = 0x7f07020c;
    /**
     * The tooltip_ block holds the highest IDs in the class, ending at 0x7f07034a on the last
     * field. Entries 0x0345 and 0x0201 are skipped, just as in the other blocks.
     */
    public static final int tooltip_corner_radius = 0x7f070342;
    public static final int tooltip_horizontal_padding = 0x7f070343;
    public static final int tooltip_margin = 0x7f070344;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f070346;
    public static final int tooltip_precise_anchor_threshold = 0x7f070347;
    public static final int tooltip_vertical_padding = 0x7f070348;
    public static final int tooltip_y_offset_non_touch = 0x7f070349;
    public static final int tooltip_y_offset_touch = 0x7f07034a;

    /**
     * Nothing inside the class calls this constructor, so no instance of R$dimen ever exists and
     * the fields are reached only through the class name.
     */
    private R$dimen() {}
}
