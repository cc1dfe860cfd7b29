package app.callback

/**
 * Instances can be passed wherever a (T) -> V function is expected.
 */
interface Resolver<in T, out V> : ValueInvocable<V>, (T) -> V {
    fun get(key: @UnsafeVariance T): V
    val invoker : Invoker
    // Untyped callable that is also usable as a one-argument function
    interface Invoker : NamedCallable<Any?>,
                       (Any?) -> Any?{
        override fun call(vararg payload: Any?): Any? }
}
