/*
 * Holds one compile-time int constant whose value, 2131558400, callers compile in directly.
 */
package app.resourceids;

public final class ActivityIds {
   public static final int menu_module_activity = 2131558400;

}
