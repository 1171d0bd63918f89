package host

/** The activity the lock screens and URL handlers are given, under the name they give it. */
typealias HostActivity = androidx.appcompat.app.AppCompatActivity
