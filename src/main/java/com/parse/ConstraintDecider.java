/*
 * Puts two OfflineQueryLogic range comparisons behind the Decider interface, so either one can be
 * passed as an object; the branch set at construction fixes which comparison runs.
 */
package com.parse;

/** Decider that delegates to one of two OfflineQueryLogic comparisons, chosen by {@code branch}. */
public final class ConstraintDecider implements OfflineQueryLogic.Decider {
    /**
     * Shared instance for the less-than-or-equal test.
     */
    public static final ConstraintDecider instance0 = new ConstraintDecider(0);
    public static final ConstraintDecider instance1 = new ConstraintDecider(1);

    public final int branch;

    public ConstraintDecider(int i) { branch = i; }

    @Override
    public final boolean decide(Object one, Object two) {
        // Only 0 selects less-or-equal; any other value, such as 1 or -3, reaches
        // greater-or-equal.
        switch(branch) {
            case 0:
                return OfflineQueryLogic.decideLessThanOrEqual(one, two);
            default:
                return OfflineQueryLogic.decideGreaterThanOrEqual(one, two);
        }
    }
}
