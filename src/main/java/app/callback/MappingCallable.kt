/*
 * Fixes Resolver and ValueInvocable to untyped keys and values, adding no members.
 */
package app.callback

@Suppress("UNCHECKED_CAST")
interface MappingCallable : Resolver<Any?, Any?>,
                            ValueInvocable<Any?> {

}
