/*
 * A key function that returns null for every item given.
 */
package com.example.ui.screens

object MissionItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
