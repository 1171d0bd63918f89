package app.navtheme

import androidx.biometric.u_2
import app.resourceids.Colors
import app.resourceids.Dimens
import com.fasterxml.jackson.databind.JsonNode
import resources.ResourceProvider

/**
 * Text sizes are in pixels. Paddings come from dimension resources, except the fixed heading top
 * of 36.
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
        val DEFAULT_FACTORY = CommonMenuThemeFactory()
    }

    class CommonMenuThemeFactory {
        /**
         * Both link sizes scale from defaultFontSizeDp. With 16, linkTextSize is dpToPx(16) and
         * linkSecondaryTextSize is dpToPx(12).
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
                    // Only the last padding value differs when no icon is shown. It uses the nav
                    // list item horizontal padding, and the other three stay half standard.
                    Padding(it, it, it, resourceProvider.dimension(Dimens.navListItemTextHorizontalPadding))
                },
                footerTextColor = resourceProvider.getColor(Colors.defaultNavmenuTextColor)
            )

        fun createTheme(
            resourceProvider: ResourceProvider,
            json: JsonNode,
            defaultFontSizeDp: Int
        ): CommonMenuTheme {
            // The default theme supplies the fallback passed alongside each json field. json[key]
            // is null for an absent field.
            val defaultTheme = createDefaultTheme(resourceProvider, defaultFontSizeDp)

            return defaultTheme.run {
                // Only the heading top can come from standard_padding. Start, end and bottom
                // always keep their defaults, and the default top is 36.
                val defaultHeaderPadding = headingPadding.top
                // Text sizes and link container paddings are never read from json. They are
                // recomputed or copied from the defaults.
                copy(
                    headingPadding = Padding(
                        top = u_2.x0(json["standard_padding"], defaultHeaderPadding, defaultFontSizeDp),
                        start = headingPadding.start, end = headingPadding.end, bottom = headingPadding.bottom
                    ),
                    headingTextColor = u_2.o0(json["navmenu_text_color"], defaultTheme.headingTextColor),
                    headingBackgroundColor = u_2.o0(
                        json["navmenu_background_color"],
                        defaultTheme.headingBackgroundColor
                    ),
                    linkBackgroundColor = u_2.o0(
                        json["navmenu_list_background_color"],
                        defaultTheme.linkBackgroundColor
                    ),
                    linkColor = u_2.o0(json["navmenu_link_color"], defaultTheme.linkColor),
                    linkSelectedColor = u_2.o0(
                        json["navmenu_link_selected_color"],
                        defaultTheme.linkSelectedColor
                    ),
                    linkSecondaryColor = u_2.o0(
                        json["navmenu_secondary_text_color"],
                        defaultTheme.linkSecondaryColor
                    ),
                    linkTextSize = resourceProvider.dpToPx(defaultFontSizeDp.toFloat()),
                    linkSecondaryTextSize = resourceProvider.dpToPx(defaultFontSizeDp * 0.75f),
                    linkContainerPaddingIfIconVisible = linkContainerPaddingIfIconVisible,
                    linkContainerPaddingIfIconNotVisible = linkContainerPaddingIfIconNotVisible,
                    footerTextColor = u_2.o0(json["navmenu_footer_text_color"], defaultTheme.footerTextColor)
                )
            }
        }
    }
}
