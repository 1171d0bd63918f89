package app.login;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Holds the owner and observer it was built with; both are fixed at construction.
 * Turning the switch on schedules the work that turns it off again; turning it off cancels that work.
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

    public final WorkManager owner;
    public final OneTimeWorkRequest observer;

    public PreferenceClickHandler(WorkManager owner, OneTimeWorkRequest observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (((TwoStatePreference) preference).isChecked()) {
            owner.enqueue(observer);
        } else {
            owner.cancelWorkById(observer.getId());
        }
        return true;
    }
}
