/*
 * A remote interface reached through BinderConnection2.
 */
package unnamed;

import android.os.IInterface;

public interface BinderInterface extends IInterface {
}
