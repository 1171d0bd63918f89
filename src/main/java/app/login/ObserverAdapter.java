package app.login;

import android.graphics.Bitmap;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.j0_2;

import java.util.Objects;

import app.links.Settings;

/**
 * One observer for two targets, chosen by kind. Kind 0 is a BaseWebFragment receiving a Bitmap;
 * any other kind is a g0_2 receiving a Boolean.
 */
public final class ObserverAdapter implements j0_2 {
    public final Object target;
    public final int kind;

    public ObserverAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object state) {
        switch (this.kind) {
            case 0:
                BaseWebFragment b = (BaseWebFragment) this.target;
                Bitmap bitmap = (Bitmap) state;
                int none = BaseWebFragment.NONE;
                Objects.requireNonNull(b);
                Settings settings = Settings.INSTANCE;
                b.applyToolbarBackground(bitmap, Settings.theme.d());
                return;
            default:
                i0_2 owner = (g0_2) this.target;
                Boolean enabled = (Boolean) state;
                Settings settings2 = Settings.INSTANCE;
                // A null Boolean throws on unboxing. The argument is true when the value is false
                // or Settings.lock.d() is null.
                owner.k(!enabled.booleanValue() || Settings.lock.d() == null);
                return;
        }
    }
}
