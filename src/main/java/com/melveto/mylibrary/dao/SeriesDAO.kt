/*
 * Keeps a local SQLite table of series rows (one row per download_id, book, split and file type)
 * and gives the rest of the app insert, update, delete and lookup calls over it. SQLiteOpenHelper
 * creates the schema on first open and runs the cumulative migrations in onUpgrade when an older
 * database file is found. Every public method is @Synchronized and works the same way: open the
 * helper's database, compile a statement or build a query string, run it, then close both the
 * statement or cursor and the database in finally. Because each call closes the database, no
 * method assumes a handle stays open between calls, and selectList passes its own handle to
 * selectLatestRead so one query can reuse it. Rows found by a query are turned into SeriesDTO
 * objects by ObjectFactory, and an empty result comes back as null rather than as an empty list.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.Asc
import com.melveto.mylibrary.Sort
import com.melveto.mylibrary.dto.SeriesDTO

/**
 * The helper opens a database file named "series" at schema version 7; passing a null factory
 * makes SQLite use its default cursors.
 */
class SeriesDAO(context: Context, factory: SQLiteDatabase.CursorFactory?) :
    SQLiteOpenHelper(context, "series", factory, 7) {
    /**
     * Runs only when the database file does not exist yet, and builds the full version 7 schema at
     * once, so onUpgrade is never run for a new install.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // id is an INTEGER PRIMARY KEY and so is an alias of SQLite's rowid, which is why the
        // update and delete methods below can filter on "rowid" and mean the same row as id.
        db.execSQL("create table series (id integer primary key autoincrement,download_id integer not null,service_type char(1) not null,user_num varchar(36) not null,book_num varchar(9),split_num varchar(3),file_type varchar(1) not null,order_num varchar,series_count integer,aud_count integer,file_name nvarchar(1024) ,download_time varchar(19) ,last_read_time varchar(19) ,read_progress varchar(6),title nvarchar(90) not null,split_name nvarchar(49),author nvarchar(120),publisher nvarchar(40),expire_date varchar(19),isbn varchar(13),fixed_price integer, reader_type char(1), order_time varchar(19),order_rental_term integer,expire_code varchar,file_code varchar)")

        // SQLite treats NULLs as distinct in a unique index, so two rows collide here only when
        // all six columns are non-null and equal; for example, rows with expire_code and file_code
        // left NULL never conflict, even if download_id, book_num, split_num and file_type all
        // match.
        db.execSQL("create unique index ix_series_01 on series(download_id, book_num, split_num, file_type, expire_code, file_code)")

    }

    /**
     * Each block's condition is "oldVersion <= n", not "== n", so the blocks fall through: a
     * version 1 database runs every block in order, and a version 5 database runs only the last
     * block. SQLiteOpenHelper runs this method inside a transaction, so if any statement throws,
     * the whole upgrade rolls back and the stored version stays unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion <= 1) {
            // "create table ... as select" copies only the data, not constraints or indexes, so
            // temp_series is a plain snapshot used to rebuild series.
            db.execSQL("create table temp_series as select * from series")
            // The new column must be added to the copy before the insert below, because that
            // insert's select list names file_type; every old row gets the empty string.
            db.execSQL("alter table temp_series add column file_type varchar(1) not null default ''")
            db.execSQL("drop table series")
            // This interim schema stops at expire_date; the later blocks add isbn, fixed_price,
            // reader_type, order_time and order_rental_term one at a time.
            db.execSQL("create table series (id integer primary key autoincrement,download_id integer not null,service_type char(1) not null,user_num varchar(36) not null,book_num varchar(9) not null,split_num varchar(3) not null,file_type varchar(1) not null,order_num integer,series_count integer,aud_count integer,file_name nvarchar(1024) ,download_time varchar(19) ,last_read_time varchar(19) ,read_progress varchar(6),title nvarchar(90) not null,split_name nvarchar(49),author nvarchar(120),publisher nvarchar(40),expire_date varchar(19))")
            db.execSQL("create unique index ux_series on series(download_id, book_num, split_num, file_type)")
            // Copying id explicitly keeps each row's old id, and because the old table has no
            // aud_count column, NULL is written in its slot.
            db.execSQL("insert into series select id, download_id, service_type, user_num, book_num, split_num, file_type, order_num, series_count, null, file_name, download_time, last_read_time, read_progress, title, split_name, author, publisher, expire_date  from temp_series")
            db.execSQL("drop table temp_series")
        }
        // Versions 2 through 5 only add columns, which leaves existing rows with NULL in each new
        // column.
        if (oldVersion <= 2) {
            db.execSQL("alter table series add column isbn varchar(13)")
            db.execSQL("alter table series add column fixed_price integer")
        }
        if (oldVersion <= 3) {
            db.execSQL("alter table series add column reader_type char(1)")
        }
        if (oldVersion <= 4) {
            db.execSQL("alter table series add column order_time varchar(19)")
        }
        if (oldVersion <= 5) {
            db.execSQL("alter table series add column order_rental_term integer")
        }
        if (oldVersion <= 6) {
            // The version 6 rebuild changes order_num from integer to varchar and adds expire_code
            // and file_code, so once again the data goes through a copy.
            db.execSQL("create table temp_series as select * from series")
            db.execSQL("alter table temp_series add column expire_code varchar")
            db.execSQL("alter table temp_series add column file_code varchar")
            // Dropping series also drops every index on it, including ux_series from the first
            // block, so after this step only ix_series_01 exists.
            db.execSQL("drop table series")
            // This must match the schema in onCreate column for column, so that upgraded and
            // freshly created databases have the same layout.
            db.execSQL("create table series (id integer primary key autoincrement,download_id integer not null,service_type char(1) not null,user_num varchar(36) not null,book_num varchar(9),split_num varchar(3),file_type varchar(1) not null,order_num varchar,series_count integer,aud_count integer,file_name nvarchar(1024) ,download_time varchar(19) ,last_read_time varchar(19) ,read_progress varchar(6),title nvarchar(90) not null,split_name nvarchar(49),author nvarchar(120),publisher nvarchar(40),expire_date varchar(19),isbn varchar(13),fixed_price integer, reader_type char(1), order_time varchar(19),order_rental_term integer,expire_code varchar,file_code varchar)")
            db.execSQL("create index ix_series_01 on series(download_id, book_num, split_num, file_type, expire_code, file_code)")
            // CAST turns each old integer order_num into text for the new varchar column;
            // expire_code and file_code come from the columns just added to temp_series, so they
            // are NULL.
            db.execSQL("insert into series select id, download_id, service_type, user_num, book_num, split_num, file_type, CAST(order_num as varchar), series_count, aud_count, file_name, download_time, last_read_time, read_progress, title, split_name, author, publisher, expire_date, isbn, fixed_price, reader_type, order_time, order_rental_term, expire_code, file_code from temp_series")
            db.execSQL("drop table temp_series")
        }
    }

    /**
     * Inserts one row from dto and writes the new row id back into dto.id. A null dto returns null
     * without opening the database.
     */
    @Synchronized
    fun insert(dto: SeriesDTO?): SeriesDTO? {
        if (dto == null) {
            return null
        }

        val db = this.writableDatabase
        var stat: SQLiteStatement? = null
        try {
            // The 25 placeholders follow the column list in order, so each bind index below must
            // stay in step with it when a column is added or moved.
            stat = db.compileStatement("insert into series (download_id, service_type, user_num, book_num, split_num, file_type, order_num, series_count, aud_count, file_name, download_time, last_read_time, read_progress, title, split_name, author, publisher, expire_date, isbn, fixed_price, reader_type, order_time, order_rental_term, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")

            stat.bindLong(1, dto.download_id)
            // service_type is stored as whatever number toLong() returns for the DTO field, not as
            // a character string.
            stat.bindLong(2, dto.service_type.toLong())
            stat.bindString(3, dto.user_num)
            if (dto.book_num != null) {
                stat.bindString(4, dto.book_num)
            } else {
                stat.bindNull(4)
            }
            if (dto.split_num != null) {
                stat.bindString(5, dto.split_num)
            } else {
                stat.bindNull(5)
            }
            stat.bindString(6, dto.file_type)
            if (dto.order_num != null) {
                stat.bindString(7, dto.order_num)
            } else {
                stat.bindNull(7)
            }
            // For series_count, aud_count and order_rental_term, a value of 0 is stored as NULL
            // rather than 0. The findSeriesLimit1 overload that takes counts likewise treats 0 as
            // "no filter".
            if (dto.series_count != 0) {
                stat.bindLong(8, dto.series_count.toLong())
            } else {
                stat.bindNull(8)
            }
            if (dto.aud_count != 0) {
                stat.bindLong(9, dto.aud_count.toLong())
            } else {
                stat.bindNull(9)
            }
            if (dto.file_name != null) {
                stat.bindString(10, dto.file_name)
            } else {
                stat.bindNull(10)
            }
            if (dto.download_time != null) {
                stat.bindString(11, dto.download_time)
            } else {
                stat.bindNull(11)
            }
            if (dto.last_read_time != null) {
                stat.bindString(12, dto.last_read_time)
            } else {
                stat.bindNull(12)
            }
            if (dto.read_progress != null) {
                stat.bindString(13, dto.read_progress)
            } else {
                stat.bindNull(13)
            }
            stat.bindString(14, dto.title)
            if (dto.split_name != null) {
                stat.bindString(15, dto.split_name)
            } else {
                stat.bindNull(15)
            }
            if (dto.author != null) {
                stat.bindString(16, dto.author)
            } else {
                stat.bindNull(16)
            }
            if (dto.publisher != null) {
                stat.bindString(17, dto.publisher)
            } else {
                stat.bindNull(17)
            }
            if (dto.expire_date != null) {
                stat.bindString(18, dto.expire_date)
            } else {
                stat.bindNull(18)
            }
            if (dto.isbn != null) {
                stat.bindString(19, dto.isbn)
            } else {
                stat.bindNull(19)
            }
            // fixed_price is always bound as a number, so 0 is stored as 0, unlike the counts
            // above.
            stat.bindLong(20, dto.fixed_price.toLong())
            if (dto.reader_type != null) {
                stat.bindString(21, dto.reader_type)
            } else {
                stat.bindNull(21)
            }
            if (dto.order_time != null) {
                stat.bindString(22, dto.order_time)
            } else {
                stat.bindNull(22)
            }
            if (dto.order_rental_term != 0) {
                stat.bindLong(23, dto.order_rental_term.toLong())
            } else {
                stat.bindNull(23)
            }
            if (dto.expire_code != null) {
                stat.bindString(24, dto.expire_code)
            } else {
                stat.bindNull(24)
            }
            if (dto.file_code != null) {
                stat.bindString(25, dto.file_code)
            } else {
                stat.bindNull(25)
            }

            val i = stat.executeInsert()
            // A row id of 0 is treated as "not inserted" and makes the method return null; any
            // other value is stored on dto and dto is returned.
            if (i == 0L) {
                return null
            }
            dto.id = i

        } finally {
            // The statement is closed before the database; the null check covers a failure inside
            // compileStatement, when stat was never assigned.
            stat?.close()
            db.close()
        }

        return dto
    }

    /**
     * Inserts every item in one transaction and sets each item's id to its new row id. If any
     * insert throws, setTransactionSuccessful is skipped and all of the batch's rows are rolled
     * back, though ids already written into earlier items stay set.
     */
    @Synchronized
    fun insert(list: ArrayList<SeriesDTO>?): ArrayList<SeriesDTO>? {
        if (list == null) {
            return null
        }

        val db = this.writableDatabase
        var stat: SQLiteStatement? = null
        // beginTransaction is called before the try, so endTransaction in finally always pairs
        // with it.
        db.beginTransaction()
        try {
            // One compiled statement is reused for every item, so each item costs only new
            // bindings and a run of the statement.
            stat = db.compileStatement("insert into series (download_id, service_type, user_num, book_num, split_num, file_type, order_num, series_count, aud_count, file_name, download_time, last_read_time, read_progress, title, split_name, author, publisher, expire_date, isbn, fixed_price, reader_type, order_time, order_rental_term, expire_code, file_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")

            var dto: SeriesDTO
            for (i in 0 until list.size) {
                dto = list[i]
                // clearBindings drops the previous item's values. Every index from 1 to 25 is
                // rebound below, so this is a guard rather than a need.
                stat.clearBindings()

                stat.bindLong(1, dto.download_id)
                stat.bindLong(2, dto.service_type.toLong())
                stat.bindString(3, dto.user_num)
                if (dto.book_num != null) {
                    stat.bindString(4, dto.book_num)
                } else {
                    stat.bindNull(4)
                }
                if (dto.split_num != null) {
                    stat.bindString(5, dto.split_num)
                } else {
                    stat.bindNull(5)
                }
                stat.bindString(6, dto.file_type)
                if (dto.order_num != null) {
                    stat.bindString(7, dto.order_num)
                } else {
                    stat.bindNull(7)
                }
                if (dto.series_count != 0) {
                    stat.bindLong(8, dto.series_count.toLong())
                } else {
                    stat.bindNull(8)
                }
                if (dto.aud_count != 0) {
                    stat.bindLong(9, dto.aud_count.toLong())
                } else {
                    stat.bindNull(9)
                }
                if (dto.file_name != null) {
                    stat.bindString(10, dto.file_name)
                } else {
                    stat.bindNull(10)
                }
                if (dto.download_time != null) {
                    stat.bindString(11, dto.download_time)
                } else {
                    stat.bindNull(11)
                }
                if (dto.last_read_time != null) {
                    stat.bindString(12, dto.last_read_time)
                } else {
                    stat.bindNull(12)
                }
                if (dto.read_progress != null) {
                    stat.bindString(13, dto.read_progress)
                } else {
                    stat.bindNull(13)
                }
                stat.bindString(14, dto.title)
                if (dto.split_name != null) {
                    stat.bindString(15, dto.split_name)
                } else {
                    stat.bindNull(15)
                }
                if (dto.author != null) {
                    stat.bindString(16, dto.author)
                } else {
                    stat.bindNull(16)
                }
                if (dto.publisher != null) {
                    stat.bindString(17, dto.publisher)
                } else {
                    stat.bindNull(17)
                }
                if (dto.expire_date != null) {
                    stat.bindString(18, dto.expire_date)
                } else {
                    stat.bindNull(18)
                }
                if (dto.isbn != null) {
                    stat.bindString(19, dto.isbn)
                } else {
                    stat.bindNull(19)
                }
                stat.bindLong(20, dto.fixed_price.toLong())
                if (dto.reader_type != null) {
                    stat.bindString(21, dto.reader_type)
                } else {
                    stat.bindNull(21)
                }
                if (dto.order_time != null) {
                    stat.bindString(22, dto.order_time)
                } else {
                    stat.bindNull(22)
                }
                if (dto.order_rental_term != 0) {
                    stat.bindLong(23, dto.order_rental_term.toLong())
                } else {
                    stat.bindNull(23)
                }
                if (dto.expire_code != null) {
                    stat.bindString(24, dto.expire_code)
                } else {
                    stat.bindNull(24)
                }
                if (dto.file_code != null) {
                    stat.bindString(25, dto.file_code)
                } else {
                    stat.bindNull(25)
                }

                val i = stat.executeInsert()
                // executeInsert's result is stored as it comes back, with no check for 0 as in the
                // single insert.
                dto.id = i
            }

            // This marks the transaction to commit; without it, endTransaction rolls back every
            // insert in the loop.
            db.setTransactionSuccessful()
        } finally {
            stat?.close()
            // endTransaction commits or rolls back, and it must run before db.close().
            db.endTransaction()

            db.close()
        }

        return list
    }

    /**
     * Deletes the one row whose rowid, which is the same as id, equals the argument. An unknown id
     * deletes nothing and raises no error.
     */
    @Synchronized
    fun delete(rowid: Long) {
        val db = this.writableDatabase
        var statement: SQLiteStatement? = null
        try {
            statement = db.compileStatement("delete from series where rowid = ?")
            statement.bindLong(1, rowid)
            statement.execute()
        } finally {
            statement?.close()
            db.close()
        }
    }

    /**
     * Removes every row for the given download_id. The Long is put straight into the SQL text.
     */
    @Synchronized
    fun deleteAll(download_id: Long) {
        val db = this.writableDatabase
        try {
            db.execSQL("delete from series where download_id = $download_id")
        } finally {
            db.close()
        }
    }

    /**
     * Deletes rows of one download_id, limited to the given ids when the list has any. A null or
     * empty list deletes every row of that download_id, the same as deleteAll.
     */
    @Synchronized
    fun delete(download_id: Long, list: ArrayList<Long>?) {
        val db = this.readableDatabase
        try {
            var value = "delete from series where download_id = $download_id"
            if (list != null && list.isNotEmpty()) {
                var ids = ""
                for (i in 0 until list.size) {
                    ids = ids + list[i].toString() + ","
                }
                // Drops the trailing comma that the loop leaves, for example turning "3,7," into
                // "3,7", which gives "and id in (3,7)".
                ids = ids.substring(0, ids.length - 1)

                value += " and id in ($ids)"
            }
            db.execSQL(value)
        } finally {
            db.close()
        }
    }

    /**
     * Returns the number of rows for download_id; simpleQueryForLong reads the single count(*)
     * value, and it is cut down to Int.
     */
    @Synchronized
    fun count(download_id: Long): Int {
        val db = this.readableDatabase
        var statement: SQLiteStatement? = null

        var value = 0

        try {
            statement =
                db.compileStatement("select count(*) from series where download_id = ?")
            statement.bindLong(1, download_id)
            value = statement.simpleQueryForLong().toInt()
        } finally {
            statement?.close()
            db.close()
        }
        return value
    }

    /**
     * Returns one page of a download's rows, sorted by the chosen column and direction with
     * series_count as the tie-break. When isLastReadBook is set, the most recently read row is
     * taken out of the normal order and put at the top of the first page, and the offsets and
     * limits are shifted so later pages neither skip nor repeat a row.
     */
    @Synchronized
    fun selectList(
        download_id: Long,
        sort: Sort,
        asc: Asc,
        start: Int,
        limit: Int,
        isLastReadBook: Boolean
    ): ArrayList<SeriesDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            // The latest-read row is fetched on the same open handle, so selectLatestRead must not
            // close db.
            var lastread: SeriesDTO? = null
            if (isLastReadBook) {
                lastread = this.selectLatestRead(download_id, db)
            }

            // The placeholders are {0} download_id, {1} the id to leave out, {2} the sort column,
            // {3} the direction, {4} the limit and {5} the offset; each is filled by a regex
            // replace below, and the text is run as-is with no bound arguments.
            var value =
                "select * from series where download_id = {0} and id <> {1} order by {2} {3}, series_count limit {4} offset {5}".replace(
                    "\\{0\\}".toRegex(), "" + download_id
                )

            // With no last-read row, id <> 0 is used, which leaves out only a row whose id is 0.
            if (lastread != null) {
                value = value.replace("\\{1\\}".toRegex(), "" + lastread.id)
            } else {
                value = value.replace("\\{1\\}".toRegex(), "0")
            }

            // Sort.TITLE is mapped to the "title" column here; every other Sort uses its own
            // value() as the column text.
            when (sort) {
                Sort.TITLE -> value = value.replace("\\{2\\}".toRegex(), "title")
                else -> value = value.replace("\\{2\\}".toRegex(), sort.value())
            }
            value = value.replace("\\{3\\}".toRegex(), asc.value())

            // Any start below 1 uses offset 0. Only start == 0 reserves a slot for the last-read
            // row; a negative start reads from the top with the full limit and no last-read row
            // added.
            if (start < 1) {
                value = value.replace("\\{5\\}".toRegex(), "0")
                if (lastread != null) {
                    // Example: start 0, limit 20 and a last-read row give "limit 19 offset 0", and
                    // adding the last-read row makes 20 rows. With limit 0 the limit becomes 10,
                    // not 9, so that page holds 11 rows.
                    if (start == 0) {
                        // the last read book takes one slot of the first page
                        value = if (limit < 1) {
                            value.replace("\\{4\\}".toRegex(), "10")
                        } else {
                            value.replace("\\{4\\}".toRegex(), "" + (limit - 1))
                        }
                    } else if (limit < 1) {
                        value = value.replace("\\{4\\}".toRegex(), "10")
                    } else {
                        value = value.replace("\\{4\\}".toRegex(), "" + limit)
                    }
                } else {
                    if (limit < 1) {
                        value = value.replace("\\{4\\}".toRegex(), "10")
                    } else {
                        value = value.replace("\\{4\\}".toRegex(), "" + limit)
                    }
                }
            } else {
                // With a last-read row, the first page held only limit - 1 normal rows, so the
                // offset moves back by one. Example: start 20 and limit 20 give "offset 19", which
                // begins right after the 19 normal rows of the first page.
                if (lastread != null) {
                    value = value.replace("\\{5\\}".toRegex(), "" + (start - 1))
                } else {
                    value = value.replace("\\{5\\}".toRegex(), "" + start)
                }
                // Any limit below 1 falls back to 10 rows.
                if (limit < 1) {
                    value = value.replace("\\{4\\}".toRegex(), "10")
                } else {
                    value = value.replace("\\{4\\}".toRegex(), "" + limit)
                }
            }
            cursor = db.rawQuery(value, null)

            if (cursor != null && cursor.moveToFirst()) {
                val arraylist =
                    ObjectFactory.resultSet2DTOList(SeriesDTO::class.java, null, cursor)

                // The last-read row is flagged and placed at index 0 only on the first page (start
                // == 0); on later pages it is left out, because id <> {1} removes it from the
                // query.
                if (start == 0 && lastread != null) {
                    lastread.isLastRead = true
                    arraylist.add(0, lastread)
                }
                return arraylist
            } else if (start == 0 && lastread != null) {
                lastread.isLastRead = true
                val list = ArrayList<SeriesDTO>()
                list.add(0, lastread)
                return list
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Finds the row of download_id with the greatest last_read_time, ordered as text, and skips
     * rows never read (NULL). It closes only its cursor, because the database handle belongs to
     * the caller.
     */
    private fun selectLatestRead(download_id: Long, db: SQLiteDatabase): SeriesDTO? {
        var dto: SeriesDTO? = null
        var cursor: Cursor? = null
        try {
            val value =
                "select * from series where download_id = {0} and last_read_time is not null order by last_read_time desc limit 1".replace(
                    "\\{0\\}".toRegex(), "" + download_id
                )
            cursor = db.rawQuery(value, null)

            if (cursor != null && cursor.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            }
        } finally {
            cursor?.close()
        }
        return dto
    }

    /**
     * Returns every row that has a last_read_time, leaving out the listed download_ids. A null or
     * empty list means no download is left out, and no matching row means null.
     */
    @Synchronized
    fun selectReadListNotInDownloadId(list: ArrayList<Long>?): ArrayList<SeriesDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value = "select * from series where last_read_time is not null"
            if (list != null && list.isNotEmpty()) {
                var download_ids = ""
                for (i in 0 until list.size) {
                    download_ids = download_ids + list[i].toString() + ","
                }
                download_ids = download_ids.substring(0, download_ids.length - 1)
                // The ids are joined with commas and put straight into the NOT IN clause, with the
                // trailing comma removed as in delete.
                value =
                    "select * from series where last_read_time is not null and download_id not in ($download_ids)"
            }

            cursor = db.rawQuery(value, null)
            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTOList(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Sets download_time and file_name on the row with this id. Both strings must be non-null,
     * because SQLiteStatement.bindString throws IllegalArgumentException when given null.
     */
    @Synchronized
    fun updateDownloadTime(
        rowid: Long,
        download_time: String?,
        file_name: String?
    ) {
        val db = this.writableDatabase
        var statement: SQLiteStatement? = null
        try {
            statement =
                db.compileStatement("update series set download_time = ?, file_name = ? where rowid = ?")

            statement.bindString(1, download_time)
            statement.bindString(2, file_name)
            statement.bindLong(3, rowid)

            statement.execute()
        } finally {
            statement?.close()
            db.close()
        }
    }

    /**
     * Sets the reading time and progress on one row. last_read_time must be non-null for
     * bindString, while a null read_progress is stored as NULL.
     */
    @Synchronized
    fun updateLastReadTimeAndReadProgress(
        rowid: Long,
        last_read_time: String?,
        read_progress: String?
    ) {
        val db = this.writableDatabase
        var statement: SQLiteStatement? = null
        try {
            statement =
                db.compileStatement("update series set last_read_time = ?, read_progress = ? where rowid = ?")

            // A non-null last_read_time is what lets selectLatestRead and
            // selectReadListNotInDownloadId find this row.
            statement.bindString(1, last_read_time)
            if (read_progress == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, read_progress)
            }
            statement.bindLong(3, rowid)

            statement.execute()
        } finally {
            statement?.close()
            db.close()
        }
    }

    /**
     * Replaces expire_date on one row; null clears it to NULL.
     */
    @Synchronized
    fun updateExpireDate(rowid: Long, expire_date: String?) {
        val db = this.writableDatabase
        var statement: SQLiteStatement? = null
        try {
            statement = db.compileStatement("update series set expire_date = ? where rowid = ?")

            if (expire_date != null) {
                statement.bindString(1, expire_date)
            } else {
                statement.bindNull(1)
            }

            statement.bindLong(2, rowid)

            statement.execute()
        } finally {
            statement?.close()
            db.close()
        }
    }

    /**
     * Writes dto's expire_date and order_time, each NULL when the field is null, into the row
     * whose id is dto.id; no other column changes.
     */
    @Synchronized
    fun updateOrderTimeAndExpireDate(dto: SeriesDTO) {
        val db = this.writableDatabase
        var statement: SQLiteStatement? = null
        try {
            statement =
                db.compileStatement("update series set expire_date = ?, order_time = ? where rowid = ?")
            if (dto.expire_date == null) {
                statement.bindNull(1)
            } else {
                statement.bindString(1, dto.expire_date)
            }
            if (dto.order_time == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, dto.order_time)
            }
            statement.bindLong(3, dto.id)

            statement.execute()
        } finally {
            statement?.close()
            db.close()
        }
    }

    /**
     * Writes dto's series_count and aud_count to the row dto.id. Unlike insert, 0 is stored as 0
     * here, not as NULL.
     */
    @Synchronized
    fun updateSeries(dto: SeriesDTO) {
        val db = this.writableDatabase
        var statement: SQLiteStatement? = null
        try {
            statement =
                db.compileStatement("update series set series_count = ?, aud_count = ? where rowid = ?")
            statement.bindLong(1, dto.series_count.toLong())
            statement.bindLong(2, dto.aud_count.toLong())
            statement.bindLong(3, dto.id)

            statement.execute()
        } finally {
            statement?.close()
            db.close()
        }
    }

    /**
     * Returns every row for download_id in the order SQLite reads them, or null when there are
     * none.
     */
    @Synchronized
    fun selectListByDownloadId(download_id: Long): ArrayList<SeriesDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            val value = "select * from series where download_id = $download_id"
            cursor = db.rawQuery(value, null)

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTOList(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Loads the single row with this id, or null if none exists.
     */
    @Synchronized
    fun select(rowid: Long): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            val value = "select * from series where id = $rowid"
            cursor = db.rawQuery(value, null)

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * True when at least one row matches download_id, book_num and split_num. file_type is not
     * compared, so a row of any file type counts.
     */
    @Synchronized
    fun hasFileTypeSameSplitNum(
        download_id: Long,
        book_num: String?,
        split_num: String?
    ): Boolean {
        val db = this.readableDatabase
        var statement: SQLiteStatement? = null
        var value = false
        try {
            statement =
                db.compileStatement("select count(*) from series where download_id = ? and book_num = ? and split_num = ?")
            statement.bindLong(1, download_id)
            // book_num and split_num are bound with bindString, so both must be non-null, and a
            // row with NULL in either column can never match.
            statement.bindString(2, book_num)
            statement.bindString(3, split_num)

            if (statement.simpleQueryForLong().toInt() > 0) {
                value = true
            }
        } finally {
            statement?.close()
            db.close()
        }
        return value
    }

    /**
     * Same test as hasFileTypeSameSplitNum, on expire_code and file_code instead of book_num and
     * split_num. Both codes must be non-null for bindString.
     */
    @Synchronized
    fun hasFileTypeSameFileCodeI(
        download_id: Long,
        expire_code: String?,
        file_code: String?
    ): Boolean {
        val db = this.readableDatabase
        var statement: SQLiteStatement? = null
        var value = false
        try {
            statement =
                db.compileStatement("select count(*) from series where download_id = ? and expire_code = ? and file_code = ?")
            statement.bindLong(1, download_id)
            statement.bindString(2, expire_code)
            statement.bindString(3, file_code)

            if (statement.simpleQueryForLong().toInt() > 0) {
                value = true
            }
        } finally {
            statement?.close()
            db.close()
        }
        return value
    }

    /**
     * Returns the rows with the listed ids. A null or empty list leaves out the WHERE clause and
     * returns every row in the table, and null is returned when nothing is found.
     */
    @Synchronized
    fun selectIn(list: ArrayList<Long>?): ArrayList<SeriesDTO>? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value = "select * from series"
            if (list != null && list.isNotEmpty()) {
                var ids = ""
                for (i in 0 until list.size) {
                    ids = ids + list[i].toString() + ","
                }
                ids = ids.substring(0, ids.length - 1)

                value = "select * from series where id in ($ids)"
            }

            cursor = db.rawQuery(value, null)
            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTOList(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Finds one row of download_id with this book_num, narrowed by split_num and file_type only
     * when they are non-null.
     */
    @Synchronized
    fun findSeriesLimit1(
        download_id: Long,
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value =
                "select * from series where download_id = $download_id and book_num = ?"
            // toString() turns a null book_num into the text "null", so a null argument matches
            // only a row holding that text and never a NULL column.
            val args = arrayListOf(book_num.toString())
            if (split_num != null) {
                value += " and split_num = ?"
                args.add(split_num)
            }
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            // The ORDER BY makes the choice stable when a filter is left out; for example, with
            // only book_num given, the lowest split_num wins, then the lowest file_type, both
            // compared as text.
            value += " order by book_num, split_num, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())
            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * The same as the download_id and book_num lookup, keyed on expire_code and file_code; a null
     * expire_code is sent as the text "null".
     */
    @Synchronized
    fun findSeriesLimit1I(
        download_id: Long,
        expire_code: String?,
        file_code: String?,
        file_type: String?,
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value =
                "select * from series where download_id = $download_id and expire_code = ?"
            val args = arrayListOf(expire_code.toString())
            if (file_code != null) {
                value += " and file_code = ?"
                args.add(file_code)
            }
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            value += " order by expire_code, file_code, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())
            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Finds the first row of download_id matching every filter that is set: file_type when
     * non-null, series_count and aud_count when non-zero. 0 means "no filter", which fits insert
     * storing 0 counts as NULL.
     */
    @Synchronized
    fun findSeriesLimit1(
        download_id: Long,
        file_type: String?,
        series_count: Int,
        aud_count: Int
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value = "select * from series where download_id = $download_id"
            val args = ArrayList<String>()
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            if (series_count != 0) {
                // The counts are Ints put straight into the SQL text; only file_type goes through
                // a bound argument.
                value += " and series_count = $series_count"
            }
            if (aud_count != 0) {
                value += " and aud_count = $aud_count"
            }
            value += " order by book_num, split_num, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * The same lookup as the download_id version but scoped by user_num, so it can match a row
     * from any download that the user owns.
     */
    @Synchronized
    fun findSeriesLimit1(
        user_num: String?,
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value =
                "select * from series where user_num = ? and book_num = ?"
            // Both user_num and book_num go through toString(), so a null for either becomes the
            // text "null".
            val args = arrayListOf(user_num.toString(), book_num.toString())
            if (split_num != null) {
                value += " and split_num = ?"
                args.add(split_num)
            }
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            value += " order by book_num, split_num, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * The user_num-scoped counterpart keyed on expire_code and file_code, with the same
     * null-to-"null" text handling for the first two arguments.
     */
    @Synchronized
    fun findSeriesLimit1I(
        user_num: String?,
        expire_code: String?,
        file_code: String?,
        file_type: String?,
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value =
                "select * from series where user_num = ? and expire_code = ?"
            val args = arrayListOf(user_num.toString(), expire_code.toString())
            if (file_code != null) {
                value += " and file_code = ?"
                args.add(file_code)
            }
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            value += " order by expire_code, file_code, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Searches all users and downloads by book_num, with optional split_num and file_type filters,
     * and returns the first row by book_num, split_num and file_type.
     */
    @Synchronized
    fun findSeriesLimit1(book_num: String?, split_num: String?, file_type: String?): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value = "select * from series where book_num = ?"
            val args = arrayListOf(book_num.toString())
            if (split_num != null) {
                value += " and split_num = ?"
                args.add(split_num)
            }
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            value += " order by book_num, split_num, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Searches all users and downloads by expire_code, with optional file_code and file_type
     * filters, ordered by the same three columns.
     */
    @Synchronized
    fun findSeriesLimit1I(
        expire_code: String?,
        file_code: String?,
        file_type: String?,
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            var value = "select * from series where expire_code = ?"
            val args = arrayListOf(expire_code.toString())
            if (file_code != null) {
                value += " and file_code = ?"
                args.add(file_code)
            }
            if (file_type != null) {
                value += " and file_type = ?"
                args.add(file_type)
            }
            value += " order by expire_code, file_code, file_type limit 1"
            cursor = db.rawQuery(value, args.toTypedArray())

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Returns the split just before split_num for the same book_num and file_type: the greatest
     * split_num that is strictly smaller, searched across all downloads. All three arguments are
     * required, since a null is sent as "null".
     */
    @Synchronized
    fun findSeriesPrevSplit(
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            // split_num is text, so "<" compares strings: for example "10" < "9" is true, and the
            // order matches number order only when every value has the same width.
            cursor =
                db.rawQuery(
                    "select * from series where book_num = ?"
                            + " and split_num < ?" + " and file_type = ?"
                            + " order by split_num desc limit 1",
                    arrayOf(book_num.toString(), split_num.toString(), file_type.toString())
                )

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Returns the split just after split_num: the smallest split_num strictly greater for the same
     * book_num and file_type, compared as text as in findSeriesPrevSplit. It returns null at the
     * last split.
     */
    @Synchronized
    fun findSeriesNextSplit(
        book_num: String?,
        split_num: String?,
        file_type: String?
    ): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            cursor =
                db.rawQuery(
                    "select * from series where book_num = ?"
                            + " and split_num > ?" + " and file_type = ?"
                            + " order by split_num limit 1",
                    arrayOf(book_num.toString(), split_num.toString(), file_type.toString())
                )

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Returns the row with the lowest split_num, by text order, for this book_num and file_type,
     * or null if the book has none.
     */
    @Synchronized
    fun findSeriesFirstSplit(book_num: String?, file_type: String?): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            cursor =
                db.rawQuery(
                    "select * from series where book_num = ?"
                            + " and file_type = ? order by split_num limit 1",
                    arrayOf(book_num.toString(), file_type.toString()),
                )

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Returns the row with the highest split_num, by text order, for this book_num and file_type,
     * which is the end that findSeriesNextSplit walks toward.
     */
    @Synchronized
    fun findSeriesLastSplit(book_num: String?, file_type: String?): SeriesDTO? {
        val db = this.readableDatabase
        var cursor: Cursor? = null
        try {
            cursor =
                db.rawQuery(
                    "select * from series where book_num = ?"
                            + " and file_type = ? order by split_num desc limit 1",
                    arrayOf(book_num.toString(), file_type.toString()),
                )

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(SeriesDTO::class.java, null, cursor)
            } else {
                return null
            }
        } finally {
            cursor?.close()
            db.close()
        }
    }
}
