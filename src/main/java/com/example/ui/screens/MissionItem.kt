/*
 * Holds one mission's progress toward maxProgress and its rewards; only isClaimed is mutable, and
 * changing it also changes the data class's equals and hashCode.
 */
package com.example.ui.screens

data class MissionItem(
    val id: String,
    val title: String,
    val description: String,
    val progress: Int,
    val maxProgress: Int,
    val rewardCredits: Double,
    val rewardPoints: Int,
    var isClaimed: Boolean = false
)
