package launch;

import androidx.fragment.app.FragmentManager;

import navigation.NavigationRequest;

/**
 * Runs navigation requests on a fragment manager, at once (on the main thread).
 */
public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    /** True when something was popped. */
    public static boolean launch(FragmentManager fm, NavigationRequest.Pop pop) {
        int flags = pop.flags == null ? 0 : pop.flags;
        if (pop.id != null) {
            if (fm.getBackStackEntryCount() <= pop.id) {
                return false;
            }
            return fm.popBackStackImmediate(fm.getBackStackEntryAt(pop.id).getId(), flags);
        }
        return fm.popBackStackImmediate(pop.name, flags);
    }
}
