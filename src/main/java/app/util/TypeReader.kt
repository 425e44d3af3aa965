/*
 * Reads a value from a ValueSource using only a type argument, with no Class object passed in.
 */
package app.util

/**
 * Being inline and reified lets T::class.java resolve to the caller's concrete type.
 */
private inline fun <reified T> ValueSource.readAs(): T = read(T::class.java)
