package app.resourceids;

import welbemex.tordelor.R;

/**
 * The layouts the code inflates; each is the number R.layout gives it.
 */
public final class LayoutResources {
    public static final int activity_error = R.layout.activity_error;
    public static final int activity_full_screen_plugin = R.layout.activity_full_screen_plugin;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_module = R.layout.activity_module;
    public static final int basic_auth_form = R.layout.basic_auth_form;
    public static final int bottom_navigation_view_model = R.layout.bottom_navigation_view_model;
    public static final int close_user_menu_view_model = R.layout.close_user_menu_view_model;
    public static final int communicate_message_view_model = R.layout.communicate_message_view_model;
    public static final int connectivity_snackbar = R.layout.connectivity_snackbar;
    public static final int content_view_model = R.layout.content_view_model;
    public static final int fragment_browser = R.layout.fragment_browser;
    public static final int fragment_browser_no_nav = R.layout.fragment_browser_no_nav;
    public static final int fragment_kgo = R.layout.fragment_kgo;
    public static final int fragment_login = R.layout.fragment_login;
    public static final int fragment_simple_dialog = R.layout.fragment_simple_dialog;
    public static final int internal_browser_control_view_model = R.layout.internal_browser_control_view_model;
    public static final int message_center_view_model = R.layout.message_center_view_model;
    public static final int navigation_menu_footer_view_model = R.layout.navigation_menu_footer_view_model;
    public static final int navigation_menu_link_view_model = R.layout.navigation_menu_link_view_model;
    public static final int navigation_menu_section_header_view_model = R.layout.navigation_menu_section_header_view_model;
    public static final int navigation_menu_section_heading_view_model = R.layout.navigation_menu_section_heading_view_model;
    public static final int navigation_menu_view_model = R.layout.navigation_menu_view_model;
    public static final int navmenu_footer = R.layout.navmenu_footer;
    public static final int navmenu_item = R.layout.navmenu_item;
    public static final int navmenu_new_footer = R.layout.navmenu_new_footer;
    public static final int navmenu_search_view = R.layout.navmenu_search_view;
    public static final int navmenu_section_empty = R.layout.navmenu_section_empty;
    public static final int navmenu_section_heading = R.layout.navmenu_section_heading;
    public static final int screen_view_model = R.layout.screen_view_model;
    public static final int snackbar_loader = R.layout.snackbar_loader;
    public static final int splash = R.layout.splash;
    public static final int splash_dialog_fragment_view_model = R.layout.splash_dialog_fragment_view_model;
    public static final int splash_view_model = R.layout.splash_view_model;
    public static final int tabbed_content_view_model = R.layout.tabbed_content_view_model;
    public static final int toolbar_view_model = R.layout.toolbar_view_model;
    public static final int user_menu_close_button = R.layout.user_menu_close_button;
    public static final int user_menu_section_heading_view_model = R.layout.user_menu_section_heading_view_model;
    public static final int user_menu_section_link_view_model = R.layout.user_menu_section_link_view_model;
    public static final int user_menu_view_model = R.layout.user_menu_view_model;
    public static final int view_pager_view_model = R.layout.view_pager_view_model;
    public static final int web_content_view_model = R.layout.web_content_view_model;
    public static final int web_view_view_model = R.layout.web_view_view_model;
}
