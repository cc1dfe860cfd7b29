/*
 * Joins Invocable and app.Typed under one result type R, adding no members.
 */
package app.callback

import app.Typed

@Suppress("UNCHECKED_CAST")
interface NamedCallable<R> : Invocable<R>,
                             Typed<R> {

}
