package bottomnav

import config.UnaryFunction
import app.functional.h_2
import viewmodel.MenuItemViewModel

class SelectedMenuItemClickFunction(receiver : Any?):
    h_2(1,
        receiver,
        ContentTabBottomNavigationViewModel::class.java,
        "onClickSelectedMenuItem",
        "onClickSelectedMenuItem(Lmodolabs/tordelor/viewmodel/MenuItemViewModel;)V",
        0),
    UnaryFunction<MenuItemViewModel, Unit> {
    /**
     * j must be a ContentTabBottomNavigationViewModel or the cast throws. The event carries the
     * clicked item's index.
     */
    override fun invoke(p: MenuItemViewModel) {
        (j as ContentTabBottomNavigationViewModel).resetTabEvents.k(ResetTab(p.index))
    }
}
