/*
 * Holds a flat table of named int values in one final class with no methods, so other code can
 * refer to each value by name instead of by its literal number. All fields but one carry their
 * value in the declaration and so are compile-time constants. The field back is a blank final that
 * gets its value only when the static initializer at the end runs. Values rise strictly in
 * declaration order and never repeat, but they leave gaps, so a value can't be worked out by
 * counting fields. Nothing is assigned after class initialization, so every read after that sees
 * the same number.
 */
package com.fenrivex;

/**
 * Declared final, so it can't be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance has no instance fields, so every use goes through the static
 * names.
 */
public final class DrawableIds {
    /**
     * Each field with an initializer here is a constant variable. javac copies its number into
     * every class that reads it, so a changed value only reaches callers once they are recompiled.
     * Reading such a field never triggers initialization of this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    /**
     * Two values are skipped before this one: 2131230789 above is followed by 2131230792. The
     * values therefore don't form a contiguous range, and a new entry's number can't be inferred
     * from its position in the list.
     */
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    /**
     * Another gap: 2131230796 above jumps to 2131230800 here, leaving three unused values between
     * them.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * One value, 2131230806, is skipped after the previous 2131230805. The entries keep rising in
     * both name order and value order.
     */
    public static final int admob_close_button_black_circle_white_cross = 2131230807;
    public static final int admob_close_button_white_circle_black_cross = 2131230808;
    public static final int avd_hide_password = 2131230813;
    public static final int avd_show_password = 2131230814;
    /**
     * Blank final with no initializer, so Java requires exactly one assignment, which the static
     * block at the end supplies. Because it is not a constant variable, callers read it at run
     * time rather than inlining it, and it can't serve as a switch case label. The first read of
     * it initializes the class.
     */
    public static final int back;
    /**
     * Resumes after back's value of 2131230815, skipping four numbers. The three entries starting
     * here take consecutive values, 2131230820 to 2131230822.
     */
    public static final int bkgnd = 2131230820;
    public static final int bkgnd_normal = 2131230821;
    public static final int bkgnd_pressed = 2131230822;
    public static final int btn_checkbox_checked_mtrl = 2131230827;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230828;
    public static final int btn_checkbox_unchecked_mtrl = 2131230829;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230830;
    public static final int btn_radio_off_mtrl = 2131230831;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230832;
    public static final int btn_radio_on_mtrl = 2131230833;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230834;
    public static final int button_options = 2131230836;
    public static final int button_options_bkgnd = 2131230837;
    public static final int button_zoom_in = 2131230838;
    public static final int button_zoom_out = 2131230839;
    public static final int common_full_open_on_phone = 2131230841;
    /**
     * This entry and the seventeen after it take consecutive values, 2131230842 to 2131230859, one
     * per name in alphabetical order.
     */
    public static final int common_google_signin_btn_icon_dark = 2131230842;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230843;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230844;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230845;
    public static final int common_google_signin_btn_icon_disabled = 2131230846;
    public static final int common_google_signin_btn_icon_light = 2131230847;
    public static final int common_google_signin_btn_icon_light_focused = 2131230848;
    public static final int common_google_signin_btn_icon_light_normal = 2131230849;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230850;
    public static final int common_google_signin_btn_text_dark = 2131230851;
    public static final int common_google_signin_btn_text_dark_focused = 2131230852;
    public static final int common_google_signin_btn_text_dark_normal = 2131230853;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230854;
    public static final int common_google_signin_btn_text_disabled = 2131230855;
    public static final int common_google_signin_btn_text_light = 2131230856;
    public static final int common_google_signin_btn_text_light_focused = 2131230857;
    public static final int common_google_signin_btn_text_light_normal = 2131230858;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230859;
    public static final int content_save = 2131230860;
    /**
     * A wide gap: 2131230860 above jumps to 2131230879 here, skipping eighteen values. The five
     * entries from here take 2131230879 to 2131230883 in order.
     */
    public static final int design_fab_background = 2131230879;
    public static final int design_ic_visibility = 2131230880;
    public static final int design_ic_visibility_off = 2131230881;
    public static final int design_password_eye = 2131230882;
    public static final int design_snackbar_background = 2131230883;
    public static final int drop_down = 2131230884;
    /**
     * Jumps from 2131230884 to 2131230900, skipping fifteen values, then stays consecutive for two
     * more entries.
     */
    public static final int googleg_disabled_color_18 = 2131230900;
    public static final int googleg_standard_color_18 = 2131230901;
    public static final int ic_action_microphone = 2131230902;
    public static final int ic_action_search = 2131230903;
    public static final int ic_clock_black_24dp = 2131230905;
    public static final int ic_effect_back = 2131230907;
    public static final int ic_keyboard_black_24dp = 2131230911;
    /**
     * These four entries run consecutively from 2131230918 to 2131230921, after a jump of seven
     * from 2131230911.
     */
    public static final int ic_mtrl_checked_circle = 2131230918;
    public static final int ic_mtrl_chip_checked_black = 2131230919;
    public static final int ic_mtrl_chip_checked_circle = 2131230920;
    public static final int ic_mtrl_chip_close_circle = 2131230921;
    /**
     * From 2131230921 to 2131230943, twenty-one values are skipped. The sixteen entries from here
     * up to and including menu_show_all_audio are consecutive, ending at 2131230958.
     */
    public static final int marker_left = 2131230943;
    public static final int marker_right = 2131230944;
    public static final int material_cursor_drawable = 2131230945;
    public static final int material_ic_calendar_black_24dp = 2131230946;
    public static final int material_ic_clear_black_24dp = 2131230947;
    public static final int material_ic_edit_black_24dp = 2131230948;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230949;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230950;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230951;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230952;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131230953;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131230954;
    public static final int menu_about = 2131230955;
    public static final int menu_reset = 2131230956;
    public static final int menu_save = 2131230957;
    public static final int menu_show_all_audio = 2131230958;
    public static final int mtrl_dialog_background = 2131230959;
    public static final int mtrl_dropdown_arrow = 2131230960;
    public static final int mtrl_ic_arrow_drop_down = 2131230961;
    public static final int mtrl_ic_arrow_drop_up = 2131230962;
    public static final int mtrl_ic_cancel = 2131230963;
    public static final int mtrl_ic_error = 2131230964;
    /**
     * Single skips here and at the next entry: 2131230964 to 2131230966, then 2131230966 to
     * 2131230968.
     */
    public static final int mtrl_popupmenu_background = 2131230966;
    public static final int mtrl_tabs_default_indicator = 2131230968;
    public static final int navigation_empty_icon = 2131230969;
    public static final int navigation_expand = 2131230970;
    /**
     * After 2131230970 three values are skipped. This entry and the eleven that follow are
     * consecutive, 2131230974 to 2131230985.
     */
    public static final int notification_action_background = 2131230974;
    public static final int notification_bg = 2131230975;
    public static final int notification_bg_low = 2131230976;
    public static final int notification_bg_low_normal = 2131230977;
    public static final int notification_bg_low_pressed = 2131230978;
    public static final int notification_bg_normal = 2131230979;
    public static final int notification_bg_normal_pressed = 2131230980;
    public static final int notification_icon_background = 2131230981;
    public static final int notification_template_icon_bg = 2131230982;
    public static final int notification_template_icon_low_bg = 2131230983;
    public static final int notification_tile_bg = 2131230984;
    public static final int notify_panel_notification_icon_bg = 2131230985;
    /**
     * Thirteen values are skipped after 2131230985. This entry and the next one are consecutive at
     * 2131230999 and 2131231000.
     */
    public static final int ringdroidlogo = 2131230999;
    public static final int search = 2131231000;
    /**
     * A jump of twenty-three from 2131231000. Name order and value order still agree at this
     * point.
     */
    public static final int star = 2131231023;
    public static final int test_custom_background = 2131231030;
    public static final int tooltip_frame_dark = 2131231039;
    public static final int tooltip_frame_light = 2131231040;
    /**
     * The last four entries are consecutive, 2131231045 to 2131231048.
     */
    public static final int type_alarm = 2131231045;
    public static final int type_music = 2131231046;
    public static final int type_notification = 2131231047;
    /**
     * Largest value in the class. Across every field, including back, a later name always has a
     * larger value, and no value appears twice.
     */
    public static final int type_ringtone = 2131231048;

    static {
        // The only assignment to back, run once when the class is initialized. Its value
        // 2131230815 falls between avd_show_password (2131230814) and bkgnd (2131230820), so it
        // keeps the same rising order as the inline constants. Without this assignment the blank
        // final would stay unassigned and the class would not compile.
        back = 2131230815;
    }
}
