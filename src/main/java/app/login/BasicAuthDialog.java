package app.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.d_2;

import app.tordelor.api.AuthenticationHandler;
import app.resourceids.Ids;
import app.resourceids.LayoutResources;
import app.resourceids.StringResources;

import base.HostActivity;
import base.KurogoDialogFragment;

import coroutines.CoroutineLauncher;

import events.DialogEvent;

import logging.Logger;

import app.links.Dialogs;

public class BasicAuthDialog extends KurogoDialogFragment {
   public AuthenticationHandler.PendingRequest callback;
   public static final String TAG = BasicAuthDialog.class.getSimpleName();

   @Override
   public final void B(Bundle savedInstanceState) {
      super.B(savedInstanceState);
      this.i0();
      this.r0(h0);
   }

   @Override
   public final Dialog p0(Bundle savedInstanceState) {
      super.p0(savedInstanceState);
      Logger.info("create http auth dialog");
      // "host" and "realm" are both optional. An empty host gives the plain credentials prompt,
      // and an empty realm leaves the dialog without a title.
      BaseBundle args = this.m;
      String hostStr = args.getString("host");
      String realmStr = null;
      if (args.containsKey("realm"))
         realmStr = args.getString("realm");

      String tempMsg;
      if (TextUtils.isEmpty(hostStr)) {
         tempMsg = this.p(StringResources.credentials);
      } else {
         tempMsg = this.p(StringResources.append_credentials) + " " + hostStr;
      }

      d_2.a_2 builder = new d_2.a_2(this.k());
      if (!TextUtils.isEmpty(realmStr)) {
         AlertController.b_2 bParams = builder.a;
         bParams.e = realmStr;
         bParams.g = tempMsg;
      } else {
         builder.a.g = tempMsg;
      }
      final View view = LayoutInflater.from(this.k()).inflate(LayoutResources.basic_auth_form, null);
      builder.h(view);
      final HostActivity activity = (HostActivity)this.h();
      // Cancel still calls loginFromDialog with the same callback, passing a null activity, name
      // and password, so both buttons hand the pending request to loginFromDialog.
      builder.c(android.R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            Logger.info("cancel basic");
            // The fragment in content_frame is cast without an instanceof check, so this handler
            // expects a BaseWebFragment or nothing there.
            BaseWebFragment fragment = (BaseWebFragment)activity.getSupportFragmentManager().I(Ids.content_frame);
            if (fragment != null && (fragment.u || fragment.x())) {
               if (fragment.webView != null)
                  fragment.J();
            }

            AuthenticationHandler.loginFromDialog(null, null, null, callback);
            CoroutineLauncher.dispatch(BasicAuthDialog.this, DialogEvent.Type.DISMISS);
         }
      });
      builder.e(android.R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            // Both fields are trimmed, so whitespace-only input counts as empty.
            String name = ((EditText)view.findViewById(Ids.basic_auth_username_text)).getText().toString().trim();
            String password = ((EditText)view.findViewById(Ids.basic_auth_password_text)).getText().toString().trim();
            // With a missing field, only a toast is shown and no DISMISS event is dispatched.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
               Dialogs.showToast(BasicAuthDialog.this.p(StringResources.credentials));
            } else {
               HostActivity activity_ = activity;
               AuthenticationHandler.loginFromDialog(activity_, name, password, callback);
               CoroutineLauncher.dispatch(BasicAuthDialog.this, DialogEvent.Type.DISMISS);
            }
         }
      });
      return  builder.a();
   }

}
