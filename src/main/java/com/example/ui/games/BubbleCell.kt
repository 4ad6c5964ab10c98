/*
 * One bubble grid cell: an optional colour plus a popping flag.
 */
package com.example.ui.games

data class BubbleCell(
    val color: BubbleColor?,
    val isPopping: Boolean = false
)
