/*
 * Wraps one keyed data source around a TransChannel and turns the channel's events into notices
 * for this source's own observers. The channel reports events through a ChannelObserver. That
 * observer calls the dataSource* methods, which update the connection flag and pass the event,
 * tagged with this source's key, to a DataSourceSubject. Start and Stop tie the source's lifetime
 * to the channel's reference count and voting committee, and reset asks the committee to approve a
 * restart. Sources marked as shared and using the same channel class and address can end up on one
 * channel instance through a static map.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsCommunication {

    private final static String TAG = "AbsCommunication";

    private DataSourceSubject subject;

    private String key;
    private ConnectionParam connection;

    /**
     * The first constructor leaves this null, so Start, Stop and write do nothing until
     * registerChannel supplies a channel.
     */
    protected TransChannel channel;

    private Class<? extends TransChannel> clz;
    private ChannelObserver observer;

    /**
     * Tracks this source's own view of the link: true after a connect or a receive, false after a
     * failure, disconnect or close; it is separate from the channel's connected flag.
     */
    private boolean isConnection = false;

    public boolean isConnection()
    {
        return isConnection;
    }

    public TransChannel getChannel()
    {
        return channel;
    }

    public ChannelObserver getObserver()
    {
        return observer;
    }

    /**
     * The old channel drops this key before the new one binds it, so the source listens on one
     * channel at a time; the observer is stored even when the new channel is null.
     */
    public void registerChannel(TransChannel channel, ChannelObserver observer) {
        this.observer = observer;
        if (this.channel != null)
        {
            this.channel.unBindChannelObserver(key);
        }
        this.channel = channel;
        if (this.channel != null)
            this.channel.bindChannelObserver(key, observer);
    }

    /**
     * Works on the channel and key passed in, not on this source's fields.
     */
    public void unRegisterChannel(TransChannel channel,String key)
    {
        if (channel != null)
        {
            channel.unBindChannelObserver(key);
        }
    }

    public String getKey()
    {
        return key;
    }

    public ConnectionParam getConnection() { return connection; }

    /**
     * Both timestamps start at construction time; recv advances on each receive through the
     * default observer, write on each write handed to the channel.
     */
    private long recv;
    private long write;

    public void setRecv(long time)
    {
        recv = time;
    }

    public void setWrite(long time)
    {
        write = time;
    }

    public long getRecv()
    {
        return recv;
    }

    public long getWrite()
    {
        return write;
    }

    public void bindDeviceState( String key, DataSourceObserver observer)
    {
        if (subject != null)
        {
            subject.addObserver(key,observer);
        }
    }

    public void unBindDeviceState(String key)
    {
        if (subject != null)
        {
            subject.removeObserver(key);
        }
    }



    public void dataSourceConnect(Wrapper obj)
    {
        isConnection = true;
        if (subject != null)
        {
            subject.dataSourceConnect(getKey(),obj);
        }
    }

    public void dataSourceFail(Wrapper obj)
    {
        isConnection = false;
        if (subject != null)
        {
            subject.dataSourceFail(getKey(),obj);
        }
    }

    /**
     * Observers are notified before the flag is cleared, so any that read isConnection during the
     * callback still see true.
     */
    public void dataSourceDisconnect(Wrapper obj)
    {
        if (subject != null)
        {
            subject.dataSourceDisconnect(getKey(),obj);
        }

        isConnection = false;
    }

    public void dataSourceRecv(Wrapper obj)
    {
        isConnection = true;
        if (subject != null)
        {
            subject.dataSourceRecv(getKey(),obj);
        }
    }

    public void dataSourceSendOk(Wrapper obj)
    {
        if (subject != null)
        {
            subject.dataSourceSendOk(getKey(),obj);
        }
    }

    public void dataSourceSendFail(Wrapper obj)
    {
        if (subject != null)
        {
            subject.dataSourceSendFail(getKey(),obj);
        }
    }

    public void dataSourceClose()
    {
        isConnection = false;
        if (subject != null)
        {
            subject.dataSourceClose(getKey());
        }
    }

    /**
     * Creates no channel or channel observer; a subclass must call registerChannel with both
     * before Start does anything.
     */
    public AbsCommunication(@NonNull String key, @NonNull ConnectionParam connection) {
        this.key=key;
        this.connection=connection;
        subject=new DataSourceSubject();
        recv=System.currentTimeMillis();
        write=System.currentTimeMillis();
    }

    /**
     * Builds a default observer, creates the channel through the class's no-argument constructor
     * and binds the two; any failure is only logged, which can leave channel null.
     */
    public AbsCommunication(@NonNull String key, @NonNull ConnectionParam connection, Class<? extends TransChannel> clz)
    {
        try {
            this.key=key;
            this.connection=connection;
            subject=new DataSourceSubject();
            recv=System.currentTimeMillis();
            write=System.currentTimeMillis();
            observer = new ChannelObserver() {
                @Override
                public void onConnectFail() {
                    Log.e(TAG,"onConnectFail");
                }

                @Override
                public void onError(String msg) {
                    Log.e(TAG,"onError:"+msg);
                }

                @Override
                public void onConnect() {
                    // openSession sets every committee member back to OPPOSITION, so votes cast
                    // before the reconnect no longer count.
                    channel.openSession();
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("连接成功");
                    dataSourceConnect(stringWrapper);
                }

                @Override
                public void onConnectFailed() {
                    // A failed connect also clears the votes, the same way a successful one does.
                    channel.openSession();
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("连接失败");
                    dataSourceFail(stringWrapper);
                }

                @Override
                public void onReceive(Wrapper data) {
                    setRecv(System.currentTimeMillis());
                    dataSourceRecv(data);
                }

                @Override
                public void onDisconnect() {
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("断开连接");
                   dataSourceDisconnect(stringWrapper);
                }
            };
            this.clz = clz;
            this.channel = clz.newInstance();
            this.registerChannel(this.channel, observer);
        }catch (Exception ex)
        {
            Log.e(TAG,""+ex.getMessage());
        }
    }

    /**
     * Shared by every source in the process and keyed by channel class name followed by address,
     * so one channel instance serves each class-and-address pair.
     */
    private static final ConcurrentHashMap<String, TransChannel> sharedChannels = new ConcurrentHashMap<>();

    /**
     * A shared source joins the channel of the first shared source of the same kind and address.
     */
    protected void share() {
        if (connection.isShared() && channel != null) {
            // putIfAbsent returns the channel already stored, if there is one. For example, two
            // shared sources of one channel class on address "COM1": the first stores its own
            // channel, and the second gets the first one back and moves its observer onto it.
            TransChannel shared = sharedChannels.putIfAbsent(sharedName(), channel);
            if (shared != null) {
                registerChannel(shared, observer);
            }
        }
    }

    private String sharedName() {
        return channel.getClass().getName() + connection.getAddress();
    }

    /**
     * Joins the committee voting against a restart. The channel starts its thread only for the
     * first connect. The listener is bound again, since a replaced source of the same key on a
     * shared channel unbinds it when it stops.
     */
    public void Start() {
        if (this.channel != null)
        {
            this.channel.bindChannelObserver(key, observer);
            // Only the connect that takes the reference count from 0 to 1 starts the channel
            // thread; later ones only add a reference.
            this.channel.connect(connection);
            if (connection.isShared())
                sharedChannels.put(sharedName(), channel);
            // A running member starts out against a restart, so it counts in the committee total
            // without supporting one.
            this.channel.motionVoting(key, MemberState.OPPOSITION);
        }
    }

    public void Stop() {
        if (this.channel != null)
        {
            // Drops one reference and this key's observer; the channel tears down only when no
            // references remain.
            this.channel.disconnect(key);
            // Leaving the committee keeps a stopped source out of later vote counts.
            this.channel.removeMember(key);
            // A shared channel that has lost its last member is not joined again.
            if (connection.isShared() && !channel.isUsed())
                sharedChannels.remove(sharedName(), channel);
        }
    }

    public boolean write(Wrapper data)
    {
        boolean result=false;
        // True means the data was handed to send, not that it was delivered; the outcome comes
        // later through the channel's sendOk or sendFail.
        if (this.channel != null && this.channel.isConnected())
        {
            setWrite(System.currentTimeMillis());
            this.channel.send(data);
            result=true;
        }
        return result;
    }



    // Votes for a restart; the shared channel only restarts once at least half of its members agree.
    public void reset() {
        try
        {
            channel.motionVoting(key, MemberState.FAVOR);

            // For example, with three members and one in favour the ratio is 0.33 and nothing
            // happens; with two in favour it is 0.67 and the channel restarts.
            if(channel.vote()) {
                // Every member is set to WAIVER before the restart, so the votes that passed this
                // restart do not count toward the next one.
                channel.recess();
                System.out.println("议案<" + key+ ">投票超过半数,进行重启");
                channel.reset();
            }
            else
            {
                System.out.println("议案<" + key+ ">投票未超过半数,不进行重启");
            }
        }
        catch(Exception ex){
            // A null channel fails on its first use and ends up here, logged, rather than thrown.
            Log.e(TAG,"reset:"+ex.getMessage());
        }
    }

}
