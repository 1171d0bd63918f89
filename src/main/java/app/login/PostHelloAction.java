/*
 * Runs when the LocateSiteTask started by HelloWithLocation reports back: it unregisters itself so
 * it fires once, then starts a HelloTask for the fragment unless a hello request is already
 * running.
 */
package app.login;


import java.util.Objects;

import kotlin.jvm.functions.Function1;
import app.tordelor.api.HelloRequest;
import app.tordelor.api.HelloTask;
import app.tordelor.api.LocateSiteTask;

public final class PostHelloAction implements Function1 {
    public final SplashFragment fragment;
    public final LocateSiteTask task;

    public PostHelloAction(SplashFragment fragment, LocateSiteTask locateSiteTask) {
        this.fragment = fragment;
        this.task = locateSiteTask;
    }

    @Override
    public final Object invoke(Object state) {
        this.task.callbacks.removeCallback(this);
        SplashFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        // The shared flag keeps two hello requests from running at once.
        if (!HelloRequest.helloInProgress) {
            new HelloTask(fragment).execute(new Void[0]);
        }
        return kotlin.Unit.INSTANCE;
    }
}
