package app.lock

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import welbemex.tordelor.applock.AppLockUi

/**
 * Buttons of the app-lock dialogs; kind 0 opens the security settings.
 */
class AppLockDialogListener(
    private val appLockUi: AppLockUi,
    private val activity: AppCompatActivity,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> activity.startActivity(appLockUi.settingsIntent)
        }
    }
}
