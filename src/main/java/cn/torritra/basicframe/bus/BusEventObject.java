/*
 * Pairs an observer with its sticky flag and caches the observer's class name at construction, so
 * a null observer fails at once with a NullPointerException.
 */
package cn.torritra.basicframe.bus;

/**
 * 粘性事件的放入队列中的对象，用于后续的粘性事件的处理
 */
public class BusEventObject {

    public BusEventObject(BusEventObserver eventObserver, boolean isSticky) {
        this.observer = eventObserver;
        this.sticky = isSticky;
        this.observerName = eventObserver.getClass().getName();

    }

    /**
     * 观察者对象
     */
    public BusEventObserver observer;
    /**
     * 是否为粘性事件
     */
    public boolean sticky;

    /**
     * 观察者的类名
     */
    public String observerName;

}
