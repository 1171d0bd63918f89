/*
 * Runnable that clears UrlRouter's relaunching flag, then asks LoginRequirements for a login
 * address for the request. When it gets one, it swaps a LoginFragment carrying that address into
 * the content frame and shows the action bar. When no login address comes back, clearing the flag
 * is its only effect.
 */
package app.tordelor.nav;

import app.resourceids.Ids;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.links.LoginRequirements;
import logging.Logger;
import app.login.LoginFragment;
import welbemex.tordelor.R;
import welbemex.tordelor.activity.ModuleActivity;
import request.DeepLink;

public final class FragmentShowTask implements Runnable {
    public final ModuleActivity activity;
    public final DeepLink request;
    public final FragmentManager fragmentManager;

    public FragmentShowTask(ModuleActivity activity, DeepLink request, FragmentManager fragmentManager) {
        this.activity = activity;
        this.request = request;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void run() {
        UrlRouter.relaunching = false;

        String url = LoginRequirements.getLoginUrl(activity, request, null);

        if (url != null) {
            FragmentManager mgr = this.fragmentManager;
            FragmentTransaction transaction = mgr.beginTransaction();

            int id = Ids.content_frame;
            LoginFragment fragment = new LoginFragment();

            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);

            Logger.debug("login fragment mPageAddress " + url);

            // The fragment is tagged with the request's tag, and the back-stack entry is named by
            // the request URL, so going back undoes this replace.
            transaction.replace(id, fragment, request.getTag());
            transaction.addToBackStack(request.getUrl());

            transaction.commit();

            // Runs the commit synchronously so the login fragment is attached before the action
            // bar is shown, instead of at the manager's next pass.
            this.fragmentManager.executePendingTransactions();

            if (this.activity.getSupportActionBar() != null) {
                this.activity.getSupportActionBar().show();
            }
        }
    }
}
