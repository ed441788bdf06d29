/*
 * Gives each key its own saved-value state inside a Compose movable group. On first composition
 * for a key, Content checks that the key can be saved, then seeds a ValueState from the registry's
 * entry for that key and remembers it. Content provides that state to the children through
 * LocalRegistry. It runs a remembered RegistryEffect that is rebuilt whenever the saver, the key
 * or the state changes.
 */
package unnamed;

import java.util.Map;

public final class BundleMapSaver implements ValueSaver {
   public static final DelegateHolder2 SAVER;
   public SavedValue currentValue;
   /**
    * Restored state per key; Content reads the entry for a key (possibly null) to seed a new
    * ValueState.
    */
   public final Map registry;
   public final ValidityCheck canBeSaved;
   public final SpecMap savedStates;

   static {
      ReverseListIterator save = ReverseListIterator.INSTANCE;
      BundleReader restore = BundleReader.READER;
      DelegateHolder2 defaultPolicy = DefaultPolicy.DEFAULT_POLICY;
      SAVER = new DelegateHolder2(18, save, restore, false);
   }

   public BundleMapSaver(Map registry) {
      this.registry = registry;
      long[] empty = ArrayHolder.EMPTY;
      this.savedStates = new SpecMap();
      // Content uses this check to reject unsupported keys, and also hands it to every ValueState
      // it creates.
      this.canBeSaved = new ValidityCheck(this, 21);
   }

   @Override
   public final void Content(Object key, ComposableLambda content, Composer composer, int changed) {
      ComposerImpl composerImpl = (ComposerImpl) composer;
      composerImpl.startReplaceableGroup(-1198538093);
      // Keying the movable group by key keeps each key's remembered state with that key when
      // siblings move.
      composerImpl.startMovableGroup(key);
      Object value = composerImpl.rememberedValue();
      EmptyValue empty = ComposerCompanion.EMPTY;
      // Nothing is remembered yet for this key, so the key is validated first, and only then is a
      // state created and stored.
      if (value == empty) {
         ValidityCheck canBeSaved = this.canBeSaved;
         if (!(Boolean) canBeSaved.invoke(key)) {
            String message = "Type of the key " + key
                  + " is not supported. On Android you can only use types which can be stored inside the Bundle.";
            throw new IllegalArgumentException(message.toString());
         }

         Map restored = (Map) this.registry.get(key);
         ProvidableLocal local = LocalRegistry.LOCAL;
         ValueState state = new ValueState(restored, canBeSaved);
         composerImpl.updateRememberedValue(state);
         value = state;
      }

      SavedValue savedValue = (SavedValue) value;
      // The children read the saved value through LocalRegistry while this key's groups are open.
      PlayPauseOverride.CompositionLocalProvider(LocalRegistry.LOCAL.provides(savedValue), content, composerImpl, changed & 112 | 8);
      // Uses the non-short-circuit | so that every changed call runs on each pass, keeping the
      // composer's slot reads in step. Any one change rebuilds the effect.
      boolean invalid = composerImpl.changed(this) | composerImpl.changed(key) | composerImpl.changed(savedValue);
      Object effect = composerImpl.rememberedValue();
      if (invalid || effect == empty) {
         effect = new RegistryEffect(this, key, savedValue, 13);
         composerImpl.updateRememberedValue(effect);
      }

      ResolverList disposable = (ResolverList) effect;
      EffectsKt.runEffect(Unit.INSTANCE, disposable, composerImpl);
      if (composerImpl.pendingFlag && composerImpl.reader.parent == composerImpl.pendingGroup) {
         composerImpl.pendingGroup = -1;
         composerImpl.pendingFlag = false;
      }

      // Closes the movable group and then the replaceable group, the reverse of the order in which
      // they were opened.
      composerImpl.end(false);
      composerImpl.end(false);
   }
}
