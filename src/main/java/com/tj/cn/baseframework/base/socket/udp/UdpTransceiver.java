/*
 * Sends and receives UDP datagrams on a multicast group and hands each received one to subclass
 * callbacks. A constructor either opens its own MulticastSocket on the given port or wraps a
 * supplied socket. start() joins the group and runs the receive loop on a new thread, and send()
 * addresses the group and port set in the constructor. stop() clears the loop flag, leaves the
 * group and closes the socket.
 */
package com.tj.cn.baseframework.base.socket.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public abstract class UdpTransceiver implements Runnable {

    private MulticastSocket socket;
    /**
     * Volatile because start() and stop() write it on the caller's thread while run() reads it on
     * the receive thread.
     */
    private volatile boolean runFlag;
    private InetAddress group;
    private int port;
    private final static String TAG = "UdpTransceiver";

    public UdpTransceiver(InetAddress group,int port){
        try{
            // If any step here throws, the error is only logged, leaving socket, or group and
            // port, unset; with a null socket send() returns false.
            socket = new MulticastSocket(port);
            socket.setBroadcast(true);
            socket.setTimeToLive(254);
            socket.setLoopbackMode(true);
            this.group = group;
            this.port = port;
        }catch (Exception ex){
            Log.e(TAG,ex.getMessage()+"");
        }
    }

    public UdpTransceiver(MulticastSocket socket,InetAddress group){
        this.socket  = socket;
        this.group = group;
        // Datagrams go to the group on the port the socket is bound to.
        this.port = socket.getLocalPort();
    }

    public void start(){
        try{
            runFlag = true;
            socket.joinGroup(group);
            new Thread(this).start();
        }catch (Exception e){
            Log.e(TAG,"start:"+e.getMessage());
        }
    }

    public void stop(){
        try{
            runFlag = false;
            socket.leaveGroup(group);
            socket.close();
        }catch (Exception e){
            Log.e(TAG,"stop:"+e.getMessage());
        }
    }

    public boolean send(byte[] bytes) {
        try {
            if (socket != null) {
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, group, port);
                socket.send(packet);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG,"send:"+e.getMessage());
        }
        return false;
    }

    @Override
    public void run() {
        while(runFlag){
            try {
                // A fresh 1024-byte buffer on each pass keeps the packet given to onReceive from
                // being overwritten by the next receive; longer datagrams are cut to 1024 bytes.
                byte[] bytes = new byte[1024];
                DatagramPacket packer = new DatagramPacket(bytes, bytes.length);
                socket.receive(packer);
                onReceive(packer);
            }catch (Exception e){
                onError("接收异常");
            }
        }
    }

    public abstract void onDisconnect();

    public abstract void onError(String msg);

    public abstract void onConnect();

    public abstract void onReceive(DatagramPacket packer);

}
