package app.login

/**
 * Hands the dialog to the callback once it shows.
 */
class ObscureScreenDialogListener(
    private val callback: (ObscureScreenDialog) -> Unit,
    private val dialog: ObscureScreenDialog
) : () -> Unit {
    override fun invoke() = callback(dialog)
}
