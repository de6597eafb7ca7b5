/*
 * Lazily created singleton that forwards all observer registration and removal to a single
 * BusQueueService. A sticky registration first registers the observer normally, then also queues a
 * BusEventObject marked sticky.
 */
package cn.torritra.basicframe.bus;

public class BusManager {

    private static BusManager instance = null;

    private BusManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers, each with its own
     * queue.
     */
    public static synchronized BusManager getInstance() {
        if (instance == null) {
            instance = new BusManager();
        }
        return instance;
    }

    private BusQueueService queueService = new BusQueueService();

    /**
     * 注册一个粘性事件的接收者
     *
     * @param eventName     事件名称
     * @param eventObserver 观察者
     */
    public void registerStickyObserver(final String eventName, final BusEventObserver eventObserver) {
        // 正常的注册
        this.registerObserver(eventName, eventObserver);
        // 加入队列
        queueService.addStickyEvent(eventName, new BusEventObject(eventObserver, true));
    }

    /**
     * 注册普通事件的接收者
     *
     * @param eventName     事件名称
     * @param eventObserver 观察者
     */
    public void registerObserver(final String eventName, BusEventObserver eventObserver) {
        queueService.addObserver(eventName, eventObserver);
    }

    /**
     * 取消事件观察者对事件的监听
     *
     * @param eventObserver 观察者
     */
    public void unregisterObserver(Object eventObserver) {
        // Objects that are not BusEventObserver instances are ignored without error, so callers
        // may pass any object.
        if (eventObserver instanceof BusEventObserver) {
            queueService.removeObserver(eventObserver);
        }

    }
}
