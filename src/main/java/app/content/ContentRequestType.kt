package app.content

/**
 * How a [ContentRequest] changes its tab's content stack, and what kind of page it asks for.
 */
sealed class ContentRequestType {
    /** Pushed on the stack after its navigation parent. */
    object Default : ContentRequestType()

    /** Replaces the whole stack. */
    object ClearStack : ContentRequestType()

    /** Pops back to the entry for the same URL when the stack holds one. */
    object PopToExisting : ContentRequestType()

    object INDEX : ContentRequestType()
    object DASHBOARD : ContentRequestType()
    object SUBINDEX : ContentRequestType()

    /** Loads the current page again. */
    object Refresh : ContentRequestType()
}
