package app.login;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.links.Settings;

/**
 * One observer for two targets, chosen by kind. Kind 0 is a BaseWebFragment receiving a Bitmap;
 * any other kind is a MediatorLiveData receiving a Boolean.
 */
public final class ObserverAdapter implements Observer {
    public final Object target;
    public final int kind;

    public ObserverAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object state) {
        switch (this.kind) {
            case 0:
                BaseWebFragment b = (BaseWebFragment) this.target;
                Bitmap bitmap = (Bitmap) state;
                Objects.requireNonNull(b);
                b.applyToolbarBackground(bitmap, Settings.theme.getValue());
                return;
            default:
                MutableLiveData owner = (MediatorLiveData) this.target;
                Boolean enabled = (Boolean) state;
                // A null Boolean throws on unboxing. The argument is true when the value is false
                // or Settings.lock.getValue() is null.
                owner.setValue(!enabled.booleanValue() || Settings.lock.getValue() == null);
                return;
        }
    }
}
