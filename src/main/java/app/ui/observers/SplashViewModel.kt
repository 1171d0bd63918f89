package app.ui.observers

import app.content.ContentTitle
import welbemex.tordelor.R

/**
 * Shown while the content loads (layout splash_view_model).
 */
class SplashViewModel : ContentTitle(R.layout.splash_view_model)
