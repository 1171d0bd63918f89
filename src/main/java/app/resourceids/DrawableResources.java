package app.resourceids;

import welbemex.tordelor.R;

/**
 * The drawables the code shows; each is the number R.drawable gives it.
 */
public final class DrawableResources {
    public static final int bg_browser_btn = R.drawable.bg_browser_btn;
    public static final int bg_browser_btn_dk = R.drawable.bg_browser_btn_dk;
    public static final int close_white_24dp = R.drawable.close_white_24dp;
    public static final int ic_action_back = R.drawable.ic_action_back;
    public static final int menu = R.drawable.menu;
    public static final int menu_user_legacy = R.drawable.menu_user_legacy;
    public static final int menu_user = R.drawable.menu_user;
    public static final int menu_user_dark = R.drawable.menu_user_dark;
    public static final int bg_usermenu = R.drawable.bg_usermenu;
}
