/*
 * Builds the theme for the navigation menu in two stages: createDefaultTheme reads every colour
 * and size from the ResourceProvider, and createTheme starts from that default and replaces single
 * values with ones parsed from a JSON object. Each JSON key is optional; a missing or unparseable
 * value keeps the default, so a partial or empty object still gives a complete theme. Only colours
 * and the heading's top padding come from JSON. Text sizes are derived from the font size, and
 * link container paddings always keep their resource values.
 */
package app.navtheme

import app.resourceids.Colors

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import app.resources.ResourceProvider
import welbemex.tordelor.R.dimen as Dimens

/**
 * Colours are colour Ints; text sizes are the Float pixel values that ResourceProvider.dpToPx
 * returns for the given dp font size.
 */
data class CommonMenuTheme(
    val headingPadding: Padding,
    val headingTextColor: Int,
    val headingBackgroundColor: Int,
    val linkBackgroundColor: Int,
    val linkColor: Int,
    val linkSelectedColor: Int,
    val linkSecondaryColor: Int,
    val footerTextColor: Int,
    val linkTextSize: Float,
    val linkSecondaryTextSize: Float,
    val linkContainerPaddingIfIconVisible: Padding,
    val linkContainerPaddingIfIconNotVisible: Padding,
) {
    companion object {
        /**
         * One shared factory instance, which holds no state, so it can be reused for every theme.
         */
        val DEFAULT_FACTORY = CommonMenuThemeFactory()
    }

    class CommonMenuThemeFactory {
        /**
         * Secondary link text is three quarters of the base size, so 16 dp gives the pixel value
         * of 12 dp.
         */
        fun createDefaultTheme(resourceProvider: ResourceProvider, defaultFontSizeDp: Int): CommonMenuTheme =

            CommonMenuTheme(
                headingPadding = resourceProvider.dimension(Dimens.navListItemTextHorizontalPadding).toInt()
                    .let { Padding(36, it, it, it) },
                headingTextColor = resourceProvider.getColor(Colors.defaultNavmenuTextColor),
                headingBackgroundColor = resourceProvider.getColor(Colors.defaultNavmenuBackgroundColor),
                linkBackgroundColor = resourceProvider.getColor(Colors.defaultNavmenuBackgroundColor),
                linkColor = resourceProvider.getColor(Colors.defaultNavmenuLinkColor),
                linkSelectedColor = resourceProvider.getColor(Colors.defaultNavmenuLinkSelectedColor),
                linkSecondaryColor = resourceProvider.getColor(Colors.defaultNavmenuSecondaryTextColor),
                linkTextSize = resourceProvider.dpToPx(defaultFontSizeDp.toFloat()),
                linkSecondaryTextSize = resourceProvider.dpToPx(defaultFontSizeDp * 0.75f),
                linkContainerPaddingIfIconVisible = resourceProvider.dimension(
                    Dimens.halfStandard
                ).let { Padding(it, it, it, it) },
                linkContainerPaddingIfIconNotVisible = resourceProvider.dimension(Dimens.halfStandard).let {
                    // This differs from the icon-visible padding only in its last argument, which
                    // takes the nav list item horizontal padding instead of halfStandard.
                    Padding(it, it, it, resourceProvider.dimension(Dimens.navListItemTextHorizontalPadding))
                },
                footerTextColor = resourceProvider.getColor(Colors.defaultNavmenuTextColor)
            )

        /**
         * Needs the same defaultFontSizeDp as the default theme; it sets the text sizes and scales
         * em values in standard_padding.
         */
        fun createTheme(
            resourceProvider: ResourceProvider,
            json: JsonNode,
            defaultFontSizeDp: Int
        ): CommonMenuTheme {
            // Built first so that each field parsed from JSON has a fallback.
            val defaultTheme = createDefaultTheme(resourceProvider, defaultFontSizeDp)

            // Inside run, bare names such as headingPadding refer to the default theme's fields.
            return defaultTheme.run {
                val defaultHeaderPadding = headingPadding.top
                // Only the top of the heading padding can change; start, end and bottom are copied
                // from the default.
                copy(
                    headingPadding = Padding(
                        top = parseSize(json["standard_padding"], defaultHeaderPadding, defaultFontSizeDp),
                        start = headingPadding.start, end = headingPadding.end, bottom = headingPadding.bottom
                    ),
                    headingTextColor = parseColor(json["navmenu_text_color"], defaultTheme.headingTextColor),
                    headingBackgroundColor = parseColor(
                        json["navmenu_background_color"],
                        defaultTheme.headingBackgroundColor
                    ),
                    linkBackgroundColor = parseColor(
                        json["navmenu_list_background_color"],
                        defaultTheme.linkBackgroundColor
                    ),
                    linkColor = parseColor(json["navmenu_link_color"], defaultTheme.linkColor),
                    linkSelectedColor = parseColor(
                        json["navmenu_link_selected_color"],
                        defaultTheme.linkSelectedColor
                    ),
                    linkSecondaryColor = parseColor(
                        json["navmenu_secondary_text_color"],
                        defaultTheme.linkSecondaryColor
                    ),
                    linkTextSize = resourceProvider.dpToPx(defaultFontSizeDp.toFloat()),
                    linkSecondaryTextSize = resourceProvider.dpToPx(defaultFontSizeDp * 0.75f),
                    linkContainerPaddingIfIconVisible = linkContainerPaddingIfIconVisible,
                    linkContainerPaddingIfIconNotVisible = linkContainerPaddingIfIconNotVisible,
                    footerTextColor = parseColor(json["navmenu_footer_text_color"], defaultTheme.footerTextColor)
                )
            }
        }
    }
}

/**
 * A colour such as "#1565C0"; an absent or unparseable value gives defaultColor.
 */
private fun parseColor(node: JsonNode?, defaultColor: Int): Int =
    node?.takeIf { it.isTextual }?.let { runCatching { Color.parseColor(it.asText().trim()) }.getOrNull() }
        ?: defaultColor

/**
 * A size as a number or a text such as "12", "12px" or "1.5em" (em: times fontSizeDp); an absent or
 * unparseable value gives defaultSize.
 */
private fun parseSize(node: JsonNode?, defaultSize: Int, fontSizeDp: Int): Int {
    // An absent key and an explicit JSON null are both treated as missing.
    if (node == null || node.isNull) return defaultSize
    // A JSON number is used as is, not scaled, and asInt truncates a fraction, so 12.7 gives 12.
    if (node.isNumber) return node.asInt()
    val text = node.asText().trim()
    return when {
        // Em values multiply by the dp font size: "1.5em" with 16 gives 24. A text such as "abcem"
        // fails to parse and falls back to defaultSize.
        text.endsWith("em") -> text.removeSuffix("em").toFloatOrNull()?.let { (it * fontSizeDp).toInt() }
        // The px suffix is only stripped and the value is not converted, so "12.9px" gives 12.
        text.endsWith("px") -> text.removeSuffix("px").toFloatOrNull()?.toInt()
        else -> text.toFloatOrNull()?.toInt()
    } ?: defaultSize
}
