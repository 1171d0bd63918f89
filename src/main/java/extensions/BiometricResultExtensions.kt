package extensions

import androidx.biometric.BiometricPrompt
import biometric.BiometricAuthenticator.BiometricResult

/**
 * True when the user closed the prompt (cancel or the negative button).
 */
fun BiometricResult.isUserCancellation(): Boolean =
    this is BiometricResult.Error &&
        (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON)
