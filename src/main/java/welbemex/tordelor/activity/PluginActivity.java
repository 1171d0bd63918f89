package welbemex.tordelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import logging.Logger;
import plugin.model.Plugin;
import request.DeepLink;
import app.site.AppState;
import app.site.SiteTheme;

/**
 * Used for displaying plugin content.  See ModuleActivity for more info.
 */
public class PluginActivity extends TordelorBaseActivity {

    public static final String TAG = "welbemex.tordelor.activity.d0";
    public static final String ORIGINAL_RENVITRO_INTENT_KEY = "originalRenviTro";



    @Override
    public void menuClick(View view) {
        // Menu taps open the tapped item's URL through Plugin.open rather than navigating inside
        // this activity.
        Plugin.open(this, super.getMenuTagRenviTro(view));
    }

    @Override
    public void runSearch(DeepLink renviTro) {
        // The search URL is handed back to the calling activity under the "url" extra with result
        // code 111 instead of being opened here; the activity then closes with a fade.
        Intent result = new Intent();
        result.putExtra("url", renviTro.getUrl());
        setResult(Plugin.RESULT_OPEN_URL, result);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Logger.debug("plugin returnToApp");
        finish();
    }

    @Override
    public void onBackPressed(){
        // back button is the same as cancel
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Missing menu data or theme only logs and sets menuReloadPending; the drawer and action bar
     * changes below are still applied. With requirements the drawer lock is left to the layout
     * (LOCK_MODE_UNDEFINED); without it the drawer is locked closed.
     */
    public void showMenu(boolean requirements) {
        if(AppState.getMenuData() == null ||
                AppState.getMenuTheme() == null) {
            Logger.warn("menu data is not ready");
            menuReloadPending = true;
        }

        //
        // For drawer
        //
        if (requirements) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        } else {
            supportInvalidateOptionsMenu();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.register(this);
        SiteTheme.addListener(this);
    }

    
}
