/*
 * Int constants naming string resources from 0x7f110000 up to 0x7f110113, rising down the list,
 * with no logic of their own. Each value is an identifier to pass to an Android string lookup such
 * as Context.getString, not the text itself. Code that passes one of these ints where a
 * CharSequence is expected would use the number rather than the string. As compile-time constants,
 * the values are copied into every class that reads them, so a change here needs those classes
 * rebuilt.
 */
package com.welbemex.beacon;

public final class StringResources {
    /**
     * The abc_ ids run from 0x7f110000 to 0x7f11001a, twenty-seven entries ending at
     * abc_toolbar_collapse_description.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    public static final int all_messages = 0x7f11001b;
    public static final int androidx_startup = 0x7f11001c;
    public static final int app_name = 0x7f11001d;
    public static final int appbar_scrolling_view_behavior = 0x7f11001e;
    public static final int append_credentials = 0x7f11001f;
    public static final int auth_failed = 0x7f110020;
    /**
     * Names ending in _format are declared the same way as plain strings, and nothing here records
     * how many format arguments a getString(id, args) call needs, so check the resource text
     * before passing them.
     */
    public static final int beacon_foreground_notification_message_format = 0x7f110021;
    public static final int biometric_challenge_app_lock_timeout_description = 0x7f110022;
    public static final int biometric_challenge_app_lock_timeout_negative_button = 0x7f110023;
    public static final int biometric_challenge_app_lock_timeout_title_format = 0x7f110024;
    public static final int biometric_challenge_authentication_negative_button = 0x7f110025;
    public static final int biometric_challenge_authentication_title_format = 0x7f110026;
    public static final int biometric_challenge_canceled_message = 0x7f110027;
    public static final int biometric_challenge_optin_prompt = 0x7f110028;
    public static final int biometric_not_configured_message = 0x7f110029;
    public static final int biometric_not_configured_negative_button = 0x7f11002a;
    public static final int biometric_not_configured_positive_button = 0x7f11002b;
    public static final int biometric_not_configured_title = 0x7f11002c;
    public static final int bluetooth_scan_permission_settings_message_format = 0x7f11002d;
    public static final int bluetooth_service_disabled_dialog_action = 0x7f11002e;
    public static final int bluetooth_service_disabled_dialog_message = 0x7f11002f;
    public static final int bluetooth_service_disabled_notification_message_format = 0x7f110030;
    public static final int bluetooth_service_disabled_notification_title = 0x7f110031;
    public static final int bluetooth_service_unavailable_dialog_message = 0x7f110032;
    public static final int bluetooth_service_unavailable_notification_message_format = 0x7f110033;
    public static final int bluetooth_service_unavailable_notification_title = 0x7f110034;
    public static final int bottom_sheet_behavior = 0x7f110035;
    public static final int browser_back = 0x7f110036;
    public static final int browser_forward = 0x7f110037;
    public static final int btn_continue = 0x7f110038;
    public static final int camera_disabled_body = 0x7f110039;
    public static final int camera_intro = 0x7f11003a;
    public static final int camera_perm = 0x7f11003b;
    public static final int camera_perm_body = 0x7f11003c;
    public static final int camera_title = 0x7f11003d;
    public static final int cancel = 0x7f11003e;
    public static final int channel_name = 0x7f11003f;
    public static final int character_counter_content_description = 0x7f110040;
    public static final int character_counter_overflowed_content_description = 0x7f110041;
    public static final int character_counter_pattern = 0x7f110042;
    public static final int chip_text = 0x7f110043;
    public static final int clear_text_end_icon_content_description = 0x7f110044;
    public static final int close = 0x7f110045;
    public static final int close_drawer = 0x7f110046;
    public static final int close_menu = 0x7f110047;
    /**
     * Fifteen ids share the common_google_play_services_ prefix, from 0x7f110048 to 0x7f110056.
     */
    public static final int common_google_play_services_enable_button = 0x7f110048;
    public static final int common_google_play_services_enable_text = 0x7f110049;
    public static final int common_google_play_services_enable_title = 0x7f11004a;
    public static final int common_google_play_services_install_button = 0x7f11004b;
    public static final int common_google_play_services_install_text = 0x7f11004c;
    public static final int common_google_play_services_install_title = 0x7f11004d;
    public static final int common_google_play_services_notification_channel_name = 0x7f11004e;
    public static final int common_google_play_services_notification_ticker = 0x7f11004f;
    public static final int common_google_play_services_unknown_issue = 0x7f110050;
    public static final int common_google_play_services_unsupported_text = 0x7f110051;
    public static final int common_google_play_services_update_button = 0x7f110052;
    public static final int common_google_play_services_update_text = 0x7f110053;
    public static final int common_google_play_services_update_title = 0x7f110054;
    public static final int common_google_play_services_updating_text = 0x7f110055;
    public static final int common_google_play_services_wear_update_text = 0x7f110056;
    public static final int common_loading = 0x7f110057;
    public static final int common_open_on_phone = 0x7f110058;
    public static final int common_retry = 0x7f110059;
    public static final int common_settings = 0x7f11005a;
    public static final int common_signin_button_text = 0x7f11005b;
    public static final int common_signin_button_text_long = 0x7f11005c;
    public static final int common_updating = 0x7f11005d;
    public static final int confirm_credential_msg = 0x7f11005e;
    public static final int confirm_device_credential_password = 0x7f11005f;
    public static final int content_loading_indicator = 0x7f110060;
    public static final int content_refresh_button = 0x7f110061;
    public static final int copy = 0x7f110062;
    public static final int credentials = 0x7f110063;
    public static final int default_error_msg = 0x7f110064;
    public static final int dialog_choose_application = 0x7f110065;
    public static final int downloading_progress_message = 0x7f110066;
    public static final int enable_logging_for_5_days = 0x7f110067;
    public static final int enable_logging_preference_key = 0x7f110068;
    /**
     * Many error_ ids come in pairs with consecutive values, a name and the same name plus
     * _detail, for example error_bad_address 0x7f110069 and error_bad_address_detail 0x7f11006a.
     */
    public static final int error_bad_address = 0x7f110069;
    public static final int error_bad_address_detail = 0x7f11006a;
    public static final int error_connection_not_established = 0x7f11006b;
    public static final int error_connection_not_established_detail = 0x7f11006c;
    public static final int error_icon_content_description = 0x7f11006d;
    public static final int error_json_parse = 0x7f11006e;
    public static final int error_json_parse_detail = 0x7f11006f;
    public static final int error_location_disabled = 0x7f110070;
    public static final int error_location_timeout = 0x7f110071;
    public static final int error_location_timeout_detail = 0x7f110072;
    public static final int error_no_app_to_handle_file_type = 0x7f110073;
    public static final int error_not_connected = 0x7f110074;
    public static final int error_not_connected_detail = 0x7f110075;
    public static final int error_server_not_tordelor = 0x7f110076;
    public static final int error_server_not_tordelor_detail = 0x7f110077;
    public static final int error_server_not_supported = 0x7f110078;
    public static final int error_server_not_supported_detail = 0x7f110079;
    public static final int error_site_switch_failed = 0x7f11007a;
    public static final int error_site_switch_failed_description = 0x7f11007b;
    public static final int error_too_many_redirects = 0x7f11007c;
    public static final int error_unsupported_bridge = 0x7f11007d;
    public static final int error_unsupported_bridge_detail = 0x7f11007e;
    public static final int error_webbridge = 0x7f11007f;
    public static final int expand_button_title = 0x7f110080;
    public static final int exposed_dropdown_menu_content_description = 0x7f110081;
    public static final int fab_transformation_scrim_behavior = 0x7f110082;
    public static final int fab_transformation_sheet_behavior = 0x7f110083;
    public static final int fcm_fallback_notification_channel_label = 0x7f110084;
    public static final int feature_disabled_body = 0x7f110085;
    public static final int file_chooser_upload_media = 0x7f110086;
    public static final int fingerprint_dialog_touch_sensor = 0x7f110087;
    public static final int fingerprint_error_hw_not_available = 0x7f110088;
    public static final int fingerprint_error_hw_not_present = 0x7f110089;
    public static final int fingerprint_error_lockout = 0x7f11008a;
    public static final int fingerprint_error_no_fingerprints = 0x7f11008b;
    public static final int fingerprint_error_user_canceled = 0x7f11008c;
    public static final int fingerprint_not_recognized = 0x7f11008d;
    public static final int foreground_notification_fetching_messages_message_format = 0x7f11008e;
    public static final int generic_error_description = 0x7f11008f;
    public static final int generic_error_no_device_credential = 0x7f110090;
    public static final int generic_error_no_keyguard = 0x7f110091;
    public static final int generic_error_page_title = 0x7f110092;
    public static final int generic_error_title = 0x7f110093;
    public static final int generic_error_user_canceled = 0x7f110094;
    public static final int google_play_services_button_ignore = 0x7f110095;
    public static final int google_play_services_disabled = 0x7f110096;
    public static final int google_play_services_missing = 0x7f110097;
    public static final int google_play_services_update_required = 0x7f110098;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f11009a;
    /**
     * Three http_error_ ids sit together, from 0x7f11009b to 0x7f11009d.
     */
    public static final int http_error_bad_request = 0x7f11009b;
    public static final int http_error_internal_server_error = 0x7f11009c;
    public static final int http_error_server_gone = 0x7f11009d;
    public static final int icon_content_description = 0x7f11009e;
    public static final int installation_id = 0x7f11009f;
    public static final int item_view_role_description = 0x7f1100a0;
    public static final int location_perm_body = 0x7f1100a1;
    public static final int location_perm_rqrd_body = 0x7f1100a2;
    public static final int location_perm_rqrd_body_no_retry = 0x7f1100a3;
    public static final int location_permission_action = 0x7f1100a4;
    public static final int location_permission_rationale_format_background_location = 0x7f1100a5;
    public static final int location_permission_rationale_format_bluetooth_scan = 0x7f1100a6;
    public static final int location_permission_rationale_format_foreground_location = 0x7f1100a7;
    public static final int location_permission_settings_message_format = 0x7f1100a8;
    public static final int location_permission_title_format = 0x7f1100a9;
    public static final int location_services_rqrd_body = 0x7f1100aa;
    public static final int location_services_title = 0x7f1100ab;
    public static final int location_title = 0x7f1100ac;
    public static final int material_slider_range_end = 0x7f1100ad;
    public static final int material_slider_range_start = 0x7f1100ae;
    public static final int message_center_title = 0x7f1100af;
    public static final int mtrl_badge_numberless_content_description = 0x7f1100b0;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1100b1;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1100b2;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1100b3;
    /**
     * The mtrl_picker_ ids span 0x7f1100b4 to 0x7f1100d2, thirty-one entries in a row.
     */
    public static final int mtrl_picker_a11y_next_month = 0x7f1100b4;
    public static final int mtrl_picker_a11y_prev_month = 0x7f1100b5;
    public static final int mtrl_picker_announce_current_selection = 0x7f1100b6;
    public static final int mtrl_picker_cancel = 0x7f1100b7;
    public static final int mtrl_picker_confirm = 0x7f1100b8;
    public static final int mtrl_picker_date_header_selected = 0x7f1100b9;
    public static final int mtrl_picker_date_header_title = 0x7f1100ba;
    public static final int mtrl_picker_date_header_unselected = 0x7f1100bb;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f1100bc;
    public static final int mtrl_picker_invalid_format = 0x7f1100bd;
    public static final int mtrl_picker_invalid_format_example = 0x7f1100be;
    public static final int mtrl_picker_invalid_format_use = 0x7f1100bf;
    public static final int mtrl_picker_invalid_range = 0x7f1100c0;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f1100c1;
    public static final int mtrl_picker_out_of_range = 0x7f1100c2;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100c3;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100c4;
    public static final int mtrl_picker_range_header_selected = 0x7f1100c5;
    public static final int mtrl_picker_range_header_title = 0x7f1100c6;
    public static final int mtrl_picker_range_header_unselected = 0x7f1100c7;
    public static final int mtrl_picker_save = 0x7f1100c8;
    public static final int mtrl_picker_text_input_date_hint = 0x7f1100c9;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1100ca;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1100cb;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f1100cc;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f1100cd;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f1100ce;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1100cf;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1100d0;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1100d1;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1100d2;
    public static final int new_message_from = 0x7f1100d3;
    public static final int no = 0x7f1100d4;
    public static final int not_set = 0x7f1100d5;
    public static final int ok = 0x7f1100d6;
    public static final int open_drawer = 0x7f1100d7;
    public static final int open_external = 0x7f1100d8;
    public static final int open_menu = 0x7f1100d9;
    public static final int opt_body = 0x7f1100da;
    public static final int opt_in_channels = 0x7f1100db;
    public static final int opt_title = 0x7f1100dc;
    public static final int password_hint = 0x7f1100dd;
    public static final int password_toggle_content_description = 0x7f1100de;
    public static final int path_password_eye = 0x7f1100df;
    public static final int path_password_eye_mask_strike_through = 0x7f1100e0;
    public static final int path_password_eye_mask_visible = 0x7f1100e1;
    public static final int path_password_strike_through = 0x7f1100e2;
    public static final int play_services_failure_generic_message = 0x7f1100e3;
    public static final int play_services_failure_notification_title = 0x7f1100e4;
    public static final int play_services_failure_resolution_required_message = 0x7f1100e5;
    public static final int preference_copied = 0x7f1100e6;
    public static final int profile_menu = 0x7f1100e7;
    /**
     * Each proximity channel has separate id and name strings; the foreground pair and the plain
     * pair together take 0x7f1100e8 to 0x7f1100eb.
     */
    public static final int proximity_foreground_notification_channel_id = 0x7f1100e8;
    public static final int proximity_foreground_notification_channel_name = 0x7f1100e9;
    public static final int proximity_notification_channel_id = 0x7f1100ea;
    public static final int proximity_notification_channel_name = 0x7f1100eb;
    public static final int pwd = 0x7f1100ec;
    public static final int refresh = 0x7f1100ed;
    public static final int reload = 0x7f1100ee;
    public static final int search_menu_title = 0x7f1100ef;
    public static final int search_no_results = 0x7f1100f0;
    public static final int search_try_again = 0x7f1100f1;
    public static final int server_not_configured_title = 0x7f1100f2;
    public static final int settings = 0x7f1100f3;
    public static final int share_dialog_title = 0x7f1100f4;
    /**
     * The six short_*_age ids follow name order (days, hours, minutes, months, weeks, year), not
     * unit order.
     */
    public static final int short_days_age = 0x7f1100f5;
    public static final int short_hours_age = 0x7f1100f6;
    public static final int short_minutes_age = 0x7f1100f7;
    public static final int short_months_age = 0x7f1100f8;
    public static final int short_weeks_age = 0x7f1100f9;
    public static final int short_year_age = 0x7f1100fa;
    public static final int showing_offline_content = 0x7f1100fb;
    public static final int sign_out = 0x7f1100fc;
    public static final int splashscreen_location = 0x7f1100fd;
    public static final int splashscreen_logo_descriptor = 0x7f1100fe;
    public static final int status_bar_notification_info_overflow = 0x7f1100ff;
    public static final int summary_collapsed_preference_list = 0x7f110100;
    public static final int toast_starting_download = 0x7f110101;
    public static final int top_navigation_bar_theme_background_color = 0x7f110102;
    public static final int unsupported_scheme_error_description = 0x7f110103;
    public static final int updateScreen = 0x7f110104;
    /**
     * Six url_ ids run from 0x7f110105 to 0x7f11010a.
     */
    public static final int url_browser = 0x7f110105;
    public static final int url_cancel = 0x7f110106;
    public static final int url_copy = 0x7f110107;
    public static final int url_forward = 0x7f110108;
    public static final int url_open = 0x7f110109;
    public static final int url_refresh = 0x7f11010a;
    public static final int use_pin = 0x7f11010b;
    public static final int use_print = 0x7f11010c;
    public static final int username_hint = 0x7f11010d;
    public static final int v7_preference_off = 0x7f11010e;
    public static final int v7_preference_on = 0x7f11010f;
    public static final int view_details = 0x7f110110;
    public static final int web_bridge_add_contact = 0x7f110111;
    public static final int write_perm = 0x7f110112;
    /**
     * yes, at 0x7f110113, is the last and highest id.
     */
    public static final int yes = 0x7f110113;
}
