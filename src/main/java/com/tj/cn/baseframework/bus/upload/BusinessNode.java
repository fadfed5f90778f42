/*
 * Ties the BusinessComponent's lifecycle to the node: open starts it and close stops it.
 * Registration notices from other nodes bind or unbind its process source and upload server.
 */
package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.NodeType;

/**
 * Registered as the BUSINESS node. Opening starts the storage and upload loops and closing stops
 * them. The component follows the running WorkShop (PROCESS) and the upload server (SSM), which
 * may register before or after this node opens.
 */
@Node(use = true, value = "BUSINESS")
public class BusinessNode extends BusNode {

    /**
     * The public field and the getter give the same instance, created with the node.
     */
    public BusinessComponent businessComponent = new BusinessComponent();

    public BusinessComponent getBusinessComponent() {
        return businessComponent;
    }

    @Override
    public void open() {
        businessComponent.start();
    }

    @Override
    public void close() {
        businessComponent.stop();
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        // PROCESS is tested first and matched by node name whatever its component; any other node
        // matches only through the SSM_UPLOAD component name.
        if (nodeName.equals(NodeType.PROCESS)) {
            businessComponent.bindProcessSource();
        } else if (componentName.equals(ComponentType.SSM_UPLOAD)) {
            businessComponent.bindUploadServer();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if (nodeName.equals(NodeType.PROCESS)) {
            businessComponent.unBindProcessSource();
        } else if (componentName.equals(ComponentType.SSM_UPLOAD)) {
            businessComponent.bindUploadServer();
        }
    }
}
