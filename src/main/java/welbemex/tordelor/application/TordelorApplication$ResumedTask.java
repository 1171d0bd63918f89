/*
 * Runnable posted on activity resume, after TordelorApplication has updated its current activity;
 * when run, it calls onResumed on each non-null entry of activityListeners, in order.
 */
package welbemex.tordelor.application;

import android.app.Activity;

import java.util.Iterator;

public final class TordelorApplication$ResumedTask implements Runnable {

   public final Activity activity;

   public TordelorApplication$ResumedTask(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      Iterator<TordelorApplication.ActivityListener> iterator = TordelorApplication.activityListeners.iterator();

      while(iterator.hasNext()) {
         TordelorApplication.ActivityListener listener = iterator.next();
         if(listener != null) {
            listener.onResumed();
         }
      }

   }
}
