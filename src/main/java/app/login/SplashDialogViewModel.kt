package app.login

import app.ui.observers.SplashViewModel

/**
 * What the splash dialog shows: its splash view model, placed in the dialog's frame.
 */
class SplashDialogViewModel(@JvmField val splashViewModel: SplashViewModel)
