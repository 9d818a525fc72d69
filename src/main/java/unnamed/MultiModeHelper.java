/*
 * Serves several callback and factory interfaces from one class, with the byte kind choosing what
 * apply does. The listener callbacks are empty for every kind. apply turns a Cursor into
 * BackendItem objects, passes its input through, or casts it to byte[]. registerEncoders fills a
 * Registry3 with one singleton per class, unbindQuietly unbinds a service while swallowing common
 * unbind errors, and createFromComponents builds a fresh kind-0 instance.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Multi-purpose helper whose behaviour depends on {@link #kind}.
 */
public final class MultiModeHelper implements ReportListener, PipelineListener, EncoderRegistrar, JobFunction, ComponentSource {

  public static volatile MultiModeHelper cachedInstance;
  public static final Object lock = new Object();
  /**
   * Shared instances for kinds 2, 3 and 4; because apply branches on kind, KIND_THREE reads
   * cursors while KIND_TWO and KIND_FOUR take the byte[] branch.
   */
  public static final MultiModeHelper KIND_TWO = new MultiModeHelper((byte) 2);
  public static final MultiModeHelper KIND_THREE = new MultiModeHelper((byte) 3);
  public static final MultiModeHelper KIND_FOUR = new MultiModeHelper((byte) 4);

  /**
   * Fixed at construction: the no-argument constructor sets 1 and the byte constructor takes any
   * value. apply treats 3 and 7 specially and handles every other value the same way.
   */
  public final byte kind;

  public MultiModeHelper() {
    this.kind = 1;
    new ConcurrentHashMap<>();
  }

  /**
   * Does nothing for every kind, so reports delivered here are dropped.
   */
  @Override
  public void onReport(ErrorReporter reporter) {
  }

  @Override
  public Object apply(Object clazz) {
    // Kind 3 expects a Cursor, kind 7 returns the input unchanged, and every other kind casts the
    // input to byte[], where a non-array input throws ClassCastException.
    switch (kind) {
      case 3 /* KIND_THREE */:
        {
          // Reads backend rows: column 1 name, column 2 priority, column 3 Base64 extras.
          Cursor kind2cursor = (Cursor) clazz;
          StoragePolicy kind2upgradingPolicy = StoragePolicies.DEFAULT;
          // Rows are read from the cursor's current position forward, one BackendItem per row, and
          // the cursor is left open for the caller to close; an empty cursor yields an empty list.
          ArrayList<BackendItem> kind2backendItems = new ArrayList<>();
          while (kind2cursor.moveToNext()) {
            String backendName = kind2cursor.getString(1);
            byte eventsJson[] = null;
            // A row without a name discards everything gathered so far: the warning is logged and
            // null is returned, not a partial list.
            if (backendName == null) {
              LogUtil.warn("Null backendName");
              kind2backendItems = null;
              break;
            }
            // The stored int is mapped through PriorityMapper.fromValue rather than used directly.
            Priority priority = PriorityMapper.fromValue(kind2cursor.getInt(2));
            String serializedUrl = kind2cursor.getString(3);
            // A null column 3 leaves the byte array null; otherwise the text is Base64-decoded,
            // and malformed text makes Base64.decode throw IllegalArgumentException out of apply.
            if (serializedUrl != null) {
              eventsJson = Base64.decode(serializedUrl, Base64.DEFAULT);
            }
            BackendItem item = new BackendItem(backendName, eventsJson, priority);
            kind2backendItems.add(item);
          }
          return kind2backendItems;
        }
      // Kind 7 falls through and returns the argument as given, whatever its type and including
      // null.
      case 7:
        break;
      default:
        // A null input passes this cast and is returned as null.
        clazz = (byte[]) clazz;
        break;
    }
    return clazz;
  }

  /**
   * This callback and the stream, frame, reset and shutdown callbacks have empty bodies for every
   * kind, so registering this object as such a listener has no effect.
   */
  @Override
  public void onRequest(Request clazz) {
  }

