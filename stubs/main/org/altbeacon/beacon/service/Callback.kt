// Stand-in for org.altbeacon:android-beacon-library (not served): Callback. Written from the app's
// callers.
package org.altbeacon.beacon.service

import java.io.Serializable

/** Where the events of a monitored region are delivered; the stand-in delivers in process. */
class Callback : Serializable
