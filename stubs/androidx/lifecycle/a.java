/*
 * Stand-in for the obfuscated androidx.lifecycle class `a` (a Lifecycle) that LifecycleProvider
 * returns; not the real library code. addObserver keeps the observers it is given.
 */
package androidx.lifecycle;

public class a {
    public final java.util.List<Object> observers = new java.util.ArrayList<>();

    public void addObserver(Object observer) {
        observers.add(observer);
    }
}
