package prompt

/**
 * What a biometric prompt shows.
 */
data class PromptInfo(
    val title: String,
    val negativeText: String,
    val description: String? = null
)
