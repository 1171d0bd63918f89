package app.content

/**
 * Base of every view model that is shown through data binding: [layoutId] is the layout that
 * binds it (as its `viewModel` variable).
 */
abstract class ContentTitle(val layoutId: Int)
