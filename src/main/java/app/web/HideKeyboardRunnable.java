package app.web;

import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * Posted through runOnUiThread by NavigationWebViewClient when navigating to a search page. The
 * flags value 0 requests no special hide conditions.
 */
public final class HideKeyboardRunnable implements Runnable
{
    public final InputMethodManager inputMethodManager;

    public final WebView view;

    public HideKeyboardRunnable(InputMethodManager inputMethodManager, WebView view)
    {
        this.inputMethodManager = inputMethodManager;
        this.view = view;
    }

    @Override
    public void run()
    {
        // Hide the soft keyboard attached to the WebView's window
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
