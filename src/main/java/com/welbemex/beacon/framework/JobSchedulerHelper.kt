package com.welbemex.beacon.framework

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import logging.Logger

class JobSchedulerHelper(context: Context) {
    /**
     * The application context is kept so the helper holds no reference to a shorter-lived caller.
     */
    val context: Context = context.applicationContext

    sealed interface JobRequest {
    }

    class JobIdRequest(val jobId: Int) : JobRequest {
    }

    /**
     * Starts the service at once. These are plain foreground services, which JobScheduler cannot
     * run (it only runs JobServices); the request's job id names the job in the log.
     */
    fun scheduleJob(jobService: Class<out Service>, request: JobRequest) {
        Logger.debug("Scheduling job ${(request as JobIdRequest).jobId}")
        ContextCompat.startForegroundService(context, Intent(context, jobService))
    }
}
