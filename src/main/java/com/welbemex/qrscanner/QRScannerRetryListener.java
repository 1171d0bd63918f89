package com.welbemex.qrscanner;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when its button is clicked and starts a new scan with the activity's
 * existing scanner.
 */
public final class QRScannerRetryListener implements DialogInterface.OnClickListener {
    public final QRScannerActivity activity;

    public QRScannerRetryListener(QRScannerActivity activityInstance) {
        this.activity = activityInstance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // barcodeScanner is set in the activity's onCreate, so this must run after that.
        this.activity.barcodeScanner.initiateScan();
    }
}
