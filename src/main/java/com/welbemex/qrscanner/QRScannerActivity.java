/*
 * Launches a barcode scan when created, then acts on the scanned text when the result comes back.
 * If the caller set the did_invoke extra, the text goes back to the caller as JSON and the
 * activity finishes. Otherwise it vibrates and routes the text by URI scheme. Text with no scheme
 * is shown in a dialog that can rescan. "kgo", "http" and "https" links have their browserType
 * rewritten and are opened in-app through the navigator and Plugin.open. Other schemes are handed
 * to the system with ACTION_VIEW.
 */
package com.welbemex.qrscanner;


import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import app.links.Dialogs;
import app.dependencies.EntryPointDependencies;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import request.RenviTro;
import request.RenviTroCreator;

import java.util.HashMap;
import java.util.Set;

import welbemex.tordelor.activity.PluginActivity;
import welbemex.tordelor.application.TordelorApplication;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.model.Plugin;

public class QRScannerActivity extends PluginActivity {
    /**
     * Set once in onCreate and read in onActivityResult to choose between returning the scan to
     * the caller and acting on it here.
     */
    public boolean didInvoke;
    public EntryPointDependencies entryPoints;
    /**
     * Created in onCreate. QRScannerRetryListener also uses it to start a new scan.
     */
    public IntentIntegrator barcodeScanner;
    public static HashMap<String, String> browserTypes;

    static {
        // The keys are stored in lowercase and lookups lowercase the query value, so "APPMODAL"
        // and "appModal" both map to "internal".
        browserTypes = new HashMap<>();
        browserTypes.put("appScreen".toLowerCase(), "internal_page");
        browserTypes.put("appModal".toLowerCase(), "internal");
        browserTypes.put("systemBrowserEmbedded".toLowerCase(), "external_embedded");
        browserTypes.put("systemBrowserExternal".toLowerCase(), "external_app");
    }

    public QRScannerActivity() {
        // Reads the application singleton's component at construction, so the application must
        // already be set up when this activity is created. It supplies the navigator used to
        // dispatch scanned links.
        this.entryPoints = TordelorApplication.instance.appComponent;
    }

