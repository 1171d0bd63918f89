package app.navtheme

data class Padding(
    val top: Int,
    val start: Int,
    val end: Int,
    val bottom: Int,
)
