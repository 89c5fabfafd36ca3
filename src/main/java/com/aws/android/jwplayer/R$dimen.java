/*
 * Holds one public int constant per dimension-resource name, in the Android R-class form, for code
 * in this package to pass to resource lookups instead of literal numbers. There is no state and no
 * behaviour: the fields are fixed at compile time, and the only other member is a private
 * constructor. Names appear in alphabetical order and their values rise with that order, so each
 * name maps to exactly one number and no number is reused.
 */
package com.aws.android.jwplayer;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated; every use is a static read such as R$dimen.abc_switch_padding.
 */
public final class R$dimen {

    /**
     * Each field is a static final int set to a literal, which makes it a compile-time constant:
     * javac copies the number into every class that reads it rather than reading this field at run
     * time. Changing a value here therefore does not reach classes already compiled against the
     * old one; they must all be rebuilt together. Each value also stays below Integer.MAX_VALUE
     * (2147483647), so it fits the int type.
     */
    public final static int abc_action_bar_content_inset_material = 2131165191;
    /**
     * Consecutive names in the first block differ by exactly one: 2131165191 here is followed by
     * 2131165192. The pattern only holds inside a run; later entries show gaps, so no code should
     * derive one identifier by adding an offset to another.
     */
    public final static int abc_action_bar_content_inset_with_nav = 2131165192;
    public final static int abc_action_bar_default_height_material = 2131165193;
    public final static int abc_action_bar_default_padding_end_material = 2131165194;
    public final static int abc_action_bar_default_padding_start_material = 2131165195;
    public final static int abc_action_bar_elevation_material = 2131165196;
    public final static int abc_action_bar_icon_vertical_padding_material = 2131165197;
    public final static int abc_action_bar_overflow_padding_end_material = 2131165198;
    public final static int abc_action_bar_overflow_padding_start_material = 2131165199;
    public final static int abc_action_bar_stacked_max_height = 2131165200;
    public final static int abc_action_bar_stacked_tab_max_width = 2131165201;
    public final static int abc_action_bar_subtitle_bottom_margin_material = 2131165202;
    public final static int abc_action_bar_subtitle_top_margin_material = 2131165203;
    public final static int abc_action_button_min_height_material = 2131165204;
    public final static int abc_action_button_min_width_material = 2131165205;
    public final static int abc_action_button_min_width_overflow_material = 2131165206;
    public final static int abc_alert_dialog_button_bar_height = 2131165207;
    public final static int abc_alert_dialog_button_dimen = 2131165208;
    public final static int abc_button_inset_horizontal_material = 2131165209;
    public final static int abc_button_inset_vertical_material = 2131165210;
    public final static int abc_button_padding_horizontal_material = 2131165211;
    public final static int abc_button_padding_vertical_material = 2131165212;
    public final static int abc_cascading_menus_min_smallest_width = 2131165213;
    /**
     * Mixed-case names sort by character code, with uppercase before lowercase. That places
     * abc_config_prefDialogWidth between abc_cascading_menus_min_smallest_width (2131165213) and
     * abc_control_corner_material (2131165215), taking 2131165214.
     */
    public final static int abc_config_prefDialogWidth = 2131165214;
    public final static int abc_control_corner_material = 2131165215;
    public final static int abc_control_inset_material = 2131165216;
    public final static int abc_control_padding_material = 2131165217;
    public final static int abc_dialog_corner_radius_material = 2131165218;
    public final static int abc_dialog_fixed_height_major = 2131165219;
    public final static int abc_dialog_fixed_height_minor = 2131165220;
    public final static int abc_dialog_fixed_width_major = 2131165221;
    public final static int abc_dialog_fixed_width_minor = 2131165222;
    public final static int abc_dialog_list_padding_bottom_no_buttons = 2131165223;
    public final static int abc_dialog_list_padding_top_no_title = 2131165224;
    public final static int abc_dialog_min_width_major = 2131165225;
    public final static int abc_dialog_min_width_minor = 2131165226;
    public final static int abc_dialog_padding_material = 2131165227;
    public final static int abc_dialog_padding_top_material = 2131165228;
    public final static int abc_dialog_title_divider_material = 2131165229;
    /**
     * Names that mention alpha are still declared in this dimension class. The int is only an
     * identifier; the number it stands for is resolved elsewhere, and nothing about its unit or
     * range can be read from this file.
     */
    public final static int abc_disabled_alpha_material_dark = 2131165230;
    public final static int abc_disabled_alpha_material_light = 2131165231;
    public final static int abc_dropdownitem_icon_width = 2131165232;
    public final static int abc_dropdownitem_text_padding_left = 2131165233;
    public final static int abc_dropdownitem_text_padding_right = 2131165234;
    public final static int abc_edit_text_inset_bottom_material = 2131165235;
    public final static int abc_edit_text_inset_horizontal_material = 2131165236;
    public final static int abc_edit_text_inset_top_material = 2131165237;
    public final static int abc_floating_window_z = 2131165238;
    /**
     * The value jumps from 2131165238 on the line above to 2131165242 here, a difference of 4.
     * That leaves three numbers with no field in this class, which is why the numbering here
     * cannot be treated as a dense array index.
     */
    public final static int abc_list_item_padding_horizontal_material = 2131165242;
    public final static int abc_panel_menu_list_width = 2131165243;
    public final static int abc_progress_bar_height_material = 2131165244;
    public final static int abc_search_view_preferred_height = 2131165245;
    public final static int abc_search_view_preferred_width = 2131165246;
    public final static int abc_seekbar_track_background_height_material = 2131165247;
    public final static int abc_seekbar_track_progress_height_material = 2131165248;
    public final static int abc_select_dialog_padding_start_material = 2131165249;
    public final static int abc_switch_padding = 2131165250;
    public final static int abc_text_size_body_1_material = 2131165251;
    public final static int abc_text_size_body_2_material = 2131165252;
    public final static int abc_text_size_button_material = 2131165253;
    public final static int abc_text_size_caption_material = 2131165254;
    public final static int abc_text_size_display_1_material = 2131165255;
    public final static int abc_text_size_display_2_material = 2131165256;
    public final static int abc_text_size_display_3_material = 2131165257;
    public final static int abc_text_size_display_4_material = 2131165258;
    public final static int abc_text_size_headline_material = 2131165259;
    public final static int abc_text_size_large_material = 2131165260;
    public final static int abc_text_size_medium_material = 2131165261;
    public final static int abc_text_size_menu_header_material = 2131165262;
    public final static int abc_text_size_menu_material = 2131165263;
    public final static int abc_text_size_small_material = 2131165264;
    public final static int abc_text_size_subhead_material = 2131165265;
    public final static int abc_text_size_subtitle_material_toolbar = 2131165266;
    public final static int abc_text_size_title_material = 2131165267;
    public final static int abc_text_size_title_material_toolbar = 2131165268;

