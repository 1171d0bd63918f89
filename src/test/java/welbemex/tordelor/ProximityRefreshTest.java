package welbemex.tordelor;

import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored messages schedule the plug-in's WorkManager refresh, whose worker fetches them again. */
@RunWith(RobolectricTestRunner.class)
public class ProximityRefreshTest {

    static int fetches() {
        return Collections.frequency(SiteApplication.server.requests, ProximityTest.MESSAGES);
    }

    @Test
    public void refreshWorkerFetchesMessagesAgain() throws Exception {
        ProximityTest.startPlugin();
        AppStart.run(500);
        int fetched = fetches();
        // Hours later the system's job scheduler runs the work, as SystemJobService does.
        // A later refresh is appended behind the enqueued one (blocked until it runs).
        String work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("UpdateLocalMessagesSchedulerWork").get().stream()
                .filter(info -> info.getState() == WorkInfo.State.ENQUEUED).findFirst().get().getId().toString();
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(work);
        for (int i = 0; i < 200 && fetches() == fetched; i++) AppStart.run(50);
        assertTrue(fetches() > fetched);
    }
}
