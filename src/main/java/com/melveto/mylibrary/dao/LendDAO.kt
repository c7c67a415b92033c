/*
 * Stores lending records in an SQLite database through SQLiteOpenHelper, one row per (download_id,
 * series_id) pair, with the database and its table both named by DB_NAME. onCreate builds the
 * version-6 schema directly, while onUpgrade moves an older schema forward step by step. Each data
 * method is synchronized on the instance, opens the database through readableDatabase or
 * writableDatabase, runs one statement and closes the database in a finally block, so no
 * connection is held between calls and no call order is needed. Reads pass the cursor to
 * ObjectFactory to build LendDTO objects. Insert and the update methods bind DTO fields and map
 * Kotlin null to SQL NULL.
 */
package com.melveto.mylibrary.dao

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement

import com.melveto.mylibrary.dto.LendDTO

/**
 * Because every method closes the database when it finishes, the next call reopens it through the
 * helper's readableDatabase or writableDatabase getter.
 */
class LendDAO(context: Context?, factory: SQLiteDatabase.CursorFactory?) : SQLiteOpenHelper(context, DB_NAME, factory, DB_VERSION) {

    /**
     * SQLiteOpenHelper calls this only when the database does not yet exist, so a fresh install
     * gets all version-6 columns at once and never runs onUpgrade.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val sbCreate = StringBuilder()
        sbCreate.append("create table ").append(DB_NAME).append(" (")
        sbCreate.append("id integer primary key autoincrement,")
        sbCreate.append("download_id integer not null,")
        sbCreate.append("series_id integer not null,")
        // The times are text columns declared at 19 characters, but SQLite does not enforce
        // varchar lengths.
        sbCreate.append("create_time varchar(19),")
        sbCreate.append("expire_time varchar(19),")
        sbCreate.append("license_path varchar(300),")
        sbCreate.append("contents_path varchar(300),")
        sbCreate.append("lendinfo_path varchar(300),")
        sbCreate.append("mw_view_path varchar(300),")
        sbCreate.append("return_path varchar(300)")
        sbCreate.append(")")
        db.execSQL(sbCreate.toString())

        // ux_lend makes each (download_id, series_id) pair unique, so select(download_id,
        // series_id), update and delete each address at most one row.
        db.execSQL("create unique index ux_lend on " + DB_NAME + "(download_id, series_id)")
    }

    /**
     * The blocks use <= thresholds with no else, so every step newer than oldVersion runs in
     * order. For example, oldVersion 3 runs the table rebuild, then adds mw_view_path, then adds
     * return_path, which ends at the onCreate columns. newVersion is not read.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // These two columns must exist before the version-3 block copies them into temp_lend. That
        // is why this block runs first for oldVersion 1.
        if ( oldVersion <= 1 ) {
            val sb = StringBuilder()
            sb.append("alter table ").append(DB_NAME).append(" add column ").append("license_path").append(" varchar(300)")
            db.execSQL(sb.toString())
            sb.setLength(0)
            sb.append("alter table ").append(DB_NAME).append(" add column ").append("contents_path").append(" varchar(300)")
            db.execSQL(sb.toString())
        }
        if ( oldVersion <= 2 ) {
            val sb = StringBuilder()
            sb.append("alter table ").append(DB_NAME).append(" add column ").append("lendinfo_path").append(" varchar(300)")
            db.execSQL(sb.toString())
        }
        // The rebuild adds series_id as a not-null column. Every row that already exists gets 0,
        // the value selectDownloadNotSeries looks up.
        if ( oldVersion <= 3 ) {
            // SERIES_ID カラムを追加する。(temp_lend を経由してテーブルを作り直します。)
            val sb = StringBuilder()

            sb.setLength(0)
            // temp_lend holds only the columns that exist up to this step. mw_view_path and
            // return_path are added by the later blocks.
            sb.append("create table ").append("temp_lend").append(" (")
            sb.append("id integer primary key autoincrement,")
            sb.append("download_id integer not null,")
            sb.append("series_id integer not null,")
            sb.append("create_time varchar(19),")
            sb.append("expire_time varchar(19),")
            sb.append("license_path varchar(300),")
            sb.append("contents_path varchar(300),")
            sb.append("lendinfo_path varchar(300)")

            sb.append(")")
            db.execSQL(sb.toString())

            sb.setLength(0)
            sb.append("insert into temp_lend")
            sb.append("(download_id, series_id, create_time, expire_time, license_path, contents_path, lendinfo_path)")
            sb.append(" select download_id, ")
            // The literal 0 fills series_id for every migrated row.
            sb.append(0)
            sb.append(", create_time, expire_time, license_path, contents_path, lendinfo_path")
            sb.append(" from ").append(DB_NAME)
            db.execSQL(sb.toString())

            sb.setLength(0)
            // Dropping the table also drops ux_lend, so the index is created again below.
            sb.append("drop table ").append(DB_NAME)
            db.execSQL(sb.toString())

            sb.setLength(0)
            sb.append("create table ").append(DB_NAME).append(" (")
            sb.append("id integer primary key autoincrement,")
            sb.append("download_id integer not null,")
            sb.append("series_id integer not null,")
            sb.append("create_time varchar(19),")
            sb.append("expire_time varchar(19),")
            sb.append("license_path varchar(300),")
            sb.append("contents_path varchar(300),")
            sb.append("lendinfo_path varchar(300)")
            sb.append(")")
            db.execSQL(sb.toString())

            // The index is created before the rows are copied back, so the copied rows are checked
            // against the (download_id, series_id) uniqueness rule.
            db.execSQL("create unique index ux_lend on " + DB_NAME + "(download_id, series_id)")

            sb.setLength(0)
            sb.append("insert into ").append(DB_NAME)
            // select * works only while temp_lend and the new table declare the same columns in
            // the same order. Because id is copied as well, existing ids are kept.
            sb.append(" select * from temp_lend")
            db.execSQL(sb.toString())

            sb.setLength(0)
            sb.append("drop table temp_lend")
            db.execSQL(sb.toString())
        }
        // Adds mw_view_path for databases from version 4 or older.
        if ( oldVersion <= 4 ) {
            val sb = StringBuilder()
            sb.append("alter table ").append(DB_NAME).append(" add column ").append("mw_view_path").append(" varchar(300)")
            db.execSQL(sb.toString())
        }
        // Adds return_path, the last step to version 6.
        if ( oldVersion <= 5 ) {
            val sb = StringBuilder()
            sb.append("alter table ").append(DB_NAME).append(" add column ").append("return_path").append(" varchar(300)")
            db.execSQL(sb.toString())
        }
    }
    
    /**
     * <pre>
     * 貸出情報を登録する。
     * </pre>
     * @param dto 登録したい貸出情報DTO
     */
    @Synchronized
    @Throws(SQLException::class)
    fun insert(dto: LendDTO?): LendDTO? {
        // A null argument returns null without opening the database.
        val dto = dto ?: return null
        val db = writableDatabase
        var st: SQLiteStatement? = null
        try {
            val sb = StringBuilder()
            sb.append("insert into ").append(DB_NAME)
            sb.append(" (download_id, series_id, create_time, expire_time, license_path, contents_path, lendinfo_path, mw_view_path, return_path)")
            sb.append(" values (?, ?, ?, ?, ?, ?, ?, ?, ?)")
            // The column list and the placeholders must keep the same order as bind indices 1 to 9
            // below.
            st = db.compileStatement(sb.toString())

            // download_id and series_id are bound as longs with no null branch. ux_lend rejects a
            // second row with the same pair.
            st.bindLong(1, dto.download_id)
            st.bindLong(2, dto.series_id)
            // Each nullable text field is bound either as a string or as an explicit SQL NULL, so
            // the column stores NULL.
            if ( dto.create_time != null ) {
                st.bindString(3, dto.create_time)
            }
            else {
                st.bindNull(3)
            }
            if ( dto.expire_time != null ) {
                st.bindString(4, dto.expire_time)
            }
            else {
                st.bindNull(4)
            }
            if ( dto.license_path != null ) {
                st.bindString(5, dto.license_path)
            }
            else {
                st.bindNull(5)
            }
            if ( dto.contents_path != null ) {
                st.bindString(6, dto.contents_path)
            }
            else {
                st.bindNull(6)
            }
            if ( dto.lendinfo_path != null ) {
                st.bindString(7, dto.lendinfo_path)
            }
            else {
                st.bindNull(7)
            }
            if ( dto.mw_view_path != null ) {
                st.bindString(8, dto.mw_view_path)
            }
            else {
                st.bindNull(8)
            }
            if ( dto.return_path != null ) {
                st.bindString(9, dto.return_path)
            }
            else {
                st.bindNull(9)
            }

            // executeInsert returns the new row's rowid. Since id is declared integer primary key,
            // the rowid is the id value.
            val ret = st.executeInsert()

            // A result of 0 returns null. Any other value is written into dto.id, so the caller's
            // object carries the key that updatePackage later matches against rowid.
            if ( ret == 0L ) {
                return null
            }
            else {
                dto.id = ret
            }
        }
        finally {
            // The statement is closed before the database.
            if (st != null) {
                st.close()
            }
            db.close()
        }

        return dto
    }

