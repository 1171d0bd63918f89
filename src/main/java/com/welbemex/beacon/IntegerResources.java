/*
 * Int constants naming integer resources, with no logic of their own. Each value is an identifier
 * for an Android Resources lookup such as getInteger, not the duration, count or request code that
 * the name describes. As compile-time constants, they are copied into every class that reads them,
 * so a change here needs those classes rebuilt.
 */
package com.welbemex.beacon;

public final class IntegerResources {
    /**
     * The ids step by one from 0x7f0a0000 in declaration order, so 0x7f0a000a, the eleventh entry,
     * is design_tab_indicator_anim_duration_ms.
     */
    public static final int abc_config_activityDefaultDur = 0x7f0a0000;
    public static final int abc_config_activityShortDur = 0x7f0a0001;
    public static final int app_bar_elevation_anim_duration = 0x7f0a0002;
    /**
     * A request code must be read through this id before use; passing the id itself as a request
     * code would use 0x7f0a0003.
     */
    public static final int background_location_permission_request_code = 0x7f0a0003;
    public static final int bluetooth_scan_permission_request_code = 0x7f0a0004;
    public static final int bluetooth_service_status_start_activity_request_code = 0x7f0a0005;
    public static final int bottom_sheet_slide_duration = 0x7f0a0006;
    public static final int cancel_button_image_alpha = 0x7f0a0007;
    public static final int config_tooltipAnimTime = 0x7f0a0008;
    public static final int design_snackbar_text_max_lines = 0x7f0a0009;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0a000a;
    public static final int enable_location_services_in_settings_request_code = 0x7f0a000b;
    public static final int foreground_location_permission_request_code = 0x7f0a000c;
    public static final int google_play_services_version = 0x7f0a000d;
    public static final int hide_password_duration = 0x7f0a000e;
    public static final int keyguard_manager_confirm_device_credential_request_code = 0x7f0a000f;
    public static final int tordelor_content_web_chrome_client_request_code = 0x7f0a0010;
    public static final int location_permission_notification_start_activity_request_code = 0x7f0a0011;
    public static final int menuPadding = 0x7f0a0012;
    public static final int mtrl_badge_max_character_count = 0x7f0a0013;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0a0014;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0a0015;
    public static final int mtrl_calendar_header_orientation = 0x7f0a0016;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0a0017;
    public static final int mtrl_calendar_year_selector_span = 0x7f0a0018;
    public static final int mtrl_card_anim_delay_ms = 0x7f0a0019;
    public static final int mtrl_card_anim_duration_ms = 0x7f0a001a;
    public static final int mtrl_chip_anim_duration = 0x7f0a001b;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a001c;
    public static final int play_services_location_service_resolution_request_code = 0x7f0a001d;
    public static final int play_services_resolution_activity_request_code = 0x7f0a001e;
    public static final int show_password_duration = 0x7f0a001f;
    /**
     * 0x7f0a0020 is the thirty-third and last id.
     */
    public static final int status_bar_notification_info_maxnum = 0x7f0a0020;
}
