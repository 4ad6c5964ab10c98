/*
 * Function object that ignores its argument and always returns null.
 */
package com.example.ui.games

private object AlwaysNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
