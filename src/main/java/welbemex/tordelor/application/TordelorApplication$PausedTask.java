/*
 * Runnable posted when an activity pauses; when the main handler runs it, onPaused is called on
 * each non-null entry of the static activityListeners list, in list order.
 */
package welbemex.tordelor.application;

import android.app.Activity;

import java.util.Iterator;

public final class TordelorApplication$PausedTask implements Runnable {

   public final Activity activity;

   public TordelorApplication$PausedTask(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      Iterator<TordelorApplication.ActivityListener> iterator = TordelorApplication.activityListeners.iterator();

      while(iterator.hasNext()) {
         TordelorApplication.ActivityListener listener = iterator.next();
         if(listener != null) {
            listener.onPaused();
         }
      }

   }
}
