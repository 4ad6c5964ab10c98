package com.example.ui.games

/**
 * Maps an index to key(items[index]); the index must lie within items.
 */
private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
