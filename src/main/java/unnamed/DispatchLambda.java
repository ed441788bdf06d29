/*
 * Puts many unrelated zero-argument callbacks into one class. Each instance stores a case number,
 * a target and an argument. invoke switches on that number, casts both objects to the types the
 * case expects and runs the case body. The cases cover Compose view dispatch and accessibility
 * scroll tracking, listener and observer removal, WorkManager cancellation, Kotlin type and member
 * resolution, and collecting semantics along a node chain. A target or argument of the wrong
 * runtime type shows up as a ClassCastException only when invoke runs, not at construction.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.viewinterop.ViewFactoryHolder;
import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DispatchLambda extends Lambda implements ZeroArgFunction {
    /**
     * Picks the branch invoke runs: numbers 0 to 28 have their own cases, and any other number
     * falls to the package scope default.
     */
    public final int caseId;
    /**
     * Receiver of the chosen case, whose type differs per case; only cases 9 and 10 check it for
     * null before use.
     */
    public final Object target;
    /**
     * Second input of the chosen case, cast to whatever that case needs.
     */
    public final Object argument;

    public DispatchLambda(int caseId, Object target, Object argument) {
        super(0);
        this.caseId = caseId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.caseId) {
            case 0:
                return AndroidComposeView.d((AndroidComposeView) target, (KeyEvent) argument);
            case 1:
                return AndroidComposeView.c((MotionEvent) argument, (AndroidComposeView) target);
            // Detaches an interop view holder from the Compose view and drops its entries from
            // both holder maps.
            case 2: {
                AndroidComposeView composeView = (AndroidComposeView) target;
                ViewGroup viewsHandler = composeView.getAndroidViewsHandler$ui_release();
                View holder = (ViewFactoryHolder) argument;
                // removeViewInLayout detaches the holder without asking for a new layout pass.
                viewsHandler.removeViewInLayout(holder);
                // The holder entry is removed first because its returned layout node is the key
                // for the reverse map, so both maps lose the pair in one statement.
                composeView.getAndroidViewsHandler$ui_release().getLayoutNodeToHolder()
                        .remove(composeView.getAndroidViewsHandler$ui_release().getHolderToLayoutNode().remove(holder));
                holder.setImportantForAccessibility(0);
                return Unit.INSTANCE;
            }
            // Handles a scroll observation by comparing each axis's current value with the one
            // stored on the previous call. On any change it refreshes the focus bounds and reports
            // the scrolled node.
            case 3: {
                AccessibilityDelegate delegate = (AccessibilityDelegate) argument;
                ScrollObservation observation = (ScrollObservation) target;
                ScrollRange horizontal = observation.horizontalRange;
                ScrollRange vertical = observation.verticalRange;
                Float oldX = observation.oldX;
                Float oldY = observation.oldY;
                // The delta is 0 when the axis has no range or no stored value yet, so the first
                // call on an axis only records a baseline; e.g. oldX 10 and a provider now giving
                // 25 make deltaX 15.
                float deltaX = (horizontal == null || oldX == null) ? 0.0f : ((Number) ((ZeroArgFunction) horizontal.valueProvider).invoke()).floatValue() - oldX.floatValue();
                float deltaY = (vertical == null || oldY == null) ? 0.0f : ((Number) ((ZeroArgFunction) vertical.valueProvider).invoke()).floatValue() - oldY.floatValue();
                // When both deltas are zero, the focus bounds, the view and the stored ranges are
                // left untouched.
                if (deltaX != 0.0f || deltaY != 0.0f) {
                    int virtualId = delegate.toVirtualViewId(observation.nodeId);
                    NodeWithBounds focused = (NodeWithBounds) delegate.getCurrentNodes().get(delegate.focusedViewId);
                    if (focused != null) {
                        // An IllegalStateException from boundsInScreen is swallowed, so the
                        // accessibility-focused node and the notification below are still handled.
                        try {
                            NodeInfoWrapper focusedInfo = delegate.focusedNodeInfo;
                            if (focusedInfo != null) {
                                focusedInfo.setBoundsInScreen(delegate.boundsInScreen(focused));
                            }
                        } catch (IllegalStateException ignored) {
                            // Keeps the previous bounds.
                        }
                    }
                    NodeWithBounds accessibilityFocused = (NodeWithBounds) delegate.getCurrentNodes().get(delegate.accessibilityFocusedViewId);
                    if (accessibilityFocused != null) {
                        try {
                            NodeInfoWrapper accessibilityFocusedInfo = delegate.accessibilityFocusedNodeInfo;
                            if (accessibilityFocusedInfo != null) {
                                accessibilityFocusedInfo.setBoundsInScreen(delegate.boundsInScreen(accessibilityFocused));
                            }
                        } catch (IllegalStateException ignored) {
                            // Keeps the previous bounds.
                        }
                    }
                    // Invalidates the host view once, after both focus bounds have been refreshed.
                    delegate.view.invalidate();
                    NodeWithBounds scrolled = (NodeWithBounds) delegate.getCurrentNodes().get(virtualId);
                    if (scrolled != null) {
                        SemanticsNodeInfo node = scrolled.node;
                        if (node != null) {
                            LayoutTreeNode layoutNode = node.layoutNode;
                            // Ranges are stored under the virtual id, and the subtree is notified,
                            // only when the scrolled node is still present with a layout node.
                            if (layoutNode != null) {
                                if (horizontal != null) {
                                    delegate.horizontalRanges.put(virtualId, horizontal);
                                }
                                if (vertical != null) {
                                    delegate.verticalRanges.put(virtualId, vertical);
                                }
                                delegate.notifySubtreeChanged(layoutNode);
                            }
                        }
                    }
                }
                // Stores the current values even when nothing moved, so the next call measures
                // from here; each provider is read again here rather than reusing the value read
                // for the delta.
                if (horizontal != null) {
                    observation.oldX = (Float) ((ZeroArgFunction) horizontal.valueProvider).invoke();
                }
                if (vertical != null) {
                    observation.oldY = (Float) ((ZeroArgFunction) vertical.valueProvider).invoke();
                }
                return Unit.INSTANCE;
            }
            case 4:
                ((ValueReceiver) target).receive(argument);
                return Unit.INSTANCE;
            case 5: {
                // Renders an annotation as text: an at sign, the canonical class name, then the
                // map entries joined by a comma and space inside parentheses.
                Class annotationClass = (Class) target;
                Map values = (Map) argument;
                StringBuilder sb = new StringBuilder();
                sb.append('@');
                sb.append(annotationClass.getCanonicalName());
                CollectionsKt.joinTo(values.entrySet(), sb, ", ", "(", ")", SwitchLambda.ignoreInputTwelve, 48);
                String string = sb.toString();
                Intrinsics.checkNotNullExpressionValue(string, "StringBuilder().apply(builderAction).toString()");
                return string;
            }
            case 6: {
                // Unregisters a listener: it locks the manager, then its registry, logs the call,
                // removes the listener and lets the registry recompute its state.
                UpdateManager manager = (UpdateManager) target;
                UpdateListener listener = (UpdateListener) argument;
                UpdateManagerImpl managerImpl = (UpdateManagerImpl) manager;
                // The lock order is manager, then registry; any code that holds both should nest
                // them the same way to avoid deadlock.
                synchronized (managerImpl) {
                    ListenerRegistry registry = managerImpl.listenerRegistry;
                    synchronized (registry) {
                        registry.logger.log("unregisterListener");
                        // Removing a listener that is not registered leaves the list as it was,
                        // but updateState still runs.
                        registry.listeners.remove(listener);
                        registry.updateState();
                    }
                }
                return Unit.INSTANCE;
            }
            case 7: {
                ShapeNode shapeNode = (ShapeNode) target;
                ShapeSpec shape = shapeNode.shape;
                NodeDrawScope drawScope = (NodeDrawScope) argument;
                // The outline is rebuilt from this draw's size and layout direction and replaces
                // the stored one.
                shapeNode.outline = shape.createOutline(drawScope.drawScope.getSize(), drawScope.getLayoutDirection(), drawScope);
                return Unit.INSTANCE;
            }
            case 8: {
                ObserverRegistry registry = ((ObserverHandle) target).registry;
                RegisteredObserver observer = (RegisteredObserver) argument;
                // getClass() throws NullPointerException before any lock is taken when the handle
                // has no registry.
                registry.getClass();
                synchronized (registry.lock) {
                    // Stops observing only when this call actually removed the observer and left
                    // the set empty; an unknown or already removed observer never triggers it.
                    if (registry.observers.remove(observer) && registry.observers.isEmpty()) {
                        registry.stopObserving();
                    }
                }
                return Unit.INSTANCE;
            }
            case 9: {
                // Applies pending transforms to the current text and caches the result; it falls
                // back to argument when target is null or the result is null.
                TransformedText transformed = (TransformedText) target;
                StyledText text;
                if (transformed != null) {
                    TransformList transforms = transformed.transforms;
                    if (transforms.isEmpty()) {
                        text = transformed.current;
                    } else {
                        TransformScope scope = new TransformScope(transformed.current);
                        int size = transforms.size();
                        // Transforms run in list order on one shared scope, and the scope's result
                        // after the last one becomes the text.
                        for (int index = 0; index < size; index++) {
                            ((ArgAction) transforms.get(index)).invoke(scope);
                        }
                        text = scope.result;
                    }
                    // The result is written back even when it is null, so a later call starts from
                    // that value.
                    transformed.current = text;
                    if (text != null) {
                        return text;
                    }
                }
                text = (StyledText) argument;
                return text;
            }
            case 10: {
                // Non-null bounds from a provider are used first. Otherwise the bounds are a
                // rectangle at offset 0 with the node's measured size, or null when its modifier
                // node is detached.
                ZeroArgFunction boundsProvider = (ZeroArgFunction) target;
                if (boundsProvider != null) {
                    Bounds provided = (Bounds) boundsProvider.invoke();
                    if (provided != null) {
                        return provided;
                    }
                }
                PlacedNode placedNode = (PlacedNode) argument;
                if (!placedNode.getModifierNode().isAttached) {
                    placedNode = null;
                }
                Bounds bounds = null;
                if (placedNode != null) {
                    bounds = ProcessLog.rectOf(0L, BundleConverter.toSize(placedNode.measuredSize));
                }
                return bounds;
            }
            case 11:
                ((ClickableNode) target).onClick.invoke((ClickEvent) argument);
                return Unit.INSTANCE;
            case 12: {
                // Cancels one work item by its id between workDatabase.c() and k(), then asks the
                // schedulers to schedule again.
                WorkManagerInternal workManager = (WorkManagerInternal) target;
                WorkDatabase workDatabase = workManager.workDatabase;
                Intrinsics.checkNotNullExpressionValue(workDatabase, "workManagerImpl.workDatabase");
                UUID uuid = (UUID) argument;
                workDatabase.c();
                try {
                    String idString = uuid.toString();
                    Intrinsics.checkNotNullExpressionValue(idString, "id.toString()");
                    WorkCancellation.cancelWorkById(workManager, idString);
                    workDatabase.o();
                } finally {
                    // k() runs in finally, so it follows both a normal return and a throwing
                    // cancel; o() is reached only when cancelWorkById returns.
                    workDatabase.k();
                }
                // Scheduling runs after k() and is skipped when cancellation throws.
                ScheduleDispatcher.schedule(workManager.configuration, workManager.workDatabase, workManager.schedulers);
                return Unit.INSTANCE;
            }
            case 13: {
                // Resolves qualifiers from the context's lazy default qualifiers plus the
                // annotations of argument; case 14 does the same with an annotation list passed in
                // directly.
                ResolutionContext context = (ResolutionContext) target;
                AnnotationList annotations = ((AnnotatedElement) argument).getAnnotations();
                Intrinsics.checkNotNullParameter(context, "<this>");
                Intrinsics.checkNotNullParameter(annotations, "additionalAnnotations");
                return ((ResolverComponents) context.components).qualifierResolver.extractQualifiers((TypeQualifiers) ((LazyValue) context.qualifiersLazy).getValue(), annotations);
            }
            case 14: {
                ResolutionContext context = (ResolutionContext) target;
                AnnotationList annotations = (AnnotationList) argument;
                Intrinsics.checkNotNullParameter(context, "<this>");
                Intrinsics.checkNotNullParameter(annotations, "additionalAnnotations");
                return ((ResolverComponents) context.components).qualifierResolver.extractQualifiers((TypeQualifiers) ((LazyValue) context.qualifiersLazy).getValue(), annotations);
            }
            case 15: {
                DeserializedClassData classData = (DeserializedClassData) target;
                // Returns, as a list, the members that the deserialization member provider yields
                // for the given name in this class.
                return CollectionsKt.toList(((DeserializationParts) classData.context.components).memberProvider.getMembers(classData.thisDescriptor, (MemberName) argument));
            }
            case 16:
                ((ResultSink) target).accept((ResultEvent) argument);
                return Unit.INSTANCE;
            // Cases 17 and 18 write into the shared reference: the source's current value, or the
            // state read with the default marker.
            case 17:
                ((ObjectRef) target).element = ((ValueSource) argument).current();
                return Unit.INSTANCE;
            case 18:
                ((ObjectRef) target).element = StateReader.read((StateKey) argument, DefaultMarker.INSTANCE);
                return Unit.INSTANCE;
            case 19: {
                // Starts loading an image only if argument is still the node's current request
                // builder; a stale builder does nothing.
                ImageRequestBuilder builder = (ImageRequestBuilder) argument;
                ImageNode imageNode = (ImageNode) target;
                ImageRequestBuilder requestBuilder = imageNode.requestBuilder;
                if (requestBuilder == null) {
                    // Throws when requestBuilder was never set.
                    Intrinsics.throwUninitializedPropertyAccessException("requestBuilder");
                    throw null;
                }
                if (requestBuilder.equals(builder)) {
                    // Fails when a request job already exists; the new job is stored back, so the
                    // next call sees it.
                    Checks.checkState("", imageNode.requestJob == null);
                    ScopeRef scope = imageNode.getCoroutineScope();
                    DispatcherRef mainDispatcher = DispatcherHolder.main;
                    ImmediateDispatcher immediate = MainDispatcherHolder.dispatcher.immediate;
                    // The launch uses the node's coroutine context combined with the immediate
                    // dispatcher.
                    ContextRef context = ((ContextScope) scope).getCoroutineContext().plus(immediate);
                    imageNode.requestJob = CoroutineLauncher.launch(new ContextScope(context), null, null, new SwitchSuspendLambda(imageNode, builder, null, 14), 3);
                }
                return Unit.INSTANCE;
            }
            case 20:
                ((NodeVisitor) target).visit((ModifierNode) argument);
                return Unit.INSTANCE;
            case 21: {
                // Looks up the built-in class with the reference's fully qualified name and
                // returns its default type.
                SimpleTypeRef defaultType = ((ResolverComponents) ((ResolutionContext) target).components).module.getBuiltIns().getClassByFqName(((JavaClassRef) argument).fqName).getDefaultType();
                Intrinsics.checkNotNullExpressionValue(defaultType, "c.module.builtIns.getBui\u2026qName(fqName).defaultType");
                return defaultType;
            }
            case 22: {
                // Builds an abstract interface named CLASS_NAME inside the declaration that the
                // provider returns for the module, with the module's Any type as its only
                // supertype.
                BuiltInsCustomizer customizer = (BuiltInsCustomizer) target;
                ArgAction declarationProvider = customizer.declarationProvider;
                ModuleRef module = customizer.module;
                DeclarationRef containing = (DeclarationRef) declarationProvider.invoke(module);
                NameRef name = BuiltInsCustomizer.CLASS_NAME;
                ModalityKind modality = ModalityKind.ABSTRACT;
                DeclarationKind kind = DeclarationKind.INTERFACE;
                List supertypes = ListHelpers.listOf(module.builtIns.getAnyType());
                StorageRef storage = (StorageRef) argument;
                SyntheticClass syntheticClass = new SyntheticClass(containing, name, modality, kind, supertypes, storage);
                // Initialized with a GivenScope over the same storage and an empty set before it
                // is returned.
                syntheticClass.initialize(new GivenScope(storage, syntheticClass), EmptySetHolder.INSTANCE, null);
                return syntheticClass;
            }
            case 23: {
                Object properties = BuiltInSettings.delegatedProperties;
                // Creates settings bound to the built-ins module and the given storage, with a
                // ProviderLambda over these built-ins.
                BuiltInsBase builtIns = (JvmBuiltInsImpl) target;
                ModuleRef builtInsModule = builtIns.getBuiltInsModule();
                Intrinsics.checkNotNullExpressionValue(builtInsModule, "builtInsModule");
                StorageRef storage = (StorageRef) argument;
                ProviderLambda provider = new ProviderLambda(builtIns, 25);
                return new BuiltInSettings(builtInsModule, storage, provider);
            }
            case 24: {
                // Looks up CLASS_ID in the settings' owner module through Checks.findClass,
                // passing a MissingClassFactory over the same storage and module, and returns the
                // found class's default type.
                BuiltInSettings settings = (BuiltInSettings) target;
                ModuleRef module = settings.getSettings().ownerModule;
                BuiltInsCustomizer.Companion.getClass();
                ClassIdRef classId = BuiltInsCustomizer.CLASS_ID;
                StorageRef storage = (StorageRef) argument;
                ModuleRef ownerModule = settings.getSettings().ownerModule;
                return Checks.findClass(module, classId, new MissingClassFactory(storage, ownerModule)).getDefaultType();
            }
            case 25: {
                // Builds a LazyJavaClass for another source that shares this class's setup. Every
                // component reference goes into a new ResolverComponents, which is wrapped in a
                // new context with the same type parameter resolver and qualifiers.
                LazyJavaClass javaClass = (LazyJavaClass) target;
                JavaClassSource source = (JavaClassSource) argument;
                ResolutionContext context = javaClass.context;
                ResolverComponents components = (ResolverComponents) context.components;
                StorageHandle storage = components.storage;
                ClassFinder primaryFinder = components.primaryFinder;
                ClassFinder secondaryFinder = components.secondaryFinder;
                DeserializationSupport deserialization = components.deserialization;
                Propagator primaryPropagator = components.primaryPropagator;
                Reporter reporter = components.reporter;
                Propagator secondaryPropagator = components.secondaryPropagator;
                ResolverCache cache = components.cache;
                InitializerEvaluator evaluator = components.evaluator;
                Logger2 logger = components.logger;
                ElementFactory primaryFactory = components.primaryFactory;
                ModuleClassLookup classResolver = components.classResolver;
                TrackerRef primaryTracker = components.primaryTracker;
                ModuleDescriptorRef module = components.module;
                LoopChecker loopChecker = components.loopChecker;
                QualifierResolver qualifierResolver = components.qualifierResolver;
                ReflectionTypesRef reflection = components.reflection;
                TrackerRef secondaryTracker = components.secondaryTracker;
                ElementFactory secondaryFactory = components.secondaryFactory;
                ClassesTracker classesTracker = components.classesTracker;
                ResolverSettings settings = components.settings;
                TypeCheckerRef typeChecker = components.typeChecker;
                // The arguments follow the constructor's parameter order. Several neighbours share
                // a type (two finders, propagators, trackers and factories), so swapping them
                // still compiles but mixes up their roles.
                ResolverComponents copiedComponents = new ResolverComponents(storage, primaryFinder, secondaryFinder, deserialization, primaryPropagator, reporter, secondaryPropagator, cache, evaluator, logger, primaryFactory, classResolver, primaryTracker, module, loopChecker, qualifierResolver, reflection, secondaryTracker, secondaryFactory, classesTracker, settings, typeChecker);
                TypeParameterResolver typeParameterResolver = (TypeParameterResolver) context.typeParameterResolver;
                Object qualifiersDelegate = context.qualifiersDelegate;
                ResolutionContext childContext = new ResolutionContext(copiedComponents, typeParameterResolver, (LazyValue) qualifiersDelegate);
                DeclarationRef containingDeclaration = javaClass.getContainingDeclaration();
                Intrinsics.checkNotNullExpressionValue(containingDeclaration, "containingDeclaration");
                ClassOwnerRef declarationOwner = javaClass.declarationOwner;
                // The new class keeps this class's containing declaration and owner.
                return new LazyJavaClass(childContext, containingDeclaration, declarationOwner, source);
            }
            case 26: {
                // Resolves the single function or constructor whose mapped JVM signature equals
                // the stored signature.
                FunctionImpl function = (FunctionImpl) target;
                DeclarationContainer container = function.container;
                String name = (String) argument;
                String signature = function.signature;
                container.getClass();
                Intrinsics.checkNotNullParameter(signature, "signature");
                // The name <init> selects constructors; any other name selects the functions with
                // that identifier.
                Iterable members = (Iterable) (name.equals("<init>") ? CollectionsKt.toList((Iterable) container.getConstructors()) : container.getFunctions(NameRef.identifier(name)));
                ArrayList matches = new ArrayList<>();
                for (Object member : members) {
                    if (Intrinsics.areEqual(SignatureMapper.mapSignature((FunctionRef) member).asString(), signature)) {
                        matches.add(member);
                    }
                }
                // Zero matches and several matches both throw. E.g. no member with signature
                // foo()V gives a message listing every candidate, or "no members found" when the
                // container has none.
                if (matches.size() != 1) {
                    String described = CollectionsKt.joinToString(members, "\n", null, null, ValueMapper2.TO_STRING, 30);
                    String message = StringBuilderUtils.builderOf("Function '", name, "' (JVM signature: ", signature, ") not resolved in ")
                            .append(container)
                            .append(':')
                            .append(described.length() == 0 ? " no members found" : "\n".concat(described))
                            .toString();
                    throw new ValidationError(message);
                }
                return (FunctionRef) CollectionsKt.single(matches);
            }
            case 27: {
                // Turns each Kotlin type argument into a Projection; a type without arguments
                // gives the shared empty list.
                TypeImpl typeImpl = (TypeImpl) target;
                List arguments = typeImpl.type.getArguments();
                Object result;
                if (arguments.isEmpty()) {
                    result = EmptyListHolder.INSTANCE;
                } else {
                    // Shared by every argument provider created in this loop.
                    LazyValue parameterizedType = Lazies.lazy(ThreadSafetyMode.PUBLICATION, new TypeLambda(typeImpl, 0));
                    ZeroArgFunction computeJavaType = (ZeroArgFunction) argument;
                    int capacity = CollectionSizes.sizeOrDefault(arguments, 10);
                    ArrayList projections = new ArrayList<>(capacity);
                    Iterator iterator = arguments.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int nextIndex = index + 1;
                        // index becomes negative only after int overflow, which throws instead of
                        // producing wrong indexes.
                        if (index < 0) {
                            ListHelpers.throwIndexOverflow();
                            throw null;
                        }
                        TypeProjectionRef typeProjection = (TypeProjectionRef) next;
                        Projection projection;
                        // Star projections carry no type; all others wrap their type in a TypeImpl
                        // and keep their variance.
                        if (typeProjection.isStar()) {
                            projection = Projection.STAR;
                        } else {
                            Object properties = TypeImpl.delegatedProperties;
                            KotlinTypeRef projectedType = typeProjection.getType();
                            Intrinsics.checkNotNullExpressionValue(projectedType, "typeProjection.type");
                            // A Java type provider is attached only when argument is non-null.
                            // E.g. List<out String> gives one OUT projection whose TypeImpl
                            // provider refers to index 0.
                            ArgumentTypeLambda javaTypeProvider = computeJavaType == null ? null : new ArgumentTypeLambda(typeImpl, index, parameterizedType);
                            TypeImpl argumentType = new TypeImpl(projectedType, javaTypeProvider);
                            ProjectionVariance variance = typeProjection.getKind();
                            switch (variance) {
                                case INVARIANT: {
                                    Projection star = Projection.STAR;
                                    projection = Projections.invariant(argumentType);
                                    break;
                                }
                                case IN_VARIANCE: {
                                    Object star = Projection.STAR;
                                    VarianceKind kind = VarianceKind.IN;
                                    projection = new Projection(kind, argumentType);
                                    break;
                                }
                                case OUT_VARIANCE: {
                                    Object star = Projection.STAR;
                                    VarianceKind kind = VarianceKind.OUT;
                                    projection = new Projection(kind, argumentType);
                                    break;
                                }
                                default:
                                    throw new MissingBranchError(false);
                            }
                        }
                        projections.add(projection);
                        index = nextIndex;
                    }
                    result = projections;
                }
                return result;
            }
            case 28: {
                // Collects semantics from a node chain into the config held by configRef.
                NodeChain chain = ((LayoutTreeNode) target).nodes;
                ObjectRef configRef = (ObjectRef) argument;
                // When bit 8 is missing from the head's aggregate child set, the whole walk is
                // skipped.
                if ((((ModifierNode) chain.head).aggregateChildKindSet & 8) != 0) {
                    for (ModifierNode node = (EntryNode) chain.entry; node != null; node = node.child) {
                        if ((node.kindSet & 8) != 0) {
                            // Walks delegate chains with an explicit stack.
                            ModifierNode current = node;
                            NodeVector stack = null;
                            while (current != null) {
                                if (current instanceof SemanticsModifier) {
                                    SemanticsModifier modifier = (SemanticsModifier) current;
                                    if (modifier.clearsDescendants()) {
                                        SemanticsConfig config = new SemanticsConfig();
                                        // A clearing modifier starts a fresh config, so earlier
                                        // properties are replaced rather than merged.
                                        configRef.element = config;
                                        config.clearDescendants = true;
                                    }
                                    if (modifier.mergesDescendants()) {
                                        ((SemanticsConfig) configRef.element).mergeDescendants = true;
                                    }
                                    // Applied after the flags, so the modifier writes into
                                    // whichever config is current, which is the fresh one if it
                                    // just cleared.
                                    modifier.applySemantics((SemanticsReceiver) configRef.element);
                                } else if ((current.kindSet & 8) != 0 && current instanceof DelegatingNode) {
                                    ModifierNode delegate = ((DelegatingNode) current).delegate;
                                    int count = 0;
                                    // A single matching delegate is followed directly. With two or
                                    // more, all of them are pushed, including the first one
                                    // already held in current.
                                    for (; delegate != null; delegate = delegate.next) {
                                        if ((delegate.kindSet & 8) != 0) {
                                            if (++count == 1) {
                                                current = delegate;
                                            } else {
                                                if (stack == null) {
                                                    // The stack is created only at the first branching,
                                                    // with room for 16 nodes.
                                                    ModifierNode[] nodes = new ModifierNode[16];
                                                    stack = new NodeVector(nodes);
                                                }
                                                if (current != null) {
                                                    stack.add(current);
                                                    current = null;
                                                }
                                                stack.add(delegate);
                                            }
                                        }
                                    }
                                    // With exactly one match the loop continues from that delegate
                                    // without popping.
                                    if (count == 1) {
                                        continue;
                                    }
                                }
                                // Reached for semantics modifiers, for delegating nodes with zero
                                // or several matches, and for other nodes; the next pending node
                                // comes from the stack.
                                current = Registry.pop(stack);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // Any other case id builds a package scope from the lazily resolved fragment data
                // and the scope's module resolver.
                PackageFragmentData fragment = (PackageFragmentData) ((LazyRef) target).getValue();
                JavaPackageScope scope = (JavaPackageScope) argument;
                ModuleResolverRef resolver = (ModuleResolverRef) scope.owner.resolverLazy.getValue();
                ResolvedPair pair = new ResolvedPair(resolver, fragment);
                return new PackageScopeImpl(scope, fragment, pair);
            }
        }
    }
}
