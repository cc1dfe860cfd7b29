/*
 * Empty marker interface with no members, which Identifiable extends.
 */
package app.callback

interface Tagged {
}
