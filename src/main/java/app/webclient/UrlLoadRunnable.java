package app.webclient;

import android.app.Activity;

import request.RenviTro;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Opens a link clicked in a page through the app's navigator, on the thread it is posted to
 * (kind 1: a link from a web view).
 */
public final class UrlLoadRunnable implements Runnable {

    public final Activity activity;
    public final RenviTro renviTro;
    public final int kind;

    public UrlLoadRunnable(Activity activity, RenviTro renviTro, int kind) {
        this.activity = activity;
        this.renviTro = renviTro;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TordelorApplication.instance.appComponent.getNavigator().dispatch(renviTro);
    }
}
