/*
 * Immutable value built only through package-private factories, so only code in this package
 * creates states. Each state fills at most one of cause and connectionResult and leaves the other
 * null.
 */
package com.pelraria.rxdrive;

import com.google.android.gms.common.ConnectionResult;

/**
 * One change of the Drive client's connection, as emitted by RxDrive.connectionObservable().
 * SUSPENDED carries its cause; FAILED and UNABLE_TO_RESOLVE carry the ConnectionResult.
 */
public class ConnectionState {

    public enum State { CONNECTED, SUSPENDED, FAILED, UNABLE_TO_RESOLVE }

    public enum Cause { UNKNOWN, SERVICE_DISCONNECTED, NETWORK_LOST }

    private final State state;
    private final Cause cause;
    private final ConnectionResult connectionResult;

    private ConnectionState(State state, Cause cause, ConnectionResult connectionResult) {
        this.state = state;
        this.cause = cause;
        this.connectionResult = connectionResult;
    }

    static ConnectionState connected() {
        return new ConnectionState(State.CONNECTED, null, null);
    }

    static ConnectionState suspended(Cause cause) {
        return new ConnectionState(State.SUSPENDED, cause, null);
    }

    /**
     * Takes the state, so one factory serves both FAILED and UNABLE_TO_RESOLVE; cause is null for
     * either.
     */
    static ConnectionState failed(State state, ConnectionResult connectionResult) {
        return new ConnectionState(state, null, connectionResult);
    }

    public State getState() {
        return state;
    }

    /**
     * Null for every state but SUSPENDED.
     */
    public Cause getCause() {
        return cause;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }
}