  @Override
  public void onResponse(Response clazz) {
  }

  @Override
  public void onReset() {
  }

  @Override
  public void onStream(OutputConfigBase clazz) {
  }

  @Override
  public void onFrame(int i, OutputConfigBase config, FrameHeader header) {
  }

  /**
   * Maps each class to a singleton handler in Registry3. Reading each INSTANCE field first
   * initializes that handler's class, so this call also runs the Registry2 registrations in the
   * static blocks of ThrowingAdapterA to D.
   */
  public void registerEncoders(Registry3 registry) {
    registry.register(OkType.class, Codec01.INSTANCE);
    registry.register(Type02.class, Codec02.INSTANCE);
    registry.register(LanConfigurator.class, Codec03.INSTANCE);
    registry.register(ParallelismChecks.class, Codec04.INSTANCE);
    registry.register(Type05.class, Codec05.INSTANCE);
    registry.register(Type06.class, Codec06.INSTANCE);
    registry.register(Type07.class, Codec07.INSTANCE);
    // Type08 gets ThrowingAdapterC, whose accept always throws, so values handled through this
    // entry are rejected rather than processed.
    registry.register(Type08.class, ThrowingAdapterC.INSTANCE);
    registry.register(Type09.class, Codec09.INSTANCE);
    registry.register(Type10.class, Codec10.INSTANCE);
    registry.register(Type11.class, FailFastHandler.INSTANCE);
    registry.register(Type12.class, Codec12.INSTANCE);
    registry.register(Type13.class, Codec13.INSTANCE);
    registry.register(Type14.class, Codec14.INSTANCE);
    registry.register(Type15.class, Codec15.INSTANCE);
    registry.register(Type16.class, ThrowingHandlerWide.INSTANCE);
    registry.register(Type17.class, Codec17.INSTANCE);
    registry.register(Type18.class, Codec18.INSTANCE);
    registry.register(StreamUtils.class, Codec19.INSTANCE);
    registry.register(TaskCompletion.class, Codec20.INSTANCE);
    registry.register(TokenVerifier.class, ThrowingHandler4.INSTANCE);
    registry.register(Type22.class, SimpleRegistry.INSTANCE);
    registry.register(Logger2.class, SimpleErrorThrower.INSTANCE);
    registry.register(Type24.class, Codec24.INSTANCE);
    registry.register(Type25.class, Codec25.INSTANCE);
    registry.register(Type26.class, Codec26.INSTANCE);
    registry.register(Type27.class, Codec27.INSTANCE);
    registry.register(ParcelWriter.class, Codec28.INSTANCE);
    registry.register(Type29.class, Codec29.INSTANCE);
    registry.register(Type30.class, ThrowingFieldSchema.INSTANCE);
    registry.register(Type31.class, Codec31.INSTANCE);
    registry.register(OrderSyncUtils.class, ThrowingHandlerDepth2.INSTANCE);
    registry.register(Type33.class, Codec33.INSTANCE);
    registry.register(Type34.class, Codec34.INSTANCE);
    registry.register(Type35.class, Codec35.INSTANCE);
    registry.register(Type36.class, Codec36.INSTANCE);
    registry.register(Type37.class, Codec37.INSTANCE);
    registry.register(Type38.class, Codec38.INSTANCE);
    registry.register(Type39.class, Codec39.INSTANCE);
    registry.register(Type40.class, Codec40.INSTANCE);
    registry.register(Type41.class, ThrowingHandler0.INSTANCE);
    registry.register(RegexUtils.class, Codec42.INSTANCE);
    registry.register(Failures.class, Codec43.INSTANCE);
    registry.register(Type44.class, ThrowingNestedSchema.INSTANCE);
    registry.register(Type45.class, Codec45.INSTANCE);
    registry.register(Type46.class, ThrowingHandler1.INSTANCE);
    registry.register(Type47.class, Codec47.INSTANCE);
    // RollbackRunner is paired with ThrowingAdapterB, which likewise throws on every accept.
    registry.register(RollbackRunner.class, ThrowingAdapterB.INSTANCE);
    registry.register(Type49.class, ThrowingHandler2.INSTANCE);
    registry.register(PulseCommandEncoder.class, ReflectiveThrowHandler.INSTANCE);
    registry.register(Type51.class, ErrorThrower.INSTANCE);
    registry.register(Type52.class, Codec52.INSTANCE);
    registry.register(Type53.class, Codec53.INSTANCE);
    registry.register(Type54.class, Codec54.INSTANCE);
    registry.register(Type55.class, Codec55.INSTANCE);
    registry.register(Type56.class, ExceptionCheck.INSTANCE);
    registry.register(ValueFactory.class, Codec57.INSTANCE);
    registry.register(Type58.class, ThrowingCallbackB.INSTANCE);
    registry.register(Type59.class, ErrorRethrower.INSTANCE);
    registry.register(Type60.class, Codec60.INSTANCE);
    registry.register(Suspend.class, ThrowingHandler22.INSTANCE);
    registry.register(Type62.class, Codec62.INSTANCE);
    registry.register(ConfigHolder.class, Codec63.INSTANCE);
    registry.register(Type64.class, Codec64.INSTANCE);
    registry.register(Type65.class, Codec65.INSTANCE);
    registry.register(NullTypeConstants.class, Codec66.INSTANCE);
    registry.register(Type67.class, Codec67.INSTANCE);
    registry.register(Type68.class, Codec68.INSTANCE);
    registry.register(Type69.class, Codec69.INSTANCE);
    registry.register(Type70.class, Codec70.INSTANCE);
    registry.register(Type71.class, ThrowingCallbackA.INSTANCE);
    registry.register(Type72.class, ReflectionRegistry.INSTANCE);
    registry.register(TagLookup.class, Codec73.INSTANCE);
    registry.register(Type74.class, Codec74.INSTANCE);
    registry.register(Type75.class, Codec75.INSTANCE);
    registry.register(Type76.class, Codec76.INSTANCE);
    // Type77 goes to ThrowingAdapterA, another handler that always throws from accept.
    registry.register(Type77.class, ThrowingAdapterA.INSTANCE);
    registry.register(Type78.class, Codec78.INSTANCE);
    registry.register(ApkUpdateUrlValidator.class, Codec79.INSTANCE);
    registry.register(Type80.class, Codec80.INSTANCE);
    registry.register(Type81.class, Codec81.INSTANCE);
    registry.register(Type82.class, NestedErrorThrower.INSTANCE);
    registry.register(Type83.class, Codec83.INSTANCE);
    registry.register(ArrayChecks.class, Codec84.INSTANCE);
    registry.register(Type85.class, Codec85.INSTANCE);
    registry.register(IndexChecks.class, ReflectionRegistryB.INSTANCE);
    registry.register(Type87.class, Codec87.INSTANCE);
    registry.register(Type88.class, Codec88.INSTANCE);
    registry.register(Type89.class, Codec89.INSTANCE);
    registry.register(Type90.class, Codec90.INSTANCE);
    registry.register(Type91.class, Codec91.INSTANCE);
    registry.register(HashUtil.class, Codec92.INSTANCE);
    registry.register(Type93.class, Codec93.INSTANCE);
    registry.register(Type94.class, Codec94.INSTANCE);
    registry.register(Type95.class, Codec95.INSTANCE);
    registry.register(Type96.class, Codec96.INSTANCE);
    registry.register(Type97.class, Codec97.INSTANCE);
    registry.register(Type98.class, Codec98.INSTANCE);
    registry.register(Type99.class, ExceptionCheckB.INSTANCE);
    registry.register(Type100.class, ThrowHandler.INSTANCE);
    registry.register(Type101.class, Codec101.INSTANCE);
    registry.register(Type102.class, Codec102.INSTANCE);
    registry.register(Type103.class, Codec103.INSTANCE);
    // Type104 uses ThrowingAdapterD, the one whose static block nests only two levels.
    registry.register(Type104.class, ThrowingAdapterD.INSTANCE);
    registry.register(Type105.class, Type105Encoder.INSTANCE);
    registry.register(Type106.class, Codec106.INSTANCE);
    registry.register(Type107.class, ThrowingConsumer.INSTANCE);
    registry.register(Type108.class, Codec108.INSTANCE);
    registry.register(Type109.class, Codec109.INSTANCE);
    registry.register(Type110.class, Codec110.INSTANCE);
    registry.register(ExtraCroppingChecker.class, Codec111.INSTANCE);
    registry.register(Type112.class, ThrowingHandler6.INSTANCE);
    registry.register(ThrowableUtils.class, Codec113.INSTANCE);
    registry.register(TransportLogger.class, Codec114.INSTANCE);
    registry.register(Type115.class, Codec115.INSTANCE);
    registry.register(MapUtils.class, Codec116.INSTANCE);
    registry.register(Type117.class, Codec117.INSTANCE);
    registry.register(Type118.class, Codec118.INSTANCE);
    registry.register(TableParser.class, Codec119.INSTANCE);
    registry.register(Type120.class, Type120Encoder.INSTANCE);
    registry.register(Type121.class, Codec121.INSTANCE);
    registry.register(Type122.class, ReflectionRegistryA.INSTANCE);
    registry.register(ThreadContextUtil.class, Codec123.INSTANCE);
    registry.register(Type124.class, Codec124.INSTANCE);
    registry.register(Type125.class, Codec125.INSTANCE);
    registry.register(Type126.class, Codec126.INSTANCE);
    registry.register(DatabaseProtocol.class, Codec127.INSTANCE);
    registry.register(Type128.class, Codec128.INSTANCE);
    registry.register(Type129.class, ErrorThrower2.INSTANCE);
    registry.register(RangeUtils.class, Codec130.INSTANCE);
    registry.register(Type131.class, Codec131.INSTANCE);
    registry.register(Type132.class, Codec132.INSTANCE);
    registry.register(Type133.class, Codec133.INSTANCE);
    registry.register(Type134.class, Codec134.INSTANCE);
    registry.register(Type135.class, ThrowingHandlerDepth1.INSTANCE);
    registry.register(Type136.class, Codec136.INSTANCE);
    registry.register(Type137.class, Codec137.INSTANCE);
    registry.register(Checks.class, ThrowingHandler1b.INSTANCE);
    registry.register(Type139.class, ThrowingHandlerDepth3.INSTANCE);
    registry.register(Type140.class, Codec140.INSTANCE);
    registry.register(ClientFeatures.class, Codec141.INSTANCE);
  }

  /**
   * Only IllegalArgumentException, IllegalStateException and NoSuchElementException are swallowed,
   * so unbinding a connection that is not currently bound returns quietly; any other exception
   * still propagates.
   */
  public void unbindQuietly(Context context, ServiceConnectionBase connection) {
    try {
      context.unbindService(connection);
    } catch (
        final IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
      // Unbinding failures are ignored.
    }
  }

  @Override
  public void onShutdown() {
  }

  @Override
  public Object createComponent(ComponentRegistry registry) {
    // The component registry is queried for a ComponentDescriptor before the new instance is
    // built.
    ComponentDescriptor descriptor = (ComponentDescriptor) registry.get(ComponentDescriptor.class);
    // Every call builds a new instance with kind 0, which takes the byte[] branch of apply; the
    // result is never one of the shared static instances.
    return new MultiModeHelper((byte) 0);
  }

  /**
   * Stores kind unchanged with no range check, so values such as 0 or 7 reach apply directly.
   */
  public MultiModeHelper(byte state) {
    this.kind = state;
  }
}
