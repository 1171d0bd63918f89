package app.login

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Full-screen dialog that hides the app's content while the app is locked.
 */
class ObscureScreenDialog : DialogFragment() {
    /**
     * Runs once when the dialog has started showing.
     */
    var listener: (() -> Unit)? = null

    init {
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)

    override fun onStart() {
        super.onStart()
        listener?.let {
            listener = null
            it()
        }
    }

    /**
     * Dismisses the dialog even after the activity saved its state.
     */
    fun dismissPending() {
        if (isAdded) dismissAllowingStateLoss()
    }

    companion object
}
