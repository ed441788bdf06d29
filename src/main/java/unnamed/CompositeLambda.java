/*
 * Packs many unrelated one-argument callbacks into one class. The kind chosen at construction
 * selects a switch branch in invoke, and receiver holds the single captured object, which that
 * branch casts back to its own type. Each branch casts the call argument to the type it expects
 * and returns either a computed value or Unit.INSTANCE. The two typed constructors fix kind at 16
 * and 14. The general constructor accepts any kind, and kinds with no case fall to the default
 * branch, which copies layer properties.
 */
package unnamed;

import androidx.compose.ui.draw.ShadowGraphicsLayerElement;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

public final class CompositeLambda extends LambdaBase implements BooleanLambda
{
	/**
	 * Both fields are final, so an instance keeps one behavior for its whole life.
	 */
	public final int kind;
	public final Object receiver;

	/**
	 * Only message is stored; the other three arguments are not kept, and kind 16 makes invoke
	 * report this error context.
	 */
	public CompositeLambda(final ErrorContext message, final ScopeContext callOperation, final SimpleTypeMarker callElement, final OwnerRef callArgument) {
		super(1);
		this.kind = 16;
		this.receiver = message;
	}
	
	/**
	 * Keeps the slider holder for kind 14; message is not stored.
	 */
	public CompositeLambda(final SliderHolder state, final FloatTransform message) {
		super(1);
		this.kind = 14;
		this.receiver = state;
	}
	
	/**
	 * kind must match the receiver's runtime type, because invoke casts receiver unchecked and a
	 * mismatch throws ClassCastException.
	 */
	public CompositeLambda(final Object receiver, final int kind) {
		super(1);
		this.kind = kind;
		this.receiver = receiver;
	}
	
