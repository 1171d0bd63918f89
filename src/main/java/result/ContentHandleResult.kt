package result

/** The name the renvitro handlers give a [RequestResult]; its Success and Failure are Done and Rejected. */
typealias ContentHandleResult = RequestResult
