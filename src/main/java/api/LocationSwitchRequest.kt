package api

/** The first commit's name of a location switch (LocationSwitchCoroutine's request). */
typealias LocationSwitchRequest = app.tordelor.api.LocationSwitch
