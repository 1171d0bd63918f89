/*
 * Shows a list of choices in an alert dialog and reports the tapped position back to JavaScript
 * through a bridge looked up in BridgeRegistry. The choices come from the string array under TAG,
 * with optional title and message arguments, and the bridge's registry id is read while the dialog
 * is built. A tap sends {"button": position} with the statusCallback argument as the callback id,
 * then dismisses; dismissal removes the bridge's registry entry unless the activity is only
 * changing configuration.
 */
package app.login;


import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.bridge.BridgeRegistry;
import app.bridge.JsCallbackPayload;
import app.content.JavaScriptWebBridge;
import welbemex.tordelor.R;
import welbemex.tordelor.application.TordelorApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = SimpleDialogFragment.class.getSimpleName();

    public final class ChoiceAdapter extends ArrayAdapter<String> {

        public ChoiceAdapter(Context context, String[] data) {
            super(context, android.R.layout.simple_selectable_list_item, data);
        }
    }

    // JSBridge registry key
    public String bridgeRegistryId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps bridgeRegistryId across a configuration change, the one
        // case in which onDismiss leaves the registry entry in place.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        if (bridgeRegistryId != null && (activity == null || !activity.isChangingConfigurations())) {
            // The entry is removed on every dismissal except a configuration change, so the
            // bridge is no longer reachable through this id afterwards.
            BridgeRegistry.entries.remove(bridgeRegistryId);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject result = new JSONObject();
        try {
            result.put("button", position);

            // No bridge is found if onCreateDialog read no registry id or the entry was already
            // removed; then nothing is sent but the dialog still closes.
            final JavaScriptWebBridge bridge = bridgeRegistryId != null ? (JavaScriptWebBridge) BridgeRegistry.entries.get(bridgeRegistryId) : null;
            if (bridge != null && getArguments() != null) {
                // getInt yields 0 when statusCallback is absent. Tapping the third row, for
                // example, sends {"button": 2}.
                bridge.sendCallback(new JsCallbackPayload(getArguments().getInt("statusCallback"), result));
            }

            dismiss();
        } catch (JSONException e) {

        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        BaseBundle arguments = getArguments();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(LayoutResources.fragment_simple_dialog, null, false);
        ListView listView = (ListView) layout.findViewById(Ids.dlg_choices);
        FragmentActivity displayActivity = getActivity();
        if (displayActivity == null) {
            // Falls back to the application's current activity when this fragment is not attached
            // to one.
            displayActivity = TordelorApplication.instance.currentActivity;
        }

        if (arguments != null) {
            // Without arguments the list gets no adapter, so the dialog shows no choices.
            ChoiceAdapter adapter = new ChoiceAdapter(getContext(), arguments.getStringArray(TAG));
            listView.setAdapter(adapter);
        }

        AlertDialog dialog = null;

        String subtitle = null;
        String title = null;
        if (arguments != null) {
            title = arguments.getString("title");
            subtitle = arguments.getString("message");
            bridgeRegistryId = arguments.getString("javaScriptWebBridgeRegistryId");
        }

        listView.setOnItemClickListener(this);
        // The two builders differ only in setting the title; the message may be null in either.
        if (title != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(displayActivity);
            builder.setTitle(title);
            builder.setMessage(subtitle);
            builder.setCancelable(true);
            builder.setView(layout);
            dialog = builder.create();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(displayActivity);
            builder.setMessage(subtitle);
            builder.setCancelable(true);
            builder.setView(layout);
            dialog = builder.create();
        }

        return dialog;
    }
}
