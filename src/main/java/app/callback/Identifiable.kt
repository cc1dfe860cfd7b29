/*
 * Extends Tagged with a type parameter and redeclares hashCode in its contract.
 */
package app.callback

interface Identifiable<out Type : Any?> : Tagged{
    override fun hashCode(): Int
}
