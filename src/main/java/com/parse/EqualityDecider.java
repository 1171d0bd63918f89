package com.parse;

/** Decider whose first instance compares with {@code equals}; the second delegates to OfflineQueryLogic. */
public final class EqualityDecider implements OfflineQueryLogic.Decider {
    /**
     * Instance 0 compares by equals, and instance 1 by decideEqual.
     */
    public static final EqualityDecider instance0 = new EqualityDecider(0);
    public static final EqualityDecider instance1 = new EqualityDecider(1);

    public final int branch;

    public EqualityDecider(int i) { branch = i; }

    @Override
    public final boolean decide(Object one, Object two) {
        switch(branch) {
            case 0:
                // This calls equals on one, so one must not be null or it throws
                // NullPointerException.
                return one.equals(two);
            default:
                return OfflineQueryLogic.decideEqual(one, two);
        }
    }
}
