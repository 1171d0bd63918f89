package launch;

import androidx.fragment.app.FragmentManager;

import navigation.NavigationRequest;

/**
 * Pops a fragment manager's back stack as a navigation request asks, at once (on the main thread).
 */
public final class BackStackPopper {
    private BackStackPopper() {
    }

    /** True when something was popped. */
    public static boolean pop(FragmentManager fm, NavigationRequest.Pop pop) {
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