    /**
     * <pre>
     * 指定したダウンロードIDの貸出情報を取得する。シリーズ分のデータではなく、貸出情報のデータとして取得したい場合に呼び出す。
     * </pre>
     * @param download_id ダウンロードID
     * @return 取得した1件の貸出情報(無ければnull)
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun selectDownloadNotSeries(download_id: Long): LendDTO? {
        // Looks for the row with series_id 0, the value the version-3 migration gives to records
        // that have no series. Because of ux_lend, at most one row matches, so limit 1 does not
        // change the result.
        var dto: LendDTO? = null
        val db = readableDatabase
        var cu: Cursor? = null
        try {
            val sb = StringBuilder()
            // download_id is a Long and is appended straight into the SQL text.
            sb.append("select * from ").append(DB_NAME).append(" where download_id = ")
            sb.append(download_id)
            sb.append(" and series_id = ")
            sb.append(0)
            sb.append(" limit 1")
            cu = db.rawQuery(sb.toString(), null)
            // moveToFirst is false on an empty result, so dto stays null.
            if ( cu != null && cu.moveToFirst() ) {
                dto = ObjectFactory.resultSet2DTO(LendDTO::class.java, null, cu)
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
     * <pre>
     * 指定したダウンロードIDの貸出情報を取得する。シリーズ分のデータを取得したい場合に呼び出す。
     * </pre>
     * @param download_id ダウンロードID
     * @return 取得した1件の貸出情報(無ければnull)
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun selectSeriesLimit1(download_id: Long): LendDTO? {
        // Matches every series_id of the download, including 0. With no order by, the query does
        // not fix which of several rows comes back.
        var dto: LendDTO? = null
        val db = readableDatabase
        var cu: Cursor? = null
        try {
            val sb = StringBuilder()
            sb.append("select * from ").append(DB_NAME).append(" where download_id = ")
            sb.append(download_id)
            sb.append(" limit 1")
            cu = db.rawQuery(sb.toString(), null)
            if (cu != null && cu.moveToFirst()) {
                dto = ObjectFactory.resultSet2DTO(LendDTO::class.java, null, cu)
            }
        } finally {
            if (cu != null) {
                cu.close()
            }
            db.close()
        }
        return dto
    }

    /**
     * 貸出情報一覧を取得する。
     * @return 取得した貸出情報。無ければnull
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun select(download_id: Long): ArrayList<LendDTO>? {
        // Returns null, not an empty list, when no row has this download_id.
        var al: ArrayList<LendDTO>? = null
        val db = readableDatabase
        var cu: Cursor? = null
        try {
            val sb = StringBuilder()
            sb.append("select * from ").append(DB_NAME)
            sb.append(" where download_id = ").append(download_id)
            cu = db.rawQuery(sb.toString(), null)
            if (cu != null && cu.moveToFirst() ) {
                // The cursor is already on the first row when it is handed to ObjectFactory.
                al = ObjectFactory.resultSet2DTOList(LendDTO::class.java, null, cu)
            }
        } finally {
            if (cu != null) {
                cu.close()
            }
            db.close()
        }
        return al
    }

    /**
     * 1件の貸出情報を取得する。
     * @param download_id ダウンロード時自動採番ID
     * @param series_id シリーズID
     * @return 取得した1件の貸出情報。無ければnull
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun select(download_id: Long, series_id: Long): LendDTO? {
        // ux_lend guarantees that at most one row has this pair.
        var dto: LendDTO? = null
        val db = readableDatabase
        var cu: Cursor? = null
        try {
            val sb = StringBuilder()
            sb.append("select * from ").append(DB_NAME)
            sb.append(" where download_id = ").append(download_id)
            sb.append(" and series_id = ").append(series_id)
            cu = db.rawQuery(sb.toString(), null)
            if ( cu != null && cu.moveToFirst() ) {
                dto = ObjectFactory.resultSet2DTO(LendDTO::class.java, null, cu)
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
     * 貸出情報DTO(1件)を更新する。
     * @param dto 更新対象のDTO
     */
    @Synchronized
    @Throws(SQLException::class)
    fun update(dto: LendDTO?) {
        // Overwrites all seven non-key columns, so a null field clears the stored value. The key
        // pair appears only in the where clause. If no row matches, nothing changes and no error
        // is raised.
        val dto = dto ?: return

        val db = writableDatabase
        try {
            val sb = StringBuilder()
            sb.append("update ").append(DB_NAME)
            sb.append(" set create_time = ?,")
            sb.append(" expire_time = ?,")
            sb.append(" license_path = ?,")
            sb.append(" contents_path = ?,")
            sb.append(" lendinfo_path = ?,")
            sb.append(" mw_view_path = ?,")
            sb.append(" return_path = ? ")
            sb.append(" where download_id = ? and series_id = ?")

            val st = db.compileStatement(sb.toString())
            if ( dto.create_time != null ) {
                st.bindString(1, dto.create_time)
            }
            else {
                st.bindNull(1)
            }
            if ( dto.expire_time != null ) {
                st.bindString(2, dto.expire_time)
            }
            else {
                st.bindNull(2)
            }
            if ( dto.license_path != null ) {
                st.bindString(3, dto.license_path)
            }
            else {
                st.bindNull(3)
            }
            if ( dto.contents_path != null ) {
                st.bindString(4, dto.contents_path)
            }
            else {
                st.bindNull(4)
            }
            if ( dto.lendinfo_path != null ) {
                st.bindString(5, dto.lendinfo_path)
            }
            else {
                st.bindNull(5)
            }
            if ( dto.mw_view_path != null ) {
                st.bindString(6, dto.mw_view_path)
            }
            else {
                st.bindNull(6)
            }
            if ( dto.return_path != null ) {
                st.bindString(7, dto.return_path)
            }
            else {
                st.bindNull(7)
            }
            // The key binds come last, at 8 and 9, to match the placeholders in the where clause.
            st.bindLong(8, dto.download_id)
            st.bindLong(9, dto.series_id)

            st.execute()
        }
        finally {
            db.close()
        }
    }

