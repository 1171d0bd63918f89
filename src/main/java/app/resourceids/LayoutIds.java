/*
 * Declares four int constants with consecutive values from 2131755008 to 2131755011, one per
 * layout name.
 */
package app.resourceids;

public final class LayoutIds {
   public static final int common_gestures = 2131755008;
   public static final int generic_error_wrapper = 2131755009;
   public static final int post_interceptor = 2131755010;
   public static final int server_gone = 2131755011;

}
