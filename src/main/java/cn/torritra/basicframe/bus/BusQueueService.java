/*
 * Keeps two registries keyed by event name: the observers for each name, and the sticky event
 * objects stored under each name. Every public method is synchronized on the instance, so adds and
 * removals from different threads never interleave. Removal sweeps both maps and drops any name
 * whose list has become empty.
 */
package cn.torritra.basicframe.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件总线的存储：按事件名保存观察者和粘性事件对象
 */
public class BusQueueService {

    /**
     * 事件名 -> 观察者
     */
    private final Map<String, List<BusEventObserver>> observerMap = new HashMap<String, List<BusEventObserver>>();

    /**
     * 事件名 -> 粘性事件对象
     */
    private final Map<String, List<BusEventObject>> stickyMap = new HashMap<String, List<BusEventObject>>();

    /**
     * 添加事件的观察者，同一观察者对同一事件只保存一次
     */
    public synchronized void addObserver(String eventName, BusEventObserver eventObserver) {
        List<BusEventObserver> observers = observerMap.get(eventName);
        if (observers == null) {
            observers = new ArrayList<BusEventObserver>();
            observerMap.put(eventName, observers);
        }
        // contains compares with equals, so registering the same observer twice for one name
        // leaves a single entry.
        if (!observers.contains(eventObserver)) {
            observers.add(eventObserver);
        }
    }

    /**
     * 添加粘性事件对象
     */
    public synchronized void addStickyEvent(String eventName, BusEventObject eventObject) {
        List<BusEventObject> objects = stickyMap.get(eventName);
        if (objects == null) {
            objects = new ArrayList<BusEventObject>();
            stickyMap.put(eventName, objects);
        }
        // Sticky objects are not deduplicated, so adding the same object twice stores it twice.
        objects.add(eventObject);
    }

    /**
     * 从所有事件中移除该观察者(包括其粘性事件对象)
     */
    public synchronized void removeObserver(Object eventObserver) {
        for (Iterator<List<BusEventObserver>> it = observerMap.values().iterator(); it.hasNext(); ) {
            List<BusEventObserver> observers = it.next();
            observers.remove(eventObserver);
            if (observers.isEmpty()) {
                // Removing through the iterator drops names with no observers left without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
        for (Iterator<List<BusEventObject>> it = stickyMap.values().iterator(); it.hasNext(); ) {
            List<BusEventObject> objects = it.next();
            for (Iterator<BusEventObject> oit = objects.iterator(); oit.hasNext(); ) {
                // Sticky objects are matched by identity (==) on their observer field, while the
                // observer lists above are matched with equals.
                if (oit.next().observer == eventObserver) {
                    oit.remove();
                }
            }
            if (objects.isEmpty()) {
                it.remove();
            }
        }
    }
}
