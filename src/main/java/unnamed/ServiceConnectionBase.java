package unnamed;

import android.content.ServiceConnection;

// ServiceConnectionBase
public abstract class ServiceConnectionBase implements WriteData, ServiceConnection {
}
