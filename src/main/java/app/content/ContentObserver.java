package app.content;

import androidx.lifecycle.Observer;

import app.login.BaseWebFragment;

/**
 * Hands each content event of Settings.contentLiveData to the page of a web fragment (kind 1) as
 * a window event; a null value is skipped.
 */
public final class ContentObserver implements Observer<String> {

    public final int kind;
    public final Object owner;

    public ContentObserver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(String value) {
        if (kind == 1 && value != null) {
            ((BaseWebFragment) owner).dispatchPageEvent(value);
        }
    }
}
