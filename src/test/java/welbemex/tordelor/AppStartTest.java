package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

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

    @Test
    public void startSaysHelloThenLoadsTheSiteHomeIntoTheFirstTab() throws Exception {
        Activity screen = AppStart.launch(0);
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && !AppStart.shownHtml(root).contains("<h1>Main Campus</h1>"); i++) {
            AppStart.run(50);
        }
        List<String> requests = SiteApplication.server.requests;
        assertTrue(requests.toString(), requests.get(0).startsWith("GET /tordelor/hello.json"));
        // The hello's hashes call for the site config, navigation and user menu, then the home page.
        assertTrue(requests.toString(), requests.contains("GET /tordelor/navigation.json"));
        assertTrue(requests.toString(), requests.contains("GET /tordelor/menus.json?menu=user"));
        assertTrue(requests.toString(), requests.contains("GET /home"));
        assertTrue(AppStart.shownHtml(root).contains("<h1>Main Campus</h1>"));
    }
}
