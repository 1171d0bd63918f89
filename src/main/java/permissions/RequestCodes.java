package permissions;

/**
 * Request codes of the app's permission prompts.
 */
public final class RequestCodes {
    public static final int defaultCode = 0;
    public static final int locationPermission = 1;

    private RequestCodes() {
    }
}
