/*
 * Creates the config database schema: ConfigModel, holding one Value per unique Name, and
 * RfidModel, holding an integer order per unique RfidKey; IF NOT EXISTS makes repeated runs leave
 * existing tables alone.
 */
package com.tj.cn.baseframework.bus.db;

public class ConfigDbComponent extends DbComponent {

    private final static String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS  [ConfigModel] ([Name] TEXT PRIMARY KEY NOT NULL,[Value] TEXT,[UpdateTime] TEXT);";
    private final static String CREATE_RFID_TABLE = "CREATE TABLE IF NOT EXISTS [RfidModel] ([RfidKey] TEXT PRIMARY KEY NOT NULL,[RfidOrder] INTEGER);";

    public ConfigDbComponent(String name, String srcPath, String filePath) {
        super(name, srcPath, filePath);
    }

    @Override
    public void createBaseTable() {
        execSQL(CREATE_CONFIG_TABLE);
        execSQL(CREATE_RFID_TABLE);
    }

}
