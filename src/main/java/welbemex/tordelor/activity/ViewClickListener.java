package welbemex.tordelor.activity;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 forwards the click to menuClick, then passes the drawer view to the drawer
            // layout's closeDrawer. Every other kind runs the Function0 target.
            case 0:
                TordelorBaseActivity tordelorBaseActivity = (TordelorBaseActivity) this.target;
                tordelorBaseActivity.menuClick(view);
                tordelorBaseActivity.drawerLayout.closeDrawer(tordelorBaseActivity.leftDrawer);
                return;
            default:
                Function0<?> action = (Function0<?>) this.target;
                action.invoke();
        }
    }

    public ViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
