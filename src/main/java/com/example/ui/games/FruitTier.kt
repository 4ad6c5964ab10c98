/*
 * Lists the fruit tiers from smallest to largest, each with a radius, colours, a title and a point
 * value. nextTier steps through this declared order, so the enum order sets what each fruit
 * becomes next. The tier numbers run 1 to 9 and equal ordinal plus one.
 */
package com.example.ui.games

import androidx.compose.ui.graphics.Color

/**
 * ─── Fruit Tier Definitions ───────────────────────────────────────────────────
 */
enum class FruitTier(
    val tier: Int,
    val emoji: String,
    val radius: Float,
    val color: Color,
    val glowColor: Color,
    val nameTitle: String,
    val points: Int
) {
    CHERRY(1, "\uD83C\uDF52", 14f, Color(0xFFEF4444), Color(0x66EF4444), "Cherry", 10),
    STRAWBERRY(2, "\uD83C\uDF53", 18f, Color(0xFFF43F5E), Color(0x66F43F5E), "Strawberry", 20),
    GRAPE(3, "\uD83C\uDF47", 22f, Color(0xFFA855F7), Color(0x66A855F7), "Grape", 40),
    ORANGE(4, "\uD83C\uDF4A", 27f, Color(0xFFF97316), Color(0x66F97316), "Orange", 80),
    APPLE(5, "\uD83C\uDF4F", 33f, Color(0xFF10B981), Color(0x6610B981), "Apple", 150),
    PEACH(6, "\uD83C\uDF51", 39f, Color(0xFFFB923C), Color(0x66FB923C), "Peach", 300),
    PINEAPPLE(7, "\uD83C\uDF4D", 46f, Color(0xFFFBBF24), Color(0x66FBBF24), "Pineapple", 600),
    MELON(8, "\uD83C\uDF48", 54f, Color(0xFF34D399), Color(0x6634D399), "Melon", 1200),
    WATERMELON(9, "\uD83C\uDF49", 64f, Color(0xFF00E676), Color(0x6600E676), "Watermelon", 2500);

    /**
     * Returns the next declared tier, so CHERRY (ordinal 0) gives STRAWBERRY, and WATERMELON, the
     * last, gives null because ordinal 9 plus one isn't below the size of 9.
     */
    fun nextTier(): FruitTier? = if (ordinal + 1 < values().size) values()[ordinal + 1] else null
}