    /**
     * 貸出情報DTO(1件)を更新する。
     * 返却期限を更新しない時の更新処理。
     * @param dto 更新対象のDTO
     */
    @Synchronized
    @Throws(SQLException::class)
    fun updateWithoutExpireTime(dto: LendDTO?) {
        // Works like update but leaves expire_time as stored, so every bind index shifts down by
        // one: download_id is at 7 and series_id at 8.
        val dto = dto ?: return

        val db = writableDatabase
        try {
            val sb = StringBuilder()
            sb.append("update ").append(DB_NAME)
            sb.append(" set create_time = ?,")
            sb.append(" license_path = ?,")
            sb.append(" contents_path = ?,")
            sb.append(" lendinfo_path = ?,")
            sb.append(" mw_view_path = ?,")
            sb.append(" return_path = ? ")
            sb.append(" where download_id = ? and series_id = ?")

            val st = db.compileStatement(sb.toString())
            if ( dto.create_time != null ) {
                st.bindString(1, dto.create_time)
            }
            else {
                st.bindNull(1)
            }
            if ( dto.license_path != null ) {
                st.bindString(2, dto.license_path)
            }
            else {
                st.bindNull(2)
            }
            if ( dto.contents_path != null ) {
                st.bindString(3, dto.contents_path)
            }
            else {
                st.bindNull(3)
            }
            if ( dto.lendinfo_path != null ) {
                st.bindString(4, dto.lendinfo_path)
            }
            else {
                st.bindNull(4)
            }
            if ( dto.mw_view_path != null ) {
                st.bindString(5, dto.mw_view_path)
            }
            else {
                st.bindNull(5)
            }
            if ( dto.return_path != null ) {
                st.bindString(6, dto.return_path)
            }
            else {
                st.bindNull(6)
            }
            st.bindLong(7, dto.download_id)
            st.bindLong(8, dto.series_id)

            st.execute()
        }
        finally {
            db.close()
        }
    }

