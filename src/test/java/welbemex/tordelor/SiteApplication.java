package welbemex.tordelor;

import android.content.Context;

import java.io.IOException;
import java.io.UncheckedIOException;

import site.SiteServer;
import welbemex.tordelor.application.TordelorApplication;

/**
 * The app as the tests and the start command run it: TordelorApplication, with its saved site
 * setting (LastRootServer) pointed at a new site server stand-in on this machine before it is
 * created, so each test sees only its own requests.
 */
public class SiteApplication extends TordelorApplication {

    public static SiteServer server;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            if (server != null) server.close();
            server = SiteServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("LastRootServer", server.baseUrl).commit();
    }
}
