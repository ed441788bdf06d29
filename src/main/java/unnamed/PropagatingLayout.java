/*
 * Shared layout helpers built around alignment keys. Two maps, prebuilt when the class loads, hold
 * one KeySpec per KeyHolder alignment for each boolean flag, and lookupKeyed serves specs from
 * them. BoxedContent emits a layout node measured by defaultHolder. measureWithOverride places a
 * child using an alignment taken from its parent data when one is present.
 */
package unnamed;

public abstract class PropagatingLayout {
   /**
    * Both maps are filled by buildKeyedMap when the class loads, before the static block runs,
    * because static initializers run in textual order.
    */
   public static final SpecMap keyedTrueMap = buildKeyedMap(true);
   public static final SpecMap keyedFalseMap = buildKeyedMap(false);
   public static final StateHolderDefaults defaultHolder;

   static {
      // The spec built here is discarded; only the default holder is kept.
      new KeySpec(KeyHolder.topStart, false);
      defaultHolder = StateHolderDefaults.INSTANCE;
   }

   public static final void BoxedContent(final Modifier modifier, Composer composer, final int i) {
      ComposerImpl composer2 = (ComposerImpl)composer;
      // The restart group wraps the emitted node, so the scope returned at the end can re-run this
      // function on its own.
      composer2.startRestartGroup(-211209833);
      // Bit 4 marks the modifier as changed and bit 2 as unchanged. The second shouldExecute
      // argument is false only when the low two bits equal exactly 2. For example, i 0 with an
      // unchanged modifier gives 2 and allows skipping, while a changed modifier gives 4.
      int i2 = i | (composer2.changed(modifier) ? 4 : 2);
      if (composer2.shouldExecute(i2 & 1, (i2 & 3) != 2)) {
         int compositeKeyHash = composer2.compositeKeyHash;
         Modifier materialized = Transactions.materializeModifier(composer2, modifier);
         CompositionContext localMap = composer2.currentLocalMap();
         Defaults2 defaultInstance = Defaults2.defaultInstance;
         defaultInstance.getClass();
         ComposeNodeFactory constructor = ComposeNodeConstants.constructor;
         composer2.startReusableNode();
         // While inserting, a new node is created from constructor; otherwise the existing node is
         // reused.
         if (composer2.inserting) {
            composer2.createNode(constructor);
         } else {
            composer2.useNode();
         }
         // Measure policy, local map and modifier are pushed to the node on every execution
         // through ComposeUpdater.set.
         ComposeUpdater.set(composer2, ComposeNodeConstants.setMeasurePolicy, PropagatingLayout.defaultHolder);
         ComposeUpdater.set(composer2, ComposeNodeConstants.setLocalMap, localMap);
         ComposeUpdater.set(composer2, ComposeNodeConstants.setModifier, materialized);
         NodeFactory setCompositeKeyHash = ComposeNodeConstants.setCompositeKeyHash;
         // The composite key hash is applied again only for a new node or when the remembered
         // value differs from the current hash.
         if (composer2.inserting || !Intrinsics.areEqual(composer2.rememberedValue(), compositeKeyHash)) {
            StringUtils2.updateCompositeKeyHash(compositeKeyHash, composer2, compositeKeyHash, setCompositeKeyHash);
         }
         composer2.end(true);
      } else {
         composer2.skipToGroupEnd();
      }
      RecomposeScope scope = composer2.endRestartGroup();
      // A null scope means nothing can restart this group. Otherwise the scope gets a
      // ContentUpdateFn built from the original modifier and the caller's flags i, not i2.
      if (scope != null) {
         scope.block = new ContentUpdateFn(modifier, i, 0);
      }
   }

   public static final void measureWithOverride(DrawingScope drawingScope, LayoutBase measurable, NodeHolder node, MeasureScope layoutNode, int i, int i2, MeasureKey key) {
      OverrideHolder overrideHolder;
      MeasureKey key2;
      Object parentData = node.getParentData();
      if (parentData instanceof OverrideHolder) {
         overrideHolder = (OverrideHolder)parentData;
      } else {
         overrideHolder = null;
      }
      // The override applies only when parent data is an OverrideHolder with a non-null y;
      // otherwise key is used. Either one must be a KeyType for the cast below.
      if (overrideHolder == null || (key2 = overrideHolder.y) == null) {
         key2 = key;
      }
      // Sizes are packed with width in the high 32 bits and height in the low 32 bits. For
      // example, 100 by 50 gives (100L << 32) | 50. i and i2 are packed the same way.
      DrawingScope.place(drawingScope, measurable, ((KeyType)key2).align((long)measurable.width << 32 | measurable.height & 4294967295L, (long)i << 32 | (long)i2 & 4294967295L, layoutNode));
   }

   /**
    * Builds nine entries, one per KeyHolder alignment from topStart to bottomEnd. Each entry is
    * keyed by its alignment and carries the flag z.
    */
   public static final SpecMap buildKeyedMap(boolean z) {
      SpecMap groupMap = new SpecMap(9);

      {
         KeyType setterForType = KeyHolder.topStart;
         groupMap.put(setterForType, new KeySpec(setterForType, z));
      }

      {
         KeyType propertyToKeyMap = KeyHolder.topCenter;
         groupMap.put(propertyToKeyMap, new KeySpec(propertyToKeyMap, z));
      }

      {
         KeyType sourceDirectory = KeyHolder.topEnd;
         groupMap.put(sourceDirectory, new KeySpec(sourceDirectory, z));
      }

      {
         KeyType prefixKeys = KeyHolder.centerStart;
         groupMap.put(prefixKeys, new KeySpec(prefixKeys, z));
      }

      {
         KeyType onImportFrom = KeyHolder.center;
         groupMap.put(onImportFrom, new KeySpec(onImportFrom, z));
      }

      {
         KeyType property = KeyHolder.centerEnd;
         groupMap.put(property, new KeySpec(property, z));
      }

      {
         KeyType init = KeyHolder.bottomStart;
         groupMap.put(init, new KeySpec(init, z));
      }

      {
         KeyType typeMap = KeyHolder.bottomCenter;
         groupMap.put(typeMap, new KeySpec(typeMap, z));
      }

      {
         KeyType setter = KeyHolder.bottomEnd;
         groupMap.put(setter, new KeySpec(setter, z));
      }

      return groupMap;
   }

   /**
    * Returns the prebuilt spec for key from the map that matches z. A key missing from that map
    * gets a fresh KeySpec on every call, and it is never cached.
    */
   public static final KeyedSpecValue lookupKeyed(MeasureKey key, boolean z) {
      SpecMap map;
      KeyedSpecValue keyedSpecValue;
      if (z) {
         map = keyedTrueMap;
      } else {
         map = keyedFalseMap;
      }
      KeyedSpecValue keyedSpecValue2 = (KeyedSpecValue)map.get(key);
      if (keyedSpecValue2 != null) {
         keyedSpecValue = keyedSpecValue2;
      } else {
         keyedSpecValue = new KeySpec(key, z);
      }
      return keyedSpecValue;
   }
}
