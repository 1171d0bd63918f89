package app.web;

import android.webkit.JavascriptInterface;

/**
 * Helper for JavaScript to pass value to Java.
 */
public final class ValueBridge
{
    /**
     * Receives a value from JavaScript; the value is ignored.
     *
     * @param value Value
     */
    @JavascriptInterface
    public void onValue(String value)
    {
    }
}
