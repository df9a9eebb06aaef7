/*
 * Progress and Error hold no data, so as Resource<Nothing>, thanks to out T, they fit any
 * Resource<T>.
 */
package api

/** The state of a load that a screen observes: in progress, failed or done. */
sealed class Resource<out T> {
    class Progress(@JvmField val loading: Boolean) : Resource<Nothing>()

    class Error(@JvmField val errorType: Int, @JvmField val throwable: Throwable?, @JvmField val message: String?) : Resource<Nothing>()

    class Success<T>(@JvmField val data: T?) : Resource<T>()
}
