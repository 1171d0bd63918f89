/*
 * Retry button of the splash error dialog; passes the clicked dialog to
 * SplashFragment.onRetryClicked, which dismisses it and may resend hello.
 */
package app.login;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final SplashFragment fragment;

    public RetryClickListener(SplashFragment splashFragment) {
        this.fragment = splashFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.onRetryClicked(dialog);
    }
}
