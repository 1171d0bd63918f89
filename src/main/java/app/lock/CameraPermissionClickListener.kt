package app.lock

import android.Manifest
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.links.PermissionRequester
import app.links.PermissionUtils
import plugin.AppInfo

/**
 * The camera introduction's OK button: asks for the camera permission, and notes that it was
 * asked so a later refusal shows the blocked-permission dialog instead.
 */
class CameraPermissionClickListener(
    private val activity: AppCompatActivity,
    private val callback: PermissionRequester.PermissionResultCallback,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppInfo.sharedPreferences().edit().putBoolean(Manifest.permission.CAMERA, true).apply()
        PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, callback)
    }
}
