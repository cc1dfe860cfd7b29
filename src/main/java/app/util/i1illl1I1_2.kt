package app.util

object i1illl1I1_2 {
    /** The given values as a mutable list, in order. */
    fun i1illl1I1(vararg values: String): MutableList<String?> = values.toMutableList<String?>()
}
