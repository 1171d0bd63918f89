/*
 * Runnable that sends a new FirebaseRegistrationRequest, built from the application instance and
 * the string "register"; one shared instance is kept for posting.
 */
package app.site;

import app.tordelor.api.FirebaseRegistrationRequest;

import welbemex.tordelor.application.TordelorApplication;

public final class SiteRegisterRunnable implements Runnable {
    public static final SiteRegisterRunnable instance = new SiteRegisterRunnable();

    @Override
    public final void run() {
        new FirebaseRegistrationRequest(TordelorApplication.instance, "register").send();
    }
}
