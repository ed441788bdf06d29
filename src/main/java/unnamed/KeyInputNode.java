/*
 * Clickable modifier node that turns key presses and pointer input into press interactions, click
 * semantics and an optional indication. A qualifying key down records a press interaction per key
 * code and launches a coroutine to emit it. The matching key up removes that interaction, launches
 * the release and calls onReleaseEvent. Pointer events set the press position from the node size
 * and feed a lazily created pointer-input delegate. ensureDelegate builds the indication node on
 * demand, creating a source if none was given, and disposeInteractions emits events for
 * outstanding press, drag and key interactions and clears them.
 */
package unnamed;

import android.view.KeyEvent;

public abstract class KeyInputNode extends ModifierHostNode implements KeyInputModifier, Key, SemanticsModifier, PointerInputNode {
    public final ConstantKey key;
    public InteractionSource interactionSource;
    public Indication indication;
    public boolean enabled;
    public ColorProvider colors;
    public ZeroArgFunction onClick;
    public DelegateNode delegateNode;
    /**
     * This is true when the caller gave no source but an indication exists. The indication node
     * and its source are then deferred until the first key or pointer event instead of being built
     * on attach.
     */
    public boolean needsInteractionSource;
    /**
     * Holds the source exactly as the caller supplied it. interactionSource may instead hold one
     * created by ensureDelegate, and onDetach drops that created one when this field is null.
     */
    public InteractionSource lastInteractionSource;
    public final FocusState focusChangeHandler;
    /**
     * Holds one press interaction per key code currently held down. An entry is added on the first
     * down for a key and removed on its up.
     */
    public final LongMap pressedKeys;
    /**
     * Stores the node's centre as two packed float bit patterns. Key-triggered presses use it as
     * their position.
     */
    public long pressPosition;
    public PressInteraction pressInteraction;
    public DragInteraction dragInteraction;
    public SuspendingPointerInput pointerInputHandler;
    public static final ConstantKey defaultState;

    public KeyInputNode(InteractionSource interactionSource, Indication indication, boolean enabled, ColorProvider colors, ZeroArgFunction onClick) {
        this.interactionSource = interactionSource;
        this.indication = indication;
        this.colors = colors;
        this.enabled = enabled;
        this.onClick = onClick;
        // Focus handling shares this node's interaction source and reports back through this
        // node's onFocusChange method, passed by reference.
        this.focusChangeHandler = new FocusState(interactionSource, 0, new FunctionRef(1, this, KeyInputNode.class, "onFocusChange", "onFocusChange(Z)V", 0, 0));
        int cacheFlags = CacheFlags.NONE;
        this.pressedKeys = new LongMap(6);
        this.pressPosition = 0L;
        // Records the caller's source and decides deferral in one step. For example, a null source
        // with a non-null indication sets the flag, while any supplied source clears it.
        this.needsInteractionSource = (this.lastInteractionSource = interactionSource) == null && indication != null;
        this.key = defaultState;
    }

    public abstract Object emitPress(PointerScope scope, Continuation continuation);

    @Override
    public final Object getNodeKey() {
        return this.key;
    }

    @Override
    public final boolean mergeDescendantSemantics() {
        return true;
    }

    @Override
    public final boolean shouldAutoInvalidate() {
        return false;
    }

    public abstract boolean isEnterEvent(final KeyEvent keyEvent);

    public abstract void onReleaseEvent(final KeyEvent keyEvent);

