/*
 * One grid cell with a fixed mine flag and a mutable revealed flag.
 */
package com.example.ui.games

data class MineCell(val index: Int, val isMine: Boolean, var isRevealed: Boolean = false)
