/*
 * Key function that returns null for every item, so no key is supplied.
 */
package com.example.ui.games

object ItemDefaultKey : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? = null
}