    @Override
    public final boolean onPreviewKeyEvent(final KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final boolean onKeyEvent(final KeyEvent keyEvent) {
        // Building the indication node here means a deferred indication exists before the first
        // key press is emitted.
        this.ensureDelegate();
        final long keyCode = CollectionCapacity.getKey(keyEvent);
        boolean handled = true;
        boolean isInitialPress = false;
        // Event type 2 takes the down branch and type 1 the up branch. Both also need the node
        // enabled and the same extra event check to pass, and any other event returns false
        // untouched.
        if (this.enabled && CollectionCapacity.getKeyEventType(keyEvent) == 2 && androidx.compose.foundation.a.j(keyEvent)) {
            // Only the first down for a key code creates and emits an interaction. Further downs
            // while the key is still in the map create nothing.
            if (!this.pressedKeys.contains(keyCode)) {
                final PressInteraction interaction = new PressInteraction(this.pressPosition);
                this.pressedKeys.put(keyCode, interaction);
                if (this.interactionSource != null) {
                    BuildersKt.F(this.getCoroutineScope(), null, null, new PressActionLauncher(this, interaction, null, 1), 3);
                }

                isInitialPress = true;
            }

            // A first down is always reported as handled, while a repeated down is handled only
            // when isEnterEvent accepts it. For example, holding a key that is not an enter event
            // returns true once, then false for each further down.
            if (!this.isEnterEvent(keyEvent) && !isInitialPress) {
                handled = false;
            }

            return handled;
        } else if (this.enabled && CollectionCapacity.getKeyEventType(keyEvent) == 1 && androidx.compose.foundation.a.j(keyEvent)) {
            final PressInteraction interaction = (PressInteraction) this.pressedKeys.remove(keyCode);
            if (interaction != null) {
                if (this.interactionSource != null) {
                    BuildersKt.F(this.getCoroutineScope(), null, null, new PressActionLauncher(this, interaction, null, 2), 3);
                }

                this.onReleaseEvent(keyEvent);
            }

            // An up with no recorded down, such as one whose down came while disabled or before a
            // dispose, returns false and skips onReleaseEvent.
            return interaction != null;
        } else {
            return false;
        }
    }

    @Override
    public final void onCancelPointerInput() {
        final InteractionSource source = this.interactionSource;
        if (source != null) {
            final DragInteraction drag = this.dragInteraction;
            if (drag != null) {
                ((MutableInteractionSource) source).emit(new DragEnd(drag));
            }
        }

        // The drag is forgotten whether or not an end event could be emitted, and the pointer
        // handler is told to cancel afterwards.
        this.dragInteraction = null;
        final SuspendingPointerInput handler = this.pointerInputHandler;
        if (handler != null) {
            handler.onCancelPointerInput();
        }
    }

    @Override
    public final void onPointerEvent(final PointerEventInfo pointerEvent, final PointerEventPass pass, final long bounds) {
        // Half of the packed size, stored as a packed pair of floats.
        final long center = bounds >> 33 << 32 | bounds << 32 >> 33 & 0xffffffffL;
        // Converts each half from int to float bits. For example, a 200 by 100 size gives halves
        // 100 and 50, stored as the raw bits of 100.0f in the high word and 50.0f in the low word.
        this.pressPosition = (long) Float.floatToRawIntBits((int) (center >> 32)) << 32
                | Float.floatToRawIntBits((int) (center & 0xffffffffL)) & 0xffffffffL;
        // A deferred indication node is built before dispatch, so it exists from the first pointer
        // event.
        this.ensureDelegate();
        // Only the Main pass on an enabled node reacts. Action types 4 and 5 each launch a
        // KeyEventLauncher coroutine with modes 0 and 1 respectively.
        if (this.enabled && pass == PointerEventPass.Main) {
            final int actionType = pointerEvent.actionType;
            if (actionType == 4) {
                BuildersKt.F(this.getCoroutineScope(), null, null, new KeyEventLauncher(this, null, 0), 3);
            } else if (actionType == 5) {
                BuildersKt.F(this.getCoroutineScope(), null, null, new KeyEventLauncher(this, null, 1), 3);
            }
        }

        // The pointer-input delegate is built on the first pointer event, registered as a
        // delegate, then stored and reused for every later event.
        if (this.pointerInputHandler == null) {
            final PointerLambda pointerLambda = new PointerLambda(this, 0);
            final PointerEventInfo emptyEvent = PointerEventDefaults.emptyEvent;
            final SuspendingPointerInput handler = new SuspendingPointerInput(null, null, pointerLambda);
            this.delegate(handler);
            this.pointerInputHandler = handler;
        }

        // Every pass is forwarded to the handler, whether or not the node is enabled.
        final SuspendingPointerInput handler = this.pointerInputHandler;
        if (handler != null) {
            handler.onPointerEvent(pointerEvent, pass, bounds);
        }
    }

    @Override
    public final void applySemantics(final DrawScope2 semantics) {
        // The role is taken from colors.value, and only when colors is set.
        final ColorProvider colors = this.colors;
        if (colors != null) {
            SemanticsPropertyUtil.setRole(semantics, colors.value);
        }

        // A click action is set even when disabled. Disabling instead adds the disabled property
        // and leaves out the focus semantics.
        final OnFocusWrapper clickHandler = new OnFocusWrapper(this, 0);
        final PropertyRef[] properties = SemanticsPropertyUtil.properties;
        final SemanticsKey clickKey = SemanticsProperties.clickAction;
        final SemanticsAction clickAction = new SemanticsAction(null, clickHandler);
        final SemanticsConfiguration configuration = (SemanticsConfiguration) semantics;
        configuration.set(clickKey, clickAction);

        if (this.enabled) {
            this.focusChangeHandler.applySemantics(semantics);
        } else {
            configuration.set(SemanticsKeys.disabled, Unit.INSTANCE);
        }

        // Subclasses add their own properties through drawOverlay, which does nothing in this
        // class.
        this.drawOverlay(semantics);
    }

    public void drawOverlay(final DrawScope2 semantics) {
    }

    @Override
    public final void onAttach() {
        // A deferred indication waits for the first input. Otherwise the indication node, if any,
        // is created on attach.
        if (!this.needsInteractionSource) {
            this.ensureDelegate();
        }

        // Focus handling is attached only while enabled, and updateInteraction attaches or
        // detaches it when enabled changes.
        if (this.enabled) {
            this.delegate(this.focusChangeHandler);
        }
    }

    @Override
    public final void onDetach() {
        this.disposeInteractions();
        // When the caller supplied no source, the one ensureDelegate created is dropped, so a
        // later attach and input create a fresh one.
        if (this.lastInteractionSource == null) {
            this.interactionSource = null;
        }

        final DelegateNode node = this.delegateNode;
        if (node != null) {
            this.undelegate(node);
        }

        this.delegateNode = null;
    }

    public void onReset() {
    }

    /**
     * Emits an event to the current source for each outstanding press (wrapped in PressStart) and
     * drag (wrapped in DragEnd). It then clears the press, the drag and the key map, even when
     * there is no source to emit to.
     */
    public final void disposeInteractions() {
        final InteractionSource source = this.interactionSource;
        final LongMap keys = this.pressedKeys;
        if (source != null) {
            final PressInteraction press = this.pressInteraction;
            if (press != null) {
                ((MutableInteractionSource) source).emit(new PressStart(press));
            }

            final DragInteraction drag = this.dragInteraction;
            if (drag != null) {
                ((MutableInteractionSource) source).emit(new DragEnd(drag));
            }

            // Walk the map's slot groups and cancel every key press still held.
            final Object[] values = keys.values;
            final long[] metadata = keys.metadata;
            final int lastIndex = metadata.length - 2;
            if (lastIndex >= 0) {
                int index = 0;
                while (true) {
                    long slots = metadata[index];
                    if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
                        // The final group of the metadata array is visited with 7 slots, every
                        // earlier group with 8. For example, with lastIndex 1, group 0 reads 8
                        // slots and group 1 reads 7, after which the loop stops.
                        final int count = 8 - (~(index - lastIndex) >>> 31);
                        for (int slot = 0; slot < count; slot++) {
                            // Only slots whose low control byte is below 128 are read as presses.
                            // The value index is group times 8 plus slot, so group 2, slot 3 reads
                            // index 19.
                            if ((0xffL & slots) < 128L) {
                                final PressInteraction pressed = (PressInteraction) values[(index << 3) + slot];
                                ((MutableInteractionSource) source).emit(new PressStart(pressed));
                            }
                            slots >>= 8;
                        }
                        if (count != 8) {
                            break;
                        }
                    }
                    if (index == lastIndex) {
                        break;
                    }
                    index++;
                }
            }
        }

        // These are reset after emitting, so a second dispose emits nothing for them again.
        this.pressInteraction = null;
        this.dragInteraction = null;
        keys.clear();
    }

