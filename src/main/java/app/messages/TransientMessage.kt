package app.messages

import com.google.android.material.snackbar.Snackbar

/**
 * A message shown by [TransientMessageHelper]; null when no activity could show it.
 */
class TransientMessage(private val snackbar: Snackbar?) {
    fun dismiss() {
        snackbar?.dismiss()
    }
}
