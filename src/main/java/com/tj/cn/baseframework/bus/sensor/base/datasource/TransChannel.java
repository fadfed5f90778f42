/*
 * Abstract transport whose subclass does its work in process on a thread of its own and reports
 * link events back through the on* and send* hooks. Each event goes through a ChannelSubject to
 * the observers bound under their keys. A reference count lets several sources share one running
 * channel, so only the first connect starts a thread and only the last disconnect tears it down. A
 * committee of member keys records each member's vote so that a restart happens only when at least
 * half of them are in favour.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TransChannel implements Runnable {

    private static final String TAG= "TransChannel";

    /**
     * Set by onConnect and cleared by onDisconnect and onConnectFail; isConnected and the teardown
     * paths read it.
     */
    private boolean connected;

    private ConcurrentHashMap<String, MemberState> committee = new ConcurrentHashMap<>();
    private ChannelSubject subject = new ChannelSubject();

    /**
     * Counts the connects not yet matched by a disconnect; reset does not change it.
     */
    private AtomicInteger mRefCount = new AtomicInteger(0);

    public void bindChannelObserver(String key, ChannelObserver observer) {
        if (subject != null)
        {
            Log.e(TAG,"添加监听:"+key);
            subject.addObserver(key, observer);
        }
    }

    public void unBindChannelObserver(String key)
    {
        if (subject != null)
        {
            Log.e(TAG,"解除监听:"+key);
            subject.removeObserver(key);
        }
    }

    public boolean isUsed() {
        return mRefCount.get() > 0;
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * beforeConnect runs on every call, even when the thread is already running. For example, the
     * first call moves the count from 0 to 1 and starts a thread, while a second moves it from 1
     * to 2 and only prints.
     */
    public void connect(ConnectionParam param) {
        beforeConnect(param);
        if (mRefCount.incrementAndGet() == 1)
            new Thread(this).start();
        else
        {
            System.out.println("通道正在运行:"+param.toString());
        }
    }

    /**
     * Each disconnect drops one reference; afterDisConnect runs only when the last one goes and
     * the channel is connected.
     */
    public void disconnect(String key) {
        // The check keeps extra disconnect calls from taking the count below zero. Going from 2 to
        // 1 does nothing, while going from 1 to 0 runs afterDisConnect if connected; the observer
        // is removed in every case.
        if(mRefCount.get()>0){
            if(mRefCount.decrementAndGet()==0 && isConnected())
                afterDisConnect();
        }
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * Tears down the live link if there is one, logging any failure, then starts a fresh thread
     * running process without touching the reference count.
     */
    public void reset() {
        try {
            if (isConnected())
                afterDisConnect();
        }
        catch(Exception ex){
            Log.e(TAG,"reset:"+ex.getMessage());
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        process();
    }

    public void onDisconnect() {
        connected=false;
        if (subject != null)
            subject.onDisconnect();
    }

    protected void sendOk()
    {
        if (subject != null)
            subject.sendOk();
    }

    protected void sendFail()
    {
        if (subject != null)
            subject.sendFail();
    }

    protected void onConnectFail() {
        connected=false;
        if (subject != null)
            subject.onConnectFail();
    }

    public void onConnect() {
        connected=true;
        if (subject != null)
            subject.onConnect();
    }

    public void onReceive(Wrapper data) {
        if (subject != null)
            subject.onReceive(data);
    }

    public void onError(String msg) {
        if (subject != null)
            subject.onError(msg);
    }

    public void removeMember(String key)
    {
        committee.remove(key);
    }

    public void motionVoting(String key,MemberState agree) {
        committee.put(key,agree);
    }

    // True when at least half of the committee members are in favour.
    public boolean vote() {
        int agreecount = 0;
        for (MemberState state : committee.values()) {
            agreecount = state == MemberState.FAVOR ? agreecount + 1 : agreecount;
        }
        // With an empty committee the float division 0/0 gives NaN, and NaN >= 0.5f is false, so
        // no restart is approved.
        int totalcount = committee.size();
        return (agreecount * 1.0f  / totalcount) >= 0.5f ? true: false;
    }

    /**
     * WAIVER is not counted in favour but still counts toward the total.
     */
    public void recess() {
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.WAIVER);
        }
    }

    public void openSession() {
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.OPPOSITION);
        }
    }


    /**
     * Runs before each connect on the caller's thread; process then runs on the new thread and
     * afterDisConnect on whichever thread triggers teardown.
     */
    public abstract void beforeConnect(ConnectionParam connectionParam);

    public abstract void process();

    public abstract void afterDisConnect();

    public abstract void send(Wrapper data);

}
