package app.toolbar

/**
 * What the toolbar's navigation button does; onNavigate runs on a click.
 */
sealed class NavigationAction(val onNavigate: () -> Unit)

class BackNavigation(onNavigate: () -> Unit) : NavigationAction(onNavigate)

class CloseNavigation(onNavigate: () -> Unit) : NavigationAction(onNavigate)

class MenuNavigation(onNavigate: () -> Unit) : NavigationAction(onNavigate)

object NoNavigation : NavigationAction({})
