/*
 * Lists the four kinds a SubwayObstacle can take, including COIN_LINE.
 */
package com.example.ui.games

enum class SubwayObstacleType {
    TRAIN, BARRIER_HIGH, BARRIER_LOW, COIN_LINE
}
