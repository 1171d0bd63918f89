/*
 * Publishes page-related values or restyles a fragment, with kind deciding how owner is used.
 * Kinds 0 and 1 cast owner to a MediatorLiveData and publish a page title or a bitmap. The default
 * kind casts owner to a BaseWebFragment and applies a toolbar background. The bitmap path is gated
 * by the current Settings.showingSiteHome value, read at the moment of each change.
 */
package app.ui.observers;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;


import app.links.Settings;
import app.login.BaseWebFragment;
import app.site.SiteTheme;
import app.webclient.PageData;

import java.util.Objects;

public final class LiveDataObserver implements Observer {

    public final int kind;
    public final Object owner;

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Object shown = null;
        switch (kind) {
            case 0:
                MutableLiveData titleMediator = (MediatorLiveData) owner;
                PageData pageData = (PageData) value;
                String title = pageData != null ? pageData.getTitle() : null;
                // Missing page data and a missing title both become an empty string, so this path
                // never publishes null.
                if (title == null) title = "";
                titleMediator.setValue(title);
                return;
            case 1: {
                MutableLiveData mediator = (MediatorLiveData) owner;
                Bitmap bitmap = (Bitmap) value;
                Object siteHome = Settings.showingSiteHome.getValue();
                // Only a true showingSiteHome lets the bitmap through; otherwise shown stays null
                // and null is published.
                if (Objects.equals(siteHome, true)) shown = bitmap;
                mediator.setValue(shown);
                return;
            }
            default: {
                BaseWebFragment fragment = (BaseWebFragment) owner;
                SiteTheme theme = (SiteTheme) value;
                Objects.requireNonNull(fragment);
                // The new theme is paired with whatever toolbarBackground holds now, which may be
                // null.
                fragment.applyToolbarBackground(Settings.toolbarBackground.getValue(), theme);
            }
        }
    }

    public LiveDataObserver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
