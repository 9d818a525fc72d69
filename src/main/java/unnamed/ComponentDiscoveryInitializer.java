/*
 * Finds component registrar class names declared as meta-data on the
 * MlKitComponentDiscoveryService entry, and starts background loading on a private executor.
 * initialize hands this object, the callback and the executor to a DispatchTask2.
 * discoverRegistrars reads the package manager and wraps each matching name in a RegistrarRef.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.util.Log;

import com.google.mlkit.common.internal.MlKitComponentDiscoveryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ComponentDiscoveryInitializer implements BackgroundLoader {
   public final Context appContext;

   public ComponentDiscoveryInitializer(Context context) {
      this.appContext = context.getApplicationContext();
   }

   @Override
   public void initialize(InitCallback callback) {
      CacheThreadFactory threadFactory = new CacheThreadFactory("EmojiCompatInitializer", (byte)0);
      LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
      TimeUnit unit = TimeUnit.SECONDS;
      // Core size 0, maximum 1 and an unbounded queue mean at most one thread runs queued work in
      // order, and that thread ends after 15 idle seconds.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, unit, queue, threadFactory);
      executor.allowCoreThreadTimeOut(true);
      executor.execute(new DispatchTask2(this, callback, executor, (byte)9));
   }

   public ArrayList discoverRegistrars() {
      ArrayList registrars = new ArrayList();
      Context context = this.appContext;
      BaseBundle metaData = null;

      try {
         PackageManager packageManager = context.getPackageManager();
         if (packageManager == null) {
            Log.w("ComponentDiscovery", "Context has no PackageManager.");
         } else {
            // Flag 128 is PackageManager.GET_META_DATA; without it, serviceInfo.metaData is not
            // filled in.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(
                  new ComponentName(context, MlKitComponentDiscoveryService.class), 128);
            if (serviceInfo == null) {
               Log.w("ComponentDiscovery",
                     String.valueOf(MlKitComponentDiscoveryService.class) + " has no service info.");
            } else {
               metaData = serviceInfo.metaData;
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         Log.w("ComponentDiscovery", "Application info not found.");
      }

      List names;
      // A missing package manager, missing service info or unknown package all leave metaData null
      // and yield an empty list.
      if (metaData == null) {
         Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
         names = Collections.EMPTY_LIST;
      } else {
         ArrayList found = new ArrayList();
         names = found;
         for (String key : metaData.keySet()) {
            // A key counts only if its value equals the registrar marker and it starts with the
            // 31-character prefix. For com.google.firebase.components:a.b.Reg, substring(31) keeps
            // a.b.Reg.
            if ("com.google.firebase.components.ComponentRegistrar".equals(metaData.get(key))
                  && key.startsWith("com.google.firebase.components:")) {
               found.add(key.substring(31));
            }
         }
      }

      for (String name : (List<String>) names) {
         registrars.add(new RegistrarRef(name, (byte)4));
      }

      return registrars;
   }

   /**
    * Unlike the other constructor, this one keeps the given context as is rather than its
    * application context, and ignores components.
    */
   public ComponentDiscoveryInitializer(Context context, ComponentSet components) {
      this.appContext = context;
   }
}
