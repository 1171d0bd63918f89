package app.content

import request.RenviTro as DeepLink

/**
 * additionalRenviTro may be null, while rootRenviTro is always present.
 */
internal data class Config(val rootRenviTro: DeepLink, val additionalRenviTro: DeepLink?)
