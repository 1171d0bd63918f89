package bottomnav

import androidx.lifecycle.i0_2
import config.UnaryFunction
import viewmodel.ContentTitle

class ContentTabBottomNavigationViewModel(val bottomNavigationViewModel: BottomNavigationViewModel,
                        val clickHandler : UnaryFunction<String, Int>):
    ContentTitle(bottomNavigationViewModel.layoutId) {
    /**
     * Refers to the same i0_2 instance as the wrapped model, not a copy.
     */
    val selectedIndex = bottomNavigationViewModel.selectedIndex
    val resetTabEvents = i0_2<ResetTab>()
}
