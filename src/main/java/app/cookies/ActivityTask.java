package app.cookies;

import android.app.Dialog;

import welbemex.tordelor.activity.TordelorBaseActivity;

/**
 * A UI-thread step on a dialog or an activity. Kind 1 shows the dialog; kind 2 hides the
 * activity's bottom loader once a download was handed off.
 */
public final class ActivityTask implements Runnable {
    public final Object target;
    public final int kind;

    public ActivityTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ((Dialog) target).show();
        } else if (target instanceof TordelorBaseActivity) {
            ((TordelorBaseActivity) target).hideBottomLoader();
        }
    }
}
