/*
 * Calls onSiteThemeUpdated on each registered theme listener that is still reachable, skipping
 * collected ones; SiteTheme.notifyListeners posts it to the main thread.
 */
package app.site;

import java.lang.ref.WeakReference;

public final class ThemeNotifier implements Runnable {
    @Override
    public final void run() {
        for (WeakReference weakReference : SiteTheme.listeners) {
            Object listener = weakReference.get();
            if (listener != null) {
                ((SiteTheme.SiteThemeListener) listener).onSiteThemeUpdated();
            }
        }
    }
}
