/*
 * Stores and reads the split parts of downloads in the SQLite table serial_split. Each row is one
 * part, keyed by download id, split number and file type. The helper creates the table at schema
 * version 7 and brings older databases up to it through a chain of upgrade blocks. Every public
 * method is synchronized on the DAO instance and opens the database. It then runs one statement or
 * query, or one transaction, and closes its statement, cursor and database in a finally block
 * before returning. Rows come back as SerialSplitDTO objects built by ObjectFactory from a cursor
 * on its first row, and selectList can put the most recently read part at the head of the first
 * page.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.Asc
import com.melveto.mylibrary.Sort
import com.melveto.mylibrary.dto.SerialSplitDTO

/**
 * 連載分割データ　DAO
 */
class SerialSplitDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?)
    : SQLiteOpenHelper(context, "serial_split", factory, 7) {

    /**
     * Builds the full version 7 table for a fresh install. New installs never run onUpgrade, so
     * this column list must match what the upgrade chain leaves behind.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table serial_split (id integer primary key autoincrement,"
                + "download_id integer not null,"    // download テーブルの id
                + "split_num char(3) not null,"    // 分割番号
                + "file_type varchar(1) not null,"    // ファイルの種類
                + "serialcount integer,"
                + "name nvarchar(49)," // 巻名
                + "download_time varchar(19) ,"    // 巻のダウンロード時間
                + "last_read_time varchar(19) ,"    // 巻の最終読了時間
                + "read_progress varchar(6),"
                + "file_name nvarchar(1024)," //ファイル名
                + "isbn varchar(13),"
                + "fixed_price integer,"    // 定価
                + "service_type char(1) not null,"    // サービス種別
                + "expire_date varchar(19),"    // 有効期限
                + "order_time varchar(19),"    // 注文日時
                + "order_rental_term integer"    // レンタル閲覧期間
                + ")")

        // Makes (download_id, split_num, file_type) a unique key, so the table holds at most one
        // row per part and file type, and a second row with the same three values is rejected.
        db.execSQL("create unique index ux_serial_split on serial_split(download_id, split_num, file_type)")
    }

    /**
     * The blocks test oldVersion with <= so they chain in order. For example, a version 2 database
     * runs the blocks for 2, 3, 4, 5 and 6, one after another. newVersion is not read.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion <= 1) {
            // Version 1 tables had no file_name column.
            db.execSQL("alter table serial_split add column file_name nvarchar(1024) ")
        }

        if (oldVersion <= 2) {
            // create table ... as select copies only the data, not the primary key, autoincrement
            // or index, so it serves only as a holding table while serial_split is rebuilt.
            db.execSQL("create table temp_serial_split as select * from serial_split")
            // SQLite requires a non-null default when adding a NOT NULL column, so every existing
            // row gets file_type 'A'.
            db.execSQL("alter table temp_serial_split add column file_type varchar(1) not null default 'A'")

            // Dropping the table also drops its old index, which frees the name ux_serial_split
            // for the three-column index below.
            db.execSQL("drop table serial_split")

            db.execSQL("create table serial_split (id integer primary key autoincrement,"
                    + "download_id integer not null,"    // download テーブルの id
                    + "split_num char(3) not null,"    // 分割番号
                    + "file_type varchar(1) not null,"    // ファイルの種類
                    + "serialcount integer,"
                    + "name nvarchar(49)," // 巻名
                    + "download_time varchar(19) ,"    // 巻のダウンロード時間
                    + "last_read_time varchar(19) ,"    // 巻の最終読了時間
                    + "read_progress varchar(6),"
                    + "file_name nvarchar(1024)" //ファイル名
                    + ")")

            db.execSQL("create unique index ux_serial_split on serial_split(download_id, split_num, file_type)")

            // The columns are named explicitly because file_type sits last in the temp table but
            // third in the new one, so select * would put values in the wrong columns.
            db.execSQL("insert into serial_split select id, download_id, split_num, file_type, serialcount, name, download_time, last_read_time, read_progress, file_name " +
                    "  from temp_serial_split")

            db.execSQL("drop table temp_serial_split")
        }

        // Adds the isbn and fixed_price columns.
        if (oldVersion <= 3) {
            // ISBNコード/定価のカラムを追加
            db.execSQL("alter table serial_split add column isbn varchar(13)")
            db.execSQL("alter table serial_split add column fixed_price integer")
        }

        if (oldVersion <= 4) {
            // Removes any temp_serial_split still present, so the name is free.
            db.execSQL("drop table if exists temp_serial_split")
            // 有効期限/サービス種別カラムを追加
            db.execSQL("alter table serial_split add column service_type char(1)")
            // 既存データのサービス種別を 1 にする
            db.execSQL("update serial_split set service_type =1")
            // Adds expire_date.
            db.execSQL("alter table serial_split add column expire_date varchar(19)")
        }
        // Adds order_time.
        if (oldVersion <= 5) {
            // 注文日時カラムを追加
            db.execSQL("alter table serial_split add column order_time varchar(19)")
        }

        // Adds order_rental_term.
        if (oldVersion <= 6) {
            // レンタル期間カラムを追加
            db.execSQL("alter table serial_split add column order_rental_term integer")
        }

    }

    /**
     * Writes one row from the DTO. download_time, last_read_time, read_progress and file_name are
     * written as null literals and filled in later by the update methods. Returns the same DTO
     * with its new id, or null for a null DTO or when executeInsert returns 0.
     */
    @Synchronized
    fun insert(dto: SerialSplitDTO?): SerialSplitDTO? {
        if (dto == null) {
            return null
        }

        val db = this.writableDatabase
        var stmt: SQLiteStatement? = null

        try {
            // The 11 placeholders bind, in order, the columns not given a literal: download_id,
            // split_num, file_type, serialcount, name, isbn, fixed_price, service_type,
            // expire_date, order_time, order_rental_term.
            stmt = db.compileStatement("insert into serial_split (download_id, split_num, file_type, serialcount, name, download_time, last_read_time, read_progress, file_name, isbn, fixed_price, service_type, expire_date, order_time, order_rental_term) values (?, ?, ?, ?, ?, null, null, null, null, ?, ?, ?, ?, ?, ?)")
            stmt?.bindLong(1, dto.download_id)
            stmt?.bindString(2, dto.split_num)
            stmt?.bindString(3, dto.file_type)
            // A serialcount of 0 is stored as null. A later serialcount = 0 comparison in SQL
            // never matches that row.
            if (dto.serialcount != 0) {
                stmt?.bindLong(4, dto.serialcount.toLong())
            } else {
                stmt?.bindNull(4)
            }

            if (dto.name != null) {
                stmt?.bindString(5, dto.name)
            } else {
                stmt?.bindNull(5)
            }

            if (dto.isbn != null) {
                stmt?.bindString(6, dto.isbn)
            } else {
                stmt?.bindNull(6)
            }

            // fixed_price and service_type are always bound as numbers, so 0 is stored as 0, not
            // null.
            stmt?.bindLong(7, dto.fixed_price.toLong())

            stmt?.bindLong(8, dto.service_type.toLong())

            if (dto.expire_date != null) {
                stmt?.bindString(9, dto.expire_date)
            } else {
                stmt?.bindNull(9)
            }

            if(dto.order_time != null) {
                stmt?.bindString(10, dto.order_time)
            } else {
                stmt?.bindNull(10)
            }

            // As with serialcount, a rental term of 0 is stored as null.
            if(dto.order_rental_term != 0) {
                stmt?.bindLong(11, dto.order_rental_term.toLong())
            } else {
                stmt?.bindNull(11)
            }

            val id = stmt?.executeInsert()

            if (id == 0L) {
                return null
            }

            dto.id = id!!
            return dto
        } finally {
            // The statement is closed before the database that compiled it.
            stmt?.close()
            db.close()
        }
    }

    /**
     * Inserts the whole list in one transaction with one compiled statement. If any row throws,
     * the transaction is rolled back and none of the rows are kept, but DTOs earlier in the list
     * have already had their id set. An empty list commits nothing and comes back unchanged.
     */
    @Synchronized
    fun insert(list: ArrayList<SerialSplitDTO>): ArrayList<SerialSplitDTO> {
        val db = this.writableDatabase
        var stmt: SQLiteStatement? = null

        db.beginTransaction()

        try {
            stmt = db.compileStatement("insert into serial_split (download_id, split_num, file_type, serialcount, name, download_time, last_read_time, read_progress, file_name, isbn, fixed_price, service_type, expire_date, order_time, order_rental_term) values (?, ?, ?, ?, ?, null, null, null, null, ?, ?, ?, ?, ?, ?)")

            list.forEach { dto ->
                stmt?.clearBindings()
                stmt?.bindLong(1, dto.download_id)
                stmt?.bindString(2, dto.split_num)
                stmt?.bindString(3, dto.file_type)
                if (dto.serialcount != 0) {
                    stmt?.bindLong(4, dto.serialcount.toLong())
                } else {
                    stmt?.bindNull(4)
                }

                if (dto.name != null) {
                    stmt?.bindString(5, dto.name)
                } else {
                    stmt?.bindNull(5)
                }

                if (dto.isbn != null) {
                    stmt?.bindString(6, dto.isbn)
                } else {
                    stmt?.bindNull(6)
                }

                stmt?.bindLong(7, dto.fixed_price.toLong())

                stmt?.bindLong(8, dto.service_type.toLong())

                if (dto.expire_date != null) {
                    stmt?.bindString(9, dto.expire_date)
                } else {
                    stmt?.bindNull(9)
                }

                if(dto.order_time != null) {
                    stmt?.bindString(10, dto.order_time)
                } else {
                    stmt?.bindNull(10)
                }

                if(dto.order_rental_term != 0) {
                    stmt?.bindLong(11, dto.order_rental_term.toLong())
                } else {
                    stmt?.bindNull(11)
                }

                val id = stmt?.executeInsert()
                // The id is written into the caller's DTO, and the list returned is the same
                // object that was passed in.
                dto.id = id!!
            }

            // endTransaction commits only if this line was reached; otherwise it rolls back.
            db.setTransactionSuccessful()
        } finally {
            stmt?.close()
            db.endTransaction()

            db.close()
        }

        return list
    }

    @Synchronized
    fun deleteAll(download_id: Long) {
        val db = this.writableDatabase
        try {
            // download_id is a Long, so the concatenated SQL can hold only a number.
            db.execSQL("delete from serial_split where download_id = " + download_id)
        } finally {
            db.close()
        }
    }

    @Synchronized
    fun delete(download_id: Long, list: ArrayList<Long>?) {
        val db = this.readableDatabase
        try {
            // With a null or empty list this deletes every part of the download, the same as
            // deleteAll.
            var deleteSql = "delete from serial_split where download_id = " + download_id

            if (!list.isNullOrEmpty()) {
                var query = ""
                // For example, ids [3, 5] build "3,5," here, and the trim below turns it into "and
                // id in (3,5)".
                list?.forEach { id ->
                    query += id.toString() + ","
                }

                // Drops the trailing comma. The list is known to be non-empty here, so the string
                // has at least two characters.
                query = query.substring(0, query.length - 1)

                deleteSql += (" and id in (" + query + ")")
            }

            db.execSQL(deleteSql)

        } finally {
            db.close()
        }
    }

    @Synchronized
    fun delete(download_id: Long, id: Long) {
        val db = this.readableDatabase

        try {
            // Both the download and the row id must match, so an id from another download deletes
            // nothing.
            val deleteSql = "delete from serial_split where download_id = " + download_id + " and id = " + id
            db.execSQL(deleteSql)

        } finally {
            db.close()
        }
    }

    @Synchronized
    fun count(download_id: Long): Int {
        val db = this.readableDatabase
        var stmt: SQLiteStatement? = null

        try {
            // Counts every part and file type row of the download.
            stmt = db.compileStatement("select count(*) from serial_split where download_id = ?")
            stmt?.bindLong(1, download_id)

            return stmt.simpleQueryForLong().toInt()
        } finally {
            stmt?.close()
            db.close()
        }
    }

    /**
     * Returns one page of a download's parts. When isLastReadBook is set and a read part exists,
     * that part is left out of the query and put first on page 0 with isLastRead set. Offset and
     * limit shift by one so the pages line up. Example with limit 10: start 0 gives limit 9 offset
     * 0 plus the read part; start 10 gives offset 9, which continues right after the nine rows
     * already shown.
     */
    @Synchronized
    fun selectList(download_id: Long, sort: Sort, asc: Asc, start: Int, limit: Int, isLastReadBook: Boolean): ArrayList<SerialSplitDTO>? {
        val db = this.readableDatabase

        var list: ArrayList<SerialSplitDTO>? = null

        var cursor: Cursor? = null
        try {
            // Reuses this method's open database. selectLatestRead does not close it.
            val lastReadDTO = if (isLastReadBook) selectLatestRead(download_id, db) else null

            // The {n} markers are filled one at a time by regex replacement, each marker once per
            // value.
            var selectSql = Regex("\\{0\\}").replace("select * from serial_split where download_id = {0} and id <> {1} order by {2} {3}, serialcount limit {4} offset {5}", download_id.toString())

            if (lastReadDTO != null) {
                selectSql = Regex("\\{1\\}").replace(selectSql, lastReadDTO!!.id.toString())
            } else {
                // id <> 0 excludes nothing, because autoincrement ids start at 1.
                selectSql = Regex("\\{1\\}").replace(selectSql, "0")
            }

            when (sort) {
                Sort.TITLE -> {
                    // TITLE sorts by the name column. Any other Sort puts its value() text in as
                    // the sort column.
                    selectSql = Regex("\\{2\\}").replace(selectSql, "name")
                }
                else -> {
                    selectSql = Regex("\\{2\\}").replace(selectSql, sort.value())
                }
            }

            // asc.value() supplies the direction, and serialcount breaks ties after the chosen
            // column.
            selectSql = Regex("\\{3\\}").replace(selectSql, asc.value())

            // 最終読了巻を先頭に加える分、offset と limit を 1 つ減らす
            if (start < 1) {
                // A negative start is treated like 0 for the offset.
                selectSql = Regex("\\{5\\}").replace(selectSql, "0")
            } else {
                if (lastReadDTO != null) {
                    selectSql = Regex("\\{5\\}").replace(selectSql, (start - 1).toString())
                } else {
                    selectSql = Regex("\\{5\\}").replace(selectSql, start.toString())
                }
            }

            if (limit < 1) {
                // A limit below 1 falls back to 10 and is not reduced. If a read part is
                // prepended, page 0 can then hold 11 rows.
                selectSql = Regex("\\{4\\}").replace(selectSql, "10")
            } else {
                // The limit is cut only when start is exactly 0, matching the only case where the
                // read part is prepended below.
                if (start == 0 && lastReadDTO != null) {
                    selectSql = Regex("\\{4\\}").replace(selectSql, (limit - 1).toString())
                } else {
                    selectSql = Regex("\\{4\\}").replace(selectSql, limit.toString())
                }
            }

            cursor = db.rawQuery(selectSql, null)

            // moveToFirst is false when the query found no rows.
            if (cursor != null && cursor.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(SerialSplitDTO::class.java, null, cursor)

                // A negative start reaches the query with offset 0 but never gets the read part
                // prepended.
                if (start == 0 && lastReadDTO != null) {
                    lastReadDTO?.isLastRead = true

                    list.add(0, lastReadDTO!!)
                }

                return list
            }

            // If no other rows exist, page 0 still returns the read part alone.
            if (start == 0 && lastReadDTO != null) {
                lastReadDTO?.isLastRead = true

                list = ArrayList()
                list.add(0, lastReadDTO!!)

                return list
            }

            // Returns null, not an empty list, when there is nothing to show.
            return list
        } finally {
            cursor?.close()

            db.close()
        }
    }

    /**
     * Finds the part of the download with the greatest last_read_time, compared as text, or null
     * if none has been read. It uses the caller's database and does not close it. It is not
     * synchronized itself and runs inside the synchronized selectList.
     */
    private fun selectLatestRead(download_id: Long, db: SQLiteDatabase): SerialSplitDTO? {
        var dto: SerialSplitDTO? = null
        var cursor: Cursor? = null
        try {
            var selectSql = Regex("\\{0\\}").replace("select * from serial_split where download_id = {0} and last_read_time is not null order by last_read_time desc limit 1", download_id.toString())

            cursor = db.rawQuery(selectSql, null)

            if (cursor != null && cursor.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()
        }

        return dto
    }


    /**
     * 最終読了時間があり、download_idがリストに入っていないdtoをすべて抽出する
     */
    @Synchronized
    fun selectReadListNotInDownloadId(list: ArrayList<Long>?): ArrayList<SerialSplitDTO>? {
        val db = this.readableDatabase

        var result: ArrayList<SerialSplitDTO>? = null

        var cursor: Cursor? = null

        try {
            // A null or empty list excludes no download, so every read row in the table is
            // returned. The method returns null when no row matches.
            var selectSql = "select * from serial_split where last_read_time is not null"

            if (!list.isNullOrEmpty()) {
                var query = ""
                list?.forEach { id ->
                    query += id.toString() + ","
                }

                query = query.substring(0, query.length - 1)

                selectSql = "select * from serial_split where last_read_time is not null and download_id not in (" + query + ")"
            }

            cursor = db.rawQuery(selectSql, null)
            if (cursor != null && cursor.moveToFirst()) {
                result = ObjectFactory.resultSet2DTOList(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()

            db.close()
        }

        return result
    }

    @Synchronized
    fun updateDownloadTime(rowid: Long, download_time: String?, file_name: String?) {
        val db = this.writableDatabase
        var stmt: SQLiteStatement? = null

        try {
            // In this table rowid and id hold the same value, because an INTEGER PRIMARY KEY
            // column is an alias for rowid.
            stmt = db.compileStatement("update serial_split set download_time = ? , file_name = ? where rowid = ?")
            // bindString rejects a null value on Android, so download_time and file_name must be
            // non-null here.
            stmt?.bindString(1, download_time)
            stmt?.bindString(2, file_name)
            stmt?.bindLong(3, rowid)

            stmt?.execute()
        } finally {
            stmt?.close()
            db.close()
        }

        return
    }

    @Synchronized
    fun updateLastReadTimeAndReadProgress(rowid: Long, last_read_time: String?, read_progress: String?) {
        val db = this.writableDatabase
        var stmt: SQLiteStatement? = null

        try {
            // Setting last_read_time makes the row visible to selectLatestRead and
            // selectReadListNotInDownloadId.
            stmt = db.compileStatement("update serial_split set last_read_time = ?, read_progress = ? where rowid = ?")
            // last_read_time must be non-null for bindString. read_progress may be null and is
            // then stored as null.
            stmt?.bindString(1, last_read_time)
            if (read_progress == null)
                stmt?.bindNull(2)
            else
                stmt?.bindString(2, read_progress)
            stmt?.bindLong(3, rowid)

            stmt?.execute()
        } finally {
            stmt?.close()
            db.close()
        }

        return
    }

    @Synchronized
    fun updateExpireDate(rowid: Long, expire_date: String?) {
        val db = this.writableDatabase
        var stmt: SQLiteStatement? = null

        try {
            stmt = db.compileStatement("update serial_split set expire_date = ? where rowid = ?")
            // A null expire_date clears the column.
            if (expire_date != null) {
                stmt?.bindString(1, expire_date)
            } else {
                stmt?.bindNull(1)
            }

            stmt?.bindLong(2, rowid)

            stmt?.execute()
        } finally {
            stmt?.close()
            db.close()
        }

        return
    }

    @Synchronized
    fun updateOrderTimeAndExpireDate(dto: SerialSplitDTO) {
        val db = this.writableDatabase
        var stmt: SQLiteStatement? = null

        try {
            stmt = db.compileStatement("update serial_split set expire_date = ?, order_time = ? where rowid = ?")
            if (dto.expire_date == null) {
                stmt?.bindNull(1)
            } else {
                stmt?.bindString(1, dto.expire_date)
            }

            if (dto.order_time == null) {
                stmt?.bindNull(2)
            } else {
                stmt?.bindString(2, dto.order_time)
            }

            stmt?.bindLong(3, dto.id)

            stmt?.execute()
        } finally {
            stmt?.close()
            db.close()
        }
        return
    }

    @Synchronized
    fun selectListByDownloadId(download_id: Long): ArrayList<SerialSplitDTO>? {
        val db = this.readableDatabase
        var list: ArrayList<SerialSplitDTO>? = null
        var cursor: Cursor? = null
        try {
            // Returns all parts of the download in no set order, or null when there are none.
            val sql = "select * from serial_split where download_id = " + download_id
            cursor = db.rawQuery(sql, null)

            if (cursor != null && cursor.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()

            db.close()
        }

        return list
    }

    @Synchronized
    fun select(rowid: Long): SerialSplitDTO? {
        val db = this.readableDatabase
        var dto: SerialSplitDTO? = null
        var cursor: Cursor? = null
        try {
            // The parameter is matched against id, which has the same value as rowid.
            val sql = "select * from serial_split where id = " + rowid
            cursor = db.rawQuery(sql, null)

            if (cursor != null && cursor.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()

            db.close()
        }

        return dto
    }

    /**
     * Counts rows for the split number across all file types, so this is true if any file type of
     * that part exists. split_num must be non-null for bindString.
     */
    @Synchronized
    fun hasFileTypeSameSplitNum(download_id: Long, split_num: String?): Boolean {
        val db = this.readableDatabase
        var stmt: SQLiteStatement? = null

        try {
            stmt = db.compileStatement("select count(*) from serial_split where download_id = ? and split_num = ?")
            stmt?.bindLong(1, download_id)
            stmt?.bindString(2, split_num)

            var count: Long = stmt.simpleQueryForLong()

            return count.toInt() > 0
        } finally {
            stmt?.close()
            db.close()
        }
    }


    /**
     * The unique index on these three columns means at most one row can match.
     */
    @Synchronized
    fun selectSerial(download_id: Long, split_num: String, file_type: String): SerialSplitDTO? {
        val db = this.readableDatabase
        var dto: SerialSplitDTO? = null
        var cursor: Cursor? = null
        try {
            // split_num and file_type are passed as bind arguments, while the numeric download_id
            // is concatenated into the SQL.
            val sql = "select * from serial_split where download_id = " + download_id + " and split_num = ? and file_type = ?"
            cursor = db.rawQuery(sql, arrayOf(split_num, file_type))

            if (cursor != null && cursor.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()

            db.close()
        }

        return dto
    }

    /**
     * serialcount is not part of any unique key, so with several matches this returns whichever
     * row the cursor gives first, and there is no order by. Rows whose serialcount was inserted as
     * 0 are stored as null and never match.
     */
    @Synchronized
    fun selectSerialCount(download_id: Long, serialcount: Int, file_type: String): SerialSplitDTO? {
        val db = this.readableDatabase
        var dto: SerialSplitDTO? = null
        var cursor: Cursor? = null
        try {
            val sql = "select * from serial_split where download_id = " + download_id + " and serialcount = " + serialcount + " and file_type = ?"

            cursor = db.rawQuery(sql, arrayOf(file_type))

            if (cursor != null && cursor.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()

            db.close()
        }

        return dto
    }

    /**
     * Returns the rows with the given ids, or null when none are found.
     */
    @Synchronized
    fun selectIn(list: ArrayList<Long>?): ArrayList<SerialSplitDTO>? {
        val db = this.readableDatabase

        var result: ArrayList<SerialSplitDTO>? = null

        var cursor: Cursor? = null

        try {
            // With a null or empty list the query has no where clause, so every row in the table
            // is returned.
            var selectSql = "select * from serial_split"

            if (!list.isNullOrEmpty()) {
                var query = ""
                list?.forEach { id ->
                    query += id.toString() + ","
                }

                // Drops the trailing comma. For example, [7, 9] becomes "id in (7,9)".
                query = query.substring(0, query.length - 1)

                selectSql = "select * from serial_split where id in (" + query + ")"
            }

            cursor = db.rawQuery(selectSql, null)
            if (cursor != null && cursor.moveToFirst()) {
                result = ObjectFactory.resultSet2DTOList(SerialSplitDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()

            db.close()
        }

        return result

    }
}
