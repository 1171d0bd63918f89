/*
 * Declares int constants, one per string name, whose values rise in declaration order from
 * 2131820544 to 2131820819 and mostly follow alphabetical name order. No value repeats, and the
 * range does not overlap any value in the sibling constant classes. The run has gaps, so a
 * constant's neighbour is not always its value plus one. As compile-time constants these are
 * copied into calling code when it compiles, so they can serve as switch case labels, and an
 * edited value reaches callers only after they are rebuilt.
 */
package app.resourceids;

public final class StringResources {
   /**
    * From this constant at 2131820544 through auth_failed at 2131820576, every value is exactly
    * one above the previous one, with no gaps.
    */
   public static final int abc_action_bar_home_description = 2131820544;
   public static final int abc_action_bar_up_description = 2131820545;
   public static final int abc_action_menu_overflow_description = 2131820546;
   public static final int abc_action_mode_done = 2131820547;
   public static final int abc_activity_chooser_view_see_all = 2131820548;
   public static final int abc_activitychooserview_choose_application = 2131820549;
   /**
    * abc_capital_off and abc_capital_on are one apart, off at 2131820550 before on at 2131820551;
    * the same off-then-on order holds for v7_preference_off and v7_preference_on near the end of
    * the file.
    */
   public static final int abc_capital_off = 2131820550;
   public static final int abc_capital_on = 2131820551;
   /**
    * The nine abc_menu_*_shortcut_label constants run consecutively from 2131820552 for alt to
    * 2131820560 for sym, in alphabetical order of the key word, and abc_prepend_shortcut_label
    * follows at 2131820561.
    */
   public static final int abc_menu_alt_shortcut_label = 2131820552;
   public static final int abc_menu_ctrl_shortcut_label = 2131820553;
   public static final int abc_menu_delete_shortcut_label = 2131820554;
   public static final int abc_menu_enter_shortcut_label = 2131820555;
   public static final int abc_menu_function_shortcut_label = 2131820556;
   public static final int abc_menu_meta_shortcut_label = 2131820557;
   public static final int abc_menu_shift_shortcut_label = 2131820558;
   public static final int abc_menu_space_shortcut_label = 2131820559;
   public static final int abc_menu_sym_shortcut_label = 2131820560;
   public static final int abc_prepend_shortcut_label = 2131820561;
   public static final int abc_search_hint = 2131820562;
   public static final int abc_searchview_description_clear = 2131820563;
   public static final int abc_searchview_description_query = 2131820564;
   public static final int abc_searchview_description_search = 2131820565;
   public static final int abc_searchview_description_submit = 2131820566;
   public static final int abc_searchview_description_voice = 2131820567;
   public static final int abc_shareactionprovider_share_with = 2131820568;
   public static final int abc_shareactionprovider_share_with_application = 2131820569;
   public static final int abc_toolbar_collapse_description = 2131820570;
   public static final int all_messages = 2131820571;
   public static final int androidx_startup = 2131820572;
   public static final int app_name = 2131820573;
   public static final int appbar_scrolling_view_behavior = 2131820574;
   public static final int append_credentials = 2131820575;
   public static final int auth_failed = 2131820576;
   /**
    * The value 2131820577 is skipped before this constant, so auth_failed + 1 names no constant
    * here. The eleven biometric_ constants then form one unbroken run from 2131820578 to
    * 2131820588, with the challenge entries ahead of the not_configured ones because of name
    * order.
    */
   public static final int biometric_challenge_app_lock_timeout_description = 2131820578;
   public static final int biometric_challenge_app_lock_timeout_negative_button = 2131820579;
   public static final int biometric_challenge_app_lock_timeout_title_format = 2131820580;
   public static final int biometric_challenge_authentication_negative_button = 2131820581;
   public static final int biometric_challenge_authentication_title_format = 2131820582;
   public static final int biometric_challenge_canceled_message = 2131820583;
   public static final int biometric_challenge_optin_prompt = 2131820584;
   public static final int biometric_not_configured_message = 2131820585;
   public static final int biometric_not_configured_negative_button = 2131820586;
   public static final int biometric_not_configured_positive_button = 2131820587;
   public static final int biometric_not_configured_title = 2131820588;
   /**
    * The eight values from 2131820589 to 2131820596 are not declared between
    * biometric_not_configured_title and this constant.
    */
   public static final int bottom_sheet_behavior = 2131820597;
   public static final int browser_back = 2131820598;
   public static final int browser_forward = 2131820599;
   public static final int btn_continue = 2131820600;
   /**
    * The five camera_ constants are consecutive, 2131820601 to 2131820605, and camera_perm_body
    * sits directly after camera_perm at 2131820603 and 2131820604.
    */
   public static final int camera_disabled_body = 2131820601;
   public static final int camera_intro = 2131820602;
   public static final int camera_perm = 2131820603;
   public static final int camera_perm_body = 2131820604;
   public static final int camera_title = 2131820605;
   public static final int cancel = 2131820606;
   public static final int channel_name = 2131820607;
   public static final int character_counter_content_description = 2131820608;
   public static final int character_counter_overflowed_content_description = 2131820609;
   public static final int character_counter_pattern = 2131820610;
   public static final int chip_text = 2131820611;
   public static final int clear_text_end_icon_content_description = 2131820612;
   /**
    * The value 2131820613 is skipped before this constant. Its counterpart open_drawer is far away
    * at 2131820759, because values follow name order rather than pairing related entries. From
    * here to fingerprint_not_recognized at 2131820685 there is no further gap.
    */
   public static final int close_drawer = 2131820614;
   public static final int close_menu = 2131820615;
   /**
    * The fifteen common_google_play_services_ constants run from 2131820616 to 2131820630, and the
    * other common_ entries continue the run without a break up to common_updating at 2131820637.
    */
   public static final int common_google_play_services_enable_button = 2131820616;
   public static final int common_google_play_services_enable_text = 2131820617;
   public static final int common_google_play_services_enable_title = 2131820618;
   public static final int common_google_play_services_install_button = 2131820619;
   public static final int common_google_play_services_install_text = 2131820620;
   public static final int common_google_play_services_install_title = 2131820621;
   public static final int common_google_play_services_notification_channel_name = 2131820622;
   public static final int common_google_play_services_notification_ticker = 2131820623;
   public static final int common_google_play_services_unknown_issue = 2131820624;
   public static final int common_google_play_services_unsupported_text = 2131820625;
   public static final int common_google_play_services_update_button = 2131820626;
   public static final int common_google_play_services_update_text = 2131820627;
   public static final int common_google_play_services_update_title = 2131820628;
   public static final int common_google_play_services_updating_text = 2131820629;
   public static final int common_google_play_services_wear_update_text = 2131820630;
   public static final int common_loading = 2131820631;
   public static final int common_open_on_phone = 2131820632;
   public static final int common_retry = 2131820633;
   public static final int common_settings = 2131820634;
   public static final int common_signin_button_text = 2131820635;
   public static final int common_signin_button_text_long = 2131820636;
   public static final int common_updating = 2131820637;
   public static final int confirm_credential_msg = 2131820638;
   public static final int confirm_device_credential_password = 2131820639;
   public static final int content_loading_indicator = 2131820640;
   public static final int content_refresh_button = 2131820641;
   public static final int copy = 2131820642;
   public static final int credentials = 2131820643;
   public static final int default_error_msg = 2131820644;
   public static final int dialog_choose_application = 2131820645;
   public static final int downloading_progress_message = 2131820646;
   /**
    * enable_logging_for_5_days and enable_logging_preference_key are adjacent at 2131820647 and
    * 2131820648; the 5 appears only in the name and plays no part in either value.
    */
   public static final int enable_logging_for_5_days = 2131820647;
   public static final int enable_logging_preference_key = 2131820648;
   /**
    * Most error_ entries come as a base name and a _detail partner exactly one above it, for
    * example error_bad_address at 2131820649 and error_bad_address_detail at 2131820650. Because
    * not every base has a partner, code must name the detail constant rather than compute it by
    * adding one to the base.
    */
   public static final int error_bad_address = 2131820649;
   public static final int error_bad_address_detail = 2131820650;
   public static final int error_connection_not_established = 2131820651;
   public static final int error_connection_not_established_detail = 2131820652;
   public static final int error_icon_content_description = 2131820653;
   public static final int error_json_parse = 2131820654;
   public static final int error_json_parse_detail = 2131820655;
   /**
    * error_location_disabled has no _detail partner, so error_location_disabled + 1 gives
    * 2131820657, which is error_location_timeout and not a detail string.
    */
   public static final int error_location_disabled = 2131820656;
   public static final int error_location_timeout = 2131820657;
   public static final int error_location_timeout_detail = 2131820658;
   public static final int error_no_app_to_handle_file_type = 2131820659;
   public static final int error_not_connected = 2131820660;
   public static final int error_not_connected_detail = 2131820661;
   /**
    * error_server_not_tordelor and its _detail, at 2131820662 and 2131820663, come before
    * error_server_not_supported at 2131820664, so here value order does not match alphabetical
    * name order.
    */
   public static final int error_server_not_tordelor = 2131820662;
   public static final int error_server_not_tordelor_detail = 2131820663;
   public static final int error_server_not_supported = 2131820664;
   public static final int error_server_not_supported_detail = 2131820665;
   /**
    * error_site_switch_failed pairs with a _description entry at 2131820667 rather than a _detail
    * one, so a search for a detail constant by suffix finds nothing for it.
    */
   public static final int error_site_switch_failed = 2131820666;
   public static final int error_site_switch_failed_description = 2131820667;
   /**
    * error_too_many_redirects at 2131820668 and error_webbridge at 2131820671 have no second
    * entry; between them sit error_unsupported_bridge and its _detail.
    */
   public static final int error_too_many_redirects = 2131820668;
   public static final int error_unsupported_bridge = 2131820669;
   public static final int error_unsupported_bridge_detail = 2131820670;
   public static final int error_webbridge = 2131820671;
   public static final int expand_button_title = 2131820672;
   public static final int exposed_dropdown_menu_content_description = 2131820673;
   public static final int fab_transformation_scrim_behavior = 2131820674;
   public static final int fab_transformation_sheet_behavior = 2131820675;
   public static final int fcm_fallback_notification_channel_label = 2131820676;
   public static final int feature_disabled_body = 2131820677;
   public static final int file_chooser_upload_media = 2131820678;
   /**
    * The seven fingerprint_ constants run consecutively from 2131820679 to 2131820685, ending the
    * unbroken run that began at close_drawer.
    */
   public static final int fingerprint_dialog_touch_sensor = 2131820679;
   public static final int fingerprint_error_hw_not_available = 2131820680;
   public static final int fingerprint_error_hw_not_present = 2131820681;
   public static final int fingerprint_error_lockout = 2131820682;
   public static final int fingerprint_error_no_fingerprints = 2131820683;
   public static final int fingerprint_error_user_canceled = 2131820684;
   public static final int fingerprint_not_recognized = 2131820685;
   /**
    * The value 2131820686 is skipped before this constant, and the six generic_error_ constants
    * then run unbroken to 2131820692.
    */
   public static final int generic_error_description = 2131820687;
   public static final int generic_error_no_device_credential = 2131820688;
   public static final int generic_error_no_keyguard = 2131820689;
   public static final int generic_error_page_title = 2131820690;
   public static final int generic_error_title = 2131820691;
   public static final int generic_error_user_canceled = 2131820692;
   public static final int google_play_services_button_ignore = 2131820693;
   public static final int google_play_services_disabled = 2131820694;
   public static final int google_play_services_missing = 2131820695;
   public static final int google_play_services_update_required = 2131820696;
   /**
    * The value 2131820697 is not declared between google_play_services_update_required and this
    * constant.
    */
   public static final int hide_bottom_view_on_scroll_behavior = 2131820698;
   /**
    * The three http_error_ constants are consecutive, 2131820699 to 2131820701.
    * http_error_server_gone shares the server_gone wording with a LayoutIds constant, but their
    * values, 2131820701 and 2131755011, differ, so the two cannot stand in for each other.
    */
   public static final int http_error_bad_request = 2131820699;
   public static final int http_error_internal_server_error = 2131820700;
   public static final int http_error_server_gone = 2131820701;
   public static final int icon_content_description = 2131820702;
   public static final int installation_id = 2131820703;
   public static final int item_view_role_description = 2131820704;
   public static final int location_perm_body = 2131820705;
   public static final int location_perm_rqrd_body = 2131820706;
   public static final int location_perm_rqrd_body_no_retry = 2131820707;
   /**
    * Six values, 2131820708 to 2131820713, are skipped before this constant, so the location_
    * names fall into two runs. From here to path_password_strike_through at 2131820770 the values
    * run without a gap.
    */
   public static final int location_services_rqrd_body = 2131820714;
   public static final int location_services_title = 2131820715;
   public static final int location_title = 2131820716;
   public static final int material_slider_range_end = 2131820717;
   public static final int material_slider_range_start = 2131820718;
   public static final int message_center_title = 2131820719;
   public static final int mtrl_badge_numberless_content_description = 2131820720;
   public static final int mtrl_chip_close_icon_content_description = 2131820721;
   public static final int mtrl_exceed_max_badge_number_content_description = 2131820722;
   public static final int mtrl_exceed_max_badge_number_suffix = 2131820723;
   /**
    * The 31 mtrl_picker_ constants are consecutive from 2131820724 to 2131820754. Because they are
    * ordered by name, related entries such as the date_header and range_header groups are not next
    * to each other.
    */
   public static final int mtrl_picker_a11y_next_month = 2131820724;
   public static final int mtrl_picker_a11y_prev_month = 2131820725;
   public static final int mtrl_picker_announce_current_selection = 2131820726;
   public static final int mtrl_picker_cancel = 2131820727;
   public static final int mtrl_picker_confirm = 2131820728;
   public static final int mtrl_picker_date_header_selected = 2131820729;
   public static final int mtrl_picker_date_header_title = 2131820730;
   public static final int mtrl_picker_date_header_unselected = 2131820731;
   public static final int mtrl_picker_day_of_week_column_header = 2131820732;
   public static final int mtrl_picker_invalid_format = 2131820733;
   public static final int mtrl_picker_invalid_format_example = 2131820734;
   public static final int mtrl_picker_invalid_format_use = 2131820735;
   public static final int mtrl_picker_invalid_range = 2131820736;
   public static final int mtrl_picker_navigate_to_year_description = 2131820737;
   public static final int mtrl_picker_out_of_range = 2131820738;
   public static final int mtrl_picker_range_header_only_end_selected = 2131820739;
   public static final int mtrl_picker_range_header_only_start_selected = 2131820740;
   public static final int mtrl_picker_range_header_selected = 2131820741;
   public static final int mtrl_picker_range_header_title = 2131820742;
   public static final int mtrl_picker_range_header_unselected = 2131820743;
   public static final int mtrl_picker_save = 2131820744;
   public static final int mtrl_picker_text_input_date_hint = 2131820745;
   public static final int mtrl_picker_text_input_date_range_end_hint = 2131820746;
   public static final int mtrl_picker_text_input_date_range_start_hint = 2131820747;
   public static final int mtrl_picker_text_input_day_abbr = 2131820748;
   public static final int mtrl_picker_text_input_month_abbr = 2131820749;
   public static final int mtrl_picker_text_input_year_abbr = 2131820750;
   public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820751;
   public static final int mtrl_picker_toggle_to_day_selection = 2131820752;
   public static final int mtrl_picker_toggle_to_text_input_mode = 2131820753;
   public static final int mtrl_picker_toggle_to_year_selection = 2131820754;
   public static final int new_message_from = 2131820755;
   /**
    * no sits at 2131820756 while yes is the last constant at 2131820819. Like ok at 2131820758 and
    * cancel at 2131820606, each is placed by its name and not beside its opposite.
    */
   public static final int no = 2131820756;
   public static final int not_set = 2131820757;
   public static final int ok = 2131820758;
   public static final int open_drawer = 2131820759;
   public static final int open_external = 2131820760;
   public static final int open_menu = 2131820761;
   public static final int opt_body = 2131820762;
   public static final int opt_in_channels = 2131820763;
   public static final int opt_title = 2131820764;
   public static final int password_hint = 2131820765;
   public static final int password_toggle_content_description = 2131820766;
   /**
    * The four path_password_ constants end an unbroken run at 2131820770, and the values
    * 2131820771 to 2131820773 are then skipped before preference_copied.
    */
   public static final int path_password_eye = 2131820767;
   public static final int path_password_eye_mask_strike_through = 2131820768;
   public static final int path_password_eye_mask_visible = 2131820769;
   public static final int path_password_strike_through = 2131820770;
   public static final int preference_copied = 2131820774;
   public static final int profile_menu = 2131820775;
   /**
    * Four values, 2131820776 to 2131820779, are skipped between profile_menu at 2131820775 and
    * this constant at 2131820780.
    */
   public static final int pwd = 2131820780;
   public static final int refresh = 2131820781;
   public static final int reload = 2131820782;
   public static final int search_menu_title = 2131820783;
   public static final int search_no_results = 2131820784;
   public static final int search_try_again = 2131820785;
   public static final int server_not_configured_title = 2131820786;
   /**
    * The value 2131820787 is skipped between server_not_configured_title and this constant.
    */
   public static final int share_dialog_title = 2131820788;
   /**
    * The six short_*_age constants run from 2131820789 to 2131820794 in alphabetical order of the
    * unit name, not in order of unit length: days is 2131820789, hours 2131820790, minutes
    * 2131820791 and months 2131820792. Sorting these by value therefore does not sort the units
    * from short to long.
    */
   public static final int short_days_age = 2131820789;
   public static final int short_hours_age = 2131820790;
   public static final int short_minutes_age = 2131820791;
   public static final int short_months_age = 2131820792;
   public static final int short_weeks_age = 2131820793;
   public static final int short_year_age = 2131820794;
   public static final int showing_offline_content = 2131820795;
   public static final int sign_out = 2131820796;
   public static final int splashscreen_location = 2131820797;
   public static final int splashscreen_logo_descriptor = 2131820798;
   public static final int status_bar_notification_info_overflow = 2131820799;
   public static final int summary_collapsed_preference_list = 2131820800;
   public static final int toast_starting_download = 2131820801;
   public static final int top_navigation_bar_theme_background_color = 2131820802;
   public static final int unsupported_scheme_error_description = 2131820803;
   /**
    * updateScreen is the only camelCase name in this class, yet its value 2131820804 still follows
    * from its place in name order, right after unsupported_scheme_error_description.
    */
   public static final int updateScreen = 2131820804;
   public static final int url_browser = 2131820805;
   public static final int url_cancel = 2131820806;
   public static final int url_copy = 2131820807;
   public static final int url_forward = 2131820808;
   public static final int url_open = 2131820809;
   public static final int url_refresh = 2131820810;
   public static final int use_pin = 2131820811;
   public static final int use_print = 2131820812;
   public static final int username_hint = 2131820813;
   public static final int v7_preference_off = 2131820814;
   public static final int v7_preference_on = 2131820815;
   /**
    * The value 2131820816 is skipped after v7_preference_on. Three constants then close the file
    * from 2131820817 to 2131820819, and yes holds the highest value declared.
    */
   public static final int web_bridge_add_contact = 2131820817;
   public static final int write_perm = 2131820818;
   public static final int yes = 2131820819;

}
