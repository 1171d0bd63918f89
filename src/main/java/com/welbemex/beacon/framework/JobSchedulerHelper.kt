package com.welbemex.beacon.framework

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import androidx.biometric.u_2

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
     * Schedules a one-off, non-persisted job with 1 ms latency and deadline. If JobScheduler is
     * unavailable, it only logs and returns.
     */
    fun scheduleJob(jobService: Class<out Service>, request: JobRequest) {
        (context.getSystemService(JobScheduler::class.java)
            ?: run {
                u_2.n(this, "Unable to get JobScheduler")
                return
            }
            )
            .let { scheduler ->
                (request as JobIdRequest).let { jobIdRequest ->
                    JobInfo
                        .Builder(jobIdRequest.jobId, ComponentName(context, jobService))
                        .setPersisted(false)
                        .setMinimumLatency(1)
                        .setOverrideDeadline(1)
                        .build()
                }
                .also {
                    u_2.n(this, "Scheduling job")
                    // Scheduling again with the same jobId replaces any pending job with that id.
                    scheduler.schedule(it)
                }
            }
    }
}
