/*
 * Stores a reader's positions and annotations for books in one SQLite table, readinfo, through an
 * SQLiteOpenHelper at schema version 6. Rows are told apart by info_type: 0 is written by the
 * last-read methods, 1 by the bookmark insert, 2 by the highlighter insert and 3 by the memo
 * insert and migration, and the highlighter queries read 2 and 3 together. Most lookups key a book
 * either by book_num and split_num or, in the methods ending in I, by expire_code and file_code,
 * in both cases together with file_type. Each DAO method is @Synchronized on this helper, opens
 * the database itself and closes it in finally, so no connection is held between calls. Rows are
 * removed either softly through deleted_yn or outright by id, and uploaded_yn with upload_id
 * record upload state that deleteReadInfoNotIncludeUploadId uses to prune rows.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.melveto.mylibrary.dto.ReadInfoDTO

/**
 * Opens the database file named readinfo at version 6. SQLiteOpenHelper calls onCreate for a new
 * file, and onUpgrade for a file with a lower version, before the first writableDatabase or
 * readableDatabase returns. The nullable context and factory are passed straight to the
 * superclass.
 */
class ReadInfoDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, "readinfo", factory, 6) {

    /**
     * Builds the version-6 schema directly, with the same columns and index that the last
     * onUpgrade step produces, so a fresh install and an upgraded one end with the same table.
     * Rows inserted without deleted_yn or uploaded_yn get 'N' from the defaults.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table readinfo (" +
                "id integer primary key autoincrement," +
                "book_num varchar(9)," +
                "split_num varchar(3)," + 
                "file_type varchar(1) not null," +
                "info_type char(1) not null," +
                "mark_time varchar(19)," +
                "content varchar(256)," +
                "mark_position integer," +
                "mark_progress varchar(6)," +
                "mark_string nvarchar(100)," +
                "mark_position_end integer," +
                "color integer," +
                "deleted_yn char(1) not null default 'N'," +
                "uploaded_yn char(1) not null default 'N'," + 
                "upload_id integer," + 
                "old_type char(1)," + 
                "memo text," + 
                "expire_code varchar," +
                "file_code varchar)")
        // The index covers the key columns of both lookup families: book_num and split_num lead
        // it, and expire_code and file_code follow file_type and info_type.
        db.execSQL("create index ix_readinfo_01 on readinfo(book_num, split_num, file_type, info_type, expire_code, file_code)")
    }

    /**
     * Runs every step whose threshold is at or above oldVersion, in order, so the steps add up.
     * Starting from version 3, for example, the blocks for <= 3, <= 4 and <= 5 all run, and
     * starting from version 1 every block runs. newVersion is never read. SQLiteOpenHelper wraps
     * this call in a transaction, so a failing statement leaves the file at its old version.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Version-1 step: adds the range-end and colour columns and keeps memos in a separate memo
        // table linked by readinfo_id. The version-4 step later folds that table back into
        // readinfo and drops it.
        if (oldVersion <= 1) {
            db.execSQL("alter table readinfo add column mark_position_end integer")
            db.execSQL("alter table readinfo add column color integer")
            db.execSQL("create table memo ( id integer primary key autoincrement,memo_time varchar(19),readinfo_id integer not null, memo text) ")
            db.execSQL("create index ix_memo on memo(readinfo_id);")
        }
        // Version-2 step: rebuilds readinfo through a copy, because the new definition makes
        // book_num and split_num not null, which SQLite cannot add to existing columns with alter
        // table.
        if (oldVersion <= 2) {
            db.execSQL("create table temp_readinfo as select * from readinfo")
            // Every copied row gets file_type '' from this default. Such rows match
            // findMissingFileType's file_type = '' test until updateFileType sets a value.
            db.execSQL("alter table temp_readinfo add column file_type varchar(1) not null default '' ")
            
            // The older index is dropped by name before the table. The if exists clause lets the
            // step run whether or not that index is present.
            db.execSQL("drop index if exists ix_readinfo")
            db.execSQL("drop table readinfo")
            
            db.execSQL("create table readinfo (" +
                    "id integer primary key autoincrement," +
                    "book_num varchar(9) not null," +
                    "split_num varchar(3) not null," + 
                    "file_type varchar(1) not null," +
                    "info_type char(1) not null," +
                    "mark_time varchar(19)," +
                    "content varchar(256)," +
                    "mark_position integer," +
                    "mark_progress varchar(6)," +
                    "mark_string nvarchar(100)," +
                    "mark_position_end integer," +
                    "color integer)")
            // This index belongs to the version-2 table. Dropping readinfo in the version-5 step
            // removes it along with the table.
            db.execSQL("create index ix_readinfo on readinfo(book_num, split_num, file_type, info_type)")
            // The id is copied explicitly, so every row keeps its id across this rebuild. Columns
            // are named rather than taken with *, so the temp table's column order, with file_type
            // appended last, does not matter.
            db.execSQL("insert into readinfo select id, book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_progress, mark_string, mark_position_end, color from temp_readinfo")
            db.execSQL("drop table temp_readinfo")
        }
        // Version-3 step: adds the soft-delete and upload columns. Existing rows get 'N' from the
        // defaults and a NULL upload_id.
        if (oldVersion <= 3) {
            db.execSQL("alter table readinfo add column deleted_yn char(1) not null default 'N' ")
            db.execSQL("alter table readinfo add column uploaded_yn char(1) not null default 'N' ")
            db.execSQL("alter table readinfo add column upload_id integer ")
        }
        // Version-4 step: adds old_type and memo to readinfo, moves each memo-table entry into the
        // memo column of a readinfo row, and drops the memo table.
        if (oldVersion <= 4) {
            db.execSQL("alter table readinfo add column old_type char(1) ")
            db.execSQL("alter table readinfo add column memo text ")
            // Clears any table already using this name, so the create-as-select below does not
            // fail.
            db.execSQL("drop table if exists readinfo_temp")
            // Copies, with all 17 current columns, every readinfo row that no memo entry refers
            // to.
            db.execSQL("create table readinfo_temp as select * from readinfo where id not in (select readinfo_id from memo)")
            // The temp table holds every row that has no memo entry. This adds one row per
            // matching memo entry, carrying m.memo.
            db.execSQL(" insert into readinfo_temp select r.id, r.book_num, r.split_num, file_type, r.info_type, r.mark_time, r.content, r.mark_position, r.mark_progress, r.mark_string, r.mark_position_end, r.color, r.deleted_yn, r.uploaded_yn, r.upload_id, r.old_type, m.memo from readinfo r, memo m where r.id = m.readinfo_id")
            // Empties readinfo so the rows can come back from readinfo_temp, which now holds both
            // the plain rows and the memo rows.
            db.execSQL("delete from readinfo")
            // Passing null for id lets autoincrement assign new ids, so after this step row ids
            // differ from those before it. The memo table's readinfo_id links are then no longer
            // needed, because each memo's text now sits in its own row.
            db.execSQL("insert into readinfo select null, r.book_num, r.split_num, file_type, r.info_type, r.mark_time, r.content, r.mark_position, r.mark_progress, r.mark_string, r.mark_position_end, r.color, r.deleted_yn, r.uploaded_yn, r.upload_id, r.old_type, r.memo from readinfo_temp r")
            db.execSQL("drop table readinfo_temp")
            db.execSQL("drop table memo")
        }
        // expire_code, file_code 컬럼 추가
        if (oldVersion <= 5) {
            // Version-5 step: another rebuild through temp_readinfo. It adds expire_code and
            // file_code and defines book_num and split_num without the not null that the version-2
            // definition gave them.
            db.execSQL("create table temp_readinfo as select * from readinfo")
            db.execSQL("alter table temp_readinfo add column expire_code varchar")
            db.execSQL("alter table temp_readinfo add column file_code varchar")
            
            // Dropping the table also drops ix_readinfo, which ix_readinfo_01 below replaces.
            db.execSQL("drop table readinfo")
            
            db.execSQL("create table readinfo (" +
                    "id integer primary key autoincrement," +
                    "book_num varchar(9)," +
                    "split_num varchar(3)," + 
                    "file_type varchar(1) not null," +
                    "info_type char(1) not null," +
                    "mark_time varchar(19)," +
                    "content varchar(256)," +
                    "mark_position integer," +
                    "mark_progress varchar(6)," +
                    "mark_string nvarchar(100)," +
                    "mark_position_end integer," +
                    "color integer," +
                    "deleted_yn char(1) not null default 'N'," +
                    "uploaded_yn char(1) not null default 'N'," + 
                    "upload_id integer," + 
                    "old_type char(1)," + 
                    "memo text," + 
                    "expire_code varchar," +
                    "file_code varchar)")
            db.execSQL("create index ix_readinfo_01 on readinfo(book_num, split_num, file_type, info_type, expire_code, file_code)")
            
            db.execSQL("insert into readinfo select id, book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_progress, mark_string, mark_position_end, color, deleted_yn, uploaded_yn, upload_id, old_type, memo, expire_code, file_code from temp_readinfo")
            db.execSQL("drop table temp_readinfo")
        }
    }

    /**
     * Inserts every DTO in the list as a new row with all columns except id, and writes each
     * assigned row id back into that DTO. No transaction wraps the loop, so each row commits as it
     * is inserted. If one insert throws, the earlier rows stay in the table and the remaining DTOs
     * keep their old ids.
     */
    @Synchronized @Throws(SQLException::class)
    fun insertReadInfo(list: ArrayList<ReadInfoDTO>?) {
        // A null or empty list returns before the database is opened.
        if (list.isNullOrEmpty()) return

        val db = this.writableDatabase
        try {
            val sql = "insert into readinfo (book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_progress, mark_string, mark_position_end, color, deleted_yn, uploaded_yn, upload_id, old_type, memo, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?, ?)"
            val statement = db.compileStatement(sql)
            try {
                for (item in list) {
                    val data = item as ReadInfoDTO

                    // Nullable text fields bind SQL NULL when absent, because bindString rejects a
                    // null value.
                    data.book_num?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                    data.split_num?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                    // file_type is bound with bindString without a null check, so it must be set;
                    // the column is also not null.
                    statement.bindString(3, data.file_type)
                    statement.bindLong(4, data.info_type.toLong())
                    data.mark_time?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                    data.content?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
                    statement.bindLong(7, data.mark_position.toLong())
                    data.mark_progress?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
                    data.mark_string?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
                    statement.bindLong(10, data.mark_position_end.toLong())
                    statement.bindLong(11, data.color.toLong())
                    // Booleans are stored as 'Y' or 'N', the same encoding that the deleted_yn =
                    // 'N' and uploaded_yn = 'Y' filters elsewhere test.
                    if (data.isDeleted) statement.bindString(12, "Y") else statement.bindString(12, "N")
                    if (data.isUploaded) statement.bindString(13, "Y") else statement.bindString(13, "N")
                    // Zero means no value for upload_id and old_type, so 0 is stored as NULL. A
                    // NULL upload_id never satisfies the not in test of
                    // deleteReadInfoNotIncludeUploadId, so such rows are never pruned there.
                    if (data.upload_id != 0L) statement.bindLong(14, data.upload_id) else statement.bindNull(14)
                    if (data.old_type != 0) statement.bindLong(15, data.old_type.toLong()) else statement.bindNull(15)
                    data.memo?.let { statement.bindString(16, it) } ?: statement.bindNull(16)

                    data.expire_code?.let { statement.bindString(17, it) } ?: statement.bindNull(17)
                    data.file_code?.let { statement.bindString(18, it) } ?: statement.bindNull(18)

                    // executeInsert returns the new autoincrement id. Writing it back lets callers
                    // later update or delete the row by id.
                    data.id = statement.executeInsert()
                    // Resets all 18 parameters, so the next DTO starts from an unbound statement.
                    statement.clearBindings()
                }
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Rewrites, for each DTO, the row whose id equals dto.id. book_num, split_num, file_type,
     * mark_progress, mark_string, old_type, expire_code and file_code keep their stored values. A
     * DTO whose id matches no row changes nothing and raises no error. Like insertReadInfo, it
     * returns early on a null or empty list and runs without a transaction.
     */
    @Synchronized @Throws(SQLException::class)
    fun updateReadInfo(list: ArrayList<ReadInfoDTO>?) {
        if (list.isNullOrEmpty()) return
        
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set info_type = ? , mark_time= ?, content = ?, mark_position = ?, mark_position_end = ?, color = ?, deleted_yn = ?, uploaded_yn = ?, upload_id = ?, memo = ? where id = ? "
            val statement = db.compileStatement(sql)
            try {
                for (item in list) {
                    val data = item as ReadInfoDTO

                    statement.bindLong(1, data.info_type.toLong())
                    data.mark_time?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                    data.content?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
                    statement.bindLong(4, data.mark_position.toLong())
                    statement.bindLong(5, data.mark_position_end.toLong())
                    statement.bindLong(6, data.color.toLong())
                    if (data.isDeleted) statement.bindString(7, "Y") else statement.bindString(7, "N")
                    if (data.isUploaded) statement.bindString(8, "Y") else statement.bindString(8, "N")
                    // As on insert, an upload_id of 0 clears the stored id to NULL.
                    if (data.upload_id != 0L) statement.bindLong(9, data.upload_id) else statement.bindNull(9)
                    data.memo?.let { statement.bindString(10, it) } ?: statement.bindNull(10)
                    // id is the only where key; every other bound value is what the row becomes.
                    statement.bindLong(11, data.id)

                    statement.execute()
                    statement.clearBindings()
                }
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Returns the row with the given id, or null when none exists. The id is written into the
     * query as a quoted literal, for example where id = '42'. The integer affinity of the id
     * column turns '42' into 42 for the comparison.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectReadInfo(id: Long): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val query = "select * from readinfo where id = '" + id + "'"
            cursor = db.rawQuery(query, null)
            // moveToFirst is false on an empty cursor, so value stays null and the cursor is never
            // handed to ObjectFactory.
            if (cursor != null && cursor.moveToFirst())
              value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Returns every row for one book part and file type, of every info_type and including
     * soft-deleted rows, or null rather than an empty list when nothing matches. Kotlin's toString
     * on a null argument yields the text "null", so a null parameter matches only rows holding
     * that text, never rows whose column is SQL NULL.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectReadInfo(book_num: String?, split_num: String?, file_type: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ?"
            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst())
                value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }
    
    /**
     * Removes the row with dto.id outright. updateDeleted, by contrast, only sets deleted_yn and
     * leaves the row for the deleted_yn = 'N' filters to hide. A null dto returns without opening
     * the database.
     */
    @Synchronized @Throws(SQLException::class)
    fun deleteReadInfo(dto: ReadInfoDTO?) {
        if (dto == null) return
        
        val db = this.writableDatabase
        try {
            val sql = "delete from readinfo  where id= ?"
            val statement = db.compileStatement(sql)
            try {
                statement.bindLong(1, dto.id)
                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Removes every row whose id appears in the list, inside one transaction.
     * setTransactionSuccessful is reached only if every delete runs, and endTransaction then
     * commits. Any exception skips it, so endTransaction rolls back and no row is removed. An
     * empty list commits an empty transaction; a null list returns at once.
     */
    @Synchronized @Throws(SQLException::class)
    fun deleteReadInfo(dto: ArrayList<ReadInfoDTO>?) {
        if (dto == null) return

        val db = this.writableDatabase
        try {
            db.beginTransaction()
            try {
                val sql = "delete from readinfo where id= ?"
                val statement = db.compileStatement(sql)
                try {
                    for (item in dto) {
                        // Clearing before each bind keeps each iteration independent of the
                        // previous id.
                        statement.clearBindings()
                        val data = item as ReadInfoDTO
                        statement.bindLong(1, data.id)
                        statement.execute()
                    }
                } finally {
                    statement.close()
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Removes this book part's uploaded rows whose upload_id is not in the given list, and returns
     * those rows as they were before the delete, or null if there were none. Only rows with
     * uploaded_yn = 'Y' are touched. When deleteLastRead is false, rows with info_type 0 are kept
     * as well.
     */
    @Synchronized @Throws(SQLException::class)
    fun deleteReadInfoNotIncludeUploadId(book_num: String?, split_num: String?, file_type: String?, list: ArrayList<ReadInfoDTO>?, deleteLastRead: Boolean): ArrayList<ReadInfoDTO>? {
        var uploadIdList = ""
        // With no ids, the list becomes the single value 0, which keeps not in (...) complete. The
        // methods of this class write an upload_id of 0 as NULL, so no stored id equals 0 and
        // every uploaded row with an upload_id qualifies.
        if (list.isNullOrEmpty()) {
            uploadIdList = "0,"
        }
        else {
            for (item in list) {
                uploadIdList = uploadIdList + item.upload_id + ","
            }
        }
        // Drops the trailing comma: ids 12 and 30 build "12,30," and become "12,30", and the empty
        // case "0," becomes "0".
        uploadIdList = uploadIdList.substring(0, uploadIdList.length - 1)
        
        val db = this.writableDatabase
        var cursor: Cursor? = null
        var values: ArrayList<ReadInfoDTO>? = null
        try {
            var query: String
            
            val args = arrayOf(book_num.toString(), split_num.toString(), file_type.toString())
            // The upload ids are written into the SQL text, while the three book keys are bound
            // through args. A row with a NULL upload_id makes not in evaluate to NULL, so such
            // rows are neither returned nor deleted. The trailing space lets the optional
            // info_type clause be appended.
            query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ? and upload_id not in (" + uploadIdList + ") and uploaded_yn ='Y' "
            if (!deleteLastRead) query = query + "and info_type <> 0"
            cursor = db.rawQuery(query, args)
            // The rows are read before the delete, because afterwards they would be gone.
            if (cursor != null && cursor.moveToFirst()) values = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)

            
            // The delete repeats the select's where clause exactly, including the optional
            // info_type clause, so both statements match the same rows.
            query = "delete from readinfo where book_num = ? and split_num = ? and file_type = ? and upload_id not in (" + uploadIdList + ") and uploaded_yn ='Y' "
            if (!deleteLastRead) query = query + "and info_type <> 0"
            val statement = db.compileStatement(query)
            try {
                // Binds the three keys as text to the three placeholders, in the same order as the
                // select's args.
                statement.bindAllArgsAsStrings(args)
                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            cursor?.close()
            db.close()
        }
        return values
    }
    
    /**
     * Returns every row whose file_type is NULL or empty, or null if there are none.
     * updateFileType(list) writes the values back by id.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun findMissingFileType(): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where file_type is null or file_type = ''"
            cursor = db.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst())
                value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Sets file_type row by row by id inside one transaction, so either every listed row is
     * updated or, on an exception, none is. A null list returns at once.
     */
    @Synchronized @Throws(SQLException::class)
    fun updateFileType(dto: ArrayList<ReadInfoDTO>?) {
        if (dto == null) return

        val db = this.writableDatabase
        try {
            db.beginTransaction()
            try {
                val sql = "update readinfo set file_type = ? where id= ?"
                val statement = db.compileStatement(sql)
                try {
                    for (item in dto) {
                        statement.clearBindings()
                        val data = item as ReadInfoDTO
                        // A null file_type is written as '', because bindString rejects null. That
                        // row still matches findMissingFileType afterwards.
                        if (data.file_type != null) {
                            statement.bindString(1, data.file_type)
                        } else {
                            statement.bindString(1, "")
                        }
                        statement.bindLong(2, data.id)
                        statement.execute()
                    }
                } finally {
                    statement.close()
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            db.close()
        }
    }

    /**
     * Sets file_type on every row of the book part, whatever its current file_type or info_type,
     * without a transaction. bindString rejects null, so all three arguments must be non-null.
     * Rows keyed only by expire_code, with a NULL book_num, are never matched.
     */
    @Synchronized @Throws(SQLException::class)
    fun updateFileType(book_num: String?, split_num: String?, file_type: String?) {
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set file_type = ? where book_num= ? and split_num = ?"
            val statement = db.compileStatement(sql)
            try {
                statement.bindString(1, file_type)
                statement.bindString(2, book_num)
                statement.bindString(3, split_num)

                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }

    /**
     * Inserts a last-read row and returns the same DTO with id set to the new row id. A null DTO
     * returns null without opening the database. color, mark_string, memo and old_type are not in
     * the column list, so they stay NULL.
     */
    @Synchronized @Throws(SQLException::class)
    fun insertLastRead(dto: ReadInfoDTO?): ReadInfoDTO? {
        if (dto == null) return null

        val db = this.writableDatabase
        try {
            val sql = "insert into readinfo (book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_position_end, mark_progress, deleted_yn, uploaded_yn, upload_id, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            val statement = db.compileStatement(sql)
            try {
                dto.book_num?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                dto.split_num?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                statement.bindString(3, dto.file_type)
                // info_type 0 is what selectLastRead and selectLastReadI filter on; dto.info_type
                // is ignored.
                statement.bindLong(4, 0.toLong())
                dto.mark_time?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                dto.content?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
                // Here a position of 0 is stored as NULL, whereas insertBookMark and
                // insertHighlighterPen store 0 as 0. updateLastRead follows the same rule as this
                // method.
                if (dto.mark_position != (0).toLong()) statement.bindLong(7, dto.mark_position) else statement.bindNull(7)
                if (dto.mark_position_end != (0).toLong()) statement.bindLong(8, dto.mark_position_end) else statement.bindNull(8)
                dto.mark_progress?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
                if (dto.isDeleted) statement.bindString(10, "Y") else statement.bindString(10, "N")
                if (dto.isUploaded) statement.bindString(11, "Y") else statement.bindString(11, "N")
                if (dto.upload_id != 0L) statement.bindLong(12, dto.upload_id) else statement.bindNull(12)

                dto.expire_code?.let { statement.bindString(13, it) } ?: statement.bindNull(13)
                dto.file_code?.let { statement.bindString(14, it) } ?: statement.bindNull(14)

                // The assigned id is written back, so updateLastRead can later find the row by it.
                dto.id = statement.executeInsert()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
        return dto
    }
    
    /**
     * Rewrites the position fields and flags of the row with dto.id. info_type, file_type and the
     * book keys are not changed, so the row stays a last-read row. A null DTO returns without
     * opening the database.
     */
    @Synchronized @Throws(SQLException::class)
    fun updateLastRead(dto: ReadInfoDTO?) {
        if (dto == null) return
        
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set mark_time = ? , content = ?, mark_position = ?, mark_position_end = ?, mark_progress = ?, deleted_yn = ?, uploaded_yn = ?, upload_id = ? where id = ? "
            val statement = db.compileStatement(sql)
            try {
                dto.mark_time?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                dto.content?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                if (dto.mark_position != (0).toLong()) statement.bindLong(3, dto.mark_position) else statement.bindNull(3)
                if (dto.mark_position_end != (0).toLong()) statement.bindLong(4, dto.mark_position_end) else statement.bindNull(4)
                dto.mark_progress?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                if (dto.isDeleted) statement.bindString(6, "Y") else statement.bindString(6, "N")
                if (dto.isUploaded) statement.bindString(7, "Y") else statement.bindString(7, "N")
                if (dto.upload_id != 0L) statement.bindLong(8, dto.upload_id) else statement.bindNull(8)
                statement.bindLong(9, dto.id)
                
                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Inserts a bookmark row and returns the DTO with its new id. color, memo and old_type are not
     * in the column list, so they stay NULL.
     */
    @Synchronized @Throws(SQLException::class)
    fun insertBookMark(dto: ReadInfoDTO?): ReadInfoDTO? {
        if (dto == null) return null
        
        var ret: Long? = 0L
        
        val db = this.writableDatabase
        try {
            val sql = "insert into readinfo (book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_progress, mark_string, mark_position_end, deleted_yn, uploaded_yn, upload_id, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?)"
            val statement = db.compileStatement(sql)
            try {
                dto.book_num?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                dto.split_num?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                statement.bindString(3, dto.file_type)
                // info_type 1 is what selectBookMark and selectBookMarkI filter on; dto.info_type
                // is ignored.
                statement.bindLong(4, 1.toLong())
                dto.mark_time?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                dto.content?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
                statement.bindLong(7, dto.mark_position.toLong())
                dto.mark_progress?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
                dto.mark_string?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
                statement.bindLong(10, dto.mark_position_end.toLong())
                
                if (dto.isDeleted) statement.bindString(11, "Y") else statement.bindString(11, "N")
                if (dto.isUploaded) statement.bindString(12, "Y") else statement.bindString(12, "N")
                if (dto.upload_id != 0L) statement.bindLong(13, dto.upload_id) else statement.bindNull(13)

                dto.expire_code?.let { statement.bindString(14, it) } ?: statement.bindNull(14)
                dto.file_code?.let { statement.bindString(15, it) } ?: statement.bindNull(15)

                ret = statement.executeInsert()
                // A row id of 0 returns null and leaves dto.id as it was. A return inside try
                // still runs both finally blocks, which close the statement and the database.
                if (ret == 0L) return null
                dto.id = ret

            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }

        return dto
    }
    
    /**
     * Returns the first non-deleted info_type 0 row for the book part, or null. The query has no
     * order by, so when several rows match, SQLite decides which one comes first.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectLastRead(book_num: String?, split_num: String?, file_type: String?): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val query = "select * from readinfo where book_num = ? and split_num = ? and info_type = 0 and file_type = ? and deleted_yn = 'N'"
            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst())
              value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Same lookup keyed by expire_code and file_code. Unlike selectLastRead, it has no deleted_yn
     * filter, so a soft-deleted last-read row is still returned.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectLastReadI(expire_code: String?, file_code: String?, file_type: String?): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val query = "select * from readinfo where expire_code = ? and file_code = ? and info_type = 0 and file_type = ?"
            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst())
                value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }
    
    /**
     * Returns the non-deleted bookmarks of a book part, newest id first, or null. The parameters
     * are non-null Strings here, so they go into the arguments as they are.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectBookMark(book_num: String, split_num: String, file_type: String): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where book_num = ? and split_num = ? and info_type = 1 and file_type = ? and deleted_yn = 'N' order by id desc"
            cursor = db.rawQuery(query, arrayOf(book_num, split_num, file_type))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }
    
    /**
     * Finds one bookmark in the same book part and content that matches dto's position, or returns
     * null. content!! throws NullPointerException when dto.content is null. The other keys go
     * through toString, so a null key becomes "null".
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectBookMark(dto: ReadInfoDTO): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val book_num = dto.book_num
            val split_num = dto.split_num
            val file_type = dto.file_type
            val content = dto.content    

            var query = "select * from readinfo where book_num = ? and split_num = ? and info_type = 1 and file_type = ? and content = ? and deleted_yn = 'N' "
            val args = arrayOf(book_num.toString(), split_num.toString(), file_type.toString(), content!!)

            // With a range end, a bookmark matches when its start lies in [mark_position,
            // mark_position_end) or its end lies in (mark_position, mark_position_end]. For a dto
            // range of 100..200, a mark at 150 matches, a mark at 50..120 matches by its end, and
            // a mark at 50..250 matches neither.
            if (dto.mark_position_end != 0L) {
                query += "and ((mark_position >= " + dto.mark_position + " "
                query += "and mark_position < " + dto.mark_position_end + ") "
                query += "or (mark_position_end > " + dto.mark_position + " "
                query += "and mark_position_end <= " + dto.mark_position_end + ")) "
            }
            else {
                // Without a range end, only an exact start position matches.
                query += "and mark_position = " + dto.mark_position + " "
            }
            
            // Of several matches, the one that starts earliest is returned.
            query += "order by mark_position asc limit 1"
            
            cursor = db.rawQuery(query, args)
            if (cursor != null && cursor.moveToFirst())
                value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Same position test keyed by expire_code and file_code. It has no deleted_yn filter, so
     * soft-deleted bookmarks can be returned.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectBookMarkI(dto: ReadInfoDTO): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val expire_code = dto.expire_code
            val file_code = dto.file_code
            val file_type = dto.file_type
            val content = dto.content

            var query = "select * from readinfo where expire_code = ? and file_code = ? and info_type = 1 and file_type = ? and content = ? "
            val args = arrayOf(expire_code.toString(), file_code.toString(), file_type.toString(), content!!)

            if (dto.mark_position_end != 0L) {
                query += "and ((mark_position >= " + dto.mark_position + " "
                query += "and mark_position < " + dto.mark_position_end + ") "
                query += "or (mark_position_end > " + dto.mark_position + " "
                query += "and mark_position_end <= " + dto.mark_position_end + ")) "
            }
            else {
                query += "and mark_position = " + dto.mark_position + " "
            }

            query += "order by mark_position asc limit 1"

            cursor = db.rawQuery(query, args)
            if (cursor != null && cursor.moveToFirst())
                value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Returns the non-deleted bookmarks in the book part and content that sit at either of the
     * first two entries of markPosition, or null. markPosition needs at least two elements, or
     * indexing throws ArrayIndexOutOfBoundsException; any later elements are ignored.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectBookMarkTwoPageView(dto: ReadInfoDTO, markPosition: IntArray): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val book_num = dto.book_num
            val split_num = dto.split_num
            val file_type = dto.file_type
            val content = dto.content
            
            // For markPosition [40, 41] the clause reads mark_position in (40,41). The two values
            // are written into the SQL text, while the keys and content are bound.
            var query = "select * from readinfo where book_num = ? and split_num = ? and info_type = 1 and file_type = ? and content = ? and deleted_yn = 'N' and mark_position in (" + markPosition[0] + "," + markPosition[1] + ") "

            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString(), content!!))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        
        return value
    }

    /**
     * Two-position lookup keyed by expire_code and file_code, with no deleted_yn filter.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectBookMarkTwoPageViewI(dto: ReadInfoDTO, markPosition: IntArray): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val expire_code = dto.expire_code
            val file_code = dto.file_code
            val file_type = dto.file_type
            val content = dto.content

            var query = "select * from readinfo where expire_code = ? and file_code = ? and info_type = 1 and file_type = ? and content = ? and mark_position in (" + markPosition[0] + "," + markPosition[1] + ") "

            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString(), content!!))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }

        return value
    }
    
    /**
     * Inserts a highlight row, including its colour, and returns the DTO with its new id. It
     * returns null for a null DTO or for a row id of 0. memo and old_type are not in the column
     * list, so they stay NULL.
     */
    @Synchronized @Throws(SQLException::class)
    fun insertHighlighterPen(dto: ReadInfoDTO?): ReadInfoDTO? {
        if (dto == null) return null
        
        var ret: Long? = 0L
        
        val db = this.writableDatabase
        try {
            val sql = "insert into readinfo (book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_progress, mark_string, mark_position_end, color, deleted_yn, uploaded_yn, upload_id, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?)"
            val statement = db.compileStatement(sql)
            try {
                dto.book_num?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                dto.split_num?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                statement.bindString(3, dto.file_type)
                // info_type 2; the highlighter queries match both 2 and 3.
                statement.bindLong(4, 2.toLong())
                dto.mark_time?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                dto.content?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
                statement.bindLong(7, dto.mark_position.toLong())
                dto.mark_progress?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
                dto.mark_string?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
                statement.bindLong(10, dto.mark_position_end.toLong())
                statement.bindLong(11, dto.color.toLong())
                if (dto.isDeleted) statement.bindString(12, "Y") else statement.bindString(12, "N")
                if (dto.isUploaded) statement.bindString(13, "Y") else statement.bindString(13, "N")
                if (dto.upload_id != 0L) statement.bindLong(14, dto.upload_id) else statement.bindNull(14)

                dto.expire_code?.let { statement.bindString(15, it) } ?: statement.bindNull(15)
                dto.file_code?.let { statement.bindString(16, it) } ?: statement.bindNull(16)

                ret = statement.executeInsert()
                if (ret == 0L) return null
                dto.id = ret

            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
        return dto
    }
    
    /**
     * Returns the non-deleted rows of info_type 2 and 3 for a book part, newest id first.
     * Highlights from insertHighlighterPen and memos from insertMemo therefore come back together.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectHighlighterPen(book_num: String?, split_num: String?, file_type: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ? and info_type in (2,3) and deleted_yn = 'N' order by id desc"
            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Same list keyed by expire_code and file_code, without the deleted_yn filter.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectHighlighterPenI(expire_code: String?, file_code: String?, file_type: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where expire_code = ? and file_code = ? and file_type = ? and info_type in (2,3) order by id desc"
            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }
    
    /**
     * Reports whether any non-deleted highlight or memo row exists for the book part and content,
     * by counting them. All four fields are bound with bindString, which rejects null, so each
     * must be set. The return inside try still closes the statement and the database through the
     * finally blocks.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun hasHighlighterPen(dto: ReadInfoDTO): Boolean {
        val db = this.readableDatabase
        try {
            val sql = "select count(*) cnt from readinfo where book_num = ? and split_num = ? and file_type = ? and info_type in (2,3) and content = ? and deleted_yn = 'N' "
            val statement = db.compileStatement(sql)
            try {
                statement.bindString(1, dto.book_num)
                statement.bindString(2, dto.split_num)
                statement.bindString(3, dto.file_type)
                statement.bindString(4, dto.content)

                val cnt = statement.simpleQueryForLong()
                return cnt > 0
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Returns the earliest-marked non-deleted highlight or memo in the same book part and content
     * whose range overlaps dto's range, or null. content!! throws when dto.content is null.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectHighlighterPen(dto: ReadInfoDTO): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val book_num = dto.book_num
            val split_num = dto.split_num
            val file_type = dto.file_type
            val content = dto.content
            // Three overlap cases: the stored range contains dto's start (start <= p < end),
            // contains dto's end (start < e <= end), or lies strictly inside. For a dto range of
            // 100..200, rows 80..120, 180..220 and 120..180 each match one case, while 200..300
            // matches none, so ranges that only touch do not count. Ties in mark_time, compared as
            // text, go to the lower id.
            var query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ? and info_type in (2,3) and content = ? and ((mark_position <=  " + dto.mark_position + " and mark_position_end > " + dto.mark_position +
                ")  or (mark_position < " + dto.mark_position_end + " and mark_position_end >= " + dto.mark_position_end +
                ") or (mark_position > " + dto.mark_position + " and mark_position_end < " + dto.mark_position_end +
                ")) and deleted_yn = 'N' order by mark_time asc, id asc limit 1"

            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString(), content!!))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Same overlap lookup keyed by expire_code and file_code, without the deleted_yn filter.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectHighlighterPenI(dto: ReadInfoDTO): ReadInfoDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ReadInfoDTO? = null
        try {
            val expire_code = dto.expire_code
            val file_code = dto.file_code
            val file_type = dto.file_type
            val content = dto.content
            var query = "select * from readinfo where expire_code = ? and file_code = ? and file_type = ? and info_type in (2,3) and content = ? and ((mark_position <=  " + dto.mark_position + " and mark_position_end > " + dto.mark_position +
                    ")  or (mark_position < " + dto.mark_position_end + " and mark_position_end >= " + dto.mark_position_end +
                    ") or (mark_position > " + dto.mark_position + " and mark_position_end < " + dto.mark_position_end +
                    ")) order by mark_time asc, id asc limit 1"

            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString(), content!!))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTO(ReadInfoDTO::class.java, null, cursor) as ReadInfoDTO
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Returns every non-deleted highlight or memo in the book part and content whose start and end
     * equal dto's exactly, or null.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectHighlighterPenList(dto: ReadInfoDTO): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val book_num = dto.book_num
            val split_num = dto.split_num
            val file_type = dto.file_type
            val content = dto.content
            var query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ? and info_type in (2,3) and content = ? and mark_position = " + dto.mark_position + " and mark_position_end = " + dto.mark_position_end + " and deleted_yn = 'N'"

            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString(), content!!))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Exact-range list keyed by expire_code and file_code, without the deleted_yn filter.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectHighlighterPenListI(dto: ReadInfoDTO): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val expire_code = dto.expire_code
            val file_code = dto.file_code
            val file_type = dto.file_type
            val content = dto.content
            var query = "select * from readinfo where expire_code = ? and file_code = ? and file_type = ? and info_type in (2,3) and content = ? and mark_position = " + dto.mark_position + " and mark_position_end = " + dto.mark_position_end

            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString(), content!!))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Changes only mark_time and color of the row with dto.id. The range, content and info_type
     * keep their stored values.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun updateHighlighterPen(dto: ReadInfoDTO) {
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set mark_time = ?, color = ? where id = ?"
            val statement = db.compileStatement(sql)
            try {
                dto.mark_time?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                statement.bindLong(2, dto.color.toLong())
                statement.bindLong(3, dto.id)

                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Inserts a memo row carrying the memo text together with its range and colour, and returns
     * the DTO with its new id. A null DTO returns null. old_type is not in the column list, so it
     * stays NULL.
     */
    @Synchronized @Throws(SQLException::class)
    fun insertMemo(readinfo: ReadInfoDTO?): ReadInfoDTO? {
        if (readinfo == null) return null
        
        val db = this.writableDatabase
        try {
            val sql = "insert into readinfo (book_num, split_num, file_type, info_type, mark_time, content, mark_position, mark_progress, mark_string, mark_position_end, color, deleted_yn, uploaded_yn, upload_id, memo, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?)"
            val statement = db.compileStatement(sql)
            try {
                readinfo.book_num?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                readinfo.split_num?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                statement.bindString(3, readinfo.file_type)
                // info_type 3 is also matched by the highlighter queries and by the scrap lists.
                statement.bindLong(4, 3.toLong())
                readinfo.mark_time?.let { statement.bindString(5, it) } ?: statement.bindNull(5)
                readinfo.content?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
                statement.bindLong(7, readinfo.mark_position.toLong())
                readinfo.mark_progress?.let { statement.bindString(8, it) } ?: statement.bindNull(8)
                readinfo.mark_string?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
                statement.bindLong(10, readinfo.mark_position_end.toLong())
                statement.bindLong(11, readinfo.color.toLong())
                if (readinfo.isDeleted) statement.bindString(12, "Y") else statement.bindString(12, "N")
                if (readinfo.isUploaded) statement.bindString(13, "Y") else statement.bindString(13, "N")
                if (readinfo.upload_id != 0L) statement.bindLong(14, readinfo.upload_id) else statement.bindNull(14)
                readinfo.memo?.let { statement.bindString(15, it) } ?: statement.bindNull(15)

                readinfo.expire_code?.let { statement.bindString(16, it) } ?: statement.bindNull(16)
                readinfo.file_code?.let { statement.bindString(17, it) } ?: statement.bindNull(17)

                readinfo.id = statement.executeInsert()
                statement.close()
                
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
        return readinfo
    }
    
    /**
     * Turns an existing row into a memo row: info_type becomes 3, and memo, mark_time and
     * uploaded_yn are replaced, while upload_id and the range stay as stored. A null DTO or an id
     * of 0 returns before the database is opened.
     */
    @Synchronized @Throws(SQLException::class)
    fun migrationMemo(readinfo: ReadInfoDTO?) {
        if (readinfo == null || readinfo.id == 0L) return
        
        val db = this.writableDatabase
        try {
            // SQL evaluates every right-hand side against the row as it was before the update, so
            // old_type receives the previous info_type. A row of type 2, for example, ends with
            // info_type 3 and old_type 2. Running the method again on the same row sets old_type
            // to 3.
            val sql = "update readinfo set info_type = ?, mark_time = ?, old_type = info_type, uploaded_yn = ?, memo = ? where id = ?"
            val statement = db.compileStatement(sql)
            try {
                statement.bindLong(1, 3.toLong())
                readinfo.mark_time?.let { statement.bindString(2, it) } ?: statement.bindNull(2)
                if (readinfo.isUploaded) statement.bindString(3, "Y") else statement.bindString(3, "N")
                readinfo.memo?.let { statement.bindString(4, it) } ?: statement.bindNull(4)
                statement.bindLong(5, readinfo.id)
                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Changes mark_time, uploaded_yn and memo of the row with dto.id. info_type and old_type keep
     * their stored values.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun updateMemo(dto: ReadInfoDTO) {
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set mark_time =?, uploaded_yn =?, memo = ? where id = ? "
            val statement = db.compileStatement(sql)
            try {
                dto.mark_time?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                if (dto.isUploaded) statement.bindString(2, "Y") else statement.bindString(2, "N")
                dto.memo?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
                statement.bindLong(4, dto.id)

                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Returns every row for the book part whose info_type is not 0, meaning bookmarks, highlights
     * and memos, including soft-deleted ones. The rows are ordered by content, descending as text.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectScrapList(book_num: String?, split_num: String?, file_type: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ? and info_type != 0 order by content desc"
            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }
    
    /**
     * Same list keyed by expire_code and file_code.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectScrapListI(expire_code: String?, file_code: String?, file_type: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where expire_code = ? and file_code = ? and file_type = ? and info_type != 0 order by content desc"
            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString()))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Narrows selectScrapList to one content value; a null content becomes the text "null". The
     * query has no order by.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectScrapList(book_num: String?, split_num: String?, file_type: String?, content: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where book_num = ? and split_num = ? and file_type = ? and content = ? and info_type != 0"
            cursor = db.rawQuery(query, arrayOf(book_num.toString(), split_num.toString(), file_type.toString(), content.toString()))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }

    /**
     * Content-filtered list keyed by expire_code and file_code.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun selectScrapListI(expire_code: String?, file_code: String?, file_type: String?, content: String?): ArrayList<ReadInfoDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        var value: ArrayList<ReadInfoDTO>? = null
        try {
            val query = "select * from readinfo where expire_code = ? and file_code = ? and file_type = ? and content = ? and info_type != 0"
            cursor = db.rawQuery(query, arrayOf(expire_code.toString(), file_code.toString(), file_type.toString(), content.toString()))
            if (cursor != null && cursor.moveToFirst()) value = ObjectFactory.resultSet2DTOList(ReadInfoDTO::class.java, null, cursor)
        } finally {
            cursor?.close()
            db.close()
        }
        return value
    }
    
    /**
     * Writes dto.isDeleted to deleted_yn on the row with dto.id. 'Y' hides the row from every
     * query that filters deleted_yn = 'N', but the row stays in the table until deleteReadInfo or
     * deleteReadInfoNotIncludeUploadId removes it. Writing 'N' makes it visible again.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun updateDeleted(dto: ReadInfoDTO) {
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set deleted_yn = ?  where id = ?"
            val statement = db.compileStatement(sql)
            try {
                if (dto.isDeleted) statement.bindString(1, "Y") else statement.bindString(1, "N")
                statement.bindLong(2, dto.id)
                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
    
    /**
     * Records upload state on the row with dto.id. A zero upload_id or old_type is written as
     * NULL, so a call with old_type 0 clears any old_type that migrationMemo saved.
     */
    @Synchronized @Throws(SQLiteException::class)
    fun updateUploaded(dto: ReadInfoDTO) {
        val db = this.writableDatabase
        try {
            val sql = "update readinfo set uploaded_yn = ?, upload_id = ?, old_type = ?  where id = ?"
            val statement = db.compileStatement(sql)
            try {
                if (dto.isUploaded) statement.bindString(1, "Y") else statement.bindString(1, "N")
                if (dto.upload_id != 0L) statement.bindLong(2, dto.upload_id) else statement.bindNull(2)
                if (dto.old_type != 0) statement.bindLong(3, dto.old_type.toLong()) else statement.bindNull(3)
                statement.bindLong(4, dto.id)
                statement.execute()
            } finally {
                statement.close()
            }
        } finally {
            db.close()
        }
    }
}
