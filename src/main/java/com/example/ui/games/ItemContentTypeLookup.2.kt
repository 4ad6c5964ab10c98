package com.example.ui.games

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a position to its item's content type. An out-of-range i throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
