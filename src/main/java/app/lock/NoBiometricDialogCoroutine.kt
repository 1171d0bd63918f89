/*
 * Builds an alert saying biometrics are not configured. It cannot be cancelled, so the user must
 * pick a button. The negative button goes to a PermissionsDialogListener, and a positive button
 * with an AppLockDialogListener is added only when canOpenSecuritySettings is true.
 */
package app.lock

import androidx.appcompat.app.AlertDialog
import app.resourceids.StringResources
import com.welbemex.beacon.permissions.PermissionsDialogListener
import host.HostActivity
import welbemex.tordelor.applock.AppLockUi

fun showNoBiometricDialog(activity: HostActivity, appLockUi: AppLockUi) {
    val builder = AlertDialog.Builder(activity)
        .setMessage(StringResources.biometric_not_configured_message)
        .setTitle(StringResources.biometric_not_configured_title)
        .setCancelable(false)
        .setNegativeButton(
            StringResources.biometric_not_configured_negative_button,
            PermissionsDialogListener(appLockUi, 1),
        )

    if (appLockUi.canOpenSecuritySettings()) {
        builder.setPositiveButton(
            StringResources.biometric_not_configured_positive_button,
            AppLockDialogListener(appLockUi, activity, 0),
        )
    }

    builder.show()
}
