/*
 * A function object that maps any input, null included, to null.
 */
package com.example.ui.games

object NullItemKey : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? = null
}
