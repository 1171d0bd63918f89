package app.content

/**
 * The toolbar images a site configures: one image URL per image set, or none.
 */
sealed class ToolbarImageResult {
    data class Success(val imageSets: List<ImageSet>) : ToolbarImageResult()
    object None : ToolbarImageResult()

    data class ImageSet(val imageUrl: String?)
}
