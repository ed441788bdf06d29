/*
 * Single-argument callback that runs one of eighteen numbered behaviours, or a default, chosen by
 * kind. first and second are captured values whose types depend on the kind. The kinds cover touch
 * forwarding, shutdown bookkeeping for a recomposition runner, result delivery, state updates,
 * scroll velocity dispatch, draining a closed channel, property writes, link style merging and
 * range rewriting, link clip shapes, effect registrations that return dispose actions, cache
 * writes, delta flushing, insets listener attachment, worker cancellation and lifecycle-aware
 * content setting. Most cases return Unit; the effect cases return a disposable or a
 * DisposeAction.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;

public final class TaskLambda extends LambdaBase implements ArgAction {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * kind must match the runtime types of first and second; a mismatch shows up as a
     * ClassCastException inside invoke.
     */
    public TaskLambda(int kind, Object first, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object input) {
        int kind = this.kind;
        float zeroF = 0.0F;
        // index starts at 0 and serves as the loop counter in cases 7 and 9. bounds, wrapped,
        // error and extra start as null, and cases 1, 7 and 8 rely on that starting null.
        int index = 0;
        TextStyleSpec bounds = null;
        Logger2 wrapped = null;
        Throwable error = null;
        Object extra = null;
        switch (kind) {
            case 0: {
                MotionEvent event = (MotionEvent) input;
                TouchInterop holder = (TouchInterop) this.second;
                // Only a masked action of 0 (ACTION_DOWN) lets the handler's boolean result set
                // the controller to Dispatching or NotDispatching. Every other action is passed to
                // the handler, and the controller's state is left as it is.
                if (event.getActionMasked() == 0) {
                    MediaController controller = (MediaController) this.first;
                    TouchCallback callback = holder.onTouchEvent;
                    // A null handler is reported through Intrinsics.e0 with the name onTouchEvent,
                    // and the throw null stops this path from going on.
                    if (callback == null) {
                        Intrinsics.e0("onTouchEvent");
                        throw null;
                    }
                    controller.dispatchState = ((Boolean) callback.invoke(event)).booleanValue() ? TouchDispatchState.Dispatching : TouchDispatchState.NotDispatching;
                } else {
                    TouchCallback callback = holder.onTouchEvent;
                    if (callback == null) {
                        Intrinsics.e0("onTouchEvent");
                        throw null;
                    }
                    callback.invoke(event);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Throwable cause = (Throwable) input;
                RecompositionRunner owner = (RecompositionRunner) this.first;
                Object lock = owner.stateLock;
                Throwable other = (Throwable) this.second;
                // Under the runner's state lock: if second is null, closeCause becomes null
                // whatever the cause. Otherwise the earlier error in second becomes closeCause,
                // and a non-null cause that is not a CancellationException is added to it as
                // suppressed; a cancellation cause is dropped. In every branch the state moves to
                // ShutDown.
                synchronized (lock) {
                    if (other != null) {
                        if (cause != null) {
                            if (!(cause instanceof CancellationException)) {
                                error = cause;
                                extra = error;
                            }
                            if (extra != null) {
                                Throwables.addSuppressed(other, error);
                            }
                        }
                        error = other;
                        extra = error;
                    }
                    owner.closeCause = error;
                    owner.stateFlow.update(RunnerState.ShutDown);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ((CompositionHandle) this.first).receive(input);
                ResultListener callback = (ResultListener) this.second;
                // The composition handle gets the value first; the listener is optional, and a
                // null second only skips the notification.
                if (callback != null) {
                    callback.onResult(input);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                InsetsValue source = (InsetsValue) input;
                ValueBox holder = (ValueBox) this.first;
                InsetsValue item = (InsetsValue) this.second;
                // Stores a ValueDiff with the captured item first and the incoming value second,
                // so readers of the state see both.
                ValueDiff value = new ValueDiff(item, source);
                holder.state.setValue(value);
                return Unit.INSTANCE;
            }
            case 4: {
                VelocityValue velocity = (VelocityValue) input;
                ScrollDispatcher target = (ScrollDispatcher) this.first;
                ScrollState flow = (ScrollState) this.second;
                long b = velocity.packedValue;
                // The velocity is packed into one long. Horizontal scrolling takes component 1 and
                // any other orientation takes component 2, and that float is passed to dispatch
                // with 1 as its first argument.
                target.dispatch(1, flow.orientation == Axis.Horizontal ? VectorMath.component(1, b) : VectorMath.component(2, b));
                return Unit.INSTANCE;
            }
            case 5: {
                Unit unit = Unit.INSTANCE;
                Throwable cause = (Throwable) input;
                ((ErrorHandler) this.first).invoke(cause);
                // The error handler runs before the channel is closed with the cause.
                ScopeOwner scope = (ScopeOwner) ((ActorQueue) this.second).channel;
                scope.close(cause, false);
                Unit drained;
                // Pulls every message still buffered until tryReceive gives nothing. Each
                // UpdateMessage's ack is failed with the cause, or with a CancellationException
                // when the cause is null, so callers waiting on those acks get an error. Other
                // message types are discarded.
                do {
                    Object next = ChannelResults.valueOrNull(scope.tryReceive());
                    if (next == null) {
                        drained = null;
                    } else {
                        QueuedMessage message = (QueuedMessage) next;
                        if (message instanceof UpdateMessage) {
                            ((UpdateMessage) message).ack.completeExceptionally(cause == null ? new CancellationException("DataStore scope was cancelled before updateData could complete") : cause);
                        }
                        drained = unit;
                    }
                } while (drained != null);
                return unit;
            }
            case 6:
                // Writes the source's current value under the captured key.
                PropertyReceiver.putValue((PropertyReceiver) input, (PropertyKey) this.first, ((PropertySource) this.second).value);
                return Unit.INSTANCE;
            case 7: {
                AnnotatedTextTarget target = (AnnotatedTextTarget) input;
                // Layers the link styles by flag bits. The base style is always read; bit 1 adds
                // the focused style, bit 2 the hovered style and bit 4 the pressed style, and each
                // layer is merged over the one below when that lower layer exists. With flags 5,
                // the result is base merged with focused, then with a null hovered style, then
                // with pressed.
                StyleFlags flags = ((LinkStyleHolder) this.second).flags;
                StyledRange holder = (StyledRange) this.first;
                Object source = holder.item;
                LinkStyles sourceSpan = ((StyledLink) source).styles();
                TextStyleSpec baseStyle;
                if (sourceSpan != null) {
                    baseStyle = sourceSpan.style;
                } else {
                    baseStyle = null;
                }

                TextStyleSpec focusedStyle;
                LinkStyles focusedSpan;
                if ((1 & flags.bits()) != 0 && (focusedSpan = ((StyledLink) source).styles()) != null) {
                    focusedStyle = focusedSpan.focusedStyle;
                } else {
                    focusedStyle = null;
                }
                if (baseStyle != null) {
                    focusedStyle = baseStyle.merge(focusedStyle);
                }

                TextStyleSpec hoveredStyle;
                LinkStyles hoveredSpan;
                if ((2 & flags.bits()) != 0 && (hoveredSpan = ((StyledLink) source).styles()) != null) {
                    hoveredStyle = hoveredSpan.hoveredStyle;
                } else {
                    hoveredStyle = null;
                }
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.merge(hoveredStyle);
                }

                if ((flags.bits() & 4) != 0) {
                    LinkStyles pressedSpan = ((StyledLink) source).styles();
                    if (pressedSpan != null) {
                        bounds = pressedSpan.pressedStyle;
                        extra = bounds;
                    }
                }

                // If no hovered layer resulted, the pressed style, or null, is used as it is.
                Object mergedStyle = hoveredStyle != null ? hoveredStyle.merge(bounds) : extra;
                // Each range of the text is passed through the mapper and written back in place
                // with its item, start, end and tag. The rebuilt text is then stored on the
                // target.
                RangeCollector collector = new RangeCollector();
                AnnotatedText text = target.text;
                MultiLambda mapper = new MultiLambda(collector, holder, mergedStyle, 14);
                text.getClass();
                AnnotatedTextBuilder builder = new AnnotatedTextBuilder(text);
                ArrayList items = builder.ranges;
                int size = items.size();
                for (; index < size; index++) {
                    StyledRange mapped = (StyledRange) mapper.invoke(((MutableRange) items.get(index)).toRange(Integer.MIN_VALUE));
                    items.set(index, new MutableRange(mapped.item, mapped.start, mapped.end, mapped.tag));
                }
                target.result = builder.build();
                return Unit.INSTANCE;
            }
            case 8: {
                ShapeSink sink = (ShapeSink) input;
                TextLinkScope holder = (TextLinkScope) this.first;
                StyledRange range = (StyledRange) this.second;
                TextLayout layout;
                PathShape lineData;
                StyledRange clipped;
                // A shape is made only when the MultiSupplier check passes, a layout result exists
                // and the link range can be clipped to that layout. Otherwise lineData stays null
                // and the sink is left unchanged.
                if ((Boolean) new MultiSupplier(holder, 2).invoke() && (layout = (TextLayout) holder.layoutResult.getValue()) != null && (clipped = TextLinkScope.clipRange(range, layout)) != null) {
                    int endIndex = clipped.end;
                    int startIndex = clipped.start;
                    lineData = layout.getPathForRange(startIndex, endIndex);
                    BoxRect startPoint = layout.getBoundingBox(startIndex);
                    int lastIndex = endIndex - 1;
                    BoxRect endPoint = layout.getBoundingBox(lastIndex);

                    float minX;
                    // When the first and last characters share a line, x is the smaller of their
                    // left edges; across lines x stays 0, so only the vertical shift applies.
                    if (layout.getLineForOffset(startIndex) == layout.getLineForOffset(lastIndex)) {
                        minX = Math.min(endPoint.left, startPoint.left);
                    } else {
                        minX = zeroF;
                    }
                    // The offset packs minX in the high 32 bits and topY in the low 32 bits, so
                    // the path moves until the range's top-left point sits at the origin.
                    float topY = startPoint.top;
                    // negate both packed coordinates
                    lineData.translate(((long) Float.floatToRawIntBits(minX) << 32 | 4294967295L & Float.floatToRawIntBits(topY)) ^ 0x8000000080000000L);
                } else {
                    lineData = null;
                }

                // extra mirrors wrapped, so the sink gets the wrapped path as its shape and
                // clipping is turned on only when a path exists.
                if (lineData != null) {
                    wrapped = new Logger2(lineData, 11);
                    extra = wrapped;
                }
                if (extra != null) {
                    sink.setShape(wrapped);
                    sink.setClip(true);
                }
                return Unit.INSTANCE;
            }
            case 9: {
                PropertyReceiver target = (PropertyReceiver) input;
                List starts = (List) this.first;
                // Both lists are optional. Entries in the first list carry packed sizes, which are
                // written directly. Entries in the second carry suppliers that are called now; a
                // null supplier writes 0.
                if (starts != null) {
                    int size = starts.size();
                    for (int position = 0; position < size; position++) {
                        PairValue entry = (PairValue) starts.get(position);
                        PropertyReceiver.putLong(target, (PropertyKey) entry.first, ((PackedSize) entry.second).packedValue);
                    }
                }

                List ends = (List) this.second;
                if (ends != null) {
                    int size = ends.size();
                    for (; index < size; index++) {
                        PairValue entry = (PairValue) ends.get(index);
                        PropertyKey key = (PropertyKey) entry.first;
                        ZeroArgFunction supplier = (ZeroArgFunction) entry.second;
                        PropertyReceiver.putLong(target, key, supplier != null ? ((PackedSize) supplier.invoke()).packedValue : 0L);
                    }
                }
                return Unit.INSTANCE;
            }
            case 10: {
                EffectScope ignored = (EffectScope) input;
                // Starts an undispatched ObserveJob on the captured scope and returns a new
                // NoOpDisposable that does not hold the launched job.
                CoroutineLaunchers.launch((CoroutineScope) this.first, null, StartMode.UNDISPATCHED, new ObserveJob((DataStore) this.second, null), 1);
                return new NoOpDisposable();
            }
            case 11: {
                EffectScope ignored = (EffectScope) input;
                DataStore owner = (DataStore) this.first;
                DataStore item = (DataStore) this.second;
                // Adds the item to the owner's children and returns a DisposeAction that holds
                // both. The first argument of DisposeAction tells cases 11, 12, 13 and 16 apart.
                owner.children.add(item);
                return new DisposeAction(5, owner, item);
            }
            case 12: {
                EffectScope ignored = (EffectScope) input;
                DataStore owner = (DataStore) this.first;
                ChildState item = (ChildState) this.second;
                // Unlike kinds 11 and 13, nothing is added when this runs; only the dispose action
                // is built.
                return new DisposeAction(6, owner, item);
            }
            case 13: {
                EffectScope ignored = (EffectScope) input;
                DataStore owner = (DataStore) this.first;
                ObserverEntry item = (ObserverEntry) this.second;
                // Registers the observer entry and returns a DisposeAction that holds the owner
                // and the entry.
                owner.observers.add(item);
                return new DisposeAction(7, owner, item);
            }
            case 14: {
                CachedValue value = (CachedValue) input;
                CacheHolder holder = (CacheHolder) this.first;
                SyncLock lock = (SyncLock) holder.lock;
                CacheKey key = (CacheKey) this.second;
                // Under the holder's lock, a valid value replaces the cache entry for the key and
                // an invalid one removes it.
                synchronized (lock) {
                    if (value.isValid()) {
                        ((ValueMap) holder.entries).put(key, value);
                    } else {
                        ((ValueMap) holder.entries).remove(key);
                    }
                }
                return Unit.INSTANCE;
            }
            case 15: {
                ((Number) input).longValue();
                DeltaAccumulator holder = (DeltaAccumulator) this.first;
                ArgAction callback = (ArgAction) this.second;
                // The input number is only unboxed and is otherwise ignored. The pending delta is
                // read and reset to 0 before the callback runs, so a pending 3.5 is passed on as
                // 3.5 and the holder is left at 0.
                float previous = holder.pendingDelta;
                holder.pendingDelta = 0.0F;
                callback.invoke(Float.valueOf(previous));
                return Unit.INSTANCE;
            }
            case 16: {
                EffectScope ignored = (EffectScope) input;
                InsetsHolder holder = (InsetsHolder) this.first;
                View view = (View) this.second;
                InsetsListener listener = holder.insetsListener;
                // Only the first attachment wires the view. With attachCount 0 it sets the insets
                // listener, asks for insets at once only if the view is already attached, and adds
                // the attach-state and animation callbacks. Later calls only raise the count.
                if (holder.attachCount == 0) {
                    WeakHashMap tags = ViewCompatHelper.tagMap;
                    ViewInsetsCompat.setInsetsListener(view, listener);
                    if (view.isAttachedToWindow()) {
                        view.requestApplyInsets();
                    }
                    view.addOnAttachStateChangeListener(listener);
                    ViewCompatHelper.setAnimationCallback(view, listener);
                }
                holder.attachCount = holder.attachCount + 1;
                // The count is raised on every call, and the returned DisposeAction holds the
                // holder and the view.
                return new DisposeAction(8, holder, view);
            }
            case 17: {
                // A StopException passes its stop reason to the worker request. Any cause,
                // including null, then cancels the pending future without interrupting it.
                Throwable cause = (Throwable) input;
                if (cause instanceof StopException) {
                    ((WorkerRequest) this.first).stop(((StopException) cause).stopReason);
                }
                ((PendingFuture) this.second).cancel(false);
                return Unit.INSTANCE;
            }
            default: {
                ViewTreeOwners source = (ViewTreeOwners) input;
                Function2 block = (Function2) this.second;
                CompositionWrapper holder = (CompositionWrapper) this.first;
                // Does nothing once the holder is disposed. Otherwise it stores the block as
                // lastContent. On the first call it records the lifecycle and passes the holder to
                // lifecycle.a. On later calls it sets the content right away when the current
                // lifecycle is at least CREATED.
                if (!holder.disposed) {
                    Lifecycle lifecycle = source.lifecycleOwner.getLifecycle();
                    holder.lastContent = block;
                    if (holder.addedLifecycle == null) {
                        holder.addedLifecycle = lifecycle;
                        lifecycle.a(holder);
                    } else if (lifecycle.getCurrentState().isAtLeast(LifecycleState.CREATED)) {
                        CompositionHandle scope = holder.original;
                        CompositionContent content = new CompositionContent(holder, block, 1);
                        scope.setContent(new ComposableBlock(content, -2000640158, true));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds a kind 7 callback from the styled range and the link style holder.
     */
    public TaskLambda(TextLinkScope state, StyledRange first, LinkStyleHolder second) {
        super(1);
        this.kind = 7;
        this.first = first;
        this.second = second;
    }
}
