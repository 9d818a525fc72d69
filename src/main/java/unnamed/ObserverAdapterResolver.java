/*
 * Decides how lifecycle events reach each observer class and caches the answer. The answer is 2
 * when generated adapter constructors exist for the class or its LifecycleObserver supertypes, and
 * 1 when reflective callbacks are needed. getCallType recurses into the superclass and interfaces,
 * filling the shared static maps callTypes and generatedAdapters as it goes. A supertype's list in
 * generatedAdapters is read only after getCallType for it returned something other than 1. Both
 * maps are plain HashMaps with no locking.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class ObserverAdapterResolver {
  /**
   * Holds the cached call type for each observer class: 1 for reflective callbacks, 2 for
   * generated adapters.
   */
  public static final HashMap callTypes = new HashMap();
  /**
   * Holds the adapter constructors stored for each class whose call type is 2. A list can include
   * constructors inherited from supertypes.
   */
  public static final HashMap generatedAdapters = new HashMap();

  /**
   * Reflective failures while creating the adapter are wrapped in RuntimeException.
   */
  public static void invokeAdapterConstructor(Constructor constructor, Object instance) {
    try {
      constructor.newInstance(instance);
      // The created adapter never has the expected type.
      throw new ClassCastException();
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  public static int getCallType(Class observerClass) {
    Integer cached = (Integer)callTypes.get(observerClass);
    if (cached != null) {
      return cached.intValue();
    } else {
      int type;
      Constructor constructor;
      // Classes without a canonical name, such as local and anonymous classes, cannot have a
      // generated adapter and go straight to type 1.
      if (observerClass.getCanonicalName() != null) {
        try {
          Package pkg = observerClass.getPackage();
          String fullName = observerClass.getCanonicalName();
          String packageName;
          if (pkg != null) {
            packageName = pkg.getName();
          } else {
            packageName = "";
          }

          CharSequence fullPackage = packageName;
          // The adapter name drops the package prefix, turns nested-class dots into underscores
          // and appends _LifecycleAdapter. For example, a.b.Outer.Inner in package a.b gives
          // a.b.Outer_Inner_LifecycleAdapter. With an empty package, the name is used without a
          // prefix.
          String adapterSimpleName = fullName.substring(fullPackage.length() != 0 ? fullPackage.length() + 1 : fullPackage.length()).replace(".", "_") + "_LifecycleAdapter";
          String adapterName = fullPackage.length() == 0 ? adapterSimpleName : fullPackage + "." + adapterSimpleName;
          Class aClass = Class.forName(adapterName);
          // A missing adapter class falls through to the reflective checks. An adapter class that
          // lacks a constructor taking the observer is an error and is rethrown as
          // RuntimeException.
          constructor = aClass.getDeclaredConstructor(observerClass);
          if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
          }
        } catch (ClassNotFoundException e) {
          constructor = null;
        } catch (NoSuchMethodException e) {
          throw new RuntimeException(e);
        }
        if (constructor != null) {
          generatedAdapters.put(observerClass, ListUtils.listOf(constructor));
          type = 2;
        } else {
          ObserverInfoStore store = ObserverInfoStore.INSTANCE;
          HashMap lifecycleMethodsCache = store.hasLifecycleMethodsCache;
          // The store caches whether a class has annotated methods. Only a negative answer is
          // written here. A positive one is left to store.createInfo.
          Boolean cachedHasMethods = (Boolean) lifecycleMethodsCache.get(observerClass);
          boolean hasLifecycleMethods;
          if (cachedHasMethods == null) {
            Method[] declaredMethods;
            try {
              declaredMethods = observerClass.getDeclaredMethods();
            } catch (NoClassDefFoundError e) {
              throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e);
            }
            hasLifecycleMethods = false;
            for (Method method : declaredMethods) {
              // One annotated method is enough. The full declared-method array is passed to
              // createInfo before the loop stops.
              if (method.getAnnotation(LifecycleCallback.class) != null) {
                store.createInfo(observerClass, declaredMethods);
                hasLifecycleMethods = true;
                break;
              }
            }
            if (!hasLifecycleMethods) {
              lifecycleMethodsCache.put(observerClass, Boolean.FALSE);
            }
          } else {
            hasLifecycleMethods = cachedHasMethods;
          }
          if (hasLifecycleMethods) {
            type = 1;
          } else {
            Class parent = observerClass.getSuperclass();
            List adapterConstructors = null;
            // A LifecycleObserver superclass that needs reflection forces this class to type 1 as
            // well. Otherwise its adapter constructors are copied into a new list, so the parent's
            // cached list is never modified.
            if (parent != null && LifecycleObserver.class.isAssignableFrom(parent)) {
              if (getCallType(parent) == 1) {
                callTypes.put(observerClass, Integer.valueOf(1));
                return 1;
              }

              adapterConstructors = new ArrayList((Collection)generatedAdapters.get(parent));
            }

            // Interfaces follow the same rule, and their constructors are appended after the
            // superclass's. For example, a superclass with one adapter plus one observer interface
            // with one adapter gives a two-entry list and type 2.
            for (Class intrfc : observerClass.getInterfaces()) {
              if (intrfc != null && LifecycleObserver.class.isAssignableFrom(intrfc)) {
                if (getCallType(intrfc) == 1) {
                  callTypes.put(observerClass, Integer.valueOf(1));
                  return 1;
                }

                if (adapterConstructors == null) {
                  adapterConstructors = new ArrayList();
                }

                adapterConstructors.addAll((Collection)generatedAdapters.get(intrfc));
              }
            }

            // A null list means no observer supertype was found, so the class falls back to type
            // 1.
            if (adapterConstructors != null) {
              generatedAdapters.put(observerClass, adapterConstructors);
              type = 2;
            } else {
              type = 1;
            }
          }
        }
      } else {
        type = 1;
      }

      // Later calls for this class then return at the first cache lookup. The early type-1 returns
      // store their own entry.
      callTypes.put(observerClass, Integer.valueOf(type));
      return type;
    }
  }
}
