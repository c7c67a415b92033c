/*
 * Keeps messages in a local SQLite table named message, managed through SQLiteOpenHelper at schema
 * version 2. Every public method is synchronized on the DAO, opens the database itself and closes
 * it in finally, so callers only get DTOs and never hold an open handle. Reads map cursor rows to
 * MessageDTO through ObjectFactory. Queries that find no rows return null rather than an empty
 * list.
 */
package com.melveto.mylibrary.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.melveto.mylibrary.dto.MessageDTO;

import java.util.ArrayList;

public class MessageDAO extends SQLiteOpenHelper {

    public MessageDAO(Context context, SQLiteDatabase.CursorFactory factory) {
        // Database name "message" and version 2; a stored database with a lower version is passed
        // to onUpgrade with its old version number.
        super(context, "message", factory, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get img_url in the table directly, the same column the version-1 upgrade
        // adds, so both paths end with one schema.
        db.execSQL("create table message (id integer primary key autoincrement,type integer not null, userid varchar(30) ," +
                "title nvarchar(100) not null,content nvarchar(500) not null,url varchar(500), sendtime varchar(19) not null, " +
                "img_url varchar(500))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = null;
        // Only an old version of 1 has a statement here; it adds the img_url column that version 2
        // introduced.
        switch (oldVersion) {
            case 1:
                sql = "alter table message add column img_url varchar(500)";
                break;
            case 2:
                break;
        }
        db.execSQL(sql);
    }

    // ---------------------------------------
    // 데이터의 삽입
    // ---------------------------------------
    public synchronized MessageDTO insert(MessageDTO dto) throws SQLException {
        // A null argument returns null without opening the database.
        if (dto == null) return null;

        SQLiteDatabase db = getWritableDatabase();
        try {
            // Placeholders follow the column list. type, title, content and sendtime are bound
            // unconditionally, and bindString throws IllegalArgumentException on null, so these
            // must be set. userid, url and img_url may be null and are bound as SQL NULL.
            SQLiteStatement stmt = db.compileStatement("insert into message (type, userid, title, content, url, sendtime, img_url) values (?, ?, ?, ?, ?, ?, ?)");

            stmt.bindLong(1, dto.getType());
            if (dto.getUserid() != null) {
                stmt.bindString(2, dto.getUserid());
            }
            else {
                stmt.bindNull(2);
            }

            stmt.bindString(3, dto.getTitle());
            stmt.bindString(4, dto.getContent());

            if (dto.getUrl() != null) {
                stmt.bindString(5, dto.getUrl());
            }
            else {
                stmt.bindNull(5);
            }
            stmt.bindString(6, dto.getSendtime());

            if (dto.getImg_url() != null) {
                stmt.bindString(7, dto.getImg_url());
            }
            else {
                stmt.bindNull(7);
            }
            long insert_id = stmt.executeInsert();

            if (insert_id == 0) {
                return null;
            }
            // The autoincrement row id is written back into the caller's DTO, which is also the
            // return value.
            dto.setId(insert_id);

        }
        catch (SQLException e) {
            // The exception is rethrown unchanged; the finally block still closes the database
            // first.
            throw e;
        } finally {
            db.close();
        }

        return dto;
    }

    public synchronized ArrayList<MessageDTO> selectAll() throws SQLiteException {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try {
            // With no ORDER BY, the row order is whatever SQLite returns.
            cursor = db.rawQuery("select * from message", null);
            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTOList(MessageDTO.class, null, cursor);
            }
            return null;
        } catch (SQLiteException e) {
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();

            db.close();
        }
    }
    public synchronized ArrayList<MessageDTO> selectBefore(String sendTime) throws SQLiteException {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try {
            // sendtime is a varchar, so <= compares text. "Earlier or equal" therefore holds only
            // when every stored time uses the same fixed-width, most-significant-first format.
            cursor = db.rawQuery("select * from message where sendtime <= ?", new String[] { String.valueOf(sendTime) });

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTOList(MessageDTO.class, null, cursor);
            }
            return null;
        } catch (SQLiteException e) {
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();

            db.close();
        }
    }
    public synchronized MessageDTO selectFirst() throws SQLiteException {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try {
            // Sorting is ascending by text, so this returns the row with the smallest sendtime
            // string, or null for an empty table.
            cursor = db.rawQuery("select * from message  order by sendtime limit 1", null);

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(MessageDTO.class, null, cursor);
            }
            return null;
        } catch (SQLiteException e) {
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();

            db.close();
        }
    }
    public synchronized MessageDTO select(long msgid) throws SQLiteException {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = null;
        try {
            // msgid is a long, so the concatenated text can only be digits with an optional minus
            // sign.
            cursor = db.rawQuery("select * from message where id = "+msgid, null);

            if (cursor != null && cursor.moveToFirst()) {
                return ObjectFactory.resultSet2DTO(MessageDTO.class, null, cursor);
            }
            return null;
        } catch (SQLiteException e) {
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();

            db.close();
        }
    }

    public synchronized void delete(long msgid) throws SQLiteException {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Deleting an id that does not exist changes nothing and raises no error.
            String sql = "delete from message where id = "+msgid;
            db.execSQL(sql);
        } catch (SQLiteException e) {
            throw e;
        } finally {
            db.close();
        }
    }
}
