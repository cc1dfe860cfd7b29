/*
 * Subtype of Invocable adding no members, which Resolver and MappingCallable extend.
 */
package app.callback

interface ValueInvocable<out V> : Invocable<V>
