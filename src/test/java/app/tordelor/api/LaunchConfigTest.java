package app.tordelor.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchConfigTest {

    private static LaunchConfig config(String configured, SharedPreferences prefs) {
        Bundle metaData = new Bundle();
        metaData.putString("TordelorURL", configured);
        return new LaunchConfig(metaData, prefs);
    }

    @Test
    public void savedSiteWinsUntilTheConfiguredUrlChanges() {
        SharedPreferences prefs = InstrumentationRegistry.getInstrumentation().getTargetContext()
                .getSharedPreferences("launch", Context.MODE_PRIVATE);
        // First launch: nothing saved, the configured URL is used and remembered.
        assertEquals("https://a.example", config(" https://a.example ", prefs).resolveLaunchUrl());

        // A site switch saved TordelorURL: the next launch with the same configuration goes there.
        prefs.edit().putString("TordelorURL", "https://b.example").commit();
        assertEquals("https://b.example", config("https://a.example", prefs).resolveLaunchUrl());

        // A new configured URL wins over the saved site.
        LaunchConfig changed = config("https://c.example", prefs);
        assertEquals("https://c.example", changed.getLocationSwitch().getValue().getBaseUrl());
    }
}
