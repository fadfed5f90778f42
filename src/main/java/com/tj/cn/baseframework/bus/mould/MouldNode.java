/*
 * Bus node registered as MOULD that owns one MouldComponent. It keeps the component's sensor
 * subscriptions in step with the SSM node. When SSM registers or unregisters its board,
 * inclinometer or depth server, the matching bind or unbind runs. open binds board and inclination
 * at once, but depth is bound only through a registration notice.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "MOULD")
public class MouldNode extends BusNode {

    private MouldComponent mould = new MouldComponent();

    public MouldNode() {

    }

    public MouldComponent getMould() {
        return mould;
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        // Events from nodes other than SSM are ignored. Each component name triggers only its own
        // bind.
        if (nodeName.equals("SSM")) {
            //主板
            if (componentName.equals("SSM_BOARD")) {
                mould.bindBoard();
            }
            //角度计
            if (componentName.equals("SSM_INCLINATION")) {
                mould.bindInclination();
            }
            if (componentName.equals("SSM_DEPTH")) {
                mould.bindDepth();
            }

        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        // Mirrors the registration handler, removing only the subscription of the server that
        // left.
        if (nodeName.equals("SSM")) {
            //主板
            if (componentName.equals("SSM_BOARD")) {
                mould.unBindBoard();
            }
            //角度计
            if (componentName.equals("SSM_INCLINATION")) {
                mould.unBindInclination();
            }
            if (componentName.equals("SSM_DEPTH")) {
                mould.unBindDepth();
            }
        }
    }

    @Override
    public void open() {
        if (null != mould) {
            // Binding at open covers servers that registered before this node was listening. It
            // does nothing if a server is absent.
            mould.bindBoard();//主板
            mould.bindInclination();//角度计
        }

    }

}
