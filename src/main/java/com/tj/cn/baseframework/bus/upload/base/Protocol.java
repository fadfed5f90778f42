/*
 * A plain holder filled by SysUtil.decodeProtocol, with public fields set directly.
 */
package com.tj.cn.baseframework.bus.upload.base;

/**
 * One decoded frame of the Windows-side link: its BIDRMessageType code and its content bytes.
 */
public class Protocol {
    public int ProtocolType;
    public byte[] ProtocolContent;
}
