package com.syviren.node.observer;

/**
 * Told when the cached settings of one dictionary type are to be reloaded.
 */
public interface IObserver {
    void refreshDic(String dictType);
}
