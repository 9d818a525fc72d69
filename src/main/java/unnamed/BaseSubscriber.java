/*
 * An empty abstract base that only marks its subclasses as Disposable.
 */
package unnamed;

public abstract class BaseSubscriber implements Disposable {
}
