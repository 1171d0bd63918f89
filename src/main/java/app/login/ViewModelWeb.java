package app.login;

import androidx.lifecycle.ViewModel;

/**
 * The view model bound into a web fragment's layout; one per key, kept by the activity.
 */
public class ViewModelWeb extends ViewModel {
}
