package app.login;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Holds the workManager and workRequest it was built with; both are fixed at construction.
 * Turning the switch on schedules the work that turns it off again; turning it off cancels that work.
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

    public final WorkManager workManager;
    public final OneTimeWorkRequest workRequest;

    public PreferenceClickHandler(WorkManager workManager, OneTimeWorkRequest workRequest) {
        this.workManager = workManager;
        this.workRequest = workRequest;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (((TwoStatePreference) preference).isChecked()) {
            workManager.enqueue(workRequest);
        } else {
            workManager.cancelWorkById(workRequest.getId());
        }
        return true;
    }
}
