/*
 * Keeps one progress record per combination of book, split, file type, calculation type and the
 * expire and file codes, holding a content count, a completion flag, a page and a height. Rows are
 * created with insert and found either by book and split numbers through select or by expire and
 * file codes through selectI. After that, update by id rewrites only their numeric progress
 * fields. Each synchronized method opens and closes the database itself, and onUpgrade brings
 * older databases up to version 3 step by step while keeping their rows and ids.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.dto.CalcBookDTO

class CalcBookDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, "calcbook", factory, 3) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table calcbook ("
                + "id integer primary key autoincrement,"
                + "book_num varchar(9),"
                + "split_num varchar(3),"
                + "file_type varchar(1) not null,"
                + "calc_type nvarchar(1024) ,"
                + "content_count integer not null,"
                + " complete_yn INTEGER default 0,"
                + "page integer,"
                + "height integer,"
                + "expire_code varchar,"
                + "file_code varchar"
                + ")")

        // SQLite treats NULLs as distinct in a unique index, so only rows whose six key values are
        // all non-null can collide.
        db.execSQL("create unique index ix_calcbook_01 on calcbook(book_num, split_num, file_type, calc_type, expire_code, file_code)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if(oldVersion <= 1){ //if oldVersion less than 2, Add height Column
            db.execSQL("alter table calcbook add column height integer")
        }
        if(oldVersion <= 2){ //if oldVersion less than 3, Add expire_code and file_code
            // A version-1 database has already gained height in the step above, so both older
            // versions are copied with the same columns. Create-table-as copies only columns and
            // rows, leaving out the primary key, autoincrement and index, and the two added
            // columns start as null for every old row.
            db.execSQL("create table temp_calcbook as select * from calcbook")
            db.execSQL("alter table temp_calcbook add column expire_code varchar")
            db.execSQL("alter table temp_calcbook add column file_code varchar")
            db.execSQL("drop table calcbook")
            db.execSQL("create table calcbook ("
                    + "id integer primary key autoincrement,"
                    + "book_num varchar(9),"
                    + "split_num varchar(3),"
                    + "file_type varchar(1) not null,"
                    + "calc_type nvarchar(1024),"
                    + "content_count integer not null,"
                    + "complete_yn INTEGER default 0,"
                    + "page integer,"
                    + "height integer,"
                    + "expire_code varchar,"
                    + "file_code varchar"
                    + ")")
            db.execSQL("create unique index ix_calcbook_01 on calcbook(book_num, split_num, file_type, calc_type, expire_code, file_code)")
            // The columns are listed in table order so that each old id is kept; because the new
            // codes are null in every copied row, the unique index cannot reject any of them.
            db.execSQL("insert into calcbook select id, book_num, split_num, file_type, calc_type, content_count, complete_yn, page, height, expire_code, file_code from temp_calcbook")
            db.execSQL("drop table temp_calcbook")
        }
    }

    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: CalcBookDTO?): CalcBookDTO? {

        if (dto == null) return null

        val db = writableDatabase
        var stmt: SQLiteStatement? = null
        try {

            stmt = db.compileStatement("insert into calcbook (book_num, split_num, file_type, calc_type, content_count, complete_yn, page, height, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")

            dto.book_num?.let {
                stmt.bindString(1, it)
            } ?: stmt.bindNull(1)

            dto.split_num?.let {
                stmt.bindString(2 , it)
            } ?: stmt.bindNull(2)

            stmt.bindString(3, dto.file_type)
            stmt.bindString(4, dto.calc_type)
            // All four numeric fields are bound as numbers, so a 0 is stored as 0 rather than as
            // NULL, unlike sort in the bookshelf table.
            stmt.bindLong(5, dto.content_count.toLong())
            stmt.bindLong(6, dto.complete_yn.toLong())
            stmt.bindLong(7, dto.page.toLong())
            stmt.bindLong(8, dto.height.toLong())

            dto.expire_code?.let {
                stmt.bindString(9, it)
            } ?: stmt.bindNull(9)

            dto.file_code?.let {
                stmt.bindString(10, it)
            } ?: stmt.bindNull(10)

            val newRowId = stmt.executeInsert()

            if (newRowId == 0L) return null

            // update locates rows by dto.id, so the returned DTO carries the id needed for later
            // updates.
            dto.id = newRowId

            return dto

        } finally {
            stmt?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLException::class)
    fun update(dto: CalcBookDTO) {

        val db = writableDatabase
        var stmt: SQLiteStatement? = null
        try {
            // Key columns are left untouched, so a row's identity and its unique-index entry stay
            // as they were at insert.
            stmt = db.compileStatement("update calcbook set content_count = ?, complete_yn = ?, page = ?, height = ? where id = ?")
            stmt.bindLong(1, dto.content_count.toLong())
            stmt.bindLong(2, dto.complete_yn.toLong())
            stmt.bindLong(3, dto.page.toLong())
            stmt.bindLong(4, dto.height.toLong())
            stmt.bindLong(5, dto.id)

            stmt.execute()
        } finally {
            stmt?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun select(
            book_num: String?,
            split_num: String?,
            file_type: String?,
            calc_type: String?
    ): CalcBookDTO? {

        val db = readableDatabase

        var cursor: Cursor? = null

        try {

            val sql = "select * from calcbook where " +
                    "book_num = ? and " +
                    "split_num = ? and " +
                    "file_type = ? and " +
                    "calc_type = ?"

            // a null value is matched as the text "null"
            cursor = db.rawQuery(sql, arrayOf(book_num.toString(), split_num.toString(), file_type.toString(), calc_type.toString()))

            // Only the first matching row is turned into a DTO.
            return if (cursor != null && cursor.moveToFirst()) {
                ObjectFactory.resultSet2DTO(CalcBookDTO::class.java, null, cursor)
            } else null
        } finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun selectI(
            expire_code: String?,
            file_code: String?,
            file_type: String?,
            calc_type: String?
    ): CalcBookDTO? {

        val db = readableDatabase

        var cursor: Cursor? = null

        try {

            // The same lookup as select, keyed by expire and file codes instead of book and split
            // numbers, with file_type and calc_type matched the same way.
            val sql = "select * from calcbook where " +
                    "expire_code = ? and " +
                    "file_code = ? and " +
                    "file_type = ? and " +
                    "calc_type = ?"

            // a null value is matched as the text "null"
            cursor = db.rawQuery(sql, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString(), calc_type.toString()))

            return if (cursor != null && cursor.moveToFirst()) {
                ObjectFactory.resultSet2DTO(CalcBookDTO::class.java, null, cursor)
            } else null
        } finally {
            cursor?.close()
            db.close()
        }
    }

    @Synchronized
    @Throws(SQLiteException::class)
    fun truncate() {
        val db = writableDatabase
        try {
            db.execSQL("delete from calcbook")
            // Removing the sqlite_sequence entry resets the autoincrement counter, so the first
            // insert after truncate gets id 1 instead of continuing from the old maximum.
            db.execSQL("delete from sqlite_sequence where name='calcbook'")
        } finally {
            db.close()
        }
    }
}
