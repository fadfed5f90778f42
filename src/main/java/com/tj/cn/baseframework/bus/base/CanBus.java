/*
 * Singleton bus that builds its nodes by scanning the bus package for classes annotated with Node,
 * and relays component register and unregister events between them. The constructor first
 * instantiates each enabled node into nodes, keyed by the annotation value, and gives each the
 * same observer. Only then does it wire subscriptions with registerNode, which reads nodes. When a
 * node reports a component through the observer, every present node subscribed to that node type
 * receives the matching notify call. The typed getters, get, open and close all read the one nodes
 * map.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.sys.SysNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.upload.BusinessNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CanBus {

    private final static String TAG = "CanBus";
    /**
     * Enabled nodes keyed by their Node annotation value; a repeated value keeps whichever class
     * the scan loop reaches last.
     */
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<>();
    /**
     * Maps a subject node type to a map whose keys are the subscribing node types; on an event
     * only those keys are used, each looked up again in nodes.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map = new ConcurrentHashMap<>();

    public BusinessNode getBusiness() {
        // Returns null when no enabled node has this key; a node of another class under the key
        // fails the cast with ClassCastException.
        return (BusinessNode) nodes.get(NodeType.BUSINESS);
    }

    public SysNode getSys() {
        return (SysNode) nodes.get(NodeType.SYS);
    }

    public TrackNode getTrack() {
        return (TrackNode) nodes.get(NodeType.TRACK);
    }

    public SsmNode getSsm() {
        return (SsmNode) nodes.get(NodeType.SSM);
    }

    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get(NodeType.PROCESS);
    }

    public DbNode getDb() {
        return (DbNode) nodes.get(NodeType.DB);
    }

    public StrategyNode getStrategy() {
        return (StrategyNode) nodes.get(NodeType.STRATEGY);
    }

    public MouldNode getMould() {
        return (MouldNode) nodes.get(NodeType.MOULD);
    }

    public LocationNode getLocation() {
        return (LocationNode) nodes.get(NodeType.LOCATION);
    }

    public BusNode get(String key) {
        return nodes.get(key);
    }

    public static CanBus Instance() {
        // LazyHolder is initialised on the first call, so the class-loading rules build the single
        // instance once, even when threads race here.
        return LazyHolder.INSTANCE;
    }

    public void open() {
        for (BusNode node : nodes.values()) {
            node.open();
        }
    }

    public void close() {
        for (BusNode node : nodes.values()) {
            node.close();
        }
    }

    private CanBus() {
        NodeObserver observer = new NodeObserver() {
            @Override
            public void componentRegister(String type, String key) {
                // Subscribers are found only when type is a name used as a subject in
                // registerNode; for example an SSM event reaches SYS, PROCESS, TRACK, MOULD,
                // STRATEGY, BUSINESS and LOCATION, each only if present in nodes.
                ConcurrentHashMap<String, BusNode> values = map.get(type);
                if (values != null) {
                    for (Map.Entry<String, BusNode> entry : values.entrySet()) {
                        BusNode busNode = nodes.get(entry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeRegister(type, key);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String type, String key) {
                ConcurrentHashMap<String, BusNode> values = map.get(type);
                if (values != null) {
                    for (Map.Entry<String, BusNode> entry : values.entrySet()) {
                        BusNode busNode = nodes.get(entry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeUnRegister(type, key);
                        }
                    }
                }
            }
        };
        //节点注册
        Scanner scanner = new Scanner();
        Set<Class<?>> set = scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        for (Class<?> c : set) {
            //反射类
            try {
                // newInstance needs an accessible no-argument constructor; a class that fails
                // here, or that does not extend BusNode, is logged and left out.
                BusNode bean = (BusNode) c.newInstance();
                Node annotation = c.getAnnotation(Node.class);
                String key = annotation.value();
                boolean use = annotation.use();
                // With use false the class is built but neither stored nor given the observer, so
                // no getter or event ever reaches it.
                if (use) {
                    nodes.put(key, bean);
                    bean.bindComponentObserver("CanBus", observer);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() + "");
            }
        }

        //订阅节点注册
        registerNode(NodeType.SSM, NodeType.SYS);
        registerNode(NodeType.SSM, NodeType.PROCESS);
        registerNode(NodeType.SSM, NodeType.TRACK);
        //db节点
        registerNode(NodeType.SYS, NodeType.DB);
        //流程节点订阅
        registerNode(NodeType.PROCESS, NodeType.BUSINESS);
        //模态节点订阅
        registerNode(NodeType.SSM, NodeType.MOULD);
        registerNode(NodeType.SSM, NodeType.STRATEGY);

        registerNode(NodeType.SSM, NodeType.BUSINESS);
        registerNode(NodeType.SSM, NodeType.LOCATION);
        // A node can be both subscriber and subject: STRATEGY receives SSM, MOULD and PROCESS
        // events, while its own events go to TRACK.
        registerNode(NodeType.STRATEGY, NodeType.TRACK);
        registerNode(NodeType.MOULD, NodeType.STRATEGY);
        registerNode(NodeType.PROCESS, NodeType.STRATEGY);
    }

    private void registerNode(String subject, String observer) {
        ConcurrentHashMap<String, BusNode> sujectMap = map.get(subject);
        if (sujectMap == null) {
            sujectMap = new ConcurrentHashMap<>();
            map.put(subject, sujectMap);
        }

        // ConcurrentHashMap rejects a null value, so a subject node that is not registered (off by
        // its annotation or failed to build) is left out, and no notification is ever sent for it.
        BusNode value = nodes.get(subject);
        if (value != null) {
            sujectMap.put(observer, value);
        }
    }

    private void unRegisterNode(String suject, String observer) {
        ConcurrentHashMap<String, BusNode> sujectMap = map.get(suject);
        if (sujectMap != null) {
            sujectMap.remove(observer);
        }
    }

    private static class LazyHolder {
        private static final CanBus INSTANCE = new CanBus();
    }

}
