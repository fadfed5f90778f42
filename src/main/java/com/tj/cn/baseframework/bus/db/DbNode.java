/*
 * Bus node that owns the base and config databases, keyed by component type; other code gets them
 * through getDb. The constructor opens both. A database that fails to open is logged while the
 * other still opens, and later operations retry the open through DbComponent. close closes both,
 * and any later use reopens them.
 */
package com.tj.cn.baseframework.bus.db;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库节点：DB_BASE 存于 getDbPath()，DB_CONFIG 存于 getConfigDbPath()。
 * 创建时即打开并建表，其他节点 open 前读取数据库也能找到表。
 */
@Node(use = true, value = "DB")
public class DbNode extends BusNode {

    private static final String TAG = "DbNode";

    private ConcurrentHashMap<String, DbComponent> dbs = new ConcurrentHashMap<>();

    public DbNode() {
        String base = AppEnvironment.getDbPath();
        String config = AppEnvironment.getConfigDbPath();
        // The file is named after its key plus ".db" inside the folder, and the folder is passed
        // separately so open can create it.
        dbs.put(ComponentType.DB_BASE, new BaseDbComponent(ComponentType.DB_BASE, base, base + "/" + ComponentType.DB_BASE + ".db"));
        dbs.put(ComponentType.DB_CONFIG, new ConfigDbComponent(ComponentType.DB_CONFIG, config, config + "/" + ComponentType.DB_CONFIG + ".db"));
        open();
    }

    public DbComponent getDb(String key) {
        return dbs.get(key);
    }

    @Override
    public void open() {
        for (DbComponent component : dbs.values()) {
            // Each open is guarded separately, so one broken file does not stop the other
            // database.
            try {
                component.open();
            } catch (Exception ex) {
                Log.e(TAG, component.getName() + " open:" + ex.getMessage());
            }
        }
    }

    @Override
    public void close() {
        for (DbComponent component : dbs.values()) {
            component.close();
        }
    }
}
