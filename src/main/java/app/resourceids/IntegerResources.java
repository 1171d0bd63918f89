/*
 * Declares int constants whose values rise in declaration order from 2131361792 to 2131361824 but
 * skip some numbers, so the list is not one contiguous block. Because each is a static final int
 * with a literal value, it is a compile-time constant: callers get the number copied in when they
 * compile, so an edited value reaches them only after they are rebuilt.
 */
package app.resourceids;

public final class IntegerResources {
   public static final int abc_config_activityDefaultDur = 2131361792;
   public static final int abc_config_activityShortDur = 2131361793;
   public static final int app_bar_elevation_anim_duration = 2131361794;
   /**
    * The value jumps from 2131361794 to 2131361798 here, and later skips 2131361804, 2131361809
    * and 2131361822, so no constant can be found by adding an offset to its neighbour.
    */
   public static final int bottom_sheet_slide_duration = 2131361798;
   public static final int cancel_button_image_alpha = 2131361799;
   public static final int config_tooltipAnimTime = 2131361800;
   public static final int design_snackbar_text_max_lines = 2131361801;
   public static final int design_tab_indicator_anim_duration_ms = 2131361802;
   public static final int enable_location_services_in_settings_request_code = 2131361803;
   public static final int google_play_services_version = 2131361805;
   public static final int hide_password_duration = 2131361806;
   public static final int keyguard_manager_confirm_device_credential_request_code = 2131361807;
   /**
    * By value this sits between keyguard_manager_confirm_device_credential_request_code and
    * menuPadding, so declaration order stops being alphabetical at this point.
    */
   public static final int tordelor_content_web_chrome_client_request_code = 2131361808;
   public static final int menuPadding = 2131361810;
   public static final int mtrl_badge_max_character_count = 2131361811;
   public static final int mtrl_btn_anim_delay_ms = 2131361812;
   public static final int mtrl_btn_anim_duration_ms = 2131361813;
   public static final int mtrl_calendar_header_orientation = 2131361814;
   public static final int mtrl_calendar_selection_text_lines = 2131361815;
   public static final int mtrl_calendar_year_selector_span = 2131361816;
   public static final int mtrl_card_anim_delay_ms = 2131361817;
   public static final int mtrl_card_anim_duration_ms = 2131361818;
   public static final int mtrl_chip_anim_duration = 2131361819;
   public static final int mtrl_tab_indicator_anim_duration_ms = 2131361820;
   public static final int play_services_location_service_resolution_request_code = 2131361821;
   public static final int show_password_duration = 2131361823;
   public static final int status_bar_notification_info_maxnum = 2131361824;

}
