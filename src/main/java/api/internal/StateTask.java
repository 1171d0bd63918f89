/*
 * Work that StateHandler runs only while expectedState is still the manager's current state.
 */
package api.internal;

public abstract class StateTask {

    public StateTask(ConnectionCallbacks expectedState) {
        this.expectedState = expectedState;
    }

    public abstract void run();

    public final ConnectionCallbacks expectedState;
}
