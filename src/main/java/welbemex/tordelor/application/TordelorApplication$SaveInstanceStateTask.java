/*
 * Runnable posted when an activity saves its instance state. It holds the activity and bundle it
 * was given, and when run calls onSaveInstanceState, which takes no arguments, on each non-null
 * activityListeners entry in list order.
 */
package welbemex.tordelor.application;

import android.app.Activity;
import android.os.Bundle;

import java.util.Iterator;

public final class TordelorApplication$SaveInstanceStateTask implements Runnable {

   public final Activity activity;

   public final Bundle savedInstanceState;

   public TordelorApplication$SaveInstanceStateTask(Activity activity, Bundle savedInstanceState) {
      this.activity = activity;
      this.savedInstanceState = savedInstanceState;
   }

   @Override
   public final void run() {
      Iterator<TordelorApplication.ActivityListener> iterator = TordelorApplication.activityListeners.iterator();

      while(iterator.hasNext()) {
         TordelorApplication.ActivityListener listener = iterator.next();
         if(listener != null) {
            listener.onSaveInstanceState();
         }
      }

   }
}
