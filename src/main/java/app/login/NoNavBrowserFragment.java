package app.login;

import welbemex.tordelor.R;

/**
 * The in-app browser without its navigation buttons.
 */
public class NoNavBrowserFragment extends BrowserFragment
{
    /**
     * The argument index of the page URL.
     */
    public static final int index = 0;

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_browser_no_nav;
    }
}
