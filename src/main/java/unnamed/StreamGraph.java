/*
 * Builds an ordered graph of camera output streams from a GraphSpec. Each distinct StreamConfig
 * becomes one ResolvedStream, each StreamGroup becomes a StreamChain holding one StreamNode per
 * config, and each output spec becomes an OutputRef. The chains are then reordered by use case,
 * pinned feature set, format and use hint. All ids come from static counters shared by every
 * instance, so ids stay unique across graphs in the process. findChain and findNodeByChainId look
 * up chains by id, and close shuts down the resources held in executors.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Size;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class StreamGraph implements AutoCloseable {
   /**
    * Each counter is advanced with IntState.UPDATER.incrementAndGet and starts at 0, so the first
    * id handed out is 1.
    */
   public static final IntState pipelineIdCounter;
   public static final IntState sinkIdCounter;
   public static final IntState bridgeIdCounter;
   public static final IntState streamIdCounter;
   public static final IntState chainIdCounter;
   /**
    * Feature sets whose chains are moved forward when no chain has use case 1.
    */
   public static final List pinnedModes;
   public static final DeviceFilter2 sourceRules;
   /**
    * Formats 0 and 34, wrapped as StreamFormat; chains with one of them are moved forward only
    * when neither earlier tier matched.
    */
   public static final List conflictKeys;
   public static final DeviceFilter2 fallbackRules;
   public final GraphSpec config;
   public final List outputs;
   /**
    * Chain order after the reordering passes; streamNodes follows this order.
    */
   public final ArrayList orderedChains;
   /**
    * Maps each StreamGroup to its chain, in config group order, not the reordered order.
    */
   public final LinkedHashMap chainsByNode;
   public final List streams;
   /**
    * Maps each StreamNode to the ResolvedStream it was built from.
    */
   public final LinkedHashMap nodesByStream;
   public final ArrayList streamNodes;
   public final ArrayCollection executors;

   public StreamGraph(CameraInfo cameraInfo, GraphSpec config, JobKey key, MultiRoleWrapper group) {
      this.config = config;
      ArrayList orderedStreams = new ArrayList<>();
      LinkedHashMap streamMap = new LinkedHashMap<>();
      ArrayList orderedChains = new ArrayList<>();
      LinkedHashMap chainMap = new LinkedHashMap<>();
      int sdk = Build.VERSION.SDK_INT;
      boolean allowSessionFeatureSets;
      // Feature sets are kept only on SDK 26 or later, with config.mode 0, on a device that
      // CameraCompat does not report as legacy, whose hardware level is not 0, and, on SDK 28 or
      // later, also not 4. A null level counts as allowed. For example, SDK 27 with level 1 gives
      // true, and SDK 30 with level 4 gives false.
      if (sdk >= 26 && config.mode == 0) {
         if (!CameraCompat.isLegacyDevice(cameraInfo)) {
            CameraCharacteristics.Key<Integer> levelKey = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL;
            CharacteristicsAccess characteristics = (CharacteristicsAccess) cameraInfo;
            Integer level = (Integer) characteristics.get(levelKey);
            if (level == null || level.intValue() != 0) {
               if (sdk >= 28) {
                  Integer currentLevel = (Integer) characteristics.get(levelKey);
                  allowSessionFeatureSets = currentLevel == null || currentLevel.intValue() != 4;
               } else {
                  allowSessionFeatureSets = true;
               }
            } else {
               allowSessionFeatureSets = false;
            }
         } else {
            allowSessionFeatureSets = false;
         }
      } else {
         allowSessionFeatureSets = false;
      }

      // Gives every StreamGroup in the same conflict set one shared id, drawn from chainIdCounter.
      // An empty set fails the check, and so does a group that appears in two sets.
      LinkedHashMap conflictIds = new LinkedHashMap<>();
      for (List conflictSet : (List<List>) config.conflictSets) {
         if (conflictSet.isEmpty()) {
            ErrorReporter.failCheck("Check failed.");
            throw null;
         }
         Iterable groups = this.config.groups;
         ArrayList allConfigs = new ArrayList<>();
         for (StreamGroup streamGroup : (Iterable<StreamGroup>) groups) {
            CollectionUtils.appendAll(streamGroup.configs, allConfigs);
         }
         ArrayList exclusiveSetIds = new ArrayList<>();
         int configCount = allConfigs.size();
         for (int index = 0; index < configCount; index++) {
            allConfigs.get(index);
         }
         ArrayList usedIds = new ArrayList<>();
         Iterator iterator = exclusiveSetIds.iterator();
         if (iterator.hasNext()) {
            throw Exceptions.wrap(iterator);
         }
         int pipelineId;
         // Draws counter values until one is found that is not in usedIds.
         for (pipelineId = IntState.UPDATER.incrementAndGet(chainIdCounter); usedIds.contains(pipelineId); pipelineId = IntState.UPDATER.incrementAndGet(chainIdCounter)) {}
         for (StreamGroup member : (List<StreamGroup>) conflictSet) {
            if (conflictIds.containsKey(member)) {
               ErrorReporter.failCheck("Check failed.");
               throw null;
            }
            conflictIds.put(member, pipelineId);
         }
      }

      for (StreamGroup streamGroup : (List<StreamGroup>) this.config.groups) {
         for (StreamConfig streamConfig : (List<StreamConfig>) streamGroup.configs) {
            // A StreamConfig shared by several groups is resolved only once. Its conflict id
            // therefore comes from the first group that reaches it, and its chains list later
            // collects every chain that uses it.
            if (streamMap.containsKey(streamConfig)) {
               continue;
            }
            int streamId = IntState.UPDATER.incrementAndGet(streamIdCounter);
            Size size = streamConfig.size;
            int format = streamConfig.format;
            String name = streamConfig.cameraId;
            // A config with no cameraId takes the graph's defaultName.
            if (name == null) {
               name = this.config.defaultName;
            }
            // This is null when the group is in no conflict set.
            Integer conflictId = (Integer) conflictIds.get(streamGroup);
            DeviceFeatureSet featureSet;
            // Only an ExtendedStreamConfig can carry a feature set, and only when the device
            // checks above allowed it.
            if (allowSessionFeatureSets) {
               ExtendedStreamConfig extended = streamConfig instanceof ExtendedStreamConfig ? (ExtendedStreamConfig) streamConfig : null;
               featureSet = extended != null ? extended.featureSet : null;
            } else {
               featureSet = null;
            }
            ResolvedStream data = new ResolvedStream(streamId, size, format, name, conflictId, featureSet, streamConfig.mirrorMode, streamConfig.dynamicRangeProfile, streamConfig.streamUseCase, streamConfig.streamUseHint, streamConfig.sensorPixelModes);
            streamMap.put(streamConfig, data);
            orderedStreams.add(data);
         }
      }

      LinkedHashMap nodeMap = new LinkedHashMap<>();
      int groupCount = this.config.groups.size();
      // Unlike the streams, a node is created for every config in every group, so a shared config
      // yields one node per group, each with its own sinkIdCounter id.
      for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
         StreamGroup streamGroup = (StreamGroup) this.config.groups.get(groupIndex);
         Iterable configs = streamGroup.configs;
         ArrayList nodes = new ArrayList<>(IterableSizes.sizeOrDefault(configs, 10));
         for (StreamConfig streamConfig : (Iterable<StreamConfig>) configs) {
            ResolvedStream resolved = (ResolvedStream) streamMap.get(streamConfig);
            int sinkId = IntState.UPDATER.incrementAndGet(sinkIdCounter);
            StreamNode node = new StreamNode(sinkId, resolved.format, resolved.featureSet, resolved.dynamicRange, resolved.mirrorMode, resolved.useCase, resolved.useHint, resolved.size, resolved.name);
            nodeMap.put(node, resolved);
            nodes.add(node);
         }
         // Chain ids come from pipelineIdCounter, not from chainIdCounter, which supplies the
         // conflict ids.
         int chainId = IntState.UPDATER.incrementAndGet(pipelineIdCounter);
         StreamChain chain = new StreamChain(chainId, nodes);
         chainMap.put(streamGroup, chain);
         orderedChains.add(chain);
         // Back-links each node to its chain.
         for (Object node : nodes) {
            ((StreamNode) node).chain = chain;
         }
         // Records this chain on each resolved stream the group uses.
         for (StreamConfig streamConfig : (List<StreamConfig>) streamGroup.configs) {
            ((ResolvedStream) streamMap.get(streamConfig)).chains.add(chain);
         }
      }

      ArrayList outputSpecs = this.config.outputSpecs;
      List outputList;
      // A null outputSpecs gives the shared empty NoItems.INSTANCE. Otherwise each spec gets its
      // own bridge id.
      if (outputSpecs != null) {
         ArrayList refs = new ArrayList<>(IterableSizes.sizeOrDefault(outputSpecs, 10));
         outputList = refs;
         for (Object item : outputSpecs) {
            OutputSpec spec = (OutputSpec) item;
            int bridgeId = IntState.UPDATER.incrementAndGet(bridgeIdCounter);
            refs.add(new OutputRef(bridgeId, spec.value));
         }
      } else {
         outputList = NoItems.INSTANCE;
      }
      this.outputs = outputList;

      // Chains with a node of use case 1 go first; otherwise pinned feature sets, then conflicting formats.
      ArrayList usageMatches = new ArrayList<>();
      // Each later tier runs only when no earlier tier matched, and the unmatched chains keep
      // their relative order.
      ArrayList usageRemainder = new ArrayList<>();
      for (Object item : orderedChains) {
         boolean matched = false;
         for (Object node : ((StreamChain) item).nodes) {
            StreamUseCase useCase = ((StreamNode) node).useCase;
            if (useCase != null && StreamUseCase.matches(useCase.value, 1L)) {
               matched = true;
               break;
            }
         }
         if (matched) {
            usageMatches.add(item);
         } else {
            usageRemainder.add(item);
         }
      }
      // For example, chains [X, Y, Z] where only Y has use case 1 become [Y, X, Z], and the
      // pinned-mode and format tiers are skipped.
      if (!usageMatches.isEmpty()) {
         orderedChains = CollectionUtils.plus(usageMatches, usageRemainder);
      } else {
         ArrayList modeMatches = new ArrayList<>();
         ArrayList modeRemainder = new ArrayList<>();
         for (Object item : orderedChains) {
            boolean matched = false;
            for (Object node : ((StreamChain) item).nodes) {
               if (CollectionUtils.contains(pinnedModes, ((StreamNode) node).featureSet)) {
                  matched = true;
                  break;
               }
            }
            if (matched) {
               modeMatches.add(item);
            } else {
               modeRemainder.add(item);
            }
         }
         if (!modeMatches.isEmpty()) {
            // Pinned-mode chains are sorted with sourceRules before they go to the front.
            orderedChains = CollectionUtils.plus(CollectionUtils.sortedBy(modeMatches, sourceRules), modeRemainder);
         } else {
            ArrayList formatMatches = new ArrayList<>();
            ArrayList formatRemainder = new ArrayList<>();
            for (Object item : orderedChains) {
               boolean matched = false;
               for (Object node : ((StreamChain) item).nodes) {
                  StreamFormat streamFormat = new StreamFormat(((StreamNode) node).format);
                  if (conflictKeys.contains(streamFormat)) {
                     matched = true;
                     break;
                  }
               }
               if (matched) {
                  formatMatches.add(item);
               } else {
                  formatRemainder.add(item);
               }
            }
            if (!formatMatches.isEmpty()) {
               // Format-matched chains are sorted with fallbackRules before they go to the front.
               orderedChains = CollectionUtils.plus(CollectionUtils.sortedBy(formatMatches, fallbackRules), formatRemainder);
            }
         }
      }

      // Chains with a node of use case 3 go last; otherwise those with use hint 1.
      ArrayList groupMatches = new ArrayList<>();
      // This pass runs on the result of the front pass. A chain moved forward can therefore still
      // be sent to the end.
      ArrayList groupRemainder = new ArrayList<>();
      for (Object item : orderedChains) {
         boolean matched = false;
         for (Object node : ((StreamChain) item).nodes) {
            StreamUseCase useCase = ((StreamNode) node).useCase;
            if (useCase != null && StreamUseCase.matches(useCase.value, 3L)) {
               matched = true;
               break;
            }
         }
         if (matched) {
            groupMatches.add(item);
         } else {
            groupRemainder.add(item);
         }
      }
      if (!groupMatches.isEmpty()) {
         // For example, [P, Q] where P has use case 3 becomes [Q, P], and the use-hint tier is
         // skipped.
         orderedChains = CollectionUtils.plus(groupRemainder, groupMatches);
      } else {
         ArrayList hintMatches = new ArrayList<>();
         ArrayList hintRemainder = new ArrayList<>();
         for (Object item : orderedChains) {
            boolean matched = false;
            for (Object node : ((StreamChain) item).nodes) {
               StreamUseHint useHint = ((StreamNode) node).useHint;
               if (useHint != null && StreamUseHint.matches(useHint.value, 1L)) {
                  matched = true;
                  break;
               }
            }
            if (matched) {
               hintMatches.add(item);
            } else {
               hintRemainder.add(item);
            }
         }
         if (!hintMatches.isEmpty()) {
            orderedChains = CollectionUtils.plus(hintRemainder, hintMatches);
         }
      }
      this.orderedChains = orderedChains;

      ArrayList chainKeys = new ArrayList<>(IterableSizes.sizeOrDefault(this.orderedChains, 10));
      for (Object item : this.orderedChains) {
         chainKeys.add(new ChainKey(((StreamChain) item).id));
      }
      CollectionUtils.sorted(chainKeys);
      this.chainsByNode = chainMap;
      // streams holds orderedStreams sorted with a comparator bound to this graph. It is kept in
      // the order of first resolution only if that comparator leaves it there.
      this.streams = CollectionUtils.sortedWith(orderedStreams, new BoundComparator(this, (byte) 4));
      this.nodesByStream = nodeMap;
      // Flattens the nodes in the reordered chain order.
      ArrayList allNodes = new ArrayList<>();
      for (Object item : this.orderedChains) {
         CollectionUtils.appendAll(((StreamChain) item).nodes, allNodes);
      }
      this.streamNodes = allNodes;
      // executors starts empty here.
      ArrayCollection builder = ArrayCollections.newBuilder();
      this.executors = builder.build();
   }

   /**
    * Linear scan of the reordered chains. Returns null when no chain has this id.
    */
   public final StreamChain findChain(int id) {
      ArrayList chains = this.orderedChains;
      for (Object item : chains) {
         if (((StreamChain) item).id == id) {
            return (StreamChain) item;
         }
      }
      return null;
   }

   @Override
   public final void close() {
      // Closes each AutoCloseable resource directly. Anything that is neither AutoCloseable nor an
      // ExecutorService is reported as unreachable and stops the loop.
      for (ManagedResource resource : (Iterable<ManagedResource>) (ValueView) this.executors.values()) {
         if (resource instanceof AutoCloseable) {
            resource.close();
            continue;
         }
         if (!(resource instanceof ExecutorService)) {
            ErrorReporter.failCheck("unreachable");
            break;
         }
         ExecutorService service = (ExecutorService) resource;
         // The shared ForkJoinPool common pool is never shut down.
         if (service == ForkJoinPool.commonPool()) {
            continue;
         }
         boolean terminated = service.isTerminated();
         if (!terminated) {
            service.shutdown();
            boolean interrupted = false;
            // Waits in one-day slices until the service terminates. The first interrupt escalates
            // to shutdownNow, and the loop keeps waiting afterwards.
            while (!terminated) {
               try {
                  terminated = service.awaitTermination(1L, TimeUnit.DAYS);
               } catch (InterruptedException e) {
                  if (!interrupted) {
                     service.shutdownNow();
                     interrupted = true;
                  }
               }
            }
            // Restores the interrupt status that the catch block consumed.
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   /**
    * Scans chainsByNode for the chain with this id and returns its StreamGroup key, or null when
    * none matches.
    */
   public final StreamGroup findNodeByChainId(int node) {
      Iterator iterator = this.chainsByNode.entrySet().iterator();
      Map.Entry entry = null;
      while (iterator.hasNext()) {
         Map.Entry candidate = (Map.Entry) iterator.next();
         if (((StreamChain) candidate.getValue()).id == node) {
            entry = candidate;
            break;
         }
      }
      if (entry != null) {
         return (StreamGroup) entry.getKey();
      }
      return null;
   }

   @Override
   public final String toString() {
      return "StreamGraph(" + this.chainsByNode + ")";
   }

   static {
      // All counters start at 0.
      pipelineIdCounter = ValueFactory.ofInt(0);
      sinkIdCounter = ValueFactory.ofInt(0);
      bridgeIdCounter = ValueFactory.ofInt(0);
      streamIdCounter = ValueFactory.ofInt(0);
      chainIdCounter = ValueFactory.ofInt(0);
      pinnedModes = ListUtils.listOf(new DeviceFeatureSet[]{DeviceFeatureSet.PINNED_PRIMARY, DeviceFeatureSet.PINNED_SECONDARY});
      sourceRules = new DeviceFilter2((byte) 8);
      conflictKeys = ListUtils.listOf(new StreamFormat[]{new StreamFormat(0), new StreamFormat(34)});
      fallbackRules = new DeviceFilter2((byte) 9);
   }
}