    /**
     * 1件の貸出情報を削除する。
     * @param download_id ダウンロード時自動採番ID
     * @param series_id シリーズID
     */
    @Synchronized
    @Throws(SQLiteException::class)
    fun delete(download_id: Long, series_id: Long) {
        // Removes the row with this pair. If no row matches, nothing is deleted.
        val db = writableDatabase
        try {
            val sb = StringBuilder()
            sb.append("delete from ").append(DB_NAME)
            sb.append(" where download_id = ").append(download_id)
            sb.append(" and series_id = ").append(series_id)
            db.execSQL(sb.toString())
        }
        finally {
            db.close()
        }
    }

    /**
     * <pre>
     * 指定したダウンロードの貸出情報に対して、シリーズIDを更新する。パッケージ用の貸出情報に更新したい時に使用する。
     * </pre>
     * @param dto 更新するパッケージの貸出情報DTO
     */
    @Synchronized
    @Throws(SQLException::class)
    fun updatePackage(dto: LendDTO) {
        // Finds the row by dto.id, which is the rowid, not by download_id, so dto.id must come
        // from insert or a select. If the new series_id repeats an existing pair for the same
        // download_id, ux_lend rejects the update.
        val modifyDB = writableDatabase
        var st: SQLiteStatement? = null
        try {
            val sb = StringBuilder()
            sb.append("update ").append(DB_NAME)
            sb.append(" set series_id = ?")
            sb.append(" where rowid = ?")

            st = modifyDB.compileStatement(sb.toString())

            st.bindLong(1, dto.series_id)
            st.bindLong(2, dto.id)
            st.execute()
        }
        finally {
            if (st != null) {
                st.close()
            }
            modifyDB.close()
        }
    }

    /**
     * DB_NAME is both the database file name given to the helper and the table name in every
     * statement. Raising DB_VERSION makes the helper call onUpgrade with the stored version, so a
     * matching <= block is needed.
     */
    companion object {

        /** DB名  */
        private val DB_NAME = "lend"

        /** DBバージョン  */
        private val DB_VERSION = 6
    }
}
