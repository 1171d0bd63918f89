/*
 * Identifies an Api as a map key. Equality and the cached hash depend on the api alone, because
 * every key built here stores options as null.
 */
package api.internal;

import java.util.Arrays;

import api.Api;
import shared.Equality;

public final class ApiKey<O extends Api.ApiOptions> {

    public ApiKey(Api<O> api, O options) {
        this.disabled = false;
        this.api = api;
        // Options are not part of the key.
        this.options = null;
        // The hash is computed once, from api and the null options slot, which are the same values
        // equals compares.
        this.hash = Arrays.hashCode(new Object[]{api, null});
    }

    @Override
    public final boolean equals(Object object) {
        boolean bl = true;
        if (object == this) {
            return true;
        }
        if (!(object instanceof ApiKey)) {
            return false;
        }
        ApiKey other = (ApiKey) object;
        // The identity check above runs first, so a key with disabled set still equals itself but
        // no other key.
        if (this.disabled || other.disabled || !Equality.equal(this.api, other.api) || !Equality.equal(this.options, other.options)) {
            bl = false;
        }
        return bl;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    public final Api<O> api;
    public final boolean disabled;
    public final O options;
    public final int hash;
}
