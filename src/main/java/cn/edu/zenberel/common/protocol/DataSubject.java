package cn.edu.zenberel.common.protocol;

/**
 * A piece of data that tells its observers when it changes.
 */
public interface DataSubject<T> {
    /**
     * T is the observer type this subject keeps and later notifies.
     */
    void registerDataObserver(T observer);

    void unregisterDataObserver(T observer);

    void notifyDataObservers();
}
