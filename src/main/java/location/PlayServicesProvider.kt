package location

/** The Play services location provider under the name its collector gives it. */
typealias PlayServicesProvider = app.location.GmsLocationProvider
