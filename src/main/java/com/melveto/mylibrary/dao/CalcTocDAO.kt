/*
 * Keeps, for each content_id, rows keyed by a link string with a page number and a height, in a
 * separate SQLite database file named calctoc. Every method is synchronized on the helper and
 * opens the database. Each runs one compiled statement or raw query, then closes the statement,
 * cursor and database in finally blocks. Query rows are handed to ObjectFactory, which builds
 * CalcTocDTO objects from them.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.dto.CalcTocDTO

import java.util.ArrayList

class CalcTocDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?): SQLiteOpenHelper(context,"calctoc", factory, 2) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table calctoc (id integer primary key autoincrement,"
                + "content_id INTEGER not null,"
                + "link varchar(300),"
                + "page integer not null,"
                + "height integer)")
        // SQLite treats NULLs as distinct in a unique index, so several rows with a NULL link may
        // share a content_id, while each non-null link is unique per content_id.
        db.execSQL("create unique index ux_calctoc on calctoc(content_id, link)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // version 2 adds the height column
        if (oldVersion <= 1) {
            // Only files created at version 1 lack height; their existing rows get NULL.
            db.execSQL("alter table calctoc add column height integer")
        }

    }

    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: CalcTocDTO?): CalcTocDTO? {
        if(dto == null) return null
        val wdb = writableDatabase
        var stmt : SQLiteStatement? = null
        try {
            val sql = "insert into calctoc (content_id, link, page, height) values (?, ?, ?, ?)"
            stmt = wdb.compileStatement(sql)
            stmt.bindLong(1, dto.content_id)
            // A null link is stored as SQL NULL, not as an empty string.
            if(dto.link == null) stmt.bindNull(2) else stmt.bindString(2, dto.link)
            stmt.bindLong(3, dto.page.toLong())
            stmt.bindLong(4, dto.height.toLong())
            val newId = stmt.executeInsert()
            // A non-zero row id is copied into dto.id and the same dto is returned.
            return if (newId == 0L) null else
            {
                dto.id = newId
                dto
            }
        }
        finally {
            stmt?.close()
            wdb.close()
        }
    }

    @Synchronized
    @Throws(SQLException::class)
    fun update(dto: CalcTocDTO) {
        val wdb = writableDatabase
        var stmt : SQLiteStatement? = null
        try {
            // rowid holds the same value as id, because an integer primary key column is an alias
            // for rowid.
            stmt = wdb.compileStatement("update calctoc set page = ?, height = ? where rowid = ?")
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

    @Synchronized
    @Throws(SQLException::class)
    fun update(content_id: Long, link: String?, page: Int) {
        val wdb = writableDatabase
        var stmt : SQLiteStatement? = null
        try {
            stmt = wdb.compileStatement("update calctoc set page = ? where content_id = ? and link = ?")
            stmt.bindLong(1, page.toLong())
            stmt.bindLong(2, content_id)
            if(link == null)
                // A null link is bound as the empty string because = never matches NULL, so only
                // rows whose link was stored as an empty string are reached.
                stmt.bindString(3, "")
            else
                stmt.bindString(3, link)
            stmt.execute()
        }
        finally {
            stmt?.close()
            wdb.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun select(content_id: Long, link: String?): CalcTocDTO? {
        val rdb = readableDatabase
        try {
            var rs: Cursor? = null
            var result: CalcTocDTO? = null
            try {
                // content_id is a Long written into the SQL text, while link goes through a bound
                // argument, with the same empty-string substitution for null.
                rs = rdb.rawQuery("select * from calctoc where content_id = $content_id and link = ?",
                        arrayOf(link ?: ""))
                if(rs != null && rs.moveToFirst()) {
                    result = ObjectFactory.resultSet2DTO(CalcTocDTO::class.java, null, rs)
                }
            }
            finally {
                rs?.close()
            }
            return result
        }
        finally {
            rdb.close()
        }
    }


    @Synchronized
    @Throws(SQLiteException::class)
    fun selectList(content_id: Long): ArrayList<CalcTocDTO>? {
        val rdb = readableDatabase
        try {
            var rs: Cursor? = null
            var result: ArrayList<CalcTocDTO>? = null
            try {
                // Without an order by clause, row order is whatever SQLite returns; a content_id
                // with no rows gives null rather than an empty list.
                rs = rdb.rawQuery("select * from calctoc where content_id = $content_id", null)
                if(rs != null && rs.moveToFirst()) {
                    result = ObjectFactory.resultSet2DTOList(CalcTocDTO::class.java, null, rs)
                }
            }
            finally {
                rs?.close()
            }
            return result
        }
        finally {
            rdb.close()
        }
    }


    @Synchronized
    @Throws(SQLiteException::class)
    fun truncate() {
        val wdb = writableDatabase
        try {
            wdb.execSQL("delete from calctoc")
            // Removing the sqlite_sequence entry resets autoincrement, so ids start again at 1.
            wdb.execSQL("delete from sqlite_sequence where name='calctoc'")
        }
        finally {
            wdb.close()
        }
    }
}
