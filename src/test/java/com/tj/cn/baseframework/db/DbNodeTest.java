/*
 * Checks that constructing DbNode alone, without open, gives a BaseDbComponent and a
 * ConfigDbComponent whose files exist at AppEnvironment's paths and already hold their tables. A
 * second node over the same files then opens, finds the seeded default zone once, and still
 * answers a query after close. hasTable treats a true return from query as proof the table exists,
 * since a missing table makes query return false.
 */
package com.tj.cn.baseframework.db;

import android.app.Application;
import android.database.Cursor;

import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.ConfigDbComponent;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The DB node creates both database files in their folders with their tables as soon as it is
 * built, before any node is opened, and a second start on the same files works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbNodeTest {

    private static boolean hasTable(DbComponent component, String table) {
        QueryCallback cb = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
            }

            @Override
            protected void queryEmptyReal(String query) {
            }
        };
        // A bare select of the whole table: true means it ran, whether or not any rows came back.
        return component.query(new SqlParam.Builder(table).build(), cb);
    }

    @Test
    public void nodeCreatesBothDatabasesAndRestarts() {
        DbNode node = new DbNode();
        assertTrue(node.getDb("DB_BASE") instanceof BaseDbComponent);
        assertTrue(node.getDb("DB_CONFIG") instanceof ConfigDbComponent);
        assertTrue(new File(AppEnvironment.getDbPath(), "DB_BASE.db").isFile());
        assertTrue(new File(AppEnvironment.getConfigDbPath(), "DB_CONFIG.db").isFile());
        assertTrue(hasTable(node.getDb("DB_BASE"), "ResultModel"));
        assertTrue(hasTable(node.getDb("DB_CONFIG"), "RfidModel"));
        node.close();

        // A new node over existing files must not seed again: the Default zone count stays 1.
        DbNode again = new DbNode();
        again.open();
        assertEquals(1, again.getDb("DB_BASE").queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ?", new String[]{"Default"}).build()));
        again.close();
        // A DAO call after close opens the file again.
        assertTrue(hasTable(again.getDb("DB_CONFIG"), "RfidModel"));
        again.close();
    }
}
