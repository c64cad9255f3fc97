/*
 * Stores chat user records (phone, name, avatar) in a local SQLite table named chatuser and reads
 * them back by phone. Each static method creates its own helper, opens the database, does one
 * operation, and closes the database and cursor in a finally block through closeDB. Exceptions are
 * logged rather than thrown, so callers get false or null instead of an error. insertApp keeps one
 * record per phone by deleting any rows for that phone before inserting. The schema is built by
 * onUpgrade, which onCreate calls as an upgrade from version 0.
 */
package com.zalsazo.smart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansavik.general.helper.Logger;
import com.zalsazo.smart.model.LawUser;

public class SmartDatabaseHelper extends SQLiteOpenHelper {

    private static final int  CURRENT_VERSION = 1;

    /**
     * The existence check, the delete and the insert each open and close the database on their
     * own.
     */
    public static void insertApp(Context ctx, String phone, String name, String avatar){
        if(hasUser(ctx,phone)){
            deleteUser(ctx,phone);
        }
        insertAppInner(ctx,phone,name,avatar);
    }

    public static void insertAppInner(Context ctx, String phone, String name, String avatar) {
        SQLiteDatabase db = null;
        try {
            SmartDatabaseHelper helper = new SmartDatabaseHelper(ctx);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("phone", phone);
            values.put("name", name);
            values.put("avatar", avatar);

            db.insert("chatuser",null,values);
            Logger.get().e("数据已保存：" + phone + "/" + name + "/" + avatar);
        } catch (Exception e) {
            Logger.get().e(e.getMessage());
        } finally {
            closeDB(db, null);
        }
    }

    public static void deleteUser(Context ctx, String phone) {
        SQLiteDatabase db = null;
        try {
            SmartDatabaseHelper helper = new SmartDatabaseHelper(ctx);
            db = helper.getWritableDatabase();
            db.delete("chatuser", "phone = ? ", new String[]{phone});
        } catch (Exception e) {
            Logger.get().e(e.getMessage());
        } finally {
            closeDB(db, null);
        }
    }

    /**
     * Returns false both when no row matches and when the query throws.
     */
    public static boolean hasUser(Context ctx, String phone) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            SmartDatabaseHelper helper = new SmartDatabaseHelper(ctx);
            db = helper.getReadableDatabase();
            cursor = db.query("chatuser",null,"phone = ? ",new String[]{phone},null,null,null);
            Logger.get().e(cursor.getCount());
            // The count is read here, before the finally block closes the cursor.
            return cursor.getCount()>0;
        } catch (Exception e) {
            Logger.get().e(e.getMessage());
        } finally{
            closeDB(db, cursor);
        }
        return false;
    }

    /**
     * If several rows share the phone, the loop keeps the last one read; null is returned when
     * none match or the query fails.
     */
    public static LawUser queryLawUser(Context ctx, String phone) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        LawUser user = null;
        try {
            SmartDatabaseHelper helper = new SmartDatabaseHelper(ctx);
            db = helper.getReadableDatabase();
            cursor = db.query("chatuser", null, "phone=?", new String[]{phone}, null, null, null);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    String db_phone = cursor.getString(cursor.getColumnIndex("phone"));
                    String nickname = cursor.getString(cursor.getColumnIndex("name"));
                    String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    user = new LawUser();
                    user.setPhone(db_phone);
                    user.setName(nickname);
                    user.setPicture(avatar);
                }
            }
        } catch (Exception ex) {
            Logger.get().e(ex.getMessage());
        } finally {
            closeDB(db, cursor);
        }
        return user;
    }

    private static void closeDB(SQLiteDatabase db, Cursor cursor){
        // The cursor is closed before the database, and each close is caught separately so a
        // failure in one still lets the other run.
        if (cursor != null) {//关闭结果集
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.get().e(e.getMessage());
            }
        }
        if (db != null) {//关闭数据库
            try {
                db.close();
            } catch (Exception e) {
                Logger.get().e(e.getMessage());
            }
        }
    }

    public SmartDatabaseHelper(Context context) {
        super(context, "smart.sqlite", null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database goes through the same path as an upgrade from version 0, so the table
        // definition lives in one place.
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 0 creates the table; with CURRENT_VERSION at 1, any other oldVersion does
        // nothing here.
        if(oldVersion == 0){
            db.execSQL("create table if not exists chatuser (id integer primary key " +
                    "autoincrement, phone text, name text,avatar text)");
        }
    }
}
