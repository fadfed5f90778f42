/*
 * Exercises the DAO implementations on the app's database under Robolectric, using the same call
 * shapes as the app's screens and components. download turns a JSON reply into zone and pile rows,
 * and each test then reads its rows back through query, queryAll, queryCount, update or delete
 * with its own keys. Query results leave the callbacks through one-element arrays, and Rows
 * supplies the empty-result hook so each query only needs queryReal.
 */
package com.tj.cn.baseframework.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.dao.impl.RfidDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The DAOs as the program reaches them, through CanBus and the DB node, with the call shapes of
 * their callers.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Zone Z1 carries two piles: U1 with full design values, U2 with only a name and zone. Z2 has
     * no list field. DesignX keeps eight decimals so the read-back check can tell a stored double
     * from a float.
     */
    private static final String PILES = "{\"resultcode\":\"0\",\"data\":[{\"SiteIntervalId\":\"Z1\",\"PilingZoneName\":\"zone 1\","
            + "\"list\":[{\"UUID\":\"U1\",\"PileName\":\"P-1\",\"DesignX\":3456789.12345678,\"DesignY\":512345.5,\"Row\":1,\"Sequence\":2,"
            + "\"PileDiameter\":500,\"SiteIntervalId\":\"Z1\"},{\"UUID\":\"U2\",\"PileName\":\"P-2\",\"SiteIntervalId\":\"Z1\"}]},"
            + "{\"SiteIntervalId\":\"Z2\",\"PilingZoneName\":\"zone 2\"}]}";

    /**
     * Empty results are ignored, so a query that finds nothing leaves the caller's array entry as
     * it was.
     */
    private static abstract class Rows extends QueryCallback {
        @Override
        protected void queryEmptyReal(String query) {
        }
    }

    /**
     * GuideActivity_H.RefreshRegion: zones REPLACEd, piles inserted with IGNORE, so a pile already
     * worked on keeps its state when the region is downloaded again. Then StartTask's zone lookup.
     */
    private void download() {
        RespPile4RidBean bean = new Gson().fromJson(PILES, RespPile4RidBean.class);
        PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
        // One table-only SqlParam serves every zone insert; inserts need no selection.
        SqlParam sql = new SqlParam.Builder("PilingZoneModel").build();
        for (final RespPile4RidBean.DataBean zone : bean.getData()) {
            // REPLACE overwrites a conflicting zone row, so downloading again leaves one row per
            // zone.
            pilingZoneDao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.setSiteIntervalId(zone.getSiteIntervalId());
                    model.setPilingZoneName(zone.getPilingZoneName());
                    // Every downloaded zone gets the network type, which the test later reads back
                    // for Z2.
                    model.setType(PilingZoneTypeEnum.network.type);
                    return model.getContentValues();
                }
            });
            // IGNORE skips a pile whose row already exists, which is what keeps IsFinish across a
            // second download.
            new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE, zone.getList());
        }
    }

    @Test
    public void downloadedZonesAndPiles() {
        download();
        final PilePointModel[] pile = new PilePointModel[1];
        PilePointDaoImpl impl = new PilePointDaoImpl();
        // Built from the model class, while download inserts by table-name string; the IsFinish
        // check after the second download relies on both naming the same table.
        SqlParam byUuid = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{"U1"}).build();
        impl.query(byUuid, new Rows() {
            @Override
            protected void queryReal(Cursor cursor) {
                pile[0] = new PilePointModel();
                pile[0].fromDdCursor(cursor);
            }
        });
        assertEquals("P-1", pile[0].getPileName());
        // A tolerance of 1e-9 on 3456789.12345678 proves the full double survived, because a float
        // near 3.4 million only has steps of 0.25.
        assertEquals(3456789.12345678, pile[0].getDesignX(), 1e-9);
        assertEquals(500, pile[0].getPileDiameter());

        // update writes every column the model returns to the row matched by UUID U1, with
        // IsFinish now 1.
        pile[0].setIsFinish(1);
        impl.update(byUuid, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                return pile[0].getContentValues();
            }
        });
        // The same JSON again: with IGNORE on the piles, U1 must still read IsFinish 1 below.
        download();
        impl.query(byUuid, new Rows() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Reuses pile[0], so fromDdCursor overwrites its fields with what is stored now.
                pile[0].fromDdCursor(cursor);
            }
        });
        assertEquals(1, pile[0].getIsFinish());

        PilingZoneDao pzDao = new PilingZoneDaoImpl();
        SqlParam zone = new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{"Z2"}).build();
        // Z2 has no piles, yet its zone row exists exactly once.
        long count = pzDao.queryCount(zone);
        assertEquals(1, count);
        // The -1 tells a missing row apart from any stored type.
        final int[] type = {-1};
        pzDao.query(zone, new Rows() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingZoneModel model = new PilingZoneModel();
                model.fromDdCursor(cursor);
                type[0] = model.getType();
            }
        });
        assertEquals(PilingZoneTypeEnum.network.type, type[0]);
    }

    /**
     * BusinessComponent stores process records one insert per queued record and in one batch;
     * WorkShop reads a pile's downward records in OrderNumber order.
     */
    @Test
    public void processRecordsOfOnePile() {
        final PilingProcessModel[] models = new PilingProcessModel[3];
        for (int i = 0; i < models.length; i++) {
            models[i] = new PilingProcessModel();
            models[i].setUUID("W1");
            // Built in descending order: models[0] has OrderNumber 3 and Timetemp 3000, models[2]
            // has 1 and 1000, so the ordered read has to reverse them.
            models[i].setOrderNumber(3 - i);
            models[i].setTimetemp(1000L * (3 - i));
        }
        PilingProcessDao impl = new PilingProcessDaoImpl();
        // Strategy.NULL is a plain insert of models[0], as for one queued record.
        impl.insert(new SqlParam.Builder("PilingProcessModel").build(), Strategy.NULL, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return models[0].getContentValues();
            }
        });
        // The range from 1 to 3 (end exclusive) binds models[1] and models[2] into the four named
        // columns in order; with models[0] above, that makes three rows.
        impl.insertAll(new SqlParam.Builder("PilingProcessModel").columns(new String[]{"UUID", "OrderNumber", "Timetemp", "IsUp"}).build(),
                1, models.length, Strategy.NULL, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(SQLiteStatement stmt, int index) {
                        stmt.bindString(1, models[index].getUUID());
                        stmt.bindLong(2, models[index].getOrderNumber());
                        stmt.bindLong(3, models[index].getTimetemp());
                        stmt.bindLong(4, models[index].getIsUp());
                        return stmt;
                    }
                });
        // Ascending OrderNumber: the first row is OrderNumber 1 with Timetemp 1000, the last is 3
        // with 3000. All three match IsUp = 0, so the bound IsUp values were 0.
        List<PilingProcessModel> list = impl.queryAll(new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ? AND IsUp = ?", new String[]{"W1", "0"}).orderBy("OrderNumber").build());
        assertEquals(3, list.size());
        assertEquals(1000L, list.get(0).getTimetemp());
        assertEquals(3000L, list.get(2).getTimetemp());
    }

    /**
     * WorkShop writes the result row with REPLACE; BusinessComponent finds it by UUID, terminal and
     * machine, and updates it.
     */
    @Test
    public void resultRowWrittenFoundAndUpdated() {
        final ResultModel result = new ResultModel();
        result.setUUID("R1");
        result.setTerminalId("T");
        result.setMachineId("M");
        result.setPileNo("P-1");
        ResultDao resultDao = new ResultDaoImpl();
        InsertCallback insert = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return result.getContentValues();
            }
        };
        // The same model is inserted twice with REPLACE; the count of 1 below shows the second
        // insert replaced the row instead of adding one.
        resultDao.insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, insert);
        resultDao.insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, insert);

        SqlParam key = new SqlParam.Builder("ResultModel").selection("UUID = ? AND TerminalId = ? AND MachineId = ?",
                new String[]{"R1", "T", "M"}).build();
        final ResultModel[] read = new ResultModel[1];
        Rows rows = new Rows() {
            @Override
            protected void queryReal(Cursor cursor) {
                read[0] = new ResultModel();
                read[0].fromDdCursor(cursor);
            }
        };
        resultDao.query(key, rows);
        // count() reports the rows the latest query passed to queryReal.
        assertEquals(1, rows.count());
        assertEquals("P-1", read[0].getPileNo());

        // The read-back model is updated whole, so every column it returns is written, not only
        // the two changed here.
        final ResultModel update = read[0];
        update.setIsUpload(1);
        update.setSinkaTime(65000L);
        resultDao.update(key, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                return update.getContentValues();
            }
        });
        // The same Rows is reused, and count() is again 1, so it counts only this query.
        resultDao.query(key, rows);
        assertEquals(1, rows.count());
        assertEquals(65000L, read[0].getSinkaTime());
        assertEquals(1, read[0].getIsUpload());
    }

    /**
     * SplashScreenActivity.loginSuccess and SysOperator: the login is saved through the @Column
     * mapping and found again as the logged-in user; checking out clears it.
     */
    @Test
    public void loginSavedAndCheckedOut() {
        // Saves a logged-in operator; the assertions after init(null) expect mode 1 and the same
        // name and login time.
        SysOperator.init("U42");
        SysOperator.setRandomCode("U42");
        SysOperator.setUserName("user");
        SysOperator.setLoginTime(1700000000000L);
        SysOperator.setState(1);
        assertTrue(SysOperator.saveConfig());

        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
        assertEquals("user", SysOperator.getUserName());
        assertEquals(1700000000000L, SysOperator.getLoginTime());

        // After checkOut the mode is back to 0.
        SysOperator.checkOut();
        assertEquals(0, SysOperator.getMode());
    }

    /**
     * RfidFragment clears the tags and stores new ones through RfidUtil; a fresh load reads them in
     * RfidOrder order from DB_CONFIG.
     */
    @Test
    public void rfidTagsStored() {
        RfidDao rfidDao = new RfidDaoImpl();
        // With no selection every tag row is deleted, so the count below covers only the two set
        // here.
        rfidDao.delete(new SqlParam.Builder("RfidModel").build(), null);
        // Set in the order B then A; the read ordered by RfidOrder must still put A (order 1)
        // first.
        assertTrue(RfidUtil.getInstance().setRfid("B", 2));
        assertTrue(RfidUtil.getInstance().setRfid("A", 1));
        assertEquals(2, rfidDao.queryCount(new SqlParam.Builder("RfidModel").build()));
        List<RfidModel> tags = rfidDao.queryAll(new SqlParam.Builder("RfidModel").orderBy("RfidOrder").build());
        assertEquals("A", tags.get(0).getRfidKey());
        assertEquals(2, tags.get(1).getRfidOrder());
    }
}
