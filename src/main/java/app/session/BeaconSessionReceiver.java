package app.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.biometric.u_2;
import androidx.fragment.app.j_2;
import androidx.lifecycle.i0_2;

import auth.ClearSessionCoroutine;
import auth.ResponseHandler;

import cb.h_2;

import com.welbemex.beacon.dependencies.DependencyUtils;

import e3.e_2;

import enums.EnumOrdinals;

import ui.views.s_2;

import ja.f_2;
import ja.g_2;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import json.JsonUtils;

import k5.d_2;

import login.LoginApiResponse;

import welbemex.tordelor.applock.AppLockRepository;

import r5.b_2;
import r5.c_2;

import w7.c0_2;

import ya.i_2;
import ya.k_2;

public class BeaconSessionReceiver implements g_2, s_2, ResponseHandler, d_2 {
    public static final b8.s_2 conditionFalse = new b8.s_2("CONDITION_FALSE");

    // region Dependencies
    public static DependencyUtils dependencyUtils;
    public static l7.a_2 getGlobalPreferences;
    public static l7.a_2 getAppLockRepository;
    public static c0_2 coroutineScope;

    public static final BeaconSessionReceiver keyFormatter = new BeaconSessionReceiver();


    public static boolean initialized;

    public static final BeaconSessionReceiver sharedInstance = new BeaconSessionReceiver();
    // endregion


    public void dispatchBeaconIntent(Context context, Intent intent) {
        // Either bundle may be absent. Ranging data is delivered before the monitoring event, and
        // a missing or extra-less intent delivers nothing.
        cb.d_2 monitoringEvent = null;
        f2.u_2 rangingData = null;

        // If the intent is null or there is no beacon data, then there is nothing to do.
        if (intent == null || intent.getExtras() == null) {
            monitoringEvent = null;
        } else {

            // Attempt to reconstruct the monitoring data from the intent bundle
            if (intent.getExtras().getBundle("monitoringData") != null) {
                Bundle monitoringDataBundle = intent.getExtras().getBundle("monitoringData");
                // getSerializable needs a class loader that can resolve the k_2 region classes
                // when it unparcels the nested bundle.
                monitoringDataBundle.setClassLoader(k_2.class.getClassLoader());
                // A missing "region" gives a null region. A missing "inside" reads as false, so it
                // counts as outside.
                k_2 region = (monitoringDataBundle.get("region") == null) ? null : (k_2) monitoringDataBundle.getSerializable("region");
                Boolean inside = monitoringDataBundle.getBoolean("inside");

                monitoringEvent = new cb.d_2(inside, region);
            }

            // Attempt to reconstruct the ranging data from the intent bundle
            if (intent.getExtras().getBundle("rangingData") != null) {
                Bundle rangingDataBundle = intent.getExtras().getBundle("rangingData");
                rangingDataBundle.setClassLoader(k_2.class.getClassLoader());

                Collection beacons = (rangingDataBundle.get("beacons") == null) ? null :
                        (Collection) rangingDataBundle.getSerializable("beacons");
                k_2 region = (rangingDataBundle.get("region") == null) ? null : (k_2) rangingDataBundle.getSerializable("region");

                rangingData = new f2.u_2(beacons, region);
            }
        }

        if (rangingData != null) {
            ab.b_2.a();
            // A null beacons collection is only logged. It is still handed to observers and live
            // data as null.
            if ((Collection) rangingData.j == null) {
                ab.b_2.e("a", "Ranging data has a null beacons collection");
            }

            // This is a read-only view of the manager's set, not a copy.
            Set<ya.j_2> rangingObservers = Collections.unmodifiableSet(ya.e_2.j(context).d);
            Collection beacons = (Collection) rangingData.j;
            if (rangingObservers != null) {
                for (ya.j_2 observer : rangingObservers) {
                    observer.a(beacons, (k_2) rangingData.k);
                }
            } else {
                ab.b_2.a();
            }

            // If live data is registered for this region, publish to it too
            ya.e_2.j(context);
            ya.e_2 manager = ya.e_2.j(context);
            if (manager.u.get((k_2) rangingData.k) != null) {
                ((i0_2) ya.e_2.j(context).m((k_2) rangingData.k).d.getValue()).l((Collection) rangingData.j);
            }
        }

        if (monitoringEvent != null) {
            ab.b_2.a();
            Set<i_2> monitoringObservers = Collections.unmodifiableSet(ya.e_2.j(context).e);
            k_2 region = monitoringEvent.b;
            // 1 means inside the region and 0 means outside. The same int goes to observers and to
            // live data.
            int state = monitoringEvent.a ? 1 : 0;
            if (monitoringObservers != null) {
                for (i_2 observer : monitoringObservers) {
                    ab.b_2.a();
                    observer.b(state, region);

                    // This region state update sits inside the observer loop. It runs once per
                    // observer, and not at all when there are no observers.
                    cb.e_2 m = cb.e_2.b(context);
                    h_2 s = (h_2) ((ConcurrentHashMap) m.c()).get(region);
                    if (s == null) {
                        s = m.a(region, new cb.a_2());
                    }
                    // Leaving the region clears i and resets j to 0. Entering calls a() instead.
                    if (state == 0) {
                        s.i = false;
                        s.j = 0L;
                    }
                    if (state == 1) {
                        s.a();
                    }

                    if (monitoringEvent.a) {
                        observer.c(monitoringEvent.b);
                    } else {
                        observer.d(monitoringEvent.b);
                    }
                }
            }
            // If live data is registered for this region, publish to it too
            ya.e_2 manager = ya.e_2.j(context);
            if (manager.u.get(monitoringEvent.b) != null) {
                ((i0_2) ya.e_2.j(context).m(monitoringEvent.b).c.getValue()).l(state);
            }
        }
    }

