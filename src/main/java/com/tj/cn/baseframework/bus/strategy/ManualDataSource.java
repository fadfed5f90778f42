/*
 * Keeps the current pile list behind one volatile reference. loadAllData filters the whole table
 * by grid cell on the caller's thread. asynLoadData replaces the list with one zone's piles on a
 * background thread. Both loads read rows through query, and searchNearest and getPilesInZone read
 * whichever list was published last.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.database.Cursor;

import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Piles read from the PilePointModel table. The strategy only relays mould tracks for this source;
 * piles are chosen by hand. A load replaces the whole list, which is never changed afterwards, so
 * readers on other threads see either the old or the new list.
 */
public class ManualDataSource implements IDataSource {
    private static final String TAG = "ManualDataSource";
    //后台加载
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /**
     * Starts empty, so reads before the first load find no piles rather than null.
     */
    private volatile List<PilePointModel> piles = new ArrayList<>();

    @Override
    public PilePointModel searchNearest(double north, double east) {
        PilePointModel nearest = null;
        double min = Double.MAX_VALUE;
        for (PilePointModel pile : piles) {
            double dx = pile.getDesignX() - north;
            double dy = pile.getDesignY() - east;
            // Squared distances pick the same pile as true distances without a square root; on a
            // tie the first pile in list order is kept.
            double dis = dx * dx + dy * dy;
            if (dis < min) {
                min = dis;
                nearest = pile;
            }
        }
        return nearest;
    }

    @Override
    public List<PilePointModel> getPilesInZone() {
        return piles;
    }

    @Override
    public void loadAllData(boolean isAround, int gridX, int gridY) {
        // Range 1 accepts the 3x3 cells centred on the given cell, range 0 only that cell; for
        // example, gridX 10 with isAround takes north cells 9 to 11.
        int range = isAround ? 1 : 0;
        List<PilePointModel> result = new ArrayList<>();
        // Reads every row of the table and filters in memory.
        for (PilePointModel pile : query(new SqlParam.Builder("PilePointModel").build())) {
            if (Math.abs(CutToRid.north2High(pile.getDesignX()) - gridX) <= range
                    && Math.abs(CutToRid.east2Low(pile.getDesignY()) - gridY) <= range) {
                result.add(pile);
            }
        }
        // Published only once filled, so readers never see a half-built list.
        piles = result;
    }

    @Override
    public void asynLoadData(final String siteIntervalId) {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // The query completes before the assignment, so the list is whole when it is
                // published.
                piles = query(new SqlParam.Builder("PilePointModel")
                        .selection("SiteIntervalId = ?", new String[]{String.valueOf(siteIntervalId)})
                        .build());
            }
        });
    }

    /**
     * When the query throws, the failure is only logged and the rows read so far are returned, so
     * callers get an empty or partial list instead of an exception.
     */
    private List<PilePointModel> query(SqlParam param) {
        final List<PilePointModel> result = new ArrayList<>();
        try {
            new PilePointDaoImpl().query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilePointModel pile = new PilePointModel();
                    pile.fromDdCursor(cursor);
                    result.add(pile);
                }

                @Override
                protected void queryEmptyReal(String hint) {
                }
            });
        } catch (Exception ex) {
            LogToFile.e(TAG, "query:" + ex.getMessage());
        }
        return result;
    }
}
