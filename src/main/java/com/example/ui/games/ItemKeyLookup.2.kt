package com.example.ui.games

class ItemKeyLookup(
    val key: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Throws IndexOutOfBoundsException when i is outside items' index range.
        val item = items[i]
        return key(item)
    }
}
