/*
 * Stores, per calc_id, one row for each atindex, holding a page count and a height, in its own
 * SQLite database file named calccontent. It offers insert, updates, lookups, sums and trims over
 * those rows. Every public method is synchronized on the helper instance and opens the readable or
 * writable database. Each runs one statement or query, then closes the statement, cursor and
 * database in finally blocks, so no connection outlives a call. Query rows are handed to
 * ObjectFactory, which builds CalcContentDTO objects from them.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.dto.CalcContentDTO

import java.util.ArrayList

/**
 * Version 2 makes SQLiteOpenHelper call onUpgrade for files created at version 1, and onCreate for
 * new files.
 */
class CalcContentDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?): SQLiteOpenHelper(context, "calccontent", factory, 2) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table calccontent (id integer primary key autoincrement,"
                + "calc_id INTEGER not null,"
                + "atindex integer not null,"
                + "page integer not null,"
                + "height integer)")
        // The unique index lets each calc_id hold at most one row per atindex, so inserting a
        // second row for the same pair makes executeInsert throw.
        db.execSQL("create unique index ux_calccontent on calccontent(calc_id, atindex)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // version 2 adds the height column
        if (oldVersion <= 1) {
            // Only files created at version 1 lack this column, since onCreate already includes
            // it; their existing rows get a NULL height.
            db.execSQL("alter table calccontent add column height integer")
        }

    }

    /**
     * Returns null for a null dto without touching the database; otherwise the four values are
     * bound as parameters rather than written into the SQL text.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: CalcContentDTO?): CalcContentDTO? {
        if(dto == null) return null
        val wsdb = writableDatabase
        var stmt : SQLiteStatement? = null
        try {
            val sql = "insert into calccontent (calc_id, atindex, page, height) values (?, ?, ?, ?)"
            stmt = wsdb.compileStatement(sql)
            stmt.bindLong(1, dto.calc_id)
            stmt.bindLong(2, dto.atindex.toLong())
            stmt.bindLong(3, dto.page.toLong())
            stmt.bindLong(4, dto.height.toLong())
            val newId = stmt.executeInsert()
            // On a non-zero row id, that id is written into dto.id and the same object is
            // returned, so the result can later be passed to update(dto).
            return if (newId == 0L) null else {
                dto.id = newId
                dto
            }
        }
        finally {
            stmt?.close()
            // Closing after every call works with @Synchronized, which keeps one call from closing
            // the connection while another call on this instance still uses it.
            wsdb.close()
        }
    }

    /**
     * Matches by primary key id, so the dto must carry an id from insert or select. Only page and
     * height change, and calc_id and atindex stay as stored; an unknown id changes no row.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun update(dto: CalcContentDTO) {
        val wdb = writableDatabase
        var stmt : SQLiteStatement? = null
        try {
            stmt = wdb.compileStatement("update calccontent set page = ?, height = ? where id = ?")
            stmt.bindLong(1, dto.page.toLong())
            stmt.bindLong(2, dto.height.toLong())
            stmt.bindLong(3, dto.id)
            stmt.execute()
        }
        finally {
            stmt?.close()
            wdb.close()
        }
    }

    /**
     * Makes the same change keyed by the unique (calc_id, atindex) pair instead of id, so it
     * touches at most one row and does nothing if the pair was never inserted.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun update(calc_id: Long, atindex: Int, page: Int, height: Int) {
        val wdb = writableDatabase
        var stmt : SQLiteStatement? = null
        try {
            stmt = wdb.compileStatement("update calccontent set page = ?, height = ? where calc_id = ? and atindex = ?")
            stmt.bindLong(1, page.toLong())
            stmt.bindLong(2, height.toLong())
            stmt.bindLong(3, calc_id)
            stmt.bindLong(4, atindex.toLong())
            stmt.execute()
        }
        finally {
            stmt?.close()
            wdb.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun select(calc_id: Long, atindex: Int): CalcContentDTO? {
        val rsdb = readableDatabase
        try {
            var rs: Cursor? = null
            var result: CalcContentDTO? = null
            try {
                // calc_id and atindex are Long and Int, so they are written into the SQL text as
                // plain numbers.
                rs = rsdb.rawQuery("select * from calccontent where calc_id = $calc_id and atindex = $atindex", null)
                // moveToFirst is false for an empty result, which leaves result null when no row
                // matches.
                if(rs != null && rs.moveToFirst()) {
                    result = ObjectFactory.resultSet2DTO(CalcContentDTO::class.java, null, rs)
                }
            }
            finally {
                rs?.close()
            }
            return result
        }
        finally {
            rsdb.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun selectList(calc_id: Long): ArrayList<CalcContentDTO>? {
        val rsdb = readableDatabase
        try {
            var rs: Cursor? = null
            var result: ArrayList<CalcContentDTO>? = null
            try {
                // Rows come back in atindex order; a calc_id with no rows returns null rather than
                // an empty list.
                rs = rsdb.rawQuery("select * from calccontent where calc_id = $calc_id order by atindex", null)
                if(rs != null && rs.moveToFirst()) {
                    result = ObjectFactory.resultSet2DTOList(CalcContentDTO::class.java, null, rs)
                }
            }
            finally {
                rs?.close()
            }
            return result
        }
        finally {
            rsdb.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun sumPage(calc_id: Long): Int {
        val rsdb = readableDatabase
        var stmt: SQLiteStatement? = null
        try {
            val sql = "select sum(page) from calccontent where calc_id = $calc_id"
            stmt = rsdb.compileStatement(sql)
            // An aggregate query always yields one row, and toInt keeps only the low 32 bits of
            // the long sum.
            return stmt.simpleQueryForLong().toInt()
        }
        finally {
            stmt?.close()
            rsdb.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun sumHeight(calc_id: Long): Int {
        val rsdb = readableDatabase
        var stmt: SQLiteStatement? = null
        try {
            // SQL sum skips NULL heights, such as those on rows carried over from version 1.
            val sql = "select sum(height) from calccontent where calc_id = $calc_id"
            stmt = rsdb.compileStatement(sql)
            return stmt.simpleQueryForLong().toInt()
        }
        finally {
            stmt?.close()
            rsdb.close()
        }
    }

    /**
     * Trims a calc_id down to its leading indexes: with max = 4, rows at atindex 5, 6 and above
     * are removed while atindex 4 and below stay.
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun delete(calc_id: Long, max: Int) {
        val wsdb = readableDatabase
        try {
            wsdb.execSQL("delete from calccontent where calc_id = $calc_id and atindex > $max")
        }
        finally {
            wsdb.close()
        }

    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun truncate() {
        val wdb = writableDatabase
        try {
            wdb.execSQL("delete from calccontent")
            // Clearing the sqlite_sequence entry restarts autoincrement numbering, so the first
            // insert after truncate gets id 1.
            wdb.execSQL("delete from sqlite_sequence where name='calccontent'")
        }
        finally {
            wdb.close()
        }
    }
}
