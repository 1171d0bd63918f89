/*
 * Carries four values into one of five callbacks, four in OfflineStore and one in ParseObject.
 * Fields are named by the callback argument position they fill, not by constructor order. The
 * general constructor takes first, third, second, fifth, and a second constructor fixes kind 3
 * with its own ordering.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/*
 * Task continuation that forwards to the callback selected by kind.
 */
public final class StateQueryContinuation implements Continuation{

    public final Object first;
    public final Object third;
    public final Object second;
    public final Object fifth;
    public final int kind;

    /**
     * A caller building kind 0 passes store, query state, user, database. These land in first,
     * third, second, fifth, and then forwards them to the callback as store, state, user,
     * database.
     */
    public StateQueryContinuation(Object first, Object third, Object second, Object fifth, int kind){
        this.kind=kind;
        this.first=first;
        this.third=third;
        this.second=second;
        this.fifth=fifth;
    }
    /**
     * Always kind 3. Here second holds the object and third the query state, matching the casts in
     * case 3.
     */
    public StateQueryContinuation(OfflineStore first, ParseObject second, ParseQuery.State third, ParseSQLiteDatabase fifth){
        this.kind=3;
        this.first=first;
        this.second=second;
        this.third=third;
        this.fifth=fifth;
    }

    @Override
    public final Object then(Task task) {
        // Kind 4 and any value outside 0 to 3 reach ParseObject.M, which expects a Capture, two
        // AtomicBooleans and a String.
        switch(kind){
            case 0: return OfflineStore.j((OfflineStore)first,(ParseQuery.State)third,(ParseUser)second,(ParseSQLiteDatabase)fifth ,task);
            case 1: return OfflineStore.K((ParseObject)first,(JSONObject)third,(String)second,(ParseSQLiteDatabase)fifth,task);
            case 2: return OfflineStore.P((OfflineStore)first,(Capture)third,(ParseObject)second,(ParseSQLiteDatabase)fifth,task);
            case 3: return OfflineStore.d0((OfflineStore)first,(ParseObject)second,(ParseQuery.State)third,(ParseSQLiteDatabase)fifth ,task);
            default: return ParseObject.M((Capture)first,(AtomicBoolean)third,(AtomicBoolean)second,(String)fifth,task);
        }
    }
}