    /**
     * This run starts at 2131165337, which is 69 past the previous field's 2131165268. Values
     * between the two runs have no name here, so a lookup by any of those numbers through this
     * class is not possible.
     */
    public final static int cardview_compat_inset_shadow = 2131165337;
    public final static int cardview_default_elevation = 2131165338;
    public final static int cardview_default_radius = 2131165339;

    /**
     * The value 2131165341 follows cardview_default_radius at 2131165339, skipping 2131165340 by
     * one. A blank line in the source sits where that number would fall, but blank lines carry no
     * meaning to the compiler.
     */
    public final static int compat_button_inset_horizontal_material = 2131165341;
    public final static int compat_button_inset_vertical_material = 2131165342;
    public final static int compat_button_padding_horizontal_material = 2131165343;
    public final static int compat_button_padding_vertical_material = 2131165344;

    public final static int compat_control_corner_material = 2131165345;
    public final static int compat_notification_large_icon_max_height = 2131165346;

    public final static int compat_notification_large_icon_max_width = 2131165347;
    /**
     * The value jumps from 2131165347 to 2131165381, a gap of 34, between the compat_ and design_
     * names. The alphabetical order still holds across the gap because "compat" sorts before
     * "design".
     */
    public final static int design_appbar_elevation = 2131165381;
    public final static int design_bottom_navigation_active_item_max_width = 2131165382;
    public final static int design_bottom_navigation_active_item_min_width = 2131165383;
    public final static int design_bottom_navigation_active_text_size = 2131165384;
    public final static int design_bottom_navigation_elevation = 2131165385;

    /**
     * Blank lines inside the design_ run do not mark a break in numbering:
     * design_bottom_navigation_elevation is 2131165385 and this field is 2131165386, one apart,
     * exactly as if the lines were adjacent.
     */
    public final static int design_bottom_navigation_height = 2131165386;
    public final static int design_bottom_navigation_icon_size = 2131165387;
    public final static int design_bottom_navigation_item_max_width = 2131165388;
    public final static int design_bottom_navigation_item_min_width = 2131165389;
    public final static int design_bottom_navigation_margin = 2131165390;
    public final static int design_bottom_navigation_shadow_height = 2131165391;

    public final static int design_bottom_navigation_text_size = 2131165392;
    public final static int design_bottom_sheet_modal_elevation = 2131165393;

    public final static int design_bottom_sheet_peek_height_min = 2131165394;
    public final static int design_fab_border_width = 2131165395;
    public final static int design_fab_elevation = 2131165396;
    public final static int design_fab_image_size = 2131165397;
    public final static int design_fab_size_mini = 2131165398;
    public final static int design_fab_size_normal = 2131165399;
    public final static int design_fab_translation_z_hovered_focused = 2131165400;
    public final static int design_fab_translation_z_pressed = 2131165401;
    public final static int design_navigation_elevation = 2131165402;

