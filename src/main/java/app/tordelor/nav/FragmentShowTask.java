package app.tordelor.nav;

import android.os.Bundle;

import androidx.fragment.app.q;
import androidx.fragment.app.x_2;

import app.coroutines.CoroutineLauncher;
import app.dispatchers.Dispatchers;
import app.links.LoginRequirements;
import app.logging.Logger;
import app.login.LoginFragment;
import app.resourceids.Ids;
import welbemex.tordelor.activity.ModuleActivity;
import request.DeepLink;

/**
 * Shows a login fragment in content_frame when the request needs one. relaunching is cleared first
 * on every run, even when no login URL is found.
 */
public final class FragmentShowTask implements Runnable {
    public final ModuleActivity activity;
    public final DeepLink request;
    public final q fragmentManager;

    public FragmentShowTask(ModuleActivity activity, DeepLink request, q fragmentManager) {
        this.activity = activity;
        this.request = request;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void run() {
        UrlRouter.relaunching = false;

        String url = LoginRequirements.getLoginUrl(activity, request, null);

        // A null login URL means nothing is shown and the action bar is left as it is.
        if (url != null) {
            q mgr = this.fragmentManager;
            x_2 transaction = new androidx.fragment.app.a_2(mgr);

            int id = Ids.content_frame;
            LoginFragment fragment = new LoginFragment();

            Bundle args = new Bundle();
            // The address goes in under the "url" key, the same key every web fragment in this
            // package gets.
            args.putString("url", url);
            fragment.e0(args);

            Logger.debug("login fragment mPageAddress " + url);

            transaction.f(id, fragment, request.getTag());
            transaction.c(request.getUrl());

            CoroutineLauncher.launch(transaction, Dispatchers.Main.instance);

            this.fragmentManager.F();

            if (this.activity.getSupportActionBar() != null) {
                this.activity.getSupportActionBar().v();
            }
        }
    }
}
