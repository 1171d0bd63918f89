package prompt

import androidx.fragment.app.FragmentActivity
import biometric.BiometricAuthenticator.BiometricResult

/**
 * Shows biometric prompts, one at a time.
 */
interface PromptManager {
    fun canAuthenticate(promptInfo: PromptInfo): Boolean
    fun authenticate(promptInfo: PromptInfo, activity: FragmentActivity, callback: (BiometricResult) -> Unit)
    fun cancel()
}
