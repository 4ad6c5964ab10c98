package com.example.ui.games

import kotlin.jvm.internal.Lambda

/**
 * Key function that returns null for every item, whatever is passed.
 */
object ItemDefaultKey : Lambda<Void?>(1), Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? = null
}
