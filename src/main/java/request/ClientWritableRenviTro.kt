package request

/** The name the URL-scheme handlers give a [RenviTro] they build and then rewrite (its tab link). */
typealias ClientWritableRenviTro = RenviTro
