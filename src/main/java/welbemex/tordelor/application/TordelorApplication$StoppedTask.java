/*
 * Runnable posted on activity stop, after the started-activity count is decremented; when run, it
 * calls onStopped on each non-null activityListeners entry, in list order.
 */
package welbemex.tordelor.application;

import android.app.Activity;

import java.util.Iterator;

public final class TordelorApplication$StoppedTask implements Runnable {

   public final Activity activity;

   public TordelorApplication$StoppedTask(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      Iterator<TordelorApplication.ActivityListener> iterator = TordelorApplication.activityListeners.iterator();

      while(iterator.hasNext()) {
         TordelorApplication.ActivityListener listener = iterator.next();
         if(listener != null) {
            listener.onStopped();
         }
      }

   }
}
