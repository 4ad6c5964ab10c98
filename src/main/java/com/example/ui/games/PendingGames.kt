// TEMPORARY: contract declarations (empty bodies) of games that do not compile on this branch yet,
// so P6692MainApp compiles. Each entry is removed as the real game merges.
package com.example.ui.games

import androidx.compose.runtime.Composable

@Composable
fun CandyMatchGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun MinesGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun PlinkoGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun AviatorGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun BubbleShooterGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun CarRacingGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun FruitMergeGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}

@Composable
fun FortuneGemsGame(pkrBalance: Double, soundEnabled: Boolean, onPlaceBet: suspend (Double) -> Result<Double>,
           onCashoutWin: (Double, Double, Double) -> Unit, onRoundLost: (Double) -> Unit,
           onOpenDeposit: () -> Unit, onBack: () -> Unit) {}
