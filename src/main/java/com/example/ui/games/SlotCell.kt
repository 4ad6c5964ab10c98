/*
 * Immutable value pairing a numeric id with one gem type.
 */
package com.example.ui.games

data class SlotCell(val id: Int, val gemType: GemType)
