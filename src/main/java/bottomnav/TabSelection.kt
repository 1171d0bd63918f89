/*
 * Either no tab is selected, or one tab identified by its index.
 */
package bottomnav

sealed class TabSelection {
    object NoTab : TabSelection()
    class IndexedTab(val index: Int) :
        TabSelection()
}
