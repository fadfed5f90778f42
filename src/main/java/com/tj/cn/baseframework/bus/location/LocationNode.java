/*
 * Bus node registered as LOCATION that owns one LocationComponent. It starts the component's
 * periodic health report on open and cancels that report on close.
 */
package com.tj.cn.baseframework.bus.location;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "LOCATION")
public class LocationNode extends BusNode {

    public LocationComponent locationComponent = new LocationComponent();

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    @Override
    public void open() {
        if(null != locationComponent){
            locationComponent.start();
        }
    }

    @Override
    public void close() {
        if(null != locationComponent){
            locationComponent.stop();
        }
    }
}
