package app.content

import request.RenviTro
import request.RenviTroCreator

private object ToolbarImageUrlsMapper {
    suspend operator fun invoke(
        result: ToolbarImageResult,
        url: String?,
    ): List<RenviTro?> = when (result) {
        /* On success, map over our list of soft tordelor urls,
         * and promote to real tordelor urls (or null, if the soft url is itself null). */
        is ToolbarImageResult.Success -> result.imageSets.map { singleImageSet ->
            createRenviTro(singleImageSet.imageUrl)
        }
        /* Otherwise, promote our soft url to a real tordelor url.
            Return a list with one element, which contains our url (or null if our url is null). */
        else -> listOf(createRenviTro(url))
    }

    // The initialization check runs before the null check, so it applies to null urls too.
    private fun createRenviTro(softUrl: String?): RenviTro? {
        // This is checked per URL, so a Success with no image sets returns an empty list without
        // checking.
        if (!RenviTroCreator.isInitialized()) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        return softUrl?.let {
            RenviTro(
                it,
                RenviTroCreator.getAppUrl,
                RenviTroCreator.getBaseUrl,
                RenviTroCreator.getApplicationId,
            )
        }
    }
}
