/*
 * Contract for a named callable that takes any number of untyped arguments and returns R.
 */
package app.callback

@Suppress("UNCHECKED_CAST")
interface Invocable<out R>  {
    val name: String
    fun call(vararg payload: Any?): R
}
