package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import androidx.preference.PreferenceFragmentCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welbemex.tordelor.activity.SettingsActivity;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.fragment.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void loggingSwitchTurnsLoggingOn() throws Exception {
        // On a device the app's startup provider initialises WorkManager; Robolectric does not run it.
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppStart.run(100);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        SwitchPreferenceCompat logging = fragment.findPreference(settings.getString(R.string.enable_logging_preference_key));
        logging.performClick();
        assertTrue(TordelorApplication.instance.appComponent.getDeviceMetadataRepository().isLoggingEnabled());
        // The worker that turns it off again after five days waits its turn.
        List<WorkInfo> timeout = WorkManager.getInstance(settings).getWorkInfosByTag(SettingsFragment.LoggingTimeoutWorker.class.getName()).get();
        assertEquals(WorkInfo.State.ENQUEUED, timeout.get(0).getState());
    }
}
