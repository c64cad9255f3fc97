/*
 * Checks that SmartDatabaseHelper keeps one chatuser row per phone number, so a second insert for
 * the same phone replaces the name and picture. It also checks that hasUser and queryLawUser find
 * that row.
 */
package com.zalsazo.smart.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.zalsazo.smart.model.LawUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartDatabaseHelperTest {

    @Test
    public void insertUpsertsByPhoneAndQueriesFindIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh database, so the phone is absent here and the query
        // returns null.
        assertFalse(SmartDatabaseHelper.hasUser(app, "13800000001"));
        assertNull(SmartDatabaseHelper.queryLawUser(app, "13800000001"));

        SmartDatabaseHelper.insertApp(app, "13800000001", "张律师", "/files/avatar/a.png");
        // The same phone with a new name and picture must update the first row, not add a second
        // one.
        SmartDatabaseHelper.insertApp(app, "13800000001", "张大律师", "/files/avatar/b.png");
        // An empty picture is accepted; this row shows that another phone does not disturb the
        // first.
        SmartDatabaseHelper.insertApp(app, "13800000002", "李律师", "");

        assertTrue(SmartDatabaseHelper.hasUser(app, "13800000001"));
        LawUser user = SmartDatabaseHelper.queryLawUser(app, "13800000001");
        assertEquals("张大律师", user.getName());
        assertEquals("/files/avatar/b.png", user.getPicture());
        assertEquals("13800000001", user.getPhone());

        // A raw count on the chatuser table confirms a single row remains after the two inserts
        // for 13800000001.
        Cursor rows = new SmartDatabaseHelper(app).getReadableDatabase()
                .rawQuery("select count(*) from chatuser where phone = ?", new String[]{"13800000001"});
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
    }
}
