package headers

import app.observable.LatestValuePublisher

/**
 * The request headers the app adds to its web requests, published as they change.
 */
class HeadersSource(val headers: LatestValuePublisher<Map<String, String>>)