    public final static int design_navigation_icon_padding = 2131165403;
    public final static int design_navigation_icon_size = 2131165404;
    public final static int design_navigation_item_horizontal_padding = 2131165405;
    public final static int design_navigation_item_icon_padding = 2131165406;
    public final static int design_navigation_max_width = 2131165407;
    public final static int design_navigation_padding_bottom = 2131165408;
    public final static int design_navigation_separator_vertical_padding = 2131165409;
    public final static int design_snackbar_action_inline_max_width = 2131165410;
    public final static int design_snackbar_background_corner_radius = 2131165411;
    public final static int design_snackbar_elevation = 2131165412;

    public final static int design_snackbar_extra_spacing_horizontal = 2131165413;
    public final static int design_snackbar_max_width = 2131165414;
    public final static int design_snackbar_min_width = 2131165415;
    public final static int design_snackbar_padding_horizontal = 2131165416;
    public final static int design_snackbar_padding_vertical = 2131165417;
    public final static int design_snackbar_padding_vertical_2lines = 2131165418;
    public final static int design_snackbar_text_size = 2131165419;
    public final static int design_tab_max_width = 2131165420;
    public final static int design_tab_scrollable_min_width = 2131165421;
    public final static int design_tab_text_size = 2131165422;

    public final static int design_tab_text_size_2line = 2131165423;
    public final static int design_textinput_caption_translate_y = 2131165424;
    /**
     * After design_textinput_caption_translate_y at 2131165424 the next value is 2131165448, 24
     * higher. Fields are never sorted by value alone, so inserting a new name must respect
     * alphabetical order rather than numeric order.
     */
    public final static int disabled_alpha_material_dark = 2131165448;
    public final static int disabled_alpha_material_light = 2131165449;
    public final static int exo_media_button_height = 2131165460;
    public final static int exo_media_button_width = 2131165461;
    public final static int fastscroll_default_thickness = 2131165462;
    public final static int fastscroll_margin = 2131165463;
    public final static int fastscroll_minimum_range = 2131165464;
    /**
     * The three highlight_alpha_material_ fields take consecutive values 2131165497, 2131165498
     * and 2131165499, following the order colored, dark, light, which is alphabetical by suffix.
     */
    public final static int highlight_alpha_material_colored = 2131165497;
    public final static int highlight_alpha_material_dark = 2131165498;

    public final static int highlight_alpha_material_light = 2131165499;
    public final static int hint_alpha_material_dark = 2131165500;

    public final static int hint_alpha_material_light = 2131165501;
    public final static int hint_pressed_alpha_material_dark = 2131165502;
    public final static int hint_pressed_alpha_material_light = 2131165503;
    /**
     * The item_touch_helper_ fields hold identifiers, not speeds or distances. Any code converting
     * them to pixels has to go through a resource lookup, since the int itself is not a
     * measurement.
     */
    public final static int item_touch_helper_max_drag_scroll_per_frame = 2131165536;
    public final static int item_touch_helper_swipe_escape_max_velocity = 2131165537;
    public final static int item_touch_helper_swipe_escape_velocity = 2131165538;
    /**
     * Here the uppercase O in fabOffsetEndMode (character code 0x4F) sorts before the underscore
     * (0x5F) in fab_cradle_margin. That is why this field gets 2131165628 and
     * mtrl_bottomappbar_fab_cradle_margin gets the next value, 2131165629.
     */
    public final static int mtrl_bottomappbar_fabOffsetEndMode = 2131165628;
    public final static int mtrl_bottomappbar_fab_cradle_margin = 2131165629;
    public final static int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165630;
    public final static int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165631;
    public final static int mtrl_bottomappbar_height = 2131165632;
    public final static int mtrl_btn_corner_radius = 2131165633;
    public final static int mtrl_btn_dialog_btn_min_width = 2131165634;
    public final static int mtrl_btn_disabled_elevation = 2131165635;
    public final static int mtrl_btn_disabled_z = 2131165636;
    public final static int mtrl_btn_elevation = 2131165637;
    public final static int mtrl_btn_focused_z = 2131165638;
    public final static int mtrl_btn_hovered_z = 2131165639;
    public final static int mtrl_btn_icon_btn_padding_left = 2131165640;
    public final static int mtrl_btn_icon_padding = 2131165641;
    public final static int mtrl_btn_inset = 2131165642;
    public final static int mtrl_btn_letter_spacing = 2131165643;
    public final static int mtrl_btn_padding_bottom = 2131165644;
    public final static int mtrl_btn_padding_left = 2131165645;
    public final static int mtrl_btn_padding_right = 2131165646;
    public final static int mtrl_btn_padding_top = 2131165647;
    public final static int mtrl_btn_pressed_z = 2131165648;
    public final static int mtrl_btn_stroke_size = 2131165649;
    public final static int mtrl_btn_text_btn_icon_padding = 2131165650;
    public final static int mtrl_btn_text_btn_padding_left = 2131165651;
    public final static int mtrl_btn_text_btn_padding_right = 2131165652;
    public final static int mtrl_btn_text_size = 2131165653;
    public final static int mtrl_btn_z = 2131165654;
    public final static int mtrl_card_elevation = 2131165655;
    public final static int mtrl_card_spacing = 2131165656;
    public final static int mtrl_chip_pressed_translation_z = 2131165657;
    public final static int mtrl_chip_text_size = 2131165658;
    public final static int mtrl_fab_elevation = 2131165659;
    public final static int mtrl_fab_translation_z_hovered_focused = 2131165660;
    public final static int mtrl_fab_translation_z_pressed = 2131165661;
    public final static int mtrl_navigation_elevation = 2131165662;
    public final static int mtrl_navigation_item_horizontal_padding = 2131165663;
    public final static int mtrl_navigation_item_icon_padding = 2131165664;
    public final static int mtrl_snackbar_background_corner_radius = 2131165665;

