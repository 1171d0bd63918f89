package welbemex.tordelor.activity;

import android.view.View;

import config.Action;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 forwards the click to menuClick, then passes the drawer view to the drawer
            // layout's d. Every other kind runs the Action target.
            case 0:
                TordelorBaseActivity tordelorBaseActivity = (TordelorBaseActivity) this.target;
                tordelorBaseActivity.menuClick(view);
                tordelorBaseActivity.drawerLayout.d(tordelorBaseActivity.drawerView);
                return;
            default:
                Action action = (Action) this.target;
                action.execute();
        }
    }

    public ViewClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