    // region Logging out utils

    // Given the latest login response, stores or removes the logout token, app lock timeout,
    // user attributes and refresh URL of the user.
    public void applyLoginResponse(
            LoginApiResponse loginApiResponse,
            l7.a_2 actions
    ) {
        // A null response is rejected first. The dependency fields and the initialized flag must
        // be set before this is called, or it throws.
        a5.f_2.i(loginApiResponse, "loginApiResponse");
        if (!BeaconSessionReceiver.initialized) {
            throw sneakyThrow(new Exception(
                    "Call init() first to initialize this object with dependencies"));

        }

        // Save or remove the logout token depending on the response status
        String userId = loginApiResponse.userId;

        // A null userId skips all four per-user sections. The actions list is still handled at the
        // end.
        if (userId != null) {
            int status = EnumOrdinals.ordinal(loginApiResponse.status);
            // Status ordinal 1 drops the stored logout token and 0 stores it. Any other ordinal
            // leaves it untouched.
            switch (status) {
                case 1: {
                    l7.a_2 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                    // A missing dependency always ends in an exception. "throw null" raises
                    // NullPointerException if the call before it returns.
                    if (globalPreferences == null) {
                        a5.f_2.s("getGlobalPreferences");
                        throw null;
                    }
                    SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.c()).edit();
                    a5.f_2.f(editor, "editor");
                    editor.remove(keyFormatter.logoutTokenKey(userId));
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    break;
                }
                case 0: {
                    String logoutToken = loginApiResponse.token;
                    l7.a_2 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                    if (globalPreferences == null) {
                        a5.f_2.s("getGlobalPreferences");
                        throw null;
                    }
                    SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.c()).edit();
                    a5.f_2.f(editor, "editor");
                    editor.putString(keyFormatter.logoutTokenKey(loginApiResponse.userId), logoutToken);
                    editor.apply();
                    break;
                }
            }
        }

        userId = loginApiResponse.userId;
        if (userId != null) {
            Long appLockTimeout = loginApiResponse.appLockTimeout;
            // A timeout of zero or less counts as absent. For example, 0 or -5 removes the user's
            // timeout, while 300 is stored.
            if (appLockTimeout != null && !(appLockTimeout > 0)) {
                appLockTimeout = null;
            }
            l7.a_2 getAppLockRepository = BeaconSessionReceiver.getAppLockRepository;
            if (getAppLockRepository == null) {
                a5.f_2.s("getAppLockRepository");
                throw null;
            }
            AppLockRepository appLockRepo = (AppLockRepository) getAppLockRepository.c();

            if (appLockTimeout != null) {
                appLockRepo.addAppLockTimeout(userId, appLockTimeout);
            } else {
                appLockRepo.removeAppLockTimeout(userId);
            }
        }

        userId = loginApiResponse.userId;
        if (userId != null) {
            Map<String, String> userAttributes = loginApiResponse.userAttributes;
            // Attributes are kept as JSON object text only when status is 1. Any other status
            // removes them.
            if (loginApiResponse.status == 1) {
                l7.a_2 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                if (globalPreferences == null) {
                    a5.f_2.s("getGlobalPreferences");
                    throw null;
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.c()).edit();
                a5.f_2.f(editor, "editor");
                String key = keyFormatter.userAttributesKey(userId);
                a5.f_2.i(userAttributes, "<this>");
                String userAttributes2 = JsonUtils.fromMapToObjectNode(userAttributes).toString();
                a5.f_2.h(userAttributes2, "fromMapToObjectNode().toString()");
                editor.putString(key, userAttributes2);
                editor.apply();
            } else {
                l7.a_2 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                if (globalPreferences == null) {
                    a5.f_2.s("getGlobalPreferences");
                    throw null;
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.c()).edit();
                a5.f_2.f(editor, "editor");
                editor.remove(keyFormatter.userAttributesKey(userId));
                editor.apply();
            }
        }

        userId = loginApiResponse.userId;
        if (userId != null) {
            String refreshUrl = loginApiResponse.refreshUrl;
            // The refresh URL is stored only when status is 1 and the URL is non-null. Otherwise
            // the key is removed.
            if (loginApiResponse.status == 1 && refreshUrl != null) {
                l7.a_2 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;

                if (globalPreferences == null) {
                    a5.f_2.s("getGlobalPreferences");
                    throw null;
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.c()).edit();
                a5.f_2.f(editor, "editor");
                editor.putString(keyFormatter.refreshUrlKey(userId), refreshUrl);
                editor.apply();
            } else {
                l7.a_2 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                if (globalPreferences == null) {
                    a5.f_2.s("getGlobalPreferences");
                    throw null;
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.c()).edit();
                a5.f_2.f(editor, "editor");
                editor.remove(keyFormatter.refreshUrlKey(userId));
                editor.apply();
            }
        }
        // The actions list must be non-null. With "clearSessionData", the actions callback goes to
        // the coroutine and this method returns before clearing finishes. Without it, c() runs at
        // once.
        if (loginApiResponse.actions.contains("clearSessionData")) {
            c0_2 coroutineScope = BeaconSessionReceiver.coroutineScope;
            if (coroutineScope == null) {
                a5.f_2.s("coroutineScope");
                throw null;
            }
            a8.c_2.E(coroutineScope, null, 0, new ClearSessionCoroutine(actions, null), 3);
        } else {
            actions.c();
        }
    }


    @Override
    public void b(View view) {

    }

    @Override
    public void e(f_2 call, ja.c0_2 response) {
        a5.f_2.i(call, "call");
        StringBuilder append = new StringBuilder().append("response code: ").append(response.m).append(", body: ");
        ja.e0_2 body = response.p;
        u_2.n(BeaconSessionReceiver.this, append.append(body != null ? body.toString() : null).toString());
    }

    @Override
    public void d() {
    }

    @Override
    public Object f(j_2 container) {
        Set components = container.f();
        // Lazily create the shared instance, checked again under the class lock
        c_2 shared = c_2.b;
        if (shared == null) {
            synchronized (c_2.class) {
                shared = c_2.b;
                if (shared == null) {
                    shared = new c_2(0);
                    c_2.b = shared;
                }
            }
        }
        // Each call builds a new b_2, but all of them share the one c_2 instance.
        return new b_2(components, shared);
    }

    /**
     * For userId "42" this gives "logout-token-42". A null userId gives "logout-token-null".
     */
    public String logoutTokenKey(String userId) {
        String format = String.format("logout-token-%s", Arrays.copyOf(new Object[]{userId}, 1));
        a5.f_2.h(format, "format(this, *args)");
        return format;
    }

    public String refreshUrlKey(String userId) {
        String format = String.format("refresh-user-api-url-%s", Arrays.copyOf(new Object[]{userId}, 1));
        a5.f_2.h(format, "format(this, *args)");
        return format;
    }

    public String userAttributesKey(String userId) {
        String format = String.format("user-attributes-%s", Arrays.copyOf(new Object[]{userId}, 1));
        a5.f_2.h(format, "format(this, *args)");
        return format;
    }

    @Override
    public void c(f_2 call, IOException iOException) {
        a5.f_2.i(call, "call");
        u_2.q(BeaconSessionReceiver.this, "Request failure", iOException);
    }

    /**
     * Writes the cookie name. When the value is non-null, it also writes "=" and the value. A null
     * value writes the bare name, and an empty value writes "name=" unquoted unless quotes are
     * forced.
     */
    public static final StringBuilder appendCookie(StringBuilder buf, e_2 cookie, boolean forceQuotes) {
        buf.append(cookie.getName());

        String v = cookie.getValue();
        if (v != null) {
            buf.append('=');
            boolean requiresQuotes = forceQuotes;
            if (!requiresQuotes) {
                // The scan stops at the first separator or control character found. For example,
                // x;y becomes name="x;y".
                for (int i = 0; i < v.length() && !requiresQuotes; i++) {
                    requiresQuotes = (" ;,:@()<>\\\"/[]?={}\t".indexOf(v.charAt(i)) >= 0);
                }
            }
            if (requiresQuotes) buf.append('"');
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                // Every double quote and backslash is escaped. Both are also in the separator
                // list, so the value is always quoted as well; a"b becomes name="a\"b".
                if (("\"\\".indexOf((int) c) >= 0)) buf.append('\\');
                buf.append(c);
            }
            if (requiresQuotes) buf.append('"');
        }


        return buf;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the original exception is thrown unchanged. The return type lets
        // callers write "throw sneakyThrow(...)" so the compiler treats the statement as ending
        // the method.
        throw (T) thrown;
    }
}
