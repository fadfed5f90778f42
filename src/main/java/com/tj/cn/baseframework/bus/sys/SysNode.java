package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * Registered as the SYS node. CanBus subscribes it to SSM and DB to it; nothing in the app uses a
 * SYS component yet, so the node only has to exist for the bus to be built.
 */
@Node(use = true, value = "SYS")
public class SysNode extends BusNode {
}
