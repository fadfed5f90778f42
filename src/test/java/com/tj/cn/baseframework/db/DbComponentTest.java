/*
 * Drives BaseDbComponent directly on a database file under a temporary folder: setUp opens a fresh
 * component, tearDown closes it, and each test inserts through callbacks and reads back with
 * queryCount or a QueryCallback. names collects the first column of each matching row.
 * insertProduct writes one ProductModel under a given strategy and returns how many rows the
 * callback reports, so the conflict test can compare strategies by that count. Insert, update and
 * delete all take a from and to index range, and the callback is called once per index.
 */
package com.tj.cn.baseframework.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ProductModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * DbComponent on a real SQLite file: schema and seed on reopen, conflict strategies, ranged
 * inserts, query options, update and delete by selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbComponentTest {

    /**
     * A new root for every test, so each test starts without a database file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String dir;
    private BaseDbComponent db;

    @Before
    public void setUp() {
        // The nested RDRData/Data folders do not exist in the fresh root, so opening has to create
        // them along with the file.
        dir = tmp.getRoot() + "/RDRData/Data";
        db = open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private BaseDbComponent open() {
        BaseDbComponent c = new BaseDbComponent("DB_BASE", dir, dir + "/DB_BASE.db");
        c.open();
        return c;
    }

    /**
     * Column 0 of every row in cursor order; an empty result gives an empty list.
     */
    private static List<String> names(BaseDbComponent db, SqlParam param) {
        final List<String> out = new ArrayList<>();
        db.query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                out.add(cursor.getString(0));
            }

            @Override
            protected void queryEmptyReal(String query) {
            }
        });
        return out;
    }

    private int insertProduct(Strategy strategy, String code, String name) {
        final ProductModel m = new ProductModel();
        m.setMachineCode(code);
        m.setMachineName(name);
        InsertCallback cb = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return m.getContentValues();
            }
        };
        // The range 0 to 1 calls insertReal once, with index 0.
        db.insert(new SqlParam.Builder("ProductModel").build(), 0, 1, strategy, cb);
        // 1 when the row was written, 0 when IGNORE skipped it.
        return cb.count();
    }

    @Test
    public void secondOpenKeepsTheDefaultZoneOnce() {
        // Reopening the same file runs open's schema and seed steps again; the count of 1 shows
        // the default zone is not seeded twice.
        db.close();
        db = open();
        SqlParam param = new SqlParam.Builder("PilingZoneModel").build();
        assertEquals(1, db.queryCount(param));
        final PilingZoneModel zone = new PilingZoneModel();
        db.query(new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{"Default"}).build(),
                new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        zone.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String query) {
                    }
                });
        assertEquals("点库", zone.getPilingZoneName());
        assertEquals(0, zone.getType());
    }

    @Test
    public void conflictStrategies() {
        // All four inserts use MachineCode M1: REPLACE stores "first", IGNORE writes nothing and
        // returns 0, REPLACE overwrites with "second", and the plain insert throws
        // SQLiteConstraintException and leaves "second".
        assertEquals(1, insertProduct(Strategy.REPLACE, "M1", "first"));
        assertEquals(0, insertProduct(Strategy.IGNORE, "M1", "ignored"));
        SqlParam byCode = new SqlParam.Builder("ProductModel").columns(new String[]{"MachineName"})
                .selection("MachineCode = ?", new String[]{"M1"}).build();
        assertEquals("[first]", names(db, byCode).toString());
        assertEquals(1, insertProduct(Strategy.REPLACE, "M1", "second"));
        assertEquals("[second]", names(db, byCode).toString());
        try {
            insertProduct(Strategy.NULL, "M1", "third");
            // Reached only if the plain insert did not throw.
            fail();
        } catch (SQLiteConstraintException expected) {
            assertEquals("[second]", names(db, byCode).toString());
        }
    }

    @Test
    public void insertAllOverRangeThenQueryWithSelectionOrderAndLimit() {
        final PilingProcessModel[] rows = new PilingProcessModel[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new PilingProcessModel();
            // Even indexes 0, 2 and 4 are P1, odd ones P2; depth is 1.5 times the index, so row 4
            // has 6.0.
            rows[i].setUUID(i % 2 == 0 ? "P1" : "P2");
            rows[i].setOrderNumber(i);
            rows[i].setDrillingDepth(i * 1.5f);
        }
        SqlParam insert = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{"UUID", "OrderNumber", "DrillingDepth"}).build();
        db.insertAll(insert, 1, 5, Strategy.NULL, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement stmt, int index) {
                stmt.bindString(1, rows[index].getUUID());
                stmt.bindLong(2, rows[index].getOrderNumber());
                stmt.bindDouble(3, rows[index].getDrillingDepth());
                return stmt;
            }
        });
        // Row 0 lies outside [1, 5).
        assertEquals(4, db.queryCount(new SqlParam.Builder("PilingProcessModel").build()));
        // Of the inserted rows 1 to 4, only rows 2 and 4 are P1.
        assertEquals(2, db.queryCount(new SqlParam.Builder("PilingProcessModel").selection("UUID = ?", new String[]{"P1"})
                .build()));

        final List<PilingProcessModel> found = new ArrayList<>();
        final String[] empty = {null};
        // One callback serves two queries; count() and found reflect each query as it runs.
        QueryCallback cb = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingProcessModel m = new PilingProcessModel();
                m.fromDdCursor(cursor);
                found.add(m);
            }

            @Override
            protected void queryEmptyReal(String query) {
                empty[0] = query;
            }
        };
        // Descending order with limit 1 keeps only the highest P1 OrderNumber, 4, whose depth is 4
        // × 1.5 = 6.
        assertTrue(db.query(new SqlParam.Builder("PilingProcessModel").selection("UUID = ?", new String[]{"P1"})
                .orderBy("OrderNumber DESC").limit("1").build(), cb));
        assertEquals(1, cb.count());
        assertEquals(4, found.get(0).getOrderNumber());
        assertEquals(6f, found.get(0).getDrillingDepth(), 0f);
        // queryEmptyReal is not called when a row was found.
        assertNull(empty[0]);

        // A query that matches nothing still returns true; the empty result is reported through
        // queryEmptyReal with the query text.
        assertTrue(db.query(new SqlParam.Builder("PilingProcessModel").selection("UUID = ?", new String[]{"none"}).build(), cb));
        assertEquals(0, cb.count());
        assertTrue(empty[0] != null);
    }

    @Test
    public void updateAndDeleteBySelection() {
        List<PilePointModel> piles = new ArrayList<>();
        for (String uuid : new String[]{"A", "B", "C"}) {
            final PilePointModel p = new PilePointModel();
            p.setUUID(uuid);
            p.setPileName("pile " + uuid);
            // p is a new final model on each pass, so each callback writes its own pile; the range
            // of one inserts a single row.
            db.insert(new SqlParam.Builder(PilePointModel.class).build(), 0, 1, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return p.getContentValues();
                }
            });
            piles.add(p);
        }
        final PilePointModel b = piles.get(1);
        b.setPileName("renamed");
        // Selects UUID B; the model still carries UUID B, so the rewritten row keeps its key.
        db.update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{"B"}).build(),
                Strategy.REPLACE, 0, 1, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int index) {
                        return b.getContentValues();
                    }
                });
        // Ordered by UUID, so the list reads A, B, C whatever the insert order.
        SqlParam names = new SqlParam.Builder("PilePointModel").columns(new String[]{"PileName"}).orderBy("UUID").build();
        assertEquals("[pile A, renamed, pile C]", names(db, names).toString());

        // Only the row matching UUID A is deleted.
        db.delete(new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{"A"}).build(), 0, 1, null);
        assertEquals("[renamed, pile C]", names(db, names).toString());
        // Without a selection every row in the table is deleted.
        db.delete(new SqlParam.Builder("PilePointModel").build(), 0, 1, null);
        assertEquals(0, db.queryCount(names));
    }

    @Test
    public void failedQueryReportsFalse() {
        QueryCallback cb = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
            }

            @Override
            protected void queryEmptyReal(String query) {
            }
        };
        // A null selection value cannot be bound.
        assertFalse(db.query(new SqlParam.Builder("ResultModel").selection("UUID = ?", new String[]{null}).build(), cb));
        // An unknown table makes the query fail, and the failure comes back as false instead of an
        // exception.
        assertFalse(db.query(new SqlParam.Builder("NoSuchTable").build(), cb));
    }
}
