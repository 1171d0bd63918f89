package app.resourceids;

import welbemex.tordelor.R;

/**
 * The view ids the code looks up; each is the number R.id gives it.
 */
public final class Ids {
    public static final int anchor = R.id.anchor;
    public static final int app_bar_layout = R.id.app_bar_layout;
    public static final int basic_auth_password_text = R.id.basic_auth_password_text;
    public static final int basic_auth_username_text = R.id.basic_auth_username_text;
    public static final int bottomBarRefreshButton = R.id.bottomBarRefreshButton;
    public static final int content_frame = R.id.content_frame;
    public static final int customViewContainer = R.id.customViewContainer;
    public static final int dlg_choices = R.id.dlg_choices;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int errorActivityDescriptionText = R.id.errorActivityDescriptionText;
    public static final int errorActivityDescriptionWebView = R.id.errorActivityDescriptionWebView;
    public static final int errorActivityTitleText = R.id.errorActivityTitleText;
    public static final int left_drawer = R.id.left_drawer;
    public static final int left_drawer_empty = R.id.left_drawer_empty;
    public static final int left_drawer_list = R.id.left_drawer_list;
    public static final int loginLoader = R.id.loginLoader;
    public static final int login_bottomBarLoader = R.id.login_bottomBarLoader;
    public static final int login_wview = R.id.login_wview;
    public static final int menu_profile = R.id.menu_profile;
    public static final int navMenuTextContainer = R.id.navMenuTextContainer;
    public static final int navmenuItemIcon = R.id.navmenuItemIcon;
    public static final int navmenuItemSubtitle = R.id.navmenuItemSubtitle;
    public static final int navmenuItemTitle = R.id.navmenuItemTitle;
    public static final int pullToRefreshContainer = R.id.pullToRefreshContainer;
    public static final int screen_view_model_custom_view = R.id.screen_view_model_custom_view;
    public static final int snackbar_anchor = R.id.snackbar_anchor;
    public static final int splashBackground = R.id.splashBackground;
    public static final int splashBusyBox = R.id.splashBusyBox;
    public static final int splashLogo = R.id.splashLogo;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_user_menu_picasso_target = R.id.toolbar_user_menu_picasso_target;
    public static final int urla_WebView = R.id.urla_WebView;
    public static final int urla_action_back = R.id.urla_action_back;
    public static final int urla_action_external = R.id.urla_action_external;
    public static final int urla_action_forward = R.id.urla_action_forward;
    public static final int urla_action_refresh = R.id.urla_action_refresh;
    public static final int urla_bottomBarLoader = R.id.urla_bottomBarLoader;
    public static final int urla_bottomMenu = R.id.urla_bottomMenu;
}
