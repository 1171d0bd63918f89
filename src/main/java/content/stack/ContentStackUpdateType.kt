package content.stack

/**
 * NORMAL for a push or replace, POP when the top entry was removed.
 */
enum class ContentStackUpdateType {
  NORMAL,
  POP,
}
