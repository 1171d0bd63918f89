/*
 * Receives the result of the location lookup launched in SplashFragment.onViewCreated but ignores
 * it. It starts a LocateSiteTask with SiteLocationListener's current parameters and registers a
 * PostHelloAction that sends hello afterwards.
 */
package app.login;


import java.util.Objects;

import kotlin.jvm.functions.Function1;
import app.tordelor.api.LocateSiteTask;
import app.site.SiteLocationListener;
import welbemex.tordelor.activity.ModuleActivity;

public final class HelloWithLocation implements Function1 {
    public final SplashFragment fragment;

    public HelloWithLocation(SplashFragment splashFragment) {
        this.fragment = splashFragment;
    }

    @Override
    public final Object invoke(Object location) {
        SplashFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        LocateSiteTask locateSiteTask = new LocateSiteTask((ModuleActivity) fragment.getActivity(), SiteLocationListener.getInstance().getLocationParams(), false);
        // Registered before execute so it is in place when the task reports back.
        locateSiteTask.callbacks.addCallback(new PostHelloAction(fragment, locateSiteTask));
        locateSiteTask.execute(new Void[0]);
        return kotlin.Unit.INSTANCE;
    }
}
