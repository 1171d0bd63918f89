package welbemex.tordelor.activity;

import android.view.View;

/**
 * Click listener for the user menu's rows. Kind 0, the close row, dismisses the user menu popup.
 */
public final class MenuActionListener implements View.OnClickListener {
    public final TordelorBaseActivity activity;
    public final int kind;

    public MenuActionListener(TordelorBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0 && activity.userMenuPopup != null) {
            activity.userMenuPopup.dismiss();
        }
    }
}
