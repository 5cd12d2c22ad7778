/*
 * Caches one Room database per file name, built lazily with the shared create callback and the
 * migrations in MIGRATIONS. init must run before the first createDatabase call, because the
 * builder reads application.
 */
package com.garrilix.common.room

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseManager {

    lateinit var application: Application
    val dbMap = mutableMapOf<String, RoomDatabase>()

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Double-checked lookup: the unlocked read returns a cached instance quickly, and the locked
     * re-read stops two threads building the same name. Because T is reified, a name already
     * cached under a different type fails the cast.
     */
    inline fun <reified T : RoomDatabase> createDatabase(dbName: String): T {
        val database = dbMap[dbName] as T?
        if (database != null) {
            return database
        }
        synchronized(this) {
            (dbMap[dbName] as T?)?.let { return it }
            val roomDatabase = Room.databaseBuilder(
                application.applicationContext,
                T::class.java,
                dbName
            )
                //数据库创建和打开的回调
                .addCallback(CreatedCallBack)
                //数据库升级
                .addMigrations(*MIGRATIONS).build()
            dbMap[dbName] = roomDatabase
            return roomDatabase
        }
    }

    object CreatedCallBack : RoomDatabase.Callback() {
        /**
         * Runs only when the database file is first created, and calls Migration1.migrate once for
         * each entry in MIGRATIONS.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            //创建逻辑
            MIGRATIONS.map { Migration1.migrate(db) }
        }
    }

    /**
     * 数据库升级
     */
    val MIGRATIONS = arrayOf(Migration1)

    /**
     * Declares the step from schema version 1 to 2; it is the only entry in MIGRATIONS.
     */
    object Migration1 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
        }
    }
}
