/*
 * Stores pending management jobs in a one-table SQLite database and answers the lookups
 * ManagementServer needs. Each method is synchronized, opens a database from the helper, and
 * closes it (and any cursor or statement) in finally, so no connection is held between calls. Rows
 * are mapped to ManagementDTO through ObjectFactory.resultSet2DTOList. A sub_id of 0 is written as
 * NULL, which is why the lookups treat zero specially.
 */
package com.melveto.hyoyeon.manage

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import com.melveto.mylibrary.dao.ObjectFactory

class ManagementDAO(context: Context, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, DB_NAME, factory, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // The id is autoincremented and is the key delete later targets; the flag columns hold the
        // "Y"/"N" strings produced by ManagementDTO's setters.
        db.execSQL("create table management (id integer primary key autoincrement," +
                "insert_time varchar(19) ," +
                "will_be_time varchar(19) ," +
                "schedule_mode char(1) not null," +
                "system char(1) not null," +
                "job_id integer," +
                "sub_id integer," +
                "background char(1) not null," +
                "wait_finished char(1) not null," +
                "cancel_all_job char(1) not null" +
                ")")
        // Covers the system/job_id/sub_id filters used by exists and the filtered selectList.
        db.execSQL("create index ix_management on management(system, job_id, sub_id)")
    }

    /**
     * Nothing to migrate, since the schema only exists at DB_VERSION 1.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    @Throws(SQLiteException::class)
    fun selectList(): ArrayList<ManagementDTO>? {
        val db = readableDatabase
        var cursor: Cursor? = null
        return try {
            cursor = db.rawQuery("select * from management", null)
            // An empty table gives null rather than an empty list, so callers must handle null.
            if (cursor != null && cursor.moveToFirst()) {
                ObjectFactory.resultSet2DTOList(ManagementDTO::class.java, null, cursor)
            } else null
        } finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: ManagementDTO?): ManagementDTO? {
        if (dto == null) {
            return null
        }
        var stmt: SQLiteStatement? = null
        val db = writableDatabase
        return try {
            stmt = db.compileStatement("insert into management (insert_time, will_be_time, schedule_mode, system, job_id, sub_id, background, wait_finished, cancel_all_job) " +
                    "values " +
                    "(?, ?, ?, ?, ?, ?, ?, ?, ?)")
            if (dto.insert_time != null) {
                stmt.bindString(1, dto.insert_time)
            } else {
                stmt.bindNull(1)
            }
            if (dto.will_be_time != null) {
                stmt.bindString(2, dto.will_be_time)
            } else {
                stmt.bindNull(2)
            }
            // schedule_mode and system are always bound, matching their not null columns; for
            // example DOWNLOAD_READINFO is bound as 0.
            stmt.bindLong(3, dto.schedule_mode.toLong())
            stmt.bindLong(4, dto.system.toLong())
            stmt.bindLong(5, dto.job_id)
            // A sub_id of 0 means none and is stored as NULL; exists relies on this by comparing
            // with "is".
            if (dto.sub_id != 0L) {
                stmt.bindLong(6, dto.sub_id)
            } else {
                stmt.bindNull(6)
            }
            // background, wait_finished and cancel_all_job are declared not null, so a DTO whose
            // setters were never called makes the insert fail with an SQLException.
            if (dto.background != null) {
                stmt.bindString(7, dto.background)
            } else {
                stmt.bindNull(7)
            }
            if (dto.wait_finished != null) {
                stmt.bindString(8, dto.wait_finished)
            } else {
                stmt.bindNull(8)
            }
            if (dto.cancel_all_job != null) {
                stmt.bindString(9, dto.cancel_all_job)
            } else {
                stmt.bindNull(9)
            }
            // On success the generated rowid is written back into dto, and ManagementServer later
            // passes that id to delete.
            val id = stmt.executeInsert()
            if (id == 0L) {
                null
            } else {
                dto.id = id
                dto
            }
        } catch (ignored: SQLException) {
            throw ignored
        } finally {
            stmt?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun delete(rowid: Long) {
        val db = readableDatabase
        try {
            // Removes the job row by the id assigned in insert.
            db.execSQL("delete from management where id = $rowid")
        } catch (ignored: SQLiteException) {
            throw ignored
        } finally {
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun selectList(system: Int, job_id: Long, sub_id: Long): ArrayList<ManagementDTO>? {
        val db = readableDatabase
        var cursor: Cursor? = null
        return try {
            var sql = "select * from management where system = $system and job_id = $job_id"
            // A zero sub_id drops the sub_id filter, so every row for that system and job matches;
            // for example system 0, job 5, sub 0 returns all sub_ids of job 5.
            if (sub_id != 0L) sql += " and sub_id = $sub_id"
            cursor = db.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                ObjectFactory.resultSet2DTOList(ManagementDTO::class.java, null, cursor)
            } else null
        } finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun exists(system: Int, job_id: Long, sub_id: Long): Boolean {
        val db = readableDatabase
        var count: Long = 0
        var statement: SQLiteStatement? = null
        return try {
            // sub_id 0 은 null 로 저장되므로 "is" 로 비교한다
            statement = db.compileStatement("select count(*) from management where system = ? and job_id = ? and sub_id is ?")
            statement.bindLong(1, system.toLong())
            statement.bindLong(2, job_id)
            // With sub_id 0 this matches only rows stored without a sub_id, unlike the filtered
            // selectList, which ignores sub_id in that case.
            if (sub_id != 0L) {
                statement.bindLong(3, sub_id)
            } else {
                statement.bindNull(3)
            }
            // count(*) always returns one row, so simpleQueryForLong yields 0 when nothing
            // matches.
            count = statement.simpleQueryForLong()
            count > 0
        } finally {
            statement?.close()
            db.close()
        }
    }

    companion object {
        private const val DB_NAME = "management"
        private const val DB_VERSION = 1
    }

}
