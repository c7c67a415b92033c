/*
 * Stores named bookshelves in a single SQLite table, one row per unique name with an optional sort
 * number, and offers insert, update, delete, count and lookup calls over it. Every public method
 * is synchronized on the helper, opens the database itself and closes it in a finally block, so
 * callers hold no connection between calls and each call reopens it. Rows are read back by handing
 * a cursor positioned on the first match to ObjectFactory, which builds BookshelfDTO objects.
 * Lookups return null rather than an empty result when nothing matches.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.dto.BookshelfDTO

import java.util.ArrayList

/**
 * The database file and the table are both named bookshelf, at schema version 1.
 */
class BookshelfDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, "bookshelf", factory, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The unique constraint on name makes a second insert with an existing name fail with an
        // SQLException out of executeInsert, and means select(name) can match at most one row.
        db.execSQL("create table bookshelf ("
                + "id integer primary key autoincrement,"
                + "name varchar(200) not null,"
                + "sort integer default 1,"
                + "constraint ux_library unique(name)"
                + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("drop table bookshelf")
    }

    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: BookshelfDTO?): BookshelfDTO? {

        if (dto == null) return null

        val db = writableDatabase

        var stmt: SQLiteStatement? = null
        try {
            stmt = db.compileStatement("insert into bookshelf (name, sort) values (?, ?)")

            dto.name?.let{
                stmt.bindString(1, it)
            }?: stmt.bindNull(1)

            // A sort of 0 counts as unset and is bound as SQL NULL, which stores NULL rather than
            // the column default of 1; in ascending order SQLite places such rows before any
            // numbered ones.
            if(dto.sort != 0){
                stmt.bindLong(2, dto.sort.toLong())
            }else{
                stmt.bindNull(2)
            }

            val returnvalue = stmt.executeInsert()

            if (returnvalue == 0L) return null

            // executeInsert returns the new rowid, which is written back into the same DTO that is
            // returned.
            dto.id = returnvalue

        } finally {
            stmt?.close()
            db.close()
        }

        return dto
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun delete(rowid : Long){

        val db = writableDatabase

        try{
            db.execSQL("delete from bookshelf where id = " + rowid)
        }finally{
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLException::class)
    fun update(dto: BookshelfDTO?){

        if (dto == null) return

        val db = writableDatabase

        var stmt : SQLiteStatement? = null
        try{
            stmt = db.compileStatement("update bookshelf set name = ?, sort= ? where id = ? ")

            dto.name?.let {
                stmt.bindString(1, it)
            } ?: stmt.bindNull(1)

            if(dto.sort != 0){
                stmt.bindLong(2, dto.sort.toLong())
            }else{
                stmt.bindNull(2)
            }

            // Only the row whose id equals dto.id changes; an id with no row updates nothing and
            // raises no error.
            stmt.bindLong(3, dto.id)

            stmt.execute()
        }
        finally{
            stmt?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun count() : Long{
        val db = readableDatabase
        var statement:SQLiteStatement? = null
        try{
            statement = db.compileStatement("select count(*) from bookshelf ")

            return statement.simpleQueryForLong()
        }finally{
            statement?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun selectList(start:Int, limit:Int): ArrayList<BookshelfDTO>?{

        val db = readableDatabase

        var cursor: Cursor? = null

        try {
            var sql = "select * from bookshelf order by sort asc limit {1} offset {2}"

            // Unset paging falls back to offset 0 and a page size of 10, so start=20, limit=0
            // gives "limit 10 offset 20". The placeholders are filled by string replacement, which
            // works because both values are Ints.
            sql = if (start < 1) sql.replace("\\{2\\}".toRegex(), "0") else sql.replace("\\{2\\}".toRegex(), "" + start)
            sql = if (limit < 1) sql.replace("\\{1\\}".toRegex(), "10") else sql.replace("\\{1\\}".toRegex(), "" + limit)

            cursor = db.rawQuery(sql, null)

            // moveToFirst fails on an empty result, so an empty page yields null, not an empty
            // list.
            return if (cursor != null && cursor.moveToFirst()) {
                ObjectFactory.resultSet2DTOList(BookshelfDTO::class.java, null, cursor)
            } else null

        } finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun select(rowid : Long): BookshelfDTO? {

        val db = readableDatabase

        var cursor : Cursor? = null
        try
        {
            cursor = db.rawQuery("select * from bookshelf where id = " + rowid, null)

            return if(cursor != null && cursor.moveToFirst()){
                ObjectFactory.resultSet2DTO(BookshelfDTO::class.java, null, cursor)
            }else null
        }
        finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun select(name : String?): BookshelfDTO? {

        if(name == null) return null

        val db = readableDatabase

        var cursor : Cursor? = null

        try {
            cursor = db.rawQuery("select * from bookshelf where name = ?", arrayOf(name))

            return if(cursor != null && cursor.moveToFirst()){
                ObjectFactory.resultSet2DTO(BookshelfDTO::class.java, null, cursor)
            }else null

        }finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun selectMaxSort(): Int{
        val db = readableDatabase
        var statement:SQLiteStatement? = null
        try{
            statement = db.compileStatement("select max(sort) from bookshelf")

            // The maximum is narrowed to Int to match the Int sort field of the DTO.
            return statement.simpleQueryForLong().toInt()
        }finally{
            statement?.close()
            db.close()
        }
    }
}
