package welbemex.tordelor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.welbemex.beacon.UpdateMessagesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A push whose data asks for it makes the proximity plug-in fetch its messages again. */
@RunWith(RobolectricTestRunner.class)
public class ProximityPushTest {

    @Test
    public void pushWithUpdateProximityMessagesFetchesMessagesAgain() throws Exception {
        ProximityTest.startPlugin();
        AppStart.run(500);
        int fetched = ProximityRefreshTest.fetches();
        Bundle message = new Bundle();
        message.putString("update_proximity_messages", "1");
        PushTest.receive(message);
        // The plug-in starts its update service, as the system then does.
        Intent started;
        do started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(UpdateMessagesService.class.getName()));
        Robolectric.buildService(UpdateMessagesService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && ProximityRefreshTest.fetches() == fetched; i++) AppStart.run(50);
        assertTrue(ProximityRefreshTest.fetches() > fetched);
    }
}