    /**
     * Replaces a known browserType parameter with _renvitro_nativebrowser. For example,
     * "?a=1&browserType=appModal" becomes "?a=1&_renvitro_nativebrowser=internal". A missing, empty
     * or unknown value returns the URI unchanged.
     */
    public final Uri rewriteBrowserType(Uri uri) {
        String browserType = uri.getQueryParameter("browserType");
        if(browserType != null && !browserType.isEmpty() && QRScannerActivity.browserTypes.containsKey(browserType.toLowerCase())) {
            String nativeBrowser = QRScannerActivity.browserTypes.get(browserType.toLowerCase());
            Uri.Builder builder = uri.buildUpon();
            Set<String> parameterNames = uri.getQueryParameterNames();
            HashMap<String, String> parameters = new HashMap<>();
            for (String name : parameterNames) {
                // Any existing _renvitro_nativebrowser is dropped so that only one is appended
                // below. Repeated names keep only their first value.
                if(name != null && !name.equals("_renvitro_nativebrowser") && !name.equals("browserType")) {
                    parameters.put(name, uri.getQueryParameter(name));
                }
            }

            // The query is cleared and rebuilt from the HashMap, so the kept parameters may come
            // out in a different order than the scanned URI had them.
            builder.clearQuery();
            for (String name : parameters.keySet()) {
                builder.appendQueryParameter(name, parameters.get(name));
            }

            builder.appendQueryParameter("_renvitro_nativebrowser", nativeBrowser);
            uri = builder.build();
            uri.toString();
            return uri;
        }

        return uri;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        RenviTro renviTro = null;
        IntentResult barcodeScanResult;
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for this request code is parsed. Any other code leaves barcodeScanResult
        // null, which takes the error path below.
        if(requestCode == 49374) {
            barcodeScanResult = IntentIntegrator.parseActivityResult(resultCode, data);
        }
        else {
            barcodeScanResult = null;
        }

        // Both a missing result and a scan with no contents end here: a toast, a result code of 0
        // and finish.
        if(barcodeScanResult == null || barcodeScanResult.getContents() == null) {
            Log.e("QRScannerActivity", "ERROR, no intent result");
            Toast.makeText(this, this.getString(17039360), 0).show();
            this.setResult(0);
            this.finish();
            return;
        }
        if(this.didInvoke) {
            // The caller receives {"data": "<scanned text>"} under the result_data extra with
            // result -1 (RESULT_OK). No vibration or navigation happens in this path.
            data = new Intent();
            try {
                JSONObject result = new JSONObject();
                result.put("data", barcodeScanResult.getContents());
                data.putExtra("webbridge.plugin.result_data", result.toString());
                this.setResult(-1, data);
            }
            catch(JSONException e) {
                // If the JSON cannot be built, the result code is 500 and the intent carries no
                // data.
                this.setResult(500, data);
            }

            this.finish();
            return;
        }
        // Set before the text is handled, so the result is already -1 even if a dialog is shown or
        // a rescan starts.
        this.setResult(-1);
        Vibrator vibrator = (Vibrator)this.getSystemService("vibrator");
        if(vibrator != null) {
            vibrator.vibrate(500);
        }

        try {
            Uri uri = Uri.parse(barcodeScanResult.getContents());
            if(uri.getScheme() == null) {
                // Text with no scheme, such as "ABC123", is shown as a message. Its button
                // dismisses the dialog and scans again.
                Dialogs.showMessage(this, "QR Code", barcodeScanResult.getContents(), new QRScannerRetryListener(this));
            }
            else {
                if(uri.getScheme().equals("kgo") || uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                    String url = this.rewriteBrowserType(uri).toString();
                    Function0<String> appUrl = RenviTroCreator.getAppUrl;
                    // RenviTroCreator must be initialised before a scan. Otherwise this throws,
                    // and the outer catch absorbs the exception.
                    if(appUrl == null || RenviTroCreator.getBaseUrl == null) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }

                    if(url != null) {
                        if(appUrl == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }

                        Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                        if(baseUrl == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }

                        Function0<String> applicationId = RenviTroCreator.getApplicationId;
                        if(applicationId == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }

                        // The RenviTro receives the rewritten URL plus the three suppliers from
                        // RenviTroCreator.
                        renviTro = new RenviTro(url, appUrl, baseUrl, applicationId);
                    }

                    if(renviTro != null) {
                        // The RenviTro is dispatched to the navigator first and then opened as a
                        // plugin from this activity.
                        this.entryPoints.getNavigator().dispatch(renviTro);
                        Plugin.open(this, renviTro);
                    }
                }
                else {
                    try {
                        // Any other scheme, such as "mailto", is offered to whichever app handles
                        // ACTION_VIEW, and this activity finishes.
                        data = new Intent("android.intent.action.VIEW");
                        data.setData(uri);
                        this.startActivity(data);
                        this.finish();
                    }
                    catch(ActivityNotFoundException e) {
                        Log.e("QRScannerActivity", "scanned code is not a valid URI");
                        Dialogs.showMessage(this, "QR Code", barcodeScanResult.getContents(), new QRScannerRetryListener(this));
                    }
                }
            }
        }
        catch(Exception e) {
            e.toString();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // Without extras, didInvoke stays false and the scan is acted on inside the app.
        if(intent.getExtras() != null) {
            this.didInvoke = intent.getExtras().getBoolean("webbridge.plugin.did_invoke", false);
        }
        else {
            this.didInvoke = false;
        }

        this.barcodeScanner = new IntentIntegrator(this);
        IntentIntegrator scanner = this.barcodeScanner;
        // The extras ask the scanner to return the barcode image, leave orientation unlocked and
        // show the help text as its prompt.
        scanner.addExtra("BARCODE_IMAGE_ENABLED", Boolean.valueOf(true));
        scanner = this.barcodeScanner;
        scanner.addExtra("SCAN_ORIENTATION_LOCKED", Boolean.valueOf(false));
        scanner = this.barcodeScanner;
        String helpText = this.getString(R.string.help_text);
        if(helpText != null) {
            scanner.addExtra("PROMPT_MESSAGE", helpText);
        }

        this.barcodeScanner.initiateScan();
        // This result code holds until onActivityResult sets another, and applies if the activity
        // closes before a scan result arrives.
        this.setResult(999);
    }
}
