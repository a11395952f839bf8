/*
 * Holds one int constant per named string entry, laid out the same way as the drawable constants
 * in this package. Each constant is a compile-time literal that is copied into readers, and
 * entries are sorted by name with strictly rising values. All values lie between 2131492876 and
 * 2131493038, above every drawable value, so no number appears in both classes.
 */
package a.b.e.f;

/**
 * Final, and all of its members are static, so it is used through the class name and never needs
 * an instance.
 */
public final class string
{
    /**
     * The abc_ run has 31 entries on consecutive values, from 2131492876 through 2131492906, in
     * alphabetical order.
     */
    public static final int abc_action_bar_home_description = 2131492876;
    public static final int abc_action_bar_home_description_format = 2131492877;
    public static final int abc_action_bar_home_subtitle_description_format = 2131492878;
    public static final int abc_action_bar_up_description = 2131492879;
    public static final int abc_action_menu_overflow_description = 2131492880;
    public static final int abc_action_mode_done = 2131492881;
    public static final int abc_activity_chooser_view_see_all = 2131492882;
    public static final int abc_activitychooserview_choose_application = 2131492883;
    public static final int abc_capital_off = 2131492884;
    public static final int abc_capital_on = 2131492885;
    /**
     * The twelve font_family entries fill 2131492886 to 2131492897. In name order, display_1 to
     * display_4 take 2131492890 to 2131492893.
     */
    public static final int abc_font_family_body_1_material = 2131492886;
    public static final int abc_font_family_body_2_material = 2131492887;
    public static final int abc_font_family_button_material = 2131492888;
    public static final int abc_font_family_caption_material = 2131492889;
    public static final int abc_font_family_display_1_material = 2131492890;
    public static final int abc_font_family_display_2_material = 2131492891;
    public static final int abc_font_family_display_3_material = 2131492892;
    public static final int abc_font_family_display_4_material = 2131492893;
    public static final int abc_font_family_headline_material = 2131492894;
    public static final int abc_font_family_menu_material = 2131492895;
    public static final int abc_font_family_subhead_material = 2131492896;
    public static final int abc_font_family_title_material = 2131492897;
    public static final int abc_search_hint = 2131492898;
    public static final int abc_searchview_description_clear = 2131492899;
    public static final int abc_searchview_description_query = 2131492900;
    public static final int abc_searchview_description_search = 2131492901;
    public static final int abc_searchview_description_submit = 2131492902;
    public static final int abc_searchview_description_voice = 2131492903;
    public static final int abc_shareactionprovider_share_with = 2131492904;
    public static final int abc_shareactionprovider_share_with_application = 2131492905;
    public static final int abc_toolbar_collapse_description = 2131492906;
    /**
     * The 92 values from 2131492907 through 2131492998 are absent. The mr_ run then holds 21
     * consecutive values, from 2131492999 through 2131493019.
     */
    public static final int mr_button_content_description = 2131492999;
    public static final int mr_cast_button_connected = 2131493000;
    public static final int mr_cast_button_connecting = 2131493001;
    public static final int mr_cast_button_disconnected = 2131493002;
    public static final int mr_chooser_searching = 2131493003;
    public static final int mr_chooser_title = 2131493004;
    public static final int mr_controller_album_art = 2131493005;
    public static final int mr_controller_casting_screen = 2131493006;
    public static final int mr_controller_close_description = 2131493007;
    public static final int mr_controller_collapse_group = 2131493008;
    public static final int mr_controller_disconnect = 2131493009;
    public static final int mr_controller_expand_group = 2131493010;
    public static final int mr_controller_no_info_available = 2131493011;
    public static final int mr_controller_no_media_selected = 2131493012;
    public static final int mr_controller_pause = 2131493013;
    public static final int mr_controller_play = 2131493014;
    public static final int mr_controller_stop = 2131493015;
    public static final int mr_controller_stop_casting = 2131493016;
    public static final int mr_controller_volume_slider = 2131493017;
    public static final int mr_system_route_name = 2131493018;
    public static final int mr_user_route_category_name = 2131493019;
    /**
     * The values 2131493020 to 2131493032 are absent before this entry, and 2131493034 to
     * 2131493037 are absent after it. The last entry holds the highest value, 2131493038.
     */
    public static final int search_menu_title = 2131493033;
    public static final int status_bar_notification_info_overflow = 2131493038;
}
