/*
 * Checks that DatabaseManager.createDatabase keeps one Room database per file name and creates the
 * file with its callback. NotesDb_Impl sits next to NotesDb because Room's builder looks for the
 * generated class named after the database with an "_Impl" suffix in the same package.
 */
package com.garrilix.common.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.gallalor.app.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

abstract class NotesDb : RoomDatabase()

/** What Room's compiler generates for a database without tables: version 1, the builder's callbacks run on creation (kept in [created]). */
class NotesDb_Impl : NotesDb() {
    /**
     * Callbacks that onCreate ran, in order, so the test can see which ones the manager
     * registered.
     */
    val created = mutableListOf<Callback>()

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(object : SupportSQLiteOpenHelper.Callback(1) {
                // Runs the builder's callbacks from RoomDatabase's mCallbacks when the file is
                // first created, and records each one.
                override fun onCreate(db: SupportSQLiteDatabase) { mCallbacks?.forEach { created += it; it.onCreate(db) } }
                // Only version 1 exists, so there is nothing to migrate.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build())

    /**
     * No tables, so the tracker watches nothing.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this)
    override fun clearAllTables() {}
}

class DatabaseManagerTest : AppTestBase() {

    @Test
    fun keepsOneDatabasePerNameAndCreatesIt() {
        val notes = DatabaseManager.createDatabase<NotesDb>("notes.db")
        // The same name returns the very same instance.
        assertSame(notes, DatabaseManager.createDatabase<NotesDb>("notes.db"))
        assertNotSame(notes, DatabaseManager.createDatabase<NotesDb>("other.db"))
        // Opening the writable database creates the file at version 1, which runs onCreate.
        assertEquals(1, notes.openHelper.writableDatabase.version)
        // The manager registers only its CreatedCallBack.
        assertEquals(listOf(DatabaseManager.CreatedCallBack), (notes as NotesDb_Impl).created)
        assertEquals(true, app.getDatabasePath("notes.db").exists())
    }
}
