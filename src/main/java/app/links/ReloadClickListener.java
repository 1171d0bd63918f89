package app.links;

import android.content.DialogInterface;

import androidx.biometric.u_2;

import app.tordelor.api.HelloTask;
import base.HostActivity;

public final class ReloadClickListener implements DialogInterface.OnClickListener {
    public final HostActivity activity;

    public ReloadClickListener(HostActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        u_2.d1(dialogInterface);
        // A new HelloTask is created on each click because an AsyncTask instance can execute only
        // once.
        new HelloTask(this.activity).execute(new Void[0]);
    }
}
