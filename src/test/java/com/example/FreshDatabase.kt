package com.example

import android.database.sqlite.SQLiteDatabase
import com.example.data.AppDatabase
import java.io.File
import org.junit.rules.ExternalResource

// The app keeps its database in a static INSTANCE that outlives a test and its class; with this rule
// (ordered before the activity's) each test starts from a newly seeded one.
class FreshDatabase : ExternalResource() {
    override fun before() {
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        // The next instance opens the same file (Robolectric keeps the first test's data folder), so it goes.
        (instance.get(null) as AppDatabase?)?.run {
            val file = File(openHelper.writableDatabase.path!!)
            close()
            SQLiteDatabase.deleteDatabase(file)
        }
        instance.set(null, null)
    }
}
