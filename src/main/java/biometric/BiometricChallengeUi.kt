package biometric

import androidx.fragment.app.FragmentActivity
import app.resourceids.StringResources
import biometric.BiometricAuthenticator.BiometricResult
import extensions.isUserCancellation
import kotlinx.coroutines.CoroutineScope
import prompt.PromptInfo
import prompt.PromptManagerImpl

/**
 * Biometric prompt before a cached login token of [authority] is used. The response is
 * success(true) when authenticated, success(false) when the user cancelled, else a failure.
 */
class BiometricChallengeUi(
    activity: FragmentActivity,
    coroutineScope: CoroutineScope,
    val authority: String,
    onBiometricChallengeUiCreated: (BiometricChallengeUi) -> Unit,
    onBiometricAuthenticationResponse: (Result<Boolean>) -> Unit,
) {
    private val promptManager = PromptManagerImpl(activity, coroutineScope)
    private var dismissListener: (() -> Unit)? = null

    init {
        onBiometricChallengeUiCreated(this)
        val promptInfo = PromptInfo(
            title = activity.getString(
                StringResources.biometric_challenge_authentication_title_format,
                activity.applicationInfo.loadLabel(activity.packageManager)
            ),
            negativeText = activity.getString(StringResources.biometric_challenge_authentication_negative_button)
        )
        if (promptManager.canAuthenticate(promptInfo)) {
            promptManager.authenticate(promptInfo, activity) { result ->
                dismissListener?.invoke()
                onBiometricAuthenticationResponse(
                    when {
                        result is BiometricResult.Success -> Result.success(true)
                        result.isUserCancellation() -> Result.success(false)
                        else -> Result.failure(
                            IllegalStateException((result as BiometricResult.Error).message.toString())
                        )
                    }
                )
            }
        } else {
            onBiometricAuthenticationResponse(Result.failure(IllegalStateException("biometrics unavailable")))
        }
    }

    /**
     * Runs action when the prompt closes, before the response is handed on.
     */
    fun onDismiss(action: () -> Unit) {
        dismissListener = action
    }

    fun cancel() = promptManager.cancel()
}
