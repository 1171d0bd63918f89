package loginparams

import request.RenviTro

/**
 * What a login screen is opened with.
 *
 * @property modalType "login" or "logout".
 * @property pageUrl the login page, if known.
 * @property parentUrl the page that asked for the login, or "".
 * @property fromUrl the page the login started from, or "".
 */
data class LoginParams(
    val modalType: String,
    val pageUrl: String?,
    val parentUrl: String,
    val fromUrl: String,
) {
    companion object {
        /**
         * From a login URL and the page that referred to it.
         */
        @JvmStatic
        fun create(renviTro: RenviTro?, referringRenviTro: RenviTro?): LoginParams = LoginParams(
            modalType = renviTro?.getParam("_kgologin_action") ?: "login",
            pageUrl = renviTro?.path,
            parentUrl = referringRenviTro?.path ?: "",
            fromUrl = renviTro?.getParam("_kgologin_from_url") ?: "",
        )

        /**
         * From the parameters of a login link: _kgologin_action, url and _kgologin_from_url.
         */
        @JvmStatic
        fun create(params: Map<String, String?>, parentUrl: String?): LoginParams = LoginParams(
            modalType = params["_kgologin_action"] ?: "login",
            pageUrl = params["url"],
            parentUrl = parentUrl ?: "",
            fromUrl = params["_kgologin_from_url"] ?: "",
        )
    }
}