	@Override
	public final Object invoke(final Object argument) {
		switch (this.kind) {
			// Reached for any kind without a case below; copies the receiver's layer properties
			// onto the scope, with translationX reset to 0.
			default: {
				final DrawScope member = (DrawScope)argument;
				final Modifier listener = (Modifier)this.receiver;
				member.setScaleX(listener.scaleX);
				member.setScaleY(listener.scaleY);
				member.setAlpha(listener.alpha);
				member.setTranslationX(0.0f);
				member.setShadowElevation(listener.shadowElevation);
				final float rotationX = listener.rotationX;
				// Rotations are written to the fields directly, so the matching dirty bit (1024
				// for X, 2048 for Y) is set by hand, and only when the value actually changes.
				if (member.rotationX != rotationX) {
					member.dirtyFlags |= 1024;
					member.rotationX = rotationX;
				}
				final float rotationY = listener.rotationY;
				if (member.rotationY != rotationY) {
					member.dirtyFlags |= 2048;
					member.rotationY = rotationY;
				}
				member.setRenderEffect(listener.renderEffect);
				member.setShape(listener.shape);
				member.setClip(listener.clip);
				member.setAmbientShadowColor(listener.ambientColor);
				member.setSpotShadowColor(listener.spotColor);
				return Unit.INSTANCE;
			}
			// Returns the type of the value parameter at the receiver's index; an index past the
			// parameter list makes List.get throw IndexOutOfBoundsException.
			case 28: {
				final CallableDescriptor function = (FunctionDescriptor)argument;
				Intrinsics.checkNotNullParameter(function, "it");
				KotlinType parameterType = ((ValueDescriptor)(ParameterRef)function.getValueParameters().get(((ParameterRef)this.receiver).index)).getType();
				Intrinsics.checkNotNullExpressionValue(parameterType, "it.valueParameters[p.index].type");
				return parameterType;
			}
			case 27: {
				final DrawScope scope = (DrawScope)argument;
				final ShadowGraphicsLayerElement layer = (ShadowGraphicsLayerElement)this.receiver;
				final float elevation = layer.elevation;
				// Elevation is scaled by density; for example, 4 at density 2.5 gives a shadow
				// elevation of 10.
				scope.setShadowElevation((scope.density.getDensity() * elevation));
				scope.setShape(layer.shape);
				scope.setClip(layer.clip);
				scope.setAmbientShadowColor(layer.ambientColor);
				scope.setSpotShadowColor(layer.spotColor);
				return Unit.INSTANCE;
			}
			case 26: {
				// Every call appends exactly one element, the supplier's current value, and
				// returns true.
				final Float value = (Float)((FloatSupplier)this.receiver).invoke();
				((List)argument).add(value);
				return true;
			}
			case 25: {
				SemanticsPropertyUtil.apply((DrawScope2)argument, ((ColorProvider)this.receiver).color);
				return Unit.INSTANCE;
			}
			case 24: {
				final long packedValue = ((LongValue)argument).packedValue;
				final FlowState flowState = (FlowState)this.receiver;
				// computeFling gets the state, its lower bound, the packed value and its upper
				// bound; the result is rewrapped as a LongValue.
				final long computeFling = FlowState.computeFling(flowState, flowState.lower, packedValue, flowState.upper);
				return new LongValue(computeFling);
			}
			case 23: {
				final Request request = (Request)argument;
				final RequestHandler handler = ((ControllerHolder)this.receiver).handler;
				handler.lastRequest = request;
				// The bounds check runs only while checkPending is set, and the flag is cleared
				// whatever the outcome, so later requests just record lastRequest until something
				// sets it again.
				if (handler.checkPending) {
					final Bounds bounds = handler.currentBounds();
					// A scroll is launched only when bounds exist and lie outside the viewport.
					if (bounds != null && !handler.isInView(bounds, handler.viewportSize)) {
						handler.scrollRequested = true;
						handler.launchScroll();
					}
				}
				handler.checkPending = false;
				return Unit.INSTANCE;
			}
			case 22: {
				final float delta = ((java.lang.Number)argument).floatValue();
				final Scroller scroller = (Scroller)this.receiver;
				final AnimatedFloat animatedFloat = scroller.animated;
				// Target is current + delta + carried residual, clamped to [0, bounds]; only the
				// rounded part moves the value and the fraction is carried. Example: value 10,
				// delta 2.7, residual 0.2, bounds 100 gives 12.9; the move is 2.9, rounded to 3,
				// so value becomes 13 and residual -0.1.
				final float calc = animatedFloat.value() + delta + scroller.residual;
				final float coerceIn = ArgumentChecker.coerceIn(calc, 0.0f, scroller.bounds.value());
				final boolean inBounds = calc == coerceIn;
				final float residual = coerceIn - animatedFloat.value();
				final int rounded = Math.round(residual);
				animatedFloat.setValue(animatedFloat.value() + rounded);
				scroller.residual = (residual - rounded);
				// When clamping cut the move, the consumed amount is the clamped distance; for
				// example, value 98, delta 5, residual 0, bounds 100 clamps 103 to 100 and returns
				// 2.
				if (!inBounds) {
					return residual;
				}
				return delta;
			}
			case 21: {
				final Filter filter = ((BundleMapSaver)this.receiver).currentValue;
				// A null current filter accepts every argument; otherwise the filter decides.
				return filter != null ? filter.matches(argument) : true;
			}
			case 20: {
				((Function2)this.receiver).invoke((Event)argument, null);
				return Unit.INSTANCE;
			}
			case 19: {
				final Method method = (Method)argument;
				final EnumFilter filtering = (EnumFilter)this.receiver;
				boolean accepted = false;
				// Synthetic methods are rejected; on an enum type the generated values() with no
				// parameters and valueOf(String) are rejected too, but, for example, valueOf(int)
				// is still accepted.
				if (!method.isSynthetic()) {
					if (filtering.type.isEnum()) {
						// values() and valueOf(String) are generated for every enum
						final String name = method.getName();
						boolean generated;
						if (Intrinsics.areEqual((Object)name, "values")) {
							final Class[] parameterTypes = method.getParameterTypes();
							Intrinsics.checkNotNullExpressionValue((Object)parameterTypes, "method.parameterTypes");
							generated = parameterTypes.length == 0;
						} else if (Intrinsics.areEqual((Object)name, "valueOf")) {
							generated = Arrays.equals(method.getParameterTypes(), new Class[] { String.class });
						} else {
							generated = false;
						}
						if (!generated) {
							accepted = true;
						}
					} else {
						accepted = true;
					}
				}
				return accepted;
			}
			case 18: {
				((Consumer)this.receiver).accept(argument);
				return Unit.INSTANCE;
			}
			case 17: {
				final Throwable cause = (Throwable)argument;
				// Built once from the completing cause, so both branches below record the same
				// reason.
				final CancellationException cancellation = Cancellation.create("Recomposer effect job completed", cause);
				final Recomposer recomposer = (Recomposer)this.receiver;
				synchronized (recomposer.lock) {
					final ErrorSink job = recomposer.sink;
					// With a live sink the state moves to ShuttingDown, the sink is cancelled,
					// pendingJob is cleared and a completion handler is attached; without one the
					// failure is stored and the state goes straight to ShutDown, all under the
					// lock.
					if (job != null) {
						recomposer.state.set(WorkerState.ShuttingDown);
						final MutableStateFlow runningState = Recomposer.sharedState;
						job.cancel(cancellation);
						recomposer.pendingJob = null;
						final TaskLambda completionHandler = new TaskLambda(1, (java.lang.Object)recomposer, cause);
						job.onCancel(completionHandler);
					} else {
						recomposer.failure = cancellation;
						recomposer.state.set(WorkerState.ShutDown);
					}
					return Unit.INSTANCE;
				}
			}
			case 16: {
				Intrinsics.checkNotNullParameter((SingletonHolder)argument, "kotlinTypeRefiner");
				final ErrorContext errorContext = (ErrorContext)this.receiver;
				Object element;
				if (errorContext == null) {
					element = null;
				} else {
					element = errorContext;
				}
				// The refiner argument only has to be non-null; the captured context is reported
				// when present, and null is returned either way.
				if (element != null) {
					DiagnosticUtils.report(errorContext);
				}
				return null;
			}
			case 15: {
				final DrawScope member = (DrawScope)argument;
				// Translation is the animated X offset minus the left inset converted to pixels.
				member.setTranslationX((((AnimationState)this.receiver).offsetX.value() - DensityUtils.toPx(member.leftInset)));
				return Unit.INSTANCE;
			}
			case 14: {
				final float delta = ((java.lang.Number)argument).floatValue();
				final SliderState state = ((SliderHolder)this.receiver).state;
				float fraction;
				// A zero range gives fraction 0 instead of an infinite or NaN quotient; the step
				// count from that fraction is added to the current value and coerced before it is
				// stored.
				if (state.range() != 0) {
					fraction = (delta / state.range());
				} else {
					fraction = 0.0f;
				}
				final int steps = PlaybackStates.toIndex(fraction);
				final int target = state.coerce(state.current() + steps);
				state.scrollTarget.set(target);
				return Unit.INSTANCE;
			}
			case 13: {
				final VisitedSupertypes visited = (VisitedSupertypes)this.receiver;
				Intrinsics.checkNotNullExpressionValue(argument, "it");
				visited.add(argument);
				return Unit.INSTANCE;
			}
			case 12: {
				final Container container = (Container)this.receiver;
				String output;
				// Reference identity is used, so only the receiver itself prints as (this);
				// anything else, null included, goes through String.valueOf.
				if (argument == container) {
					output = "(this)";
				} else {
					output = String.valueOf(argument);
				}
				return output;
			}
			case 11: {
				final Owner owner = (Owner)this.receiver;
				String output;
				// Same identity rule as kind 12, with the owner as the receiver.
				if (argument == owner) {
					output = "(this)";
				} else {
					output = String.valueOf(argument);
				}
				return output;
			}
			case 10: {
				final FqName fqName = (FqName)argument;
				Intrinsics.checkNotNullExpressionValue(fqName, "it");
				final Object packages = ((BackendFactoryProvider)this.receiver).map;
				// Keep the entries for this package or its direct parent
				Map matching = new LinkedHashMap<>();
				for (Map.Entry entry : (Set<Map.Entry>) ((Map) packages).entrySet()) {
					final FqName packageName = (FqName) entry.getKey();
					// An entry matches when its key equals fqName or equals fqName's parent; for a
					// root name only an equal key can match.
					if (!fqName.equals(packageName)) {
						Intrinsics.checkNotNullParameter(packageName, "packageName");
						if (!Intrinsics.areEqual(fqName.isRoot() ? null : fqName.parent(), packageName)) {
							continue;
						}
					}
					matching.put(entry.getKey(), entry.getValue());
				}
				// An empty result is turned into null so the lookup below yields null.
				if (matching.isEmpty()) {
					matching = null;
				}
				Object metadata = null;
				if (matching != null) {
					// Pick the entry whose relative name is shortest
					final Iterator iterator = matching.entrySet().iterator();
					Object closest;
					if (!iterator.hasNext()) {
						closest = null;
					} else {
						closest = iterator.next();
						if (iterator.hasNext()) {
							int length = FqNameUtils.relativeTo((FqName)((Map.Entry) closest).getKey(), fqName).asString().length();
							do {
								final Object candidate = iterator.next();
								final int relative = FqNameUtils.relativeTo((FqName)((Map.Entry) candidate).getKey(), fqName).asString().length();
								// Strict comparison keeps the earlier entry on ties, and the
								// LinkedHashMap preserves the source map's iteration order, so
								// ties go to whichever entry came first there.
								if (length > relative) {
									closest = candidate;
									length = relative;
								}
							} while (iterator.hasNext());
						}
					}
					final Map.Entry res = (Map.Entry) closest;
					if (res != null) {
						metadata = res.getValue();
					}
				}
				return metadata;
			}
			case 9: {
				final FqName fqName = (FqName)argument;
				Intrinsics.checkNotNullParameter((Object)fqName, "fqName");
				final PackageHolder packageHolder = (PackageHolder)this.receiver;
				final ProviderImpl provider = packageHolder.provider;
				final StorageManager storageManager = packageHolder.storage;
				((DefaultProvider)provider).getClass();
				Intrinsics.checkNotNullParameter((Object)storageManager, "storageManager");
				return new LazyPackageDescriptor(packageHolder, fqName, storageManager);
			}
			case 8: {
				final Throwable throwable = (Throwable)argument;
				((CancelableFuture)this.receiver).cancel(false);
				return Unit.INSTANCE;
			}
			case 7: {
				final int index = ((java.lang.Number)argument).intValue();
				((List)this.receiver).get(index);
				return null;
			}
			case 6: {
				final Filter filter = (Filter)this.receiver;
				// A null filter accepts every argument, as in kind 21.
				return filter != null ? filter.matches(argument) : true;
			}
			case 5: {
				final float delta = ((java.lang.Number)argument).floatValue();
				final DragController controller = (DragController)this.receiver;
				// The delta is negated into scroll and negated again on return, so the caller gets
				// back the part of its delta that was consumed.
				float scroll = -delta;
				final boolean negative = scroll < 0.0f;
				// A scroll in a direction that cannot move consumes nothing and returns -0.0.
				if (negative && !controller.canScrollBack()) {
					return -0.0f;
				}
				final boolean positive = scroll > 0.0f;
				if (positive && !controller.canScrollForward()) {
					return -0.0f;
				}
				// pending is expected near zero on entry; a larger value is only logged, then
				// added to.
				if (!(Math.abs(controller.pending) <= 0.5f)) {
					Logger.warn("entered drag with non-zero pending scroll");
				}
				final float previousPending = controller.pending;
				controller.pending = (previousPending + scroll);
				// A whole-step move is tried only once pending passes half a unit; for example,
				// pending 0.3 plus scroll 0.4 gives 0.7, which rounds to 1 step.
				if (Math.abs(controller.pending) > 0.5f) {
					final float totalScroll = controller.pending;
					final int rounded = Math.round(totalScroll);
					final DragTarget next = ((DragTarget)controller.targets.getValue()).step(rounded, !controller.isReversed);
					DragTarget reached = null;
					// The move counts only if the target steps and, when an anchor exists, the
					// anchor steps too; otherwise any session is cancelled and the delta goes to
					// the current target.
					if (next != null) {
						final DragTarget anchor = controller.anchor;
						if (anchor != null) {
							final DragTarget movedAnchor = anchor.step(rounded, true);
							if (movedAnchor != null) {
								controller.anchor = movedAnchor;
								reached = next;
							}
						} else {
							reached = next;
						}
					}
					if (reached == null) {
						final DragSession session = controller.handler;
						if (session != null) {
							session.cancel();
						}
						controller.applyDelta((totalScroll - controller.pending), controller.currentTarget());
					} else {
						controller.update(reached, controller.isReversed, true);
						controller.dragState.setValue(Unit.INSTANCE);
						controller.applyDelta((totalScroll - controller.pending), reached);
					}
				}
				// If more than half a unit is still pending, that remainder is taken out of the
				// consumed scroll and pending is reset to 0.
				final boolean settled = Math.abs(controller.pending) <= 0.5f;
				if (!settled) {
					scroll -= controller.pending;
					controller.pending = 0.0f;
				}
				return -scroll;
			}
			case 4: {
				final int index = ((java.lang.Number)argument).intValue();
				final Indexer indexer = (Indexer)this.receiver;
				// The index is looked up in the indexer's own table.
				return indexer.lookup(index, indexer.table);
			}
			case 3: {
				final Context context = (Context)argument;
				final SlotGroup group = (SlotGroup)this.receiver;
				// The context is ignored; the receiver is wrapped in a DisposeAction, with code 6
				// here and code 4 in kind 2.
				return new DisposeAction(group, 6);
			}
			case 2: {
				final Context context = (Context)argument;
				final SlotHolder holder = (SlotHolder)this.receiver;
				return new DisposeAction(holder, 4);
			}
			case 1: {
				final TypeParameter typeParameter = (TypeParameter)argument;
				Intrinsics.checkNotNullParameter((Object)typeParameter, "typeParameter");
				final TypeResolver resolver = (TypeResolver)this.receiver;
				final Integer index = (Integer)((LinkedHashMap)resolver.indexMap).get(typeParameter);
				// Type parameters absent from indexMap resolve to null.
				if (index == null) {
					return null;
				}
				final int intValue = index.intValue();
				final TypeContext wrapContract = (TypeContext)resolver.context;
				final AnnotatedType descriptor = (AnnotatedType)resolver.annotatedType;
				Intrinsics.checkNotNullParameter((Object)wrapContract, "<this>");
				// The child context shares the parent's type constructor and lazy types but uses
				// this resolver, and then gains the annotations of the annotated type.
				final TypeContext childContext = new TypeContext((TypeConstructorRef) wrapContract.typeConstructor, resolver, (Lazy)wrapContract.lazyTypes);
				final TypeContext annotatedContext = TypeUtils.withAnnotations(childContext, descriptor.getAnnotations());
				// The map index is shifted by the resolver's offset; for example, offset 2 and
				// index 1 give 3.
				return new LazyTypeParameter(annotatedContext, typeParameter, (resolver.offset + intValue), descriptor);
			}
			case 0: {
				Intrinsics.checkNotNullParameter((Object)((SingletonHolder)argument), "it");
				final TypeMeta info = (TypeMeta)this.receiver;
				final TypeMeta typeMeta = (TypeMeta)this.receiver;
				// The argument is only null-checked; the outer-type flag is true whenever
				// outerType is non-null.
				return new LazyTypeInfo(info.name, typeMeta, typeMeta.typeParameters, info.outerType != null, info.isInner);
			}
		}
	}
}