    public final void updateInteraction(InteractionSource interactionSource, Indication indication, boolean enabled, ColorProvider colors, ZeroArgFunction onClick) {
        boolean recreateDelegate = true;
        boolean needsSource = false;
        boolean changed;
        // A new source first disposes every interaction against the old one, then replaces both
        // source fields.
        if (!Intrinsics.areEqual(this.lastInteractionSource, interactionSource)) {
            this.disposeInteractions();
            this.lastInteractionSource = interactionSource;
            this.interactionSource = interactionSource;
            changed = true;
        } else {
            changed = false;
        }

        if (!Intrinsics.areEqual(this.indication, indication)) {
            this.indication = indication;
            changed = true;
        }

        final FocusState focusHandler = this.focusChangeHandler;
        // Turning off detaches focus handling and disposes interactions. Either direction
        // invalidates semantics, since applySemantics reads enabled.
        if (this.enabled != enabled) {
            if (enabled) {
                this.delegate(focusHandler);
            } else {
                this.undelegate(focusHandler);
                this.disposeInteractions();
            }

            Invalidator.invalidateSemantics(this);
            this.enabled = enabled;
        }

        if (!Intrinsics.areEqual(this.colors, colors)) {
            this.colors = colors;
            Invalidator.invalidateSemantics(this);
        }

        this.onClick = onClick;
        final InteractionSource lastSource = this.lastInteractionSource;
        // The deferral flag is recomputed from the caller's source and indication. Normally the
        // indication node is rebuilt only if the source or indication changed. When the flag turns
        // false with no node present, a rebuild is forced, so, for example, supplying a source
        // while an indication is set builds the node at once, as onAttach would.
        if (this.needsInteractionSource != (lastSource == null && this.indication != null)) {
            if (lastSource == null && this.indication != null) {
                needsSource = true;
            }

            this.needsInteractionSource = needsSource;
            if (needsSource || this.delegateNode != null) {
                recreateDelegate = changed;
            }
        } else {
            recreateDelegate = changed;
        }

        if (recreateDelegate) {
            final DelegateNode node = this.delegateNode;
            // While the node is still deferred and none exists, nothing is built here; the first
            // input builds it instead.
            if (node != null || !this.needsInteractionSource) {
                if (node != null) {
                    this.undelegate(node);
                }

                this.delegateNode = null;
                this.ensureDelegate();
            }
        }

        // Focus handling is always resynced with the current source, which ensureDelegate may have
        // just created.
        focusHandler.setInteractionSource(this.interactionSource);
    }

    public final void ensureDelegate() {
        // Does nothing when a node already exists or there is no indication. Otherwise it creates
        // a source if needed, shares it with focus handling, and registers the indication node
        // built on it.
        if (this.delegateNode == null) {
            final Indication indication = this.indication;
            if (indication != null) {
                if (this.interactionSource == null) {
                    this.interactionSource = new MutableInteractionSource();
                }

                this.focusChangeHandler.setInteractionSource(this.interactionSource);
                final InteractionSource source = this.interactionSource;
                Intrinsics.checkNotNull(source);
                final DelegateNode node = indication.createNode(source);
                this.delegate(node);
                this.delegateNode = node;
            }
        }
    }

    static {
        defaultState = new ConstantKey(1);
    }
}
