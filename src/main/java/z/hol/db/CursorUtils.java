/*
 * Column reads that handle SQL NULL: each getter calls isNull first and returns null, a caller
 * fallback, or zero instead of the cursor's own conversion.
 */
package z.hol.db;

import android.database.Cursor;

/**
 * Cursor工具类，提供一些默认的操作
 */
public class CursorUtils {

    public static String getString(Cursor cursor, int columnIndex) {
        if (!cursor.isNull(columnIndex)) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * nullValue comes back only for SQL NULL, so a stored 0 still returns 0.
     */
    public static int getInt(Cursor cursor, int columnIndex, int nullValue) {
        if (!cursor.isNull(columnIndex)) {
            return cursor.getInt(columnIndex);
        }
        return nullValue;
    }

    public static long getLong(Cursor cursor, int columnIndex, long nullValue) {
        if (!cursor.isNull(columnIndex)) {
            return cursor.getLong(columnIndex);
        }
        return nullValue;
    }

    /**
     * Here NULL and a stored zero both yield 0.
     */
    public static int getInt(Cursor cursor, int columnIndex) {
        return getInt(cursor, columnIndex, 0);
    }

    public static long getLong(Cursor cursor, int columnIndex) {
        return getLong(cursor, columnIndex, 0L);
    }

}
