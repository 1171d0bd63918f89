package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welbemex.tordelor.content.TordelorContentActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheMainScreenWithItsBoundLayout() throws Exception {
        Activity screen = AppStart.launch(500);

        assertEquals(TordelorContentActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.navigation_drawer) instanceof DrawerLayout);
        assertNotNull(screen.findViewById(R.id.app_bar_layout));
        assertNotNull(screen.findViewById(R.id.content_frame));
        assertNotNull(screen.findViewById(R.id.bottom_navigation));
    }
}
