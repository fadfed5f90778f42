/*
 * Holds one device command read from a CSV row: the text to send, whether it is sent as bytes or
 * as a string, whether CR LF is appended, and a description, which toString returns and which is
 * null until set.
 */
package com.tj.cn.baseframework.base;

/**
 * 命令的实体类
 */
public class Cmd {
    //发送字符串
    private String cmd;
    //发送字节类型 1表示字节发送命令0表示字符串发送命令
    private int hex;
    //发送时是否加入回车和换行0表示不加入，1表示加入
    private int crlf;
    //命令描述
    private String desc;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getHex() {
        return hex;
    }

    public void setHex(int hex) {
        this.hex = hex;
    }

    public int getCrlf() {
        return crlf;
    }

    public void setCrlf(int crlf) {
        this.crlf = crlf;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return this.desc;
    }
}
