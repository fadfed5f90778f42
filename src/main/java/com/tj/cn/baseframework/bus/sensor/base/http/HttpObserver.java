/*
 * Observer with empty success and error hooks; subclasses override them to hear request outcomes
 * by tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.base.Observer;

public class HttpObserver implements Observer {

  public   HttpObserver(){
    }

    public void onSuccess(String tag) {


    }


    public void  onError(String error) {


    }



}
