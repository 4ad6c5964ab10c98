/*
 * Lists the selectable grid sizes, where each totalTiles equals rows times cols.
 */
package com.example.ui.games

enum class MinesGridSize(val rows: Int, val cols: Int, val totalTiles: Int, val label: String) {
    GRID_3X3(3, 3, 9, "3x3 Mini"),
    GRID_5X5(5, 5, 25, "5x5 Classic"),
    GRID_6X6(6, 6, 36, "6x6 Mega")
}
