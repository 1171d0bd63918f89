package welbemex.tordelor;

/**
 * Binding ids 0 to 7: _all, then the bindable names in alphabetical order.
 * DataBinderMapperImpl.InnerBrLookup maps each number back to its field name.
 */
public class BR {
    public static final int _all = 0;
    public static final int activityInForeground = 1;
    public static final int communicateSessionData = 2;
    public static final int currentActivity = 3;
    public static final int currentAppLockResult = 4;
    public static final int hasConnectivity = 5;
    public static final int runningActivityCount = 6;
    public static final int viewModel = 7;
}
