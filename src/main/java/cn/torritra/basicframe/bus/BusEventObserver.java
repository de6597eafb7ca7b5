/*
 * Method-less marker type that BusManager accepts as an event observer.
 */
package cn.torritra.basicframe.bus;

public interface BusEventObserver {

}
