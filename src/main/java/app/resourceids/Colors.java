package app.resourceids;

import welbemex.tordelor.R;

/**
 * The colours the code reads; each is the number R.color gives it.
 */
public final class Colors {
    public static final int bodyBackground = R.color.bodyBackground;
    public static final int boldBlack = R.color.boldBlack;
    public static final int defaultFullScreenLoaderBackgroundColor = R.color.defaultFullScreenLoaderBackgroundColor;
    public static final int defaultNavbarBackgroundColor = R.color.defaultNavbarBackgroundColor;
    public static final int defaultNavmenuBackgroundColor = R.color.defaultNavmenuBackgroundColor;
    public static final int defaultNavmenuBorderColor = R.color.defaultNavmenuBorderColor;
    public static final int defaultNavmenuLinkColor = R.color.defaultNavmenuLinkColor;
    public static final int defaultNavmenuLinkSelectedColor = R.color.defaultNavmenuLinkSelectedColor;
    public static final int defaultNavmenuSecondaryTextColor = R.color.defaultNavmenuSecondaryTextColor;
    public static final int defaultNavmenuTextColor = R.color.defaultNavmenuTextColor;
}
