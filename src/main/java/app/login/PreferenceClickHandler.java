package app.login;

import androidx.preference.Preference;

import app.future.PreferenceObserver;
import app.future.PreferenceOwner;

/**
 * Holds the owner and observer it was built with; both are fixed at construction.
 */
public final class PreferenceClickHandler implements Preference.d_2 {

    public final PreferenceOwner owner;
    public final PreferenceObserver observer;

    public PreferenceClickHandler(PreferenceOwner owner, PreferenceObserver observer) {
        this.owner = owner;
        this.observer = observer;
    }
}
