/*
 * Keeps one in-memory map from RFID tag key to an integer order and keeps it in step with the
 * RfidModel table. The single instance fills the map from the table, sorted by RfidOrder, when
 * init or getInstance first creates it. setRfid writes the row with a replace strategy and puts
 * the pair in the map, and getRfid reads only from the map. Lookups never touch the database after
 * loading.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.dao.RfidDao;
import com.tj.cn.baseframework.dao.impl.RfidDaoImpl;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RfidUtil {

    private static final String TAG="RfidUtil";

    private static RfidUtil instance;
    /**
     * Tag key to order; a tag that appears more than once while loading keeps the value of the row
     * read last.
     */
    private ConcurrentHashMap<String,Integer> rfids;

    public ConcurrentHashMap<String,Integer> getRfids(){
        return rfids;
    }
    private RfidUtil() {
        // Any failure during loading is only logged, so the map keeps the rows put before the
        // failure, or stays empty if the query itself failed.
        try {
            rfids = new ConcurrentHashMap<>();
            rfids.clear();

            RfidDao rfidDao=new RfidDaoImpl();
            SqlParam sqlParam=new SqlParam.Builder("RfidModel")
                         .orderBy("RfidOrder")
                         .build();
            List<RfidModel> rfidModels=rfidDao.queryAll(sqlParam);
            for (final RfidModel rfidModel:rfidModels) {
                String key = rfidModel.getRfidKey();
                int rfidId = rfidModel.getRfidOrder();

                rfids.put(key, rfidId);
            }

        } catch (Exception ex) {
            Log.e(TAG,"RfidUtil Init Exception:" + ex.getMessage());
        }
    }

    /**
     * Both init and selfCheck are static synchronized and so lock the class, which keeps two
     * threads from building two instances.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new RfidUtil();
        }
    }

    public static RfidUtil getInstance() {
        selfCheck();
        return instance;
    }

    private static synchronized void selfCheck() {
        if (instance == null)
            instance = new RfidUtil();
    }

    /**
     * The map is updated whatever the database does, and the returned flag comes from save, which
     * is false only if its insert throws.
     */
    public synchronized boolean setRfid(String rfidTag, final int rfidId)  {

        RfidDao rfidDao=new RfidDaoImpl();
        final RfidModel rfidModel=new RfidModel();
        rfidModel.setRfidKey(rfidTag);
        rfidModel.setRfidOrder(rfidId);
        SqlParam sqlParam=new SqlParam.Builder("RfidModel").build();
        rfidDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return rfidModel.getContentValues();
            }
        });
        rfids.put(rfidTag, rfidId);
        return save(rfidTag,rfidId);
    }

    public int getRfid(String rfidTag) {
        boolean isContains = rfids.containsKey(rfidTag);
        // An unknown tag gives -1; for example getRfid("X") with no "X" loaded returns -1, not an
        // exception.
        return !isContains ?  - 1 : rfids.get(rfidTag);
    }

    public int getRfidSize() {
        return rfids != null ? rfids.size() : 0;
    }

    /**
     * Exceptions are swallowed here, so a failed write shows up only as a false result, with
     * nothing logged.
     */
    private synchronized boolean save(String rfidTag, final int rfidId) {
        boolean result = false;
        try {
            final RfidModel rfidModel=new RfidModel();
            rfidModel.setRfidKey(rfidTag);
            rfidModel.setRfidOrder(rfidId);

            RfidDao rfidDao=new RfidDaoImpl();
            SqlParam sqlParam=new SqlParam.Builder("RfidModel").build();
            rfidDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int i) {
                    return rfidModel.getContentValues();
                }
            });
            result = true;
        } catch (Exception ex) {
        }
        return result;
    }

}
