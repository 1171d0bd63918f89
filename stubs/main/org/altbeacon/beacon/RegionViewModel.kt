// Stand-in for org.altbeacon:android-beacon-library (not served): RegionViewModel. Written from the
// app's callers.
package org.altbeacon.beacon

import androidx.lifecycle.MutableLiveData

/** Live data of one region: its monitoring state and the beacons last ranged in it. */
class RegionViewModel {
    val regionState: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val rangedBeacons: MutableLiveData<Collection<Beacon>> by lazy { MutableLiveData<Collection<Beacon>>() }
}
