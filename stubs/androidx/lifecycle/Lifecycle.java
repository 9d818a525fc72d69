/*
 * Stand-in for androidx.lifecycle.Lifecycle, the one LifecycleProvider returns; not the real
 * library code. addObserver keeps the observers it is given.
 */
package androidx.lifecycle;

public class Lifecycle {
    public final java.util.List<Object> observers = new java.util.ArrayList<>();

    public void addObserver(Object observer) {
        observers.add(observer);
    }
}
