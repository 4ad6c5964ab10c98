/*
 * Defines the Room database over twelve entity tables and hands out one shared instance per
 * process through getDatabase. The first getDatabase call builds the database, stores it in
 * INSTANCE and launches populateInitialData on the caller's scope. The Room callback launches the
 * same seeding again when the database is created and each time it is opened. Because these
 * launches can overlap, populateInitialData runs them one at a time under a mutex and checks for
 * existing users, notifications and gateway configs before inserting them.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * exportSchema = false means Room writes no schema JSON, and there are no migrations for version
 * 7.
 */
@Database(
    entities = [
        UserEntity::class,
        GameEntity::class,
        FavoriteEntity::class,
        TransactionEntity::class,
        DailyRewardEntity::class,
        NotificationEntity::class,
        WithdrawalEntity::class,
        GameHistoryEntity::class,
        JazzCashConfigEntity::class,
        AuditLogEntity::class,
        DepositEntity::class,
        CryptoEzeConfigEntity::class
    ],
    version = 7,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates each DAO implementation, and callers reach every table only through these
     * accessors.
     */
    abstract fun userDao(): UserDao
    abstract fun gameDao(): GameDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun transactionDao(): TransactionDao
    abstract fun dailyRewardDao(): DailyRewardDao
    abstract fun notificationDao(): NotificationDao
    abstract fun withdrawalDao(): WithdrawalDao
    abstract fun gameHistoryDao(): GameHistoryDao
    abstract fun jazzCashConfigDao(): JazzCashConfigDao
    abstract fun auditLogDao(): AuditLogDao
    abstract fun depositDao(): DepositDao
    abstract fun cryptoEzeConfigDao(): CryptoEzeConfigDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context, scope: CoroutineScope): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second check makes a thread that waited on the lock reuse the instance
                // another thread just built, so only one database is ever created.
                INSTANCE?.let { return it }
                // The application context is used so the singleton never holds on to an Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "p6692_master_database.db"
                )
                .fallbackToDestructiveMigration(true)
                .addCallback(DatabaseCallback(scope))
                .build()
                // INSTANCE is set before any seeding is launched so that the callbacks'
                // INSTANCE?.let finds the database.
                INSTANCE = instance
                // Populate in the background immediately
                scope.launch(Dispatchers.IO) {
                    populateInitialData(instance)
                }
                // The new instance is the synchronized block's value and is returned to the first
                // caller.
                instance
            }
        }

        private class DatabaseCallback(
            private val scope: CoroutineScope
        ) : Callback() {
            /**
             * On a fresh install onCreate is followed by onOpen, so together with getDatabase
             * seeding is launched three times.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // If no instance has been stored yet, this callback launches no seeding.
                INSTANCE?.let { database ->
                    scope.launch(Dispatchers.IO) {
                        populateInitialData(database)
                    }
                }
            }

            /**
             * This runs on every open, so the seed checks also repeat on every launch of the
             * process.
             */
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                INSTANCE?.let { database ->
                    scope.launch(Dispatchers.IO) {
                        populateInitialData(database)
                    }
                }
            }
        }

        /**
         * Without this lock, two overlapping runs could both find a user missing and both try to
         * insert it.
         */
        private val seedLock = Mutex()

        /**
         * This can run several times per process: from getDatabase, from onCreate and from onOpen.
         * The runs take turns, and each row is looked up first so repeated runs don't insert it twice.
         */
        suspend fun populateInitialData(db: AppDatabase) = seedLock.withLock {
            // Ensure player user exists
            val existingUser = db.userDao().getUserByIdSync("p6692_user_1")
            // The player row is inserted only when the lookup by id returns null.
            if (existingUser == null) {
                db.userDao().insertUser(
                    UserEntity(
                        id = "p6692_user_1",
                        username = "CyberKnight_92",
                        mobileNumber = "03001234567",
                        email = "player@gaming.example",
                        pkrBalance = 0.0,
                        demoBalance = 5000.0,
                        vipLevel = 1,
                        rewardPoints = 500,
                        role = "PLAYER"
                    )
                )
            }

            // Ensure admin user exists
            val existingAdmin = db.userDao().getUserByIdSync("admin_user_1")
            // The admin row is inserted only when none exists with this id, so its balances are
            // never reset on a later run.
            if (existingAdmin == null) {
                db.userDao().insertUser(
                    UserEntity(
                        id = "admin_user_1",
                        username = "admin",
                        mobileNumber = "03000000002",
                        email = "admin@gaming.example",
                        pkrBalance = 50000.0,
                        demoBalance = 100000.0,
                        vipLevel = 7,
                        rewardPoints = 9999,
                        role = "ADMIN"
                    )
                )
            }

        // The game catalog is written on every run with no lookup first.
        db.gameDao().insertGames(CANONICAL_GAMES)

        // Add bookmark favorites for user 1
        val favList = listOf(
            "fortune_gems", "aviator", "money_coming",
            "cyber_crash", "neon_spin", "jelly",
            "mines", "plinko", "bubble_shooter", "candy_match",
            "fruit_merge"
        )
        // The eleven favorites are inserted on each run with no prior lookup.
        favList.forEach { gameId ->
            db.favoriteDao().addFavorite(
                FavoriteEntity(userId = "p6692_user_1", gameId = gameId)
            )
        }

        // Daily rewards structure
        val rewards = listOf(
            DailyRewardEntity(1, "Day 1 Welcome", 100.0, 50, isClaimed = true),
            DailyRewardEntity(2, "Day 2 Boost", 150.0, 75, isClaimed = true),
            DailyRewardEntity(3, "Day 3 Super Charge", 250.0, 100, isClaimed = false, isCurrentDay = true),
            DailyRewardEntity(4, "Day 4 Plasma Key", 350.0, 150, isClaimed = false),
            DailyRewardEntity(5, "Day 5 Matrix Vault", 500.0, 200, isClaimed = false),
            DailyRewardEntity(6, "Day 6 Cyber Core", 750.0, 300, isClaimed = false),
            DailyRewardEntity(7, "Day 7 Grand Jackpot Box", 1500.0, 500, isClaimed = false)
        )
        // Seven days are written, with days one and two claimed and day three flagged as the
        // current day.
        db.dailyRewardDao().insertRewards(rewards)

        // Notifications
        val notifs = listOf(
            NotificationEntity(
                title = "⚡ Welcome to P6692 Gaming",
                message = "Your account is active. Start with PKR 5,000 DEMO practice credits or deposit real PKR via official JazzCash gateway!",
                category = "SYSTEM"
            ),
            NotificationEntity(
                title = "💳 JazzCash & Easypaisa Gateways Online",
                message = "Official 256-bit SSL online payment checkout is configured for instant PKR deposits and withdrawals.",
                category = "PROMO"
            )
        )
        // first() takes the table's current list, and both notifications are added only when it is
        // empty, so a table holding any notification gets none.
        if (db.notificationDao().getAllNotifications().first().isEmpty()) notifs.forEach {
            db.notificationDao().insertNotification(it)
        }

        // Merchant gateway configuration, unless settings are already saved
        if (db.jazzCashConfigDao().getConfig().first() == null) db.jazzCashConfigDao().saveConfig(
            JazzCashConfigEntity(
                id = "primary_config",
                businessName = "Demo Shop",
                accountNumber = "03000000001",
                merchantId = "YOUR_JAZZCASH_MERCHANT_ID",
                apiPassword = "YOUR_JAZZCASH_PASSWORD",
                integritySalt = "YOUR_JAZZCASH_INTEGRITY_SALT",
                returnUrl = "https://api.payments.example/api/jazzcash/callback",
                environment = "PRODUCTION"
            )
        )

        // As with the merchant config above, this row is saved only when none exists, so settings
        // stored later are not overwritten when the database is opened again.
        if (db.cryptoEzeConfigDao().getConfig().first() == null) db.cryptoEzeConfigDao().saveConfig(
            CryptoEzeConfigEntity(
                id = "primary_cryptoeze",
                merchantId = "YOUR_CRYPTOEZE_MERCHANT_ID",
                apiKey = "YOUR_CRYPTOEZE_PUBLIC_KEY",
                secretKey = "YOUR_CRYPTOEZE_SECRET_KEY",
                webhookSecret = "YOUR_CRYPTOEZE_WEBHOOK_SECRET",
                webhookUrl = "https://payments.example/webhooks/cryptoeze",
                environment = "LIVE",
                defaultChannel = "JAZZCASH",
                settlementAccount = "03000000001",
                apiUrl = "https://cryptoeze.com/api/v1"
            )
        )
        }
    }
}
