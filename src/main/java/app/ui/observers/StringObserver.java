/*
 * Feeds target from one of two sources. Kind 0 takes one-shot Event values. Any other kind takes a
 * site-home flag that gates the shared Settings.siteHomeBitmap. The second path mirrors
 * LiveDataObserver kind 1, which reacts to the bitmap and reads the flag.
 */
package app.ui.observers;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;


import app.links.Event;
import app.links.Settings;

public final class StringObserver implements Observer {

    public final int kind;
    public final MediatorLiveData target;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                MutableLiveData mediator = target;
                Event<String> event1 = (Event<String>) value;
                String content = event1.getContentIfNotHandled();
                // When getContentIfNotHandled gives null, target keeps its previous value instead
                // of being cleared.
                if (content != null) {
                    mediator.setValue(content);
                }
                return;
            default:
                MutableLiveData mediator2 = target;
                Boolean isSiteHome = (Boolean) value;
                Bitmap bitmap2 = (Bitmap) Settings.siteHomeBitmap.getValue();
                if (bitmap2 != null) {
                    // With a bitmap present, a false flag still publishes null, so the bitmap
                    // appears only on the site home.
                    if (!isSiteHome) {
                        bitmap2 = null;
                    }
                } else {
                    bitmap2 = null;
                }
                mediator2.setValue(bitmap2);
        }
    }

    public StringObserver(MediatorLiveData mediator, int kind) {
        this.kind = kind;
        this.target = mediator;
    }
}
