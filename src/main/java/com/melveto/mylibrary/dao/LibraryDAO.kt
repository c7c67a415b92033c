/*
 * Keeps library records, each a library_id with a library_name, in a separate SQLite database
 * where each library_id appears at most once. As in the lending store, every data method is
 * synchronized, opens the database through the helper, runs one statement and closes the database
 * in a finally block. A row is found or deleted either by library_id, passed as a bound parameter,
 * or by the numeric id, appended into the SQL.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.melveto.mylibrary.dto.LibraryDTO

class LibraryDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, DB_NAME, factory, DB_VERSION) {
    
    /**
     * The ux_library constraint rejects a second row with the same library_id. id is
     * autoincremented and doubles as the rowid.
     */
    override fun onCreate(db: SQLiteDatabase) {
        
        val sbCreate = StringBuilder()
        sbCreate.append("create table ").append(DB_NAME).append(" (")
        sbCreate.append("id integer primary key autoincrement,")
        sbCreate.append("library_id varchar(10) not null,")         // MAX(10文字)
        sbCreate.append("library_name varchar(200) not null,")  // MAX(200文字)
        sbCreate.append("constraint ux_library unique(library_id)")
        sbCreate.append(")")
        
        db.execSQL(sbCreate.toString())
    }

    /**
     * This only drops the table. While DB_VERSION stays 1, the helper does not call it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("drop table " + DB_NAME)
    }
    
    /**
     * <pre>
     * 図書館情報を登録する
     * </pre>
     * @param dto    登録したい図書館情報DTO
     */
    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: LibraryDTO?): LibraryDTO? {
        // A null argument returns null without opening the database.
        val dto = dto ?: return null
        val db = writableDatabase
        try {
            val sb = StringBuilder()
            sb.append("insert into ").append(DB_NAME)
            sb.append(" (library_id, library_name)")
            sb.append(" values (?, ?)")

            val st = db.compileStatement(sb.toString())

            // library_id has no null branch and fills a not-null, unique column.
            st.bindString(1, dto.library_id)

            if ( dto.library_name != null ) {
                st.bindString(2, dto.library_name)
            }
            else {
                st.bindNull(2)
            }

            // A result of 0 returns null. Any other rowid is stored in dto.id, which the id-based
            // select and delete accept.
            val ret = st.executeInsert()

            if ( ret == 0L ) {
                return null
            }
            else {
                dto.id = ret
            }
        }
        finally {
            db.close()
        }

        return dto
    }

    /**
     * 図書館情報を取得する
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun select(library_id: String?): LibraryDTO? {
        // The id is passed through the selection-argument array, not written into the SQL. Because
        // library_id is unique, at most one row matches.
        var dto: LibraryDTO? = null
        val db = readableDatabase
        var cu: Cursor? = null
        try {
            val sb = StringBuilder()
            sb.append("select * from ").append(DB_NAME)
            sb.append(" where library_id = ?")

            cu = db.rawQuery(sb.toString(), arrayOf(library_id.toString()))
            if ( cu != null && cu.moveToFirst() ) {
                dto = ObjectFactory.resultSet2DTO(LibraryDTO::class.java, null, cu)
            }
        }
        finally {
            if ( cu != null ) {
                cu.close()
            }
            db.close()
        }
        return dto
    }

    /**
     * 図書館情報を取得する
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun select(rowid: Long): LibraryDTO? {
        // Matches the id column, the value insert writes into dto.id.
        var dto: LibraryDTO? = null
        val db = readableDatabase
        var cu: Cursor? = null
        try {
            val sb = StringBuilder()
            sb.append("select * from ").append(DB_NAME)
            sb.append(" where id = ").append(rowid)

            cu = db.rawQuery(sb.toString(), null)
            if ( cu != null && cu.moveToFirst() ) {
                dto = ObjectFactory.resultSet2DTO(LibraryDTO::class.java, null, cu)
            }
        }
        finally {
            if ( cu != null ) {
                cu.close()
            }
            db.close()
        }
        return dto
    }

    /**
     * 図書館情報を削除する
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun delete(library_id: String) {
        val db = writableDatabase
        try {
            val sb = StringBuilder()
            sb.append("delete from ").append(DB_NAME)
            sb.append(" where library_id = ?")

            // The id is bound through execSQL's argument array. If no row matches, nothing is
            // deleted.
            db.execSQL(sb.toString(), arrayOf<Any?>(library_id))
        }
        finally {
            db.close()
        }
    }

    /**
     * 図書館情報を削除する
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun delete(rowid: Long) {
        val db = writableDatabase
        try {
            val sb = StringBuilder()
            sb.append("delete from ").append(DB_NAME)
            // The numeric id is appended directly into the SQL text.
            sb.append(" where id = ").append(rowid)

            db.execSQL(sb.toString())
        }
        finally {
            db.close()
        }
    }

    companion object {

        /**
         * Names both the database file and its table.
         */
        private val DB_NAME = "library"
        private val DB_VERSION = 1
    }
}
