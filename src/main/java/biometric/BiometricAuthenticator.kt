package biometric

/**
 * Outcome of a biometric authentication.
 */
interface BiometricAuthenticator {
    sealed class BiometricResult {
        object Success : BiometricResult()

        /**
         * errorCode is one of BiometricPrompt's ERROR_ codes.
         */
        data class Error(val errorCode: Int, val message: CharSequence) : BiometricResult()
    }
}
