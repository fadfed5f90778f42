package com.tj.cn.commonutils.utils.dbhelper;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The @Column mapping both ways: a SysModel written through translateContentValues and read back
 * through cursorfromModel, as SysOperator does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDBHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void columnMappingRoundTrip() {
        String dir = tmp.getRoot().getPath();
        BaseDbComponent db = new BaseDbComponent("DB_BASE", dir, dir + "/DB_BASE.db");
        final SysModel sys = new SysModel();
        sys.setRandomCode("R1");
        sys.setUserName("user");
        sys.setSiteIntervalId("Z1");
        sys.setLoginTime(1700000000123L);
        sys.setState(1);
        ContentValues cvs = BaseDBHelper.getIntance().translateContentValues(sys);
        assertEquals(10, cvs.size());
        assertNull(cvs.get("AreaId"));
        db.insert(new SqlParam.Builder("SysModel").build(), 0, 1, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        });

        final SysModel[] read = new SysModel[1];
        db.query(new SqlParam.Builder("SysModel").selection("State = ?", new String[]{"1"}).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                read[0] = (SysModel) BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
            }

            @Override
            protected void queryEmptyReal(String query) {
            }
        });
        db.close();
        assertEquals("R1", read[0].getRandomCode());
        assertEquals("user", read[0].getUserName());
        assertEquals("Z1", read[0].getSiteIntervalId());
        assertNull(read[0].getAreaId());
        assertEquals(1700000000123L, read[0].getLoginTime());
    }
}
