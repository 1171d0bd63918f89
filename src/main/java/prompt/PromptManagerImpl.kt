package prompt

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import biometric.BiometricAuthenticator.BiometricResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PromptManager over androidx.biometric; prompts are shown on the main thread.
 */
class PromptManagerImpl(
    context: Context,
    private val coroutineScope: CoroutineScope
) : PromptManager {

    private val context = context.applicationContext
    private var prompt: BiometricPrompt? = null

    override fun canAuthenticate(promptInfo: PromptInfo): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    override fun authenticate(
        promptInfo: PromptInfo,
        activity: FragmentActivity,
        callback: (BiometricResult) -> Unit
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            val biometricPrompt = BiometricPrompt(
                activity,
                ContextCompat.getMainExecutor(activity),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        callback(BiometricResult.Success)
                    }

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        callback(BiometricResult.Error(errorCode, errString))
                    }
                })
            synchronized(this@PromptManagerImpl) { prompt = biometricPrompt }
            biometricPrompt.authenticate(
                BiometricPrompt.PromptInfo.Builder()
                    .setTitle(promptInfo.title)
                    .setDescription(promptInfo.description)
                    .setNegativeButtonText(promptInfo.negativeText)
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    .build()
            )
        }
    }

    override fun cancel() {
        val current = synchronized(this) { prompt.also { prompt = null } } ?: return
        coroutineScope.launch(Dispatchers.Main) { current.cancelAuthentication() }
    }
}
