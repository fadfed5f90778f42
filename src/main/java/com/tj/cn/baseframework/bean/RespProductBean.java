/*
 * Holds the parsed reply listing the account's machines: a result code plus a data block whose
 * machineList has one entry per machine with its terminal id and name. The class has only getters,
 * so its fields are filled by whatever deserialises the reply and not by this code.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Reply of downTerminal: the machines and terminals of the account.
 */
public class RespProductBean {

    private String resultcode;
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null when the reply carried no list, so callers must check before iterating.
         */
        private List<ProductListBean> machineList;

        public List<ProductListBean> getMachineList() {
            return machineList;
        }

        public static class ProductListBean {
            private String terminalid;
            private String terminalname;
            private String machinecode;
            private String machinename;

            public String getTerminalid() {
                return terminalid;
            }

            public String getTerminalname() {
                return terminalname;
            }

            public String getMachinecode() {
                return machinecode;
            }

            public String getMachinename() {
                return machinename;
            }
        }
    }
}
