/*
 * Returns the activity's single SavedStateHandlesModel. It reuses the model already held in the
 * activity's model store under a fixed key, or else builds one through a factory and stores it
 * there. createViewModel first builds a factory with one initializer for that model class. It then
 * wraps the activity's store, that factory and the default extras in a ModelProvider, and reads
 * the three back out for the lookup.
 */
package unnamed;

import com.zenretix.bridge.BarcodeCameraActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public final class SavedStateHandlesVMProvider extends BaseLambda implements Task {
   public final BarcodeCameraActivity activity;

   public SavedStateHandlesVMProvider(BarcodeCameraActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      ArrayList list = new ArrayList();
      MetadataKey2 modelClass = ReflectionHolder.kotlinClassOf(SavedStateHandlesModel.class);
      list.add(new ModelInitializer(modelClass.type));
      ModelInitializer[] initializers = (ModelInitializer[]) list.toArray(new ModelInitializer[0]);
      AdapterRegistry factory = new AdapterRegistry((ModelInitializer[]) Arrays.copyOf(initializers, initializers.length), (byte) 11);
      ModelStoreOwner owner = this.activity;
      ModelProvider provider = new ModelProvider(owner.getModelStore(), factory,
            owner instanceof DefaultExtrasProvider ? ((DefaultExtrasProvider) owner).getDefaultExtras() : EmptyExtras.INSTANCE);
      ModelFactory modelFactory = (ModelFactory) provider.factory;
      ModelStore store = (ModelStore) provider.store;
      store.getClass();
      Class<SavedStateHandlesModel> modelType = SavedStateHandlesModel.class;
      LinkedHashMap models = store.models;
      SavedStateHandlesModel model = (SavedStateHandlesModel) models.get("androidx.lifecycle.internal.SavedStateHandlesVM");
      // A stored entry of another type, or no entry, is not a hit, and a new model is put under
      // the same key in its place.
      if (modelType.isInstance(model)) {
         model.getClass();
      } else {
         CopiedLinkedMap extras = new CopiedLinkedMap(provider.extras);
         JobKey key = JobKey.MODEL_KEY;
         ((LinkedHashMap) extras.map).put(key, "androidx.lifecycle.internal.SavedStateHandlesVM");

         try {
            // An AbstractMethodError from a factory lacking the extras-taking create is turned
            // into an UnsupportedOperationException.
            model = modelFactory.create(SavedStateHandlesModel.class, extras);
         } catch (AbstractMethodError e) {
            modelFactory.getClass();
            throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
         }

         model.getClass();
         models.put("androidx.lifecycle.internal.SavedStateHandlesVM", model);
      }

      return model;
   }
}
