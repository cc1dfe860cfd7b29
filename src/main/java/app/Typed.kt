package app

/** Marks a callback by the type of its result. */
interface Typed<R>
