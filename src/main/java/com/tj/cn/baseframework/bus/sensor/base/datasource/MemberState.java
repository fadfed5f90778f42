package com.tj.cn.baseframework.bus.sensor.base.datasource;

/**
 * A member's vote on restarting its shared channel.
 */
public enum MemberState {
    //赞成
    FAVOR,
    //反对
    OPPOSITION,
    //弃权
    WAIVER
}
