package app.resourceids;

import welbemex.tordelor.R;

/**
 * The sizes the code reads; each is the number R.dimen gives it.
 */
public final class DimenResources {
    public static final int navListItemTextHorizontalPadding = R.dimen.navListItemTextHorizontalPadding;
    public static final int user_menu_width = R.dimen.user_menu_width;
}