    /**
     * A blank line above, and again no numeric gap: mtrl_snackbar_background_corner_radius is
     * 2131165665 and this field is 2131165666.
     */
    public final static int mtrl_snackbar_margin = 2131165666;
    public final static int mtrl_textinput_box_bottom_offset = 2131165667;
    public final static int mtrl_textinput_box_corner_radius_medium = 2131165668;
    public final static int mtrl_textinput_box_corner_radius_small = 2131165669;
    public final static int mtrl_textinput_box_label_cutout_padding = 2131165670;
    public final static int mtrl_textinput_box_padding_end = 2131165671;
    public final static int mtrl_textinput_box_stroke_width_default = 2131165672;
    public final static int mtrl_textinput_box_stroke_width_focused = 2131165673;
    public final static int mtrl_textinput_outline_box_expanded_padding = 2131165674;
    public final static int mtrl_toolbar_default_height = 2131165675;
    public final static int notification_action_icon_size = 2131165692;
    public final static int notification_action_text_size = 2131165693;
    public final static int notification_big_circle_margin = 2131165694;
    public final static int notification_content_margin_start = 2131165695;

    /**
     * The value jumps from notification_content_margin_start at 2131165695 to 2131165698, so two
     * numbers in between are unnamed in this class.
     */
    public final static int notification_large_icon_height = 2131165698;
    public final static int notification_large_icon_width = 2131165699;
    public final static int notification_main_column_padding_top = 2131165700;
    public final static int notification_media_narrow_margin = 2131165701;
    public final static int notification_right_icon_size = 2131165702;
    public final static int notification_right_side_padding_top = 2131165703;
    public final static int notification_small_icon_background_padding = 2131165704;
    public final static int notification_small_icon_size_as_large = 2131165705;
    public final static int notification_subtext_size = 2131165706;
    public final static int notification_top_pad = 2131165707;
    public final static int notification_top_pad_large_text = 2131165708;

    /**
     * The subtitle_ run starts at 2131165948, which is 240 past notification_top_pad_large_text at
     * 2131165708. Its four fields then run consecutively up to 2131165951.
     */
    public final static int subtitle_corner_radius = 2131165948;
    public final static int subtitle_outline_width = 2131165949;
    public final static int subtitle_shadow_offset = 2131165950;
    public final static int subtitle_shadow_radius = 2131165951;
    /**
     * The tooltip_ run starts at 2131166018, 67 past subtitle_shadow_radius. These fields are
     * declared last because "tooltip" sorts after every other prefix in this class.
     */
    public final static int tooltip_corner_radius = 2131166018;
    public final static int tooltip_horizontal_padding = 2131166019;
    public final static int tooltip_margin = 2131166020;

    /**
     * Here the value is 2131166022 while tooltip_margin above is 2131166020, so one number between
     * them has no field. After this the remaining tooltip_ fields climb by one each, up to
     * 2131166026.
     */
    public final static int tooltip_precise_anchor_extra_offset = 2131166022;
    public final static int tooltip_precise_anchor_threshold = 2131166023;
    public final static int tooltip_vertical_padding = 2131166024;
    public final static int tooltip_y_offset_non_touch = 2131166025;
    public final static int tooltip_y_offset_touch = 2131166026;
    /**
     * Declaring this private constructor stops javac from adding the default public one. As a
     * result, new R$dimen() fails to compile outside this class, and the class serves only as a
     * holder for its constants.
     */
    private R$dimen() {
    }
}
