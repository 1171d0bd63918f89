/*
 * Shows a sign-in prompt for a host and optional realm taken from the fragment arguments, and
 * reports the outcome through AuthenticationHandler.loginFromDialog together with the callback
 * field. Cancel, and OK with a blank field, both report null credentials. OK with both fields
 * filled passes the activity, name and password. The caller must set callback before a button is
 * pressed, and setRetainInstance keeps that field across configuration changes.
 */
package app.login;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.tordelor.api.AuthenticationHandler;
import welbemex.tordelor.R;
import app.resourceids.StringResources;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;



import logging.Logger;

import app.links.Dialogs;

public class BasicAuthDialog extends DialogFragment {
   public AuthenticationHandler.PendingRequest callback;
   public static final String TAG = BasicAuthDialog.class.getSimpleName();

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Retaining the instance keeps the callback field, which is not in the arguments, when the
      // activity is recreated.
      setRetainInstance(true);
      setStyle(STYLE_NORMAL, getTheme());
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      Logger.info("create http auth dialog");
      // Arguments must have been set. "host" may be missing or empty, and "realm" is optional.
      BaseBundle args = this.getArguments();
      String hostStr = args.getString("host");
      String realmStr = null;
      if (args.containsKey("realm"))
         realmStr = args.getString("realm");

      String tempMsg;
      // An empty host gives the plain credentials prompt. Otherwise the host is appended after a
      // space, for example the append_credentials text followed by " example.org".
      if (TextUtils.isEmpty(hostStr)) {
         tempMsg = this.getString(StringResources.credentials);
      } else {
         tempMsg = this.getString(StringResources.append_credentials) + " " + hostStr;
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
      // A title is set only when a realm is present, and the message is the same in both branches.
      if (!TextUtils.isEmpty(realmStr)) {
         builder.setTitle(realmStr);
         builder.setMessage(tempMsg);
      } else {
         builder.setMessage(tempMsg);
      }
      final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.basic_auth_form, null);
      builder.setView(view);
      final AppCompatActivity activity = (AppCompatActivity)this.getActivity();
      builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            Logger.info("cancel basic");
            // The fragment in content_frame is resumed only when it is attached and already has a
            // web view, so that its page and controls are brought back after the prompt closes.
            BaseWebFragment fragment = (BaseWebFragment)activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment != null && (fragment.isInLayout() || fragment.isAdded())) {
               if (fragment.webView != null)
                  fragment.onResume();
            }

            AuthenticationHandler.loginFromDialog(null, null, null, callback);
            BasicAuthDialog.this.dismiss();
         }
      });
      builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            // Both values are trimmed, so a field holding only spaces counts as empty in the check
            // below.
            String name = ((EditText)view.findViewById(Ids.basic_auth_username_text)).getText().toString().trim();
            String password = ((EditText)view.findViewById(Ids.basic_auth_password_text)).getText().toString().trim();
            // With a missing field, a toast is shown and the pending request is answered as with Cancel.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
               Dialogs.showToast(BasicAuthDialog.this.getString(StringResources.credentials));
               AuthenticationHandler.loginFromDialog(null, null, null, callback);
            } else {
               AppCompatActivity activity_ = activity;
               AuthenticationHandler.loginFromDialog(activity_, name, password, callback);
               BasicAuthDialog.this.dismiss();
            }
         }
      });
      return  builder.create();
   }

}
