package app.state

import app.navtheme.SiteTheme

data class HeaderState(
    val siteTheme: SiteTheme?,
)
