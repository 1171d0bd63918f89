package com.welbemex.beacon.dependencies

import androidx.appcompat.app.AlertDialog

class CreateAlertDialogBuilderFunction(private val receiver: EntryPointDependenciesImpl) :
    suspend () -> AlertDialog.Builder {
    private suspend fun probe(): AlertDialog.Builder {
        // Builds the dialog on the activity the receiver currently tracks.
        return receiver.buildAlertDialog()
    }

    override suspend fun invoke(): AlertDialog.Builder = probe()
}
