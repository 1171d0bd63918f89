/*
 * Dismisses the dialog, then starts a new HelloTask for the stored activity with no extra
 * parameters. This is the default OK action of Dialogs.showAlertDialog.
 */
package app.links;

import android.content.DialogInterface;


import app.tordelor.api.HelloTask;
import androidx.appcompat.app.AppCompatActivity;

public final class ReloadClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;

    public ReloadClickListener(AppCompatActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        new HelloTask(this.activity).execute(new Void[0]);
    }
}
