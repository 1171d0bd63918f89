/*
 * Runnable posted to TordelorApplication's main-thread handler when an activity is created. When
 * run, it walks the static activityListeners list in order and calls onCreated on each entry.
 */
package welbemex.tordelor.application;

import android.app.Activity;
import android.os.Bundle;

import java.util.Iterator;

public final class TordelorApplication$CreatedTask implements Runnable {

   public final Activity activity;

   public final Bundle savedInstanceState;

   public TordelorApplication$CreatedTask(Activity activity, Bundle savedInstanceState) {
      this.activity = activity;
      this.savedInstanceState = savedInstanceState;
   }

   @Override
   public final void run() {
      Iterator<TordelorApplication.ActivityListener> iterator = TordelorApplication.activityListeners.iterator();

      while(iterator.hasNext()) {
         TordelorApplication.ActivityListener listener = iterator.next();
         // Null entries in the shared list are skipped rather than failing the loop.
         if(listener != null) {
            listener.onCreated();
         }
      }

   }
}
