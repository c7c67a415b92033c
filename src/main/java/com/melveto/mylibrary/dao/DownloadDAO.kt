/*
 * Keeps one row per downloaded item in a single SQLite table named download, and gives the rest of
 * the app typed access to it through DownloadDTO objects. The open helper creates the current
 * schema on a fresh install, and steps older files forward one version at a time in onUpgrade.
 * Each public method is @Synchronized on the instance. Each one takes a readable or writable
 * database, runs one statement or one cursor query, and closes the statement or cursor and then
 * the database in its finally block, so no connection stays open between calls. Cursor rows become
 * DTOs through ObjectFactory. Paged reads share the private helpers selectLatestRead and
 * makeSearchQuery.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.Asc
import com.melveto.mylibrary.Sort
import com.melveto.mylibrary.dto.DownloadDTO

/**
 * The database is named download and is at schema version 12. The context and cursor factory go
 * straight to SQLiteOpenHelper. Any new schema change needs this number raised and a matching step
 * in onUpgrade, or existing installs never reach the new schema.
 */
class DownloadDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, "download", factory, 12) {

    /**
     * Runs only when no database file exists yet, and builds the version 12 layout directly, so
     * fresh installs never pass through onUpgrade. This column list has to stay the same as the
     * one the last onUpgrade rebuild produces, or fresh and upgraded installs end up with
     * different tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        var sql = "create table download ("
        sql += "id integer primary key autoincrement,"
        sql += "service_type char(1) not null,"
        sql += "user_num varchar(36) not null,"
        sql += "book_num varchar(9),"
        sql += "split_num varchar(3),"
        sql += "file_type varchar(1) not null,"
        sql += "order_num varchar,"
        sql += "bookshelf_id integer default 0," // 서재 Id
        sql += "file_name nvarchar(1024) ," // 파일명
        sql += "download_time varchar(19) ," //다운로드된 시간(YYYY-MM-DD HH:mm:ss) 
        sql += "last_read_time varchar(19) ," //마지막으로 읽은 시간(YYYY-MM-DD HH:mm:ss)
        sql += "read_progress varchar(6)," // 읽은 진척도
        sql += "title nvarchar(90) not null,"
        sql += "subtitle nvarchar(40),"
        sql += "name nvarchar(40),"
        sql += "author nvarchar(120),"
        sql += "publisher nvarchar(40),"
        sql += "expire_date varchar(19)," // 열람만료일
        sql += "series_num varchar(9)," // 연재
        sql += "complete_yn INTEGER default 0," // 완결여부
        sql += "isbn varchar(13)," // ISBN
        sql += "fixed_price integer," //정가
        sql += "reader_type char(1)," // 뷰어타입
        sql += "order_time varchar(19)," //주문시간(YYYY-MM-DD HH:mm:ss)
        sql += "lock_password varchar(10)," //잠금 비밀번호
        sql += "order_rental_term integer," // 실열람기간
        sql += "set_yn integer default 0," // 세트상품 여부
        sql += "expire_code varchar,"
        sql += "file_code varchar" // 파일 고유 ID
        sql += ")"

        // SQLite keeps the declared types and lengths here as type affinity only. A value longer
        // than varchar(9), for example, is still stored.
        db.execSQL(sql)

        // The index is non-unique and leads with user_num and book_num, so a user may hold several
        // rows for the same book. Lookups that filter on user_num first, such as the selectBook
        // and findBookLimit1 family, can use its leftmost columns.
        db.execSQL("create index ix_download_02 on download(user_num, book_num, split_num, file_type, expire_code, file_code)")
    }

    /**
     * The steps run in a chain rather than as alternatives: every block whose bound is at or above
     * oldVersion runs, in order. From version 8, for example, the blocks for 8, 9, 10 and 11 all
     * run, adding lock_password, order_rental_term and set_yn and then rebuilding the table. From
     * version 1, every block runs. Later blocks assume the columns added by earlier ones already
     * exist.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Version 1 files lack expire_date. Adding it with alter table keeps existing rows, which
        // get NULL in the new column.
        if (oldVersion <= 1) {
            db.execSQL("alter table download add column expire_date varchar(19)")
        }
        if (oldVersion <= 2) {
            db.execSQL("alter table download add column series_num varchar(6)")
            db.execSQL("alter table download add column complete_yn INTEGER default 0")
        }
        // Adding file_type and making book_num and split_num not null changes column constraints,
        // which alter table cannot do here. So the data goes through a temporary copy: copy, drop,
        // recreate, reinsert, drop the copy.
        if (oldVersion <= 3) {
            // A table made with create table as select keeps the data but not the primary key or
            // constraints. That is why the rows are copied back into a properly declared table
            // afterwards.
            db.execSQL("create table temp_download as select * from download")

            // The old table has no file_type, yet the reinsert selects it into a not null column.
            // The empty-string default gives every old row a value that satisfies that constraint.
            db.execSQL("alter table temp_download add column file_type varchar(1) not null default '' ")

            db.execSQL("drop table download")

            var sql = "create table download ("
            sql += "id integer primary key autoincrement,"
            sql += "service_type char(1) not null,"
            sql += "user_num varchar(36) not null,"
            sql += "book_num varchar(9) not null,"
            sql += "split_num varchar(3) not null,"
            sql += "file_type varchar(1) not null,"
            sql += "order_num integer,"
            sql += "bookshelf_id integer default 0," // 서재 Id
            sql += "file_name nvarchar(1024) ," // 파일명
            sql += "download_time varchar(19) ," //다운로드된 시간(YYYY-MM-DD HH:mm:ss) 
            sql += "last_read_time varchar(19) ," //마지막으로 읽은 시간(YYYY-MM-DD HH:mm:ss)
            sql += "read_progress varchar(6)," // 읽은 진척도
            sql += "title nvarchar(90) not null,"
            sql += "subtitle nvarchar(40),"
            sql += "name nvarchar(40),"
            sql += "author nvarchar(120),"
            sql += "publisher nvarchar(40),"
            sql += "expire_date varchar(19)," // 열람만료일
            sql += "series_num varchar(6)," // 연재
            sql += "complete_yn INTEGER default 0" // 완결여부
            sql += ")"
            db.execSQL(sql)

            // This unique index allows at most one row per user, book, split and file type. Any
            // old rows that share all four values make the following insert fail.
            db.execSQL("create unique index ux_download on download(user_num, book_num, split_num, file_type)")

            // The select lists columns by name in the new table's order and includes id. Existing
            // ids therefore survive the rebuild, and the new table's autoincrement continues from
            // the copied values.
            sql = "insert into download"
            sql += " select id, service_type, user_num, book_num, split_num, file_type, order_num, bookshelf_id,"
            sql += " file_name, download_time, last_read_time, read_progress,"
            sql += " title, subtitle, name, author, publisher, expire_date, series_num, complete_yn "
            sql += " from temp_download"

            db.execSQL(sql)

            db.execSQL("drop table temp_download")
        }
        if (oldVersion <= 4) {
            db.execSQL("alter table download add column isbn varchar(13)")
            db.execSQL("alter table download add column fixed_price integer")
        }
        if (oldVersion <= 5) {
            db.execSQL("alter table download add column reader_type char(1)")
        }
        // Version 7 adds order_time with the same copy-and-rebuild sequence. The temporary copy
        // gets the column first so that the named select can read it back, as NULL for every old
        // row.
        if (oldVersion <= 6) {
            db.execSQL("create table temp_download as select * from download")

            db.execSQL("alter table temp_download add column order_time varchar(19)")

            db.execSQL("drop table download")

            var sql = "create table download ("
            sql += "id integer primary key autoincrement,"
            sql += "service_type char(1) not null,"
            sql += "user_num varchar(36) not null,"
            sql += "book_num varchar(9) not null,"
            sql += "split_num varchar(3) not null,"
            sql += "file_type varchar(1) not null,"
            sql += "order_num integer,"
            sql += "bookshelf_id integer default 0," // 서재 Id
            sql += "file_name nvarchar(1024) ," // 파일명
            sql += "download_time varchar(19) ," //다운로드된 시간(YYYY-MM-DD HH:mm:ss) 
            sql += "last_read_time varchar(19) ," //마지막으로 읽은 시간(YYYY-MM-DD HH:mm:ss)
            sql += "read_progress varchar(6)," // 읽은 진척도
            sql += "title nvarchar(90) not null,"
            sql += "subtitle nvarchar(40),"
            sql += "name nvarchar(40),"
            sql += "author nvarchar(120),"
            sql += "publisher nvarchar(40),"
            sql += "expire_date varchar(19)," // 열람만료일
            // series_num widens from varchar(6) to varchar(9) in this rebuild. Rows copied from
            // the older layout keep their values unchanged.
            sql += "series_num varchar(9)," // 연재
            sql += "complete_yn INTEGER default 0," // 완결여부
            sql += "isbn varchar(13)," // ISBN
            sql += "fixed_price integer," //정가
            sql += "reader_type char(1)," // 뷰어타입
            sql += "order_time varchar(19)" //주문시간(YYYY-MM-DD HH:mm:ss)
            sql += ")"
            db.execSQL(sql)

            db.execSQL("create unique index ux_download on download(user_num, book_num, split_num, file_type)")

            sql = "insert into download"
            sql += " select id, service_type, user_num, book_num, split_num, file_type, order_num, bookshelf_id,"
            sql += " file_name, download_time, last_read_time, read_progress,"
            sql += " title, subtitle, name, author, publisher, expire_date, series_num, complete_yn,"
            sql += " isbn, fixed_price, reader_type, order_time"
            sql += " from temp_download"

            db.execSQL(sql)

            db.execSQL("drop table temp_download")
        }
        // Drops the unique constraint added by the earlier rebuilds and replaces it with a plain
        // index on the same four columns. From this version on, duplicate user, book, split and
        // file-type combinations can be inserted.
        if (oldVersion <= 7) {
            db.execSQL("drop index ux_download")

            db.execSQL("create index ix_download_01 on download(user_num, book_num, split_num, file_type)")
        }
        if (oldVersion <= 8) {
            db.execSQL("alter table download add column lock_password varchar(10)")
        }
        if (oldVersion <= 9) {
            db.execSQL("alter table download add column order_rental_term integer")
        }
        if (oldVersion <= 10) {
            db.execSQL("alter table download add column set_yn integer default 0")
        }
        // The last rebuild makes book_num and split_num nullable again, and changes order_num to
        // varchar. It adds expire_code and file_code, which are NULL for all migrated rows.
        // Dropping the old table also removes ix_download_01 with it, so only ix_download_02
        // exists afterwards.
        if (oldVersion <= 11) {
            db.execSQL("create table temp_download as select * from download")

            db.execSQL("alter table temp_download add column expire_code varchar")
            db.execSQL("alter table temp_download add column file_code varchar")

            db.execSQL("drop table download")

            var sql = "create table download ("
            sql += "id integer primary key autoincrement,"
            sql += "service_type char(1) not null,"
            sql += "user_num varchar(36) not null,"
            sql += "book_num varchar(9),"
            sql += "split_num varchar(3),"
            sql += "file_type varchar(1) not null,"
            sql += "order_num varchar,"
            sql += "bookshelf_id integer default 0," // 서재 Id
            sql += "file_name nvarchar(1024) ," // 파일명
            sql += "download_time varchar(19) ," //다운로드된 시간(YYYY-MM-DD HH:mm:ss) 
            sql += "last_read_time varchar(19) ," //마지막으로 읽은 시간(YYYY-MM-DD HH:mm:ss)
            sql += "read_progress varchar(6)," // 읽은 진척도
            sql += "title nvarchar(90) not null,"
            sql += "subtitle nvarchar(40),"
            sql += "name nvarchar(40),"
            sql += "author nvarchar(120),"
            sql += "publisher nvarchar(40),"
            sql += "expire_date varchar(19)," // 열람만료일
            sql += "series_num varchar(9)," // 연재
            sql += "complete_yn INTEGER default 0," // 완결여부
            sql += "isbn varchar(13)," // ISBN
            sql += "fixed_price integer," //정가
            sql += "reader_type char(1)," // 뷰어타입
            sql += "order_time varchar(19)," //주문시간(YYYY-MM-DD HH:mm:ss)
            sql += "lock_password varchar(10)," //잠금 비밀번호
            sql += "order_rental_term integer," // 실열람기간
            sql += "set_yn integer default 0," // 세트상품 여부
            sql += "expire_code varchar,"
            sql += "file_code varchar" // 파일 고유 ID
            sql += ")"

            db.execSQL(sql)

            db.execSQL("create index ix_download_02 on download(user_num, book_num, split_num, file_type, expire_code, file_code)")

            sql = "insert into download"
            sql += " select id, service_type, user_num, book_num, split_num, file_type,"
            // order_num was declared integer in the earlier layouts. The cast turns stored numbers
            // into text before they enter the varchar column, for example 12345 becomes '12345'.
            sql += " CAST(order_num as varchar), bookshelf_id, file_name, download_time, last_read_time, read_progress,"
            sql += " title, subtitle, name, author, publisher, expire_date, series_num, complete_yn,"
            sql += " isbn, fixed_price, reader_type, order_time, lock_password, order_rental_term, set_yn,"
            sql += "expire_code, file_code"
            sql += " from temp_download"

            db.execSQL(sql)

            db.execSQL("drop table temp_download")
        }
    }

    /**
     * Inserts one row and returns the same DTO with its id filled in, or null when given null or
     * when executeInsert reports row id 0. download_time, last_read_time and read_progress are
     * written as literal nulls, and lock_password is not listed at all, so a new row starts
     * unread, undownloaded and unlocked.
     */
    @Synchronized
    fun insert(dto: DownloadDTO?): DownloadDTO? {
        if (dto == null) return null

        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            // The statement names 27 columns but has only 24 placeholders, because three values
            // are literal nulls. Bind index 9 therefore fills title, the twelfth column, and every
            // later index is shifted by three from its column position. A new column needs its
            // placeholder and bind index added in the same relative place.
            val sql =
                "insert into download (service_type, user_num, book_num, split_num, file_type, order_num, bookshelf_id, file_name, download_time, last_read_time, read_progress, " + "title, subtitle, name, author, publisher, expire_date, series_num, complete_yn, isbn, fixed_price, reader_type, order_time, order_rental_term, set_yn, expire_code, file_code) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, null, null, null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            stmt = db.compileStatement(sql)

            stmt.bindLong(1, dto.service_type.toLong())

            if (dto.user_num != null) {
                stmt.bindString(2, dto.user_num)
            } else {
                stmt.bindNull(2)
            }

            if (dto.book_num != null) {
                stmt.bindString(3, dto.book_num)
            } else {
                stmt.bindNull(3)
            }

            if (dto.split_num != null) {
                stmt.bindString(4, dto.split_num)
            } else {
                stmt.bindNull(4)
            }

            stmt.bindString(5, dto.file_type)

            if (dto.order_num != null) {
                stmt.bindString(6, dto.order_num)
            } else {
                stmt.bindNull(6)
            }

            stmt.bindLong(7, dto.bookshelf_id)

            if (dto.file_name != null) {
                stmt.bindString(8, dto.file_name)
            } else {
                stmt.bindNull(8)
            }

            if (dto.title != null) {
                stmt.bindString(9, dto.title)
            } else {
                stmt.bindNull(9)
            }

            if (dto.subtitle != null) {
                stmt.bindString(10, dto.subtitle)
            } else {
                stmt.bindNull(10)
            }

            if (dto.name != null) {
                stmt.bindString(11, dto.name)
            } else {
                stmt.bindNull(11)
            }

            if (dto.author != null) {
                stmt.bindString(12, dto.author)
            } else {
                stmt.bindNull(12)
            }

            if (dto.publisher != null) {
                stmt.bindString(13, dto.publisher)
            } else {
                stmt.bindNull(13)
            }

            if (dto.expire_date != null) {
                stmt.bindString(14, dto.expire_date)
            } else {
                stmt.bindNull(14)
            }

            if (dto.series_num != null) {
                stmt.bindString(15, dto.series_num)
            } else {
                stmt.bindNull(15)
            }

            // complete_yn, fixed_price and set_yn are always bound as numbers, so a 0 is stored as
            // 0 and never as NULL.
            stmt.bindLong(16, dto.isComplete_yn.toLong())

            if (dto.isbn != null) {
                stmt.bindString(17, dto.isbn)
            } else {
                stmt.bindNull(17)
            }

            stmt.bindLong(18, dto.fixed_price.toLong())

            if (dto.reader_type != null) {
                stmt.bindString(19, dto.reader_type)
            } else {
                stmt.bindNull(19)
            }

            if (dto.order_time != null) {
                stmt.bindString(20, dto.order_time)
            } else {
                stmt.bindNull(20)
            }

            // A rental term of 0 is stored as NULL rather than 0. For example, 30 is stored as 30
            // and 0 leaves the column empty.
            if (dto.order_rental_term != 0) {
                stmt.bindLong(21, dto.order_rental_term.toLong())
            } else {
                stmt.bindNull(21)
            }
            stmt.bindLong(22, dto.isSet_yn.toLong())

            if (dto.expire_code != null) {
                stmt.bindString(23, dto.expire_code)
            } else {
                stmt.bindNull(23)
            }

            if (dto.file_code != null) {
                stmt.bindString(24, dto.file_code)
            } else {
                stmt.bindNull(24)
            }

            // executeInsert returns the new row's id. Because id is an integer primary key, that
            // is also its rowid, which the update methods later match on.
            val rowid = stmt.executeInsert()

            return if (rowid == 0L) {
                null
            } else {
                dto.id = rowid

                dto
            }
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Inserts a whole list inside one transaction and returns the same list, with each DTO's id
     * set from its own insert. A null list returns null. An empty list commits an empty
     * transaction and comes back unchanged.
     */
    @Synchronized
    fun insert(list: ArrayList<DownloadDTO>?): ArrayList<DownloadDTO>? {
        if (list == null) return null

        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch. DTOs processed before the failure still carry the ids they were
        // given in the loop.
        db.beginTransaction()
        try {
            val sql = "insert into download (service_type, user_num, book_num, split_num, file_type, order_num, bookshelf_id, file_name, download_time, last_read_time, read_progress," +
                    "title, subtitle, name, author, publisher, expire_date, series_num, complete_yn, isbn, fixed_price, reader_type, order_time, order_rental_term, set_yn, expire_code, file_code) values " +
                    "(?, ?, ?, ?, ?, ?, ?, ?, null, null, null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

            stmt = db.compileStatement(sql)

            val size = list.size
            for (i in 0 until size) {
                // Wipes the previous iteration's values before rebinding, because the single
                // compiled statement is reused for every element.
                stmt.clearBindings()

                val dto = list[i]

                stmt.bindLong(1, dto.service_type.toLong())
                stmt.bindString(2, dto.user_num)

                if (dto.book_num != null) {
                    stmt.bindString(3, dto.book_num)
                } else {
                    stmt.bindNull(3)
                }

                if (dto.split_num != null) {
                    stmt.bindString(4, dto.split_num)
                } else {
                    stmt.bindNull(4)
                }

                stmt.bindString(5, dto.file_type)

                if (dto.order_num != null) {
                    stmt.bindString(6, dto.order_num)
                } else {
                    stmt.bindNull(6)
                }

                stmt.bindLong(7, dto.bookshelf_id)

                if (dto.file_name != null) {
                    stmt.bindString(8, dto.file_name)
                } else {
                    stmt.bindNull(8)
                }

                if (dto.title != null) {
                    stmt.bindString(9, dto.title)
                } else {
                    stmt.bindNull(9)
                }

                if (dto.subtitle != null) {
                    stmt.bindString(10, dto.subtitle)
                } else {
                    stmt.bindNull(10)
                }

                if (dto.name != null) {
                    stmt.bindString(11, dto.name)
                } else {
                    stmt.bindNull(11)
                }

                if (dto.author != null) {
                    stmt.bindString(12, dto.author)
                } else {
                    stmt.bindNull(12)
                }

                if (dto.publisher != null) {
                    stmt.bindString(13, dto.publisher)
                } else {
                    stmt.bindNull(13)
                }

                if (dto.expire_date != null) {
                    stmt.bindString(14, dto.expire_date)
                } else {
                    stmt.bindNull(14)
                }

                if (dto.series_num != null) {
                    stmt.bindString(15, dto.series_num)
                } else {
                    stmt.bindNull(15)
                }

                stmt.bindLong(16, dto.isComplete_yn.toLong())

                if (dto.isbn != null) {
                    stmt.bindString(17, dto.isbn)
                } else {
                    stmt.bindNull(17)
                }

                stmt.bindLong(18, dto.fixed_price.toLong())

                if (dto.reader_type != null) {
                    stmt.bindString(19, dto.reader_type)
                } else {
                    stmt.bindNull(19)
                }

                if (dto.order_time != null) {
                    stmt.bindString(20, dto.order_time)
                } else {
                    stmt.bindNull(20)
                }

                if (dto.order_rental_term != 0) {
                    stmt.bindLong(21, dto.order_rental_term.toLong())
                } else {
                    stmt.bindNull(21)
                }

                stmt.bindLong(22, dto.isSet_yn.toLong())

                if (dto.expire_code != null) {
                    stmt.bindString(23, dto.expire_code)
                } else {
                    stmt.bindNull(23)
                }

                if (dto.file_code != null) {
                    stmt.bindString(24, dto.file_code)
                } else {
                    stmt.bindNull(24)
                }

                val rowid = stmt.executeInsert()

                dto.id = rowid
            }

            db.setTransactionSuccessful()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.endTransaction()
            db.close()
        }

        return list
    }

    /**
     * Deletes by primary key. The Long is written straight into the SQL text, and an id with no
     * row deletes nothing.
     */
    @Synchronized
    fun delete(rowid: Long) {
        val db = readableDatabase
        try {
            val sql = "delete from download where id = $rowid"
            db.execSQL(sql)
        } finally {
            db.close()
        }
    }

    /**
     * Deletes all rows whose id is in the list, with one statement. A null or empty list returns
     * before the database is opened.
     */
    @Synchronized
    fun delete(list: ArrayList<Long>?) {
        if (list == null || list.isEmpty()) return

        val db = readableDatabase
        try {
            var rowidAll = ""
            val size = list.size
            for (i in 0 until size) {
                rowidAll += list[i].toString() + ","
            }
            // Removes the trailing comma from the joined list: for [3, 7, 9] the loop builds
            // "3,7,9," and this leaves "3,7,9". The empty-list return above keeps the substring
            // end from going negative.
            rowidAll = rowidAll.substring(0, rowidAll.length - 1)

            val sql = "delete from download where id in ($rowidAll)"
            db.execSQL(sql)
        } finally {
            db.close()
        }
    }

    /**
     * Counts every row in the table, across all users and bookshelves, and narrows the 64-bit
     * count to Int.
     */
    @Synchronized
    fun countAll(): Int {
        var stmt: SQLiteStatement? = null

        val db = readableDatabase
        try {
            val sql = "select count(*) from download"
            stmt = db.compileStatement(sql)

            return stmt.simpleQueryForLong().toInt()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Counts the rows on one bookshelf, binding the id as a parameter. Rows created without an
     * explicit shelf default to bookshelf_id 0.
     */
    @Synchronized
    fun count(bookshelf_id: Long): Int {
        var stmt: SQLiteStatement? = null

        val db = readableDatabase
        try {
            val sql = "select count(*) from download where bookshelf_id = ?"
            stmt = db.compileStatement(sql)
            stmt.bindLong(1, bookshelf_id)

            return stmt.simpleQueryForLong().toInt()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Returns one page of a bookshelf's rows sorted by the caller's column and direction, with
     * title as the tie-breaker. When isLastReadBook is true, the most recently read row on that
     * shelf is pulled out of the sorted order and placed first on the first page. The result is
     * null when the page is empty and nothing is prepended.
     */
    @Synchronized
    fun selectList(bookshelf_id: Long, sort: Sort, asc: Asc, start: Int, limit: Int, isLastReadBook: Boolean): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            // The latest-read lookup reuses this method's open database. selectLatestRead
            // therefore must not close it, and the finally block below closes it once for both
            // queries.
            val latest = if (isLastReadBook) {
                selectLatestRead(bookshelf_id, db!!)
            } else {
                null
            }

            // The placeholders {0} to {5} are filled by regex replacement, with the braces escaped
            // because they are regex metacharacters. Every placeholder must be replaced before
            // rawQuery, or SQLite receives the literal braces.
            val sql_s = "select * from download where bookshelf_id = {0} and id <> {1} order by {2} {3}, title limit {4} offset {5}"

            var sql = sql_s.replace("\\{0\\}".toRegex(), "" + bookshelf_id)
            if (latest != null) {
                // Excludes the latest-read row from the sorted query so that it is not listed
                // twice once it is prepended.
                sql = sql.replace("\\{1\\}".toRegex(), "" + latest.id)
            } else {
                // Autoincrement ids start at 1, so "id <> 0" excludes no row when there is no
                // latest-read entry.
                sql = sql.replace("\\{1\\}".toRegex(), "0")
            }
            // sort.value() and asc.value() are written into the order by clause as text, so they
            // must yield a column name and a direction keyword.
            sql = sql.replace("\\{2\\}".toRegex(), sort.value()).replace("\\{3\\}".toRegex(), asc.value())

            // 마지막으로 읽은 책은 첫 페이지 맨 앞에 붙으므로 offset/limit을 한 칸 줄인다
            if (start < 1) {
                // A negative start is treated like 0 for the offset. The prepend and limit
                // adjustments below, though, apply only when start is exactly 0.
                sql = sql.replace("\\{5\\}".toRegex(), "0")
            } else {
                if (latest != null) {
                    sql = sql.replace("\\{5\\}".toRegex(), "" + (start - 1))
                } else {
                    sql = sql.replace("\\{5\\}".toRegex(), "" + start)
                }
            }

            // A limit below 1 falls back to 10 without the minus-one adjustment. Trace with
            // bookshelf 2, latest id 15, start 0, limit 20: the query reads 19 rows and the latest
            // makes 20. The next call with start 20 reads offset 19, limit 20. With limit 0 and a
            // latest row, the first page holds 10 rows plus the latest, for 11.
            if (limit < 1) {
                sql = sql.replace("\\{4\\}".toRegex(), "10")
            } else {
                if (start == 0 && latest != null) {
                    sql = sql.replace("\\{4\\}".toRegex(), "" + (limit - 1))
                } else {
                    sql = sql.replace("\\{4\\}".toRegex(), "" + limit)
                }
            }

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)

                // The prepended DTO is marked with setLastRead(true) so callers can tell it apart
                // from the sorted rows.
                if (start == 0 && latest != null) {
                    latest.setLastRead(true)

                    list.add(0, latest)
                }
            } else {
                // Even when the shelf has no other rows, the first page still returns a list
                // holding just the latest-read entry. Later pages, or no latest entry, leave the
                // result null.
                if (start == 0 && latest != null) {
                    latest.setLastRead(true)

                    list = ArrayList<DownloadDTO>()
                    list.add(0, latest)
                }
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return list
    }

    /**
     * Finds the shelf's row with the newest last_read_time, ignoring rows that were never read. It
     * returns null when there is none. The caller owns db, so only the cursor is closed here.
     */
    private fun selectLatestRead(bookshelf_id: Long, db: SQLiteDatabase): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        try {
            // last_read_time is stored as text in the form YYYY-MM-DD HH:mm:ss. Sorting that text
            // in descending order therefore gives the most recent time first, for example
            // 2023-05-02 10:00:00 before 2023-04-30 23:59:59.
            val sql_s = "select * from download where bookshelf_id = {0} and last_read_time is not null order by last_read_time desc limit 1"

            val sql = sql_s.replace("\\{0\\}".toRegex(), "" + bookshelf_id)

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
        }

        return dto
    }

    /**
     * Records when a row's file finished downloading and where the file was saved, overwriting
     * both columns. In SQLite, the integer primary key id is an alias for rowid, so "where rowid =
     * ?" here and "where id = ?" elsewhere select the same row.
     */
    @Synchronized
    fun updateDownloadTimeAndFilePath(rowid: Long, download_time: String?, filePath: String?) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set download_time = ? , file_name = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            stmt.bindString(1, download_time)
            stmt.bindString(2, filePath)
            stmt.bindLong(3, rowid)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Saves reading state for one row. Once last_read_time is set, the row can be picked by
     * selectLatestRead and by selectUnlockReadListNotInServiceType. A null read_progress is stored
     * as NULL.
     */
    @Synchronized
    fun updateLastReadTimeAndReadProgress(rowid: Long, last_read_time: String?, read_progress: String?) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set last_read_time = ? , read_progress = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            stmt.bindString(1, last_read_time)
            if (read_progress == null) {
                stmt.bindNull(2)
            } else {
                stmt.bindString(2, read_progress)
            }
            stmt.bindLong(3, rowid)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Overwrites one row's expire_date, and a null argument clears it to NULL. The value is
     * expected in the same YYYY-MM-DD HH:mm:ss text form as the other time columns.
     */
    @Synchronized
    fun updateExpireDate(rowid: Long, expire_date: String?) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set expire_date = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            if (expire_date != null) {
                stmt.bindString(1, expire_date)
            } else {
                stmt.bindNull(1)
            }
            stmt.bindLong(2, rowid)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Overwrites one row's order_time, and a null argument clears it to NULL.
     */
    @Synchronized
    fun updateOrderTime(rowid: Long, order_time: String?) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set order_time = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            if (order_time != null) {
                stmt.bindString(1, order_time)
            } else {
                stmt.bindNull(1)
            }
            stmt.bindLong(2, rowid)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Writes expire_date and order_time together in one statement, keyed by dto.id, which must
     * already hold the row id from an insert or a select. Null fields in the DTO become NULL in
     * the row.
     */
    @Synchronized
    fun updateOrderTimeAndExpireDate(dto: DownloadDTO) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set expire_date = ?, order_time = ? where rowid = ?"
            stmt = db.compileStatement(sql)

            if (dto.expire_date == null) {
                stmt.bindNull(1)
            } else {
                stmt.bindString(1, dto.expire_date)
            }

            if (dto.order_time == null) {
                stmt.bindNull(2)
            } else {
                stmt.bindString(2, dto.order_time)
            }

            stmt.bindLong(3, dto.id)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Updates service type, series number and completion flag in one statement for the row
     * matching dto.id. The other columns are left untouched.
     */
    @Synchronized
    fun updateSeries(dto: DownloadDTO) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set service_type = ?, series_num = ?, complete_yn = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            stmt.bindLong(1, dto.service_type.toLong())
            stmt.bindString(2, dto.series_num)
            stmt.bindLong(3, dto.isComplete_yn.toLong())
            stmt.bindLong(4, dto.id)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Changes only the service type of the row matching dto.id.
     */
    @Synchronized
    fun updatePackage(dto: DownloadDTO) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set service_type = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            stmt.bindLong(1, dto.service_type.toLong())
            stmt.bindLong(2, dto.id)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Moves every row from one bookshelf id to another in one statement. If no row has
     * oldBookshelfId, nothing changes.
     */
    @Synchronized
    fun updateBookshelf(oldBookshelfId: Long, newBookshelfId: Long) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set bookshelf_id = ? where bookshelf_id = ?"
            stmt = db.compileStatement(sql)
            stmt.bindLong(1, newBookshelfId)
            stmt.bindLong(2, oldBookshelfId)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Assigns the given bookshelf to each row whose id is in the list. It builds the
     * comma-separated id list the same way as delete, and returns without touching the database
     * for a null or empty list.
     */
    @Synchronized
    fun moveBookshelf(bookshelf_id: Long, list: ArrayList<Long>?) {
        if (list == null || list.isEmpty()) return

        val db = readableDatabase
        try {
            var sql = "update download set bookshelf_id = $bookshelf_id"
            var rowidAll = ""
            val size = list.size
            for (i in 0 until size) {
                rowidAll += list[i].toString() + ","
            }
            rowidAll = rowidAll.substring(0, rowidAll.length - 1)

            sql += " where id in ($rowidAll)"
            db.execSQL(sql)
        } finally {
            db.close()
        }
    }

    /**
     * Sets or clears one row's series_num, with null stored as NULL.
     */
    @Synchronized
    fun updateDownloadSeries_num(rowid: Long, series_num: String?) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set series_num = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            if (series_num != null) {
                stmt.bindString(1, series_num)
            } else {
                stmt.bindNull(1)
            }
            stmt.bindLong(2, rowid)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Reassigns the row matching dto.id to another user number. Only the database row changes; the
     * DTO's own user_num field is not updated here.
     */
    @Synchronized
    fun updateUserNum(user_num: String?, dto: DownloadDTO) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set user_num = ? where id = ?"
            stmt = db.compileStatement(sql)
            stmt.bindString(1, user_num)
            stmt.bindLong(2, dto.id)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Stores dto.lock_password for the row matching dto.id. The two lock-list queries below treat
     * a NULL or empty password as unlocked and anything else as locked.
     */
    @Synchronized
    fun updateLockPassword(dto: DownloadDTO) {
        var stmt: SQLiteStatement? = null

        val db = writableDatabase
        try {
            val sql = "update download set lock_password = ? where rowid = ?"
            stmt = db.compileStatement(sql)
            stmt.bindString(1, dto.lock_password)
            stmt.bindLong(2, dto.id)
            stmt.execute()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Counts rows matching the same search filter that queryList uses, so a caller can page
     * through results consistently. A null, empty or all-space query gives no filter and counts
     * the whole table.
     */
    @Synchronized
    fun countSearch(query: String?): Int {
        var stmt: SQLiteStatement? = null

        val db = readableDatabase
        try {
            val qq = makeSearchQuery(query)
            val cc = if (qq != null) {
                "select count(*) from download where " + qq
            } else {
                "select count(*) from download"
            }

            stmt = db.compileStatement(cc)

            return stmt.simpleQueryForLong().toInt()
        } finally {
            if (stmt != null) {
                stmt.close()
            }
            db.close()
        }
    }

    /**
     * Searches title, author and publisher across the whole table, not one bookshelf, and returns
     * one page. The result is null when there are no matches. Unlike the bookshelf selectList, no
     * latest-read row is prepended, and start is used as the offset as given.
     */
    @Synchronized
    fun queryList(query: String?, sort: Sort, asc: Asc, start: Int, limit: Int): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql_s = "select * from download {qq} order by {2} {3} limit {4} offset {5}"

            val qq = makeSearchQuery(query)
            var sql = if (qq != null) {
                sql_s.replace("\\{qq\\}".toRegex(), " where $qq")
            } else {
                sql_s.replace("\\{qq\\}".toRegex(), "")
            }

            // Sorting by title ignores asc and always orders by title, then author, then
            // publisher, ascending. Other sorts apply the requested direction to their column and
            // then use those three as ascending tie-breakers.
            if (sort === Sort.TITLE) {
                sql = sql.replace("\\{2\\}".toRegex(), "title,author,publisher").replace("\\{3\\}".toRegex(), "")
            } else {
                sql = sql.replace("\\{2\\}".toRegex(), sort.value()).replace("\\{3\\}".toRegex(), asc.value() + ", title,author,publisher")
            }

            if (start < 1) {
                sql = sql.replace("\\{5\\}".toRegex(), "0")
            } else {
                sql = sql.replace("\\{5\\}".toRegex(), "" + start)
            }

            // A limit below 1 falls back to a page of 10, as in the bookshelf listing.
            if (limit < 1) {
                sql = sql.replace("\\{4\\}".toRegex(), "10")
            } else {
                sql = sql.replace("\\{4\\}".toRegex(), "" + limit)
            }

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return list
    }

    /**
     * Looks up a single row by rowid and returns null when it does not exist.
     */
    @Synchronized
    fun select(rowid: Long): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where rowid = $rowid"
            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Returns the rows whose ids are in the list, in whatever order SQLite yields them rather than
     * list order. The database is opened before the empty check, so the early return closes it
     * itself.
     */
    @Synchronized
    fun selectIn(list: ArrayList<Long>?): ArrayList<DownloadDTO>? {
        val db = readableDatabase
        if (list == null || list.isEmpty()) {
            db.close()

            return null
        }
        var retList: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        try {
            var rowidAll = ""
            val size = list.size
            for (i in 0 until size) {
                rowidAll += list[i].toString() + ","
            }
            rowidAll = rowidAll.substring(0, rowidAll.length - 1)

            val sql = "select * from download where id in ($rowidAll)"
            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                retList = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return retList
    }

    /**
     * Returns every row belonging to one user number across all bookshelves, or null when the user
     * has none.
     */
    @Synchronized
    fun selectList(user_num: String?): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '$user_num'"
            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }
        return list
    }

    /**
     * Finds rows whose book_num is in the list, for every user. Each entry is wrapped in single
     * quotes, so ["A1", "B2"] becomes 'A1','B2' in the in clause. A null or empty list closes the
     * database and returns null.
     */
    @Synchronized
    fun selectBooknumList(list: ArrayList<String>?): ArrayList<DownloadDTO>? {
        var retList: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        val db = readableDatabase
        if (list == null || list.isEmpty()) {
            db.close()

            return null
        }
        try {
            var bookNumAll = ""
            val size = list.size
            for (i in 0 until size) {
                bookNumAll += "'" + list[i] + "',"
            }
            bookNumAll = bookNumAll.substring(0, bookNumAll.length - 1)

            val sql = "select * from download where book_num in ($bookNumAll)"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                retList = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return retList
    }

    /**
     * Returns all rows for one user and book, which can be several rows differing in split_num or
     * file_type. The result is null when there are none.
     */
    @Synchronized
    fun selectBook(user_num: String?, book_num: String?): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '$user_num' and book_num = '$book_num'"
            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return list
    }

    /**
     * Same as selectBook, but matches on expire_code instead of book_num.
     */
    @Synchronized
    fun selectBookI(user_num: String?, expire_code: String?): ArrayList<DownloadDTO>? {
        var list: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '$user_num' and expire_code = '$expire_code'"
            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                list = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return list
    }

    /**
     * Returns the first row for a user and book. There is no order by, so which matching row comes
     * first is left to SQLite.
     */
    @Synchronized
    fun selectBookLimit1(user_num: String?, book_num: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '$user_num' and book_num = '$book_num' limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * The expire_code counterpart of selectBookLimit1, returning the first matching row or null.
     */
    @Synchronized
    fun selectBookLimit1I(user_num: String?, expire_code: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '$user_num' and expire_code = '$expire_code' limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Returns rows that have been read at least once, that have no lock password (NULL or empty
     * string), and whose service type is not in the given array. For [9, 11], the clause becomes
     * "not in (9,11)". A null array closes the database and returns null.
     */
    @Synchronized
    fun selectUnlockReadListNotInServiceType(list: IntArray?): ArrayList<DownloadDTO>? {
        val db = readableDatabase
        if (list == null) {
            db?.close()
            return null
        }
        var retList: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        try {
            var serviceTypes = ""
            val length = list.size
            for (i in 0 until length) {
                serviceTypes += list[i].toString() + ","
            }
            serviceTypes = serviceTypes.substring(0, serviceTypes.length - 1)

            val sql = "select * from download where last_read_time is not null and (lock_password is null or lock_password = '') and service_type not in ($serviceTypes)"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                retList = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return retList
    }

    /**
     * The counterpart of the unlocked query: it returns rows with a non-empty lock password whose
     * service type is in the given array. It builds the list of numbers the same way.
     */
    @Synchronized
    fun selectLockListInServiceType(list: IntArray?): ArrayList<DownloadDTO>? {
        val db = readableDatabase
        if (list == null) {
            db?.close()
            return null
        }
        var retList: ArrayList<DownloadDTO>? = null
        var rs: Cursor? = null

        try {
            var serviceTypes = ""
            val length = list.size
            for (i in 0 until length) {
                serviceTypes += list[i].toString() + ","
            }
            serviceTypes = serviceTypes.substring(0, serviceTypes.length - 1)

            val sql = "select * from download where lock_password is not null and lock_password != '' and service_type in ($serviceTypes)"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                retList = ObjectFactory.resultSet2DTOList(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return retList
    }

    /**
     * Returns one row of the same user and book that is either a different split from notSplit_num
     * or has service type 9 or 11. In SQL, a row whose split_num is NULL makes the <> test
     * unknown, so such a row can only match through its service type.
     */
    @Synchronized
    fun findPackage(user_num: String?, book_num: String?, notSplit_num: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '" + user_num + "' and book_num = '" + book_num +
                    "' and (split_num <> '" + notSplit_num + "' or service_type in (9, 11)) limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Like findPackage, but matches on expire_code and excludes notFile_code. Only service type 9
     * bypasses the file-code test. A NULL file_code again matches only through the service type.
     */
    @Synchronized
    fun findPackageI(user_num: String?, expire_code: String?, notFile_code: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where user_num = '$user_num' and expire_code = '$expire_code' and (file_code <> '$notFile_code' or service_type = 9) limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * A null split_num or file_type drops that condition, so it acts as "any value" rather than
     * matching NULL. The SQL has no limit clause; all matches are fetched and only the cursor's
     * first row becomes the DTO.
     */
    @Synchronized
    fun findBookLimit1(user_num: String?, book_num: String?, split_num: String?, file_type: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            var sql = "select * from download where user_num = '$user_num' and book_num = '$book_num'"

            if (split_num != null) {
                sql += " and split_num = '$split_num'"
            }

            if (file_type != null) {
                sql += " and file_type = '$file_type'"
            }

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Same shape as the four-argument findBookLimit1, keyed by expire_code and file_code. A null
     * file_code or file_type drops that condition instead of matching NULL.
     */
    @Synchronized
    fun findBookLimit1I(user_num: String?, expire_code: String?, file_code: String?, file_type: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            var sql = "select * from download where user_num = '$user_num' and expire_code = '$expire_code'"

            if (file_code != null) {
                sql += " and file_code = '$file_code'"
            }

            if (file_type != null) {
                sql += " and file_type = '$file_type'"
            }

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Searches across all users for the book, with an explicit limit 1. Null split_num or
     * file_type again means that column is not filtered.
     */
    @Synchronized
    fun findBookLimit1(book_num: String?, split_num: String?, file_type: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            var sql = "select * from download where book_num = '$book_num'"

            if (split_num != null) {
                sql += " and split_num = '$split_num'"
            }

            if (file_type != null) {
                sql += " and file_type = '$file_type'"
            }

            sql += " limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * The cross-user counterpart keyed by expire_code, with the same null-means-unfiltered rule
     * for file_code and file_type.
     */
    @Synchronized
    fun findBookLimit1I(expire_code: String?, file_code: String?, file_type: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            var sql = "select * from download where expire_code = '$expire_code'"

            if (file_code != null) {
                sql += " and file_code = '$file_code'"
            }

            if (file_type != null) {
                sql += " and file_type = '$file_type'"
            }

            sql += " limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Returns the first row with the given series number, for any user, or null when there is
     * none.
     */
    @Synchronized
    fun findDownloadSeries(series_num: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            val sql = "select * from download where series_num = '$series_num' limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * Returns the user's first row with that series number. A null series_num drops the series
     * condition, so any row of the user can be returned.
     */
    @Synchronized
    fun findDownloadSeries(user_num: String, series_num: String?): DownloadDTO? {
        var dto: DownloadDTO? = null
        var rs: Cursor? = null

        val db = readableDatabase
        try {
            var sql = "select * from download where user_num = '$user_num'"

            if (series_num != null) {
                sql += " and series_num = '$series_num'"
            }

            sql += " limit 1"

            rs = db.rawQuery(sql, null)
            if (rs != null && rs.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(DownloadDTO::class.java, null, rs)
            }
        } finally {
            if (rs != null) {
                rs.close()
            }
            db.close()
        }

        return dto
    }

    companion object {
        /**
         * Builds a where-clause fragment in which each word is matched as a substring of title,
         * author or publisher, with every test joined by or. Any single word matching any of the
         * three columns is enough. For "kim ocean", the result has six like tests, three for kim
         * and three for ocean.
         */
        private fun makeSearchQuery(query: String?): String? {
            var sql: String? = null

            if (query != null && !query.isEmpty()) {
                // The text is split only on the space character, and the empty pieces from
                // repeated spaces are discarded: "a  b" yields ["a", "b"], and "   " yields
                // nothing, so the result stays null.
                val split = query.split(" ").filter { it.isNotEmpty() }.toTypedArray()
                if (split.size > 0) {
                    for (s in split) {
                        // SQL 문자열 리터럴 안에 들어가므로 작은따옴표를 이스케이프한다
                        val word = s.replace("'", "''")
                        // The first word's fragment has no leading or, so the finished string can
                        // follow "where" directly.
                        if (sql == null) {
                            sql = " title like '%$word%' or author like '%$word%' or publisher like '%$word%'"
                        } else {
                            sql += " or title like '%$word%' or author like '%$word%' or publisher like '%$word%'"
                        }
                    }
                }
            }

            // Null means no filter, and both callers then leave the where clause out entirely.
            return sql
        }
    }
}
