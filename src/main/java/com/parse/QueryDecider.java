package com.parse;

/** Decider that delegates to one of two OfflineQueryLogic comparisons, chosen by {@code branch}. */
public final class QueryDecider implements OfflineQueryLogic.Decider {
    /**
     * Instance 0 tests one less than two, and instance 1 tests one greater than two. Argument
     * order matters.
     */
    public static final QueryDecider instance0 = new QueryDecider(0);
    public static final QueryDecider instance1 = new QueryDecider(1);

    public final int branch;

    public QueryDecider(int i) { branch = i; }

    @Override
    public final boolean decide(Object one, Object two) {
        switch(branch) {
            case 0:
                return OfflineQueryLogic.decideLessThan(one, two);
            default:
                return OfflineQueryLogic.decideGreaterThan(one, two);
        }
    }
}
