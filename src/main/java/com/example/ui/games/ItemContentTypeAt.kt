package com.example.ui.games

/**
 * Adapts an item-to-content-type function into an index lookup; index must be valid for items.
 */
private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
