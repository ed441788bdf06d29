/*
 * Runs one of sixteen deferred actions, chosen by caseIndex, and reads each action's inputs from
 * the two captured objects, whose types depend on the case. invoke() casts the captures and then
 * does one of three things: builds and returns a model object, returns null, or performs a side
 * effect and returns UnitValue.INSTANCE. Any caseIndex not listed in the switch reaches the
 * default branch, which unregisters an observer.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.platform.AbstractComposeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.widget.startpage.TextComponentKt;

public final class DeferredBlock extends LambdaBase implements ZeroArgFunction {
   public final int caseIndex;
   public final Object capture1;
   public final Object capture2;

   /**
    * caseIndex picks the branch in invoke. This includes values of 15 and above, and negative
    * values, which all reach the default branch.
    */
   public DeferredBlock(int caseIndex, Object capture1, Object capture2) {
      super(0);
      this.caseIndex = caseIndex;
      this.capture1 = capture1;
      this.capture2 = capture2;
   }

   /**
    * Fixes case 11, the link-click action. Only the item and the opener are kept; linkOwner is
    * accepted but not stored.
    */
   public DeferredBlock(LinkOwner linkOwner, AnnotatedItem item, UriOpener opener) {
      super(0);
      this.caseIndex = 11;
      this.capture1 = item;
      this.capture2 = opener;
   }

   @Override
   public final Object invoke() {
      switch (this.caseIndex) {
         case 0: {
            Object companion = PackagePart.Companion;
            ResolveContext c = ((PartOwner)this.capture1).context;
            TopLevelEntry topLevel = (TopLevelEntry)this.capture2;
            // Builds a fresh PackagePart from the owner's resolve context and the captured entry
            // on every call; nothing is cached.
            return new PackagePart(c, topLevel);
         }
         case 1: {
            PackageFinder finder = ((ComponentSet)((ResolveContext)this.capture1).components).finder;
            QualifiedName fqName = ((PackageView)this.capture2).packagePart.fqName;
            finder.getClass();
            // Only checks that the package name is non-null; whenever the check passes, the branch
            // returns null.
            NullChecks.checkParam(fqName, "packageFqName");
            return null;
         }
         case 2: {
            // getValue forces the lazy value. The range is read from the host's holder at this
            // moment, so the block pairs the value with the range that is current when invoke
            // runs.
            ContentValue value = (ContentValue)((LazyValue)this.capture1).getValue();
            ContentHost current = (ContentHost)this.capture2;
            IndexRange range = (IndexRange)((MutableValueHolder)current.state.rangeHolder).getValue();
            RangedValue rangedValue = new RangedValue(range, value);
            return new ContentBlock(current, value, rangedValue);
         }
         case 3: {
            SchemeSource source = (SchemeSource)this.capture1;
            SchemeConfig scheme2 = (SchemeConfig)this.capture2;
            EmptyValues empty = EmptyValues.INSTANCE;
            // Binds the source and the scheme together with the shared EmptyValues instance.
            return new SchemeBinding(source, empty, scheme2);
         }
         case 4: {
            SingletonHolder holder = (SingletonHolder)this.capture1;
            // The type comes from running the lazy reference's stored computation on each call. It
            // is then null-checked and returned as a TypeModel.
            TypeMarker type = (TypeMarker)((ZeroArgFunction)((LazyTypeRef)this.capture2).computation).invoke();
            holder.getClass();
            NullChecks.checkParam(type, "type");
            return (TypeModel)type;
         }
         case 5: {
            ArgAction callback = ((PointerInputNode)this.capture1).config.getHandler();
            // With no handler nothing runs, but the branch still returns unit.
            if (callback != null) {
               LookaheadState state = (LookaheadState)this.capture2;
               callback.invoke(new LookaheadHandle(state));
            }

            return UnitValue.INSTANCE;
         }
         case 6: {
            // Placement pass in four steps: reset each child's bookkeeping, let the measure result
            // place the children, mark children that were not placed this time as unplaced, and
            // record which alignment lines were used.
            MeasurePassDelegate passDelegate = (MeasurePassDelegate)this.capture1;
            LayoutStateDelegate measureLookup = passDelegate.layoutDelegate;
            int index = 0;
            // childCounter restarts at zero before any child is placed.
            measureLookup.childCounter = 0;
            NodeVector children = measureLookup.node.getChildVector();
            Object[] items = children.items;
            int count = children.size;

            for (int i = 0; i < count; i++) {
               MeasurePassDelegate child = ((LayoutTreeNode)items[i]).layoutDelegate.passDelegate;
               NullChecks.checkNotNull(child);
               // Saving the old order and then setting MAX_VALUE lets the later check tell which
               // children placeChildren did not place again.
               child.previousPlaceOrder = child.placeOrder;
               child.placeOrder = Integer.MAX_VALUE;
               // InLayoutBlock usage is dropped to NotUsed before placement runs.
               if (child.usage == UsageKind.InLayoutBlock) {
                  child.usage = UsageKind.NotUsed;
               }
            }

            LayoutTreeNode node = measureLookup.node;
            LayoutTreeNode owner = measureLookup.node;
            NodeVector nodeChildren = node.getChildVector();
            Object[] nodeItems = nodeChildren.items;
            int nodeCount = nodeChildren.size;

            for (int i = 0; i < nodeCount; i++) {
               MeasurePassDelegate child = ((LayoutTreeNode)nodeItems[i]).layoutDelegate.passDelegate;
               NullChecks.checkNotNull(child);
               // Cleared here so that only lines read during this placement count as used.
               child.alignmentLines.usedDuringPass = false;
            }

            // When the outer coordinator has lookahead state, its lookingAhead flag is copied to
            // each child's lookahead state before placeChildren runs.
            LookaheadState outerCoder = passDelegate.getCoordinator().lookahead;
            if (outerCoder != null) {
               boolean wasLookingAhead = outerCoder.lookingAhead;
               ChildListView childList = (ChildListView)owner.getChildren();
               int size = childList.vector.size;

               for (int i = 0; i < size; i++) {
                  LookaheadState childState = ((LayoutCoordinator)((LayoutTreeNode)childList.get(i)).nodeChain.outer).getLookahead();
                  if (childState != null) {
                     childState.lookingAhead = wasLookingAhead;
                  }
               }
            }

            ((MeasureScopeOwner)this.capture2).getResult().placeChildren();
            // This reset depends only on lookahead being present now, so every child's lookahead
            // state ends up with lookingAhead false.
            if (passDelegate.getCoordinator().lookahead != null) {
               ChildListView childList = (ChildListView)owner.getChildren();
               int size = childList.vector.size;

               for (int i = 0; i < size; i++) {
                  LookaheadState childState = ((LayoutCoordinator)((LayoutTreeNode)childList.get(i)).nodeChain.outer).getLookahead();
                  if (childState != null) {
                     childState.lookingAhead = false;
                  }
               }
            }

            NodeVector placedChildren = owner.getChildVector();
            Object[] placedItems = placedChildren.items;
            int placedCount = placedChildren.size;

            for (int i = 0; i < placedCount; i++) {
               MeasurePassDelegate child = ((LayoutTreeNode)placedItems[i]).layoutDelegate.passDelegate;
               NullChecks.checkNotNull(child);
               // Example: previous order 2 and current MAX_VALUE means unplaced. Previous and
               // current both MAX_VALUE leaves the child untouched, because it was not placed last
               // time either.
               int previousOrder = child.previousPlaceOrder;
               int placeOrder = child.placeOrder;
               // A child that was placed before but not in this pass is marked unplaced.
               if (previousOrder != placeOrder && placeOrder == Integer.MAX_VALUE) {
                  child.markUnplaced(true);
               }
            }

            NodeVector finalChildren = owner.getChildVector();
            Object[] finalItems = finalChildren.items;
            int finalCount = finalChildren.size;

            // index is still 0 from the top of the branch. This loop records this pass's alignment
            // use as previousUsed.
            for (; index < finalCount; index++) {
               MeasurePassDelegate child = ((LayoutTreeNode)finalItems[index]).layoutDelegate.passDelegate;
               NullChecks.checkNotNull(child);
               AlignmentState alignment = child.alignmentLines;
               alignment.previousUsed = alignment.usedDuringPass;
            }

            return UnitValue.INSTANCE;
         }
         case 7: {
            // A null list from the lazy holder is treated as empty, which gives an empty result.
            Iterable types = (List)((DeferredValue)((TypeHolder)this.capture1).lazyTypes).getValue();
            if (types == null) {
               types = CreateOptions.EMPTY;
            }

            SingletonHolder transform = (SingletonHolder)this.capture2;
            // The capacity hint comes from sizeOrDefault, with 10 as the default. Each type is
            // mapped through withAttributes using the captured holder, keeping the input order.
            int capacity = IterableHelpers.sizeOrDefault(types, 10);
            ArrayList result = new ArrayList<>(capacity);

            for (AttributedType type : (Iterable<AttributedType>)types) {
               result.add(type.withAttributes(transform));
            }

            return result;
         }
         case 8: {
            Context context = (Context)this.capture1;
            // The file sits under the application context's files directory, so the result does
            // not depend on which context was captured. The name is joined with ".preferences_pb"
            // and then "datastore/" through NullChecks.concat.
            NullChecks.checkValue(context, "applicationContext");
            String name = ((DataStoreDelegate)this.capture2).name;
            NullChecks.checkParam(name, "name");
            String fileName = NullChecks.concat(".preferences_pb", name);
            NullChecks.checkParam(fileName, "fileName");
            File filesDir = context.getApplicationContext().getFilesDir();
            String path = NullChecks.concat(fileName, "datastore/");
            return new File(filesDir, path);
         }
         case 9: {
            SlotSet set = (SlotSet)this.capture1;
            EventSink sink = (EventSink)this.capture2;
            Object[] elements = set.elements;
            long[] metadata = set.metadata;
            // last is the index of the final metadata word to visit, two less than the array
            // length; for example, length 4 gives last 2. An array of fewer than 2 words visits
            // nothing.
            int last = metadata.length - 2;
            // Visit every occupied slot; a metadata byte below 0x80 marks a full slot.
            if (last >= 0) {
               int group = 0;

               while (true) {
                  long word = metadata[group];
                  // A group that fails this mask test is skipped without visiting any of its
                  // slots.
                  if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                     // Gives 8 slots for every group before last and 7 for the last one. When
                     // group < last the shifted sign bit is 0, and at group == last it is 1. With
                     // last 2, groups 0 and 1 check 8 slots and group 2 checks 7.
                     int slots = 8 - (~(group - last) >>> 31);

                     for (int slot = 0; slot < slots; slot++) {
                        if ((0xffL & word) < 128L) {
                           // Element index is group * 8 + slot; for example, group 1, slot 3 is
                           // element 11.
                           sink.send(elements[(group << 3) + slot]);
                        }

                        // Shifting brings the next slot's byte into the low 8 bits tested above.
                        word >>= 8;
                     }

                     // Only the last group has fewer than 8 slots, so this ends the scan after it.
                     // If that group failed the mask test, the group == last check below ends the
                     // scan instead.
                     if (slots != 8) {
                        break;
                     }
                  }

                  if (group == last) {
                     break;
                  }

                  group++;
               }
            }

            return UnitValue.INSTANCE;
         }
         case 10: {
            Subscription subscription = (Subscription)this.capture1;
            SubscriberGroup group = (SubscriberGroup)this.capture2;
            // Nothing happens when the subscription is the group's owner. Otherwise the group's
            // entries are filtered in place with a SubscriptionFilter for this subscription, and
            // any pending task that has a sink is finished with a null second argument.
            if (!NullChecks.areEqual(subscription, group.owner)) {
               MutableListHelpers.filterInPlace(group.entries, new SubscriptionFilter(subscription, 1));
               PendingTask pending = group.pending;
               if (pending != null) {
                  EventSink sink = pending.sink;
                  if (sink != null) {
                     sink.finish(pending, null);
                  }
               }
            }

            return UnitValue.INSTANCE;
         }
         case 11: {
            // Only UrlLink marks do anything; every other link kind falls through and returns
            // unit.
            LinkMark link = (LinkMark)((AnnotatedItem)this.capture1).item;
            UriOpener onNotFound = (UriOpener)this.capture2;
            boolean isUrl = link instanceof UrlLink;
            UnitValue unit = UnitValue.INSTANCE;
            if (isUrl) {
               LinkListener listener = ((UrlLink)link).listener;
               UnitValue handled;
               // A listener takes priority: handleLinkAnnotation receives it together with the
               // link, and the opener is not used.
               if (listener != null) {
                  LinkHandler handler = (LinkHandler)listener;
                  TextComponentKt.handleLinkAnnotation(handler.first, handler.second, link);
                  handled = unit;
               } else {
                  handled = null;
               }

               if (handled == null) {
                  try {
                     onNotFound.openUri(((UrlLink)link).url);
                  } catch (IllegalArgumentException e) {
                     // URIs that cannot be opened are ignored.
                  }
               }
            }

            return unit;
         }
         case 12: {
            Object companion = TypeAliasConstructor.Companion;
            // Creates a constructor model for the type alias. The branch returns null unless the
            // alias has a class target and a substitutor can be built from its expanded type.
            TypeAliasConstructor typeAliasConstructor = (TypeAliasConstructor)this.capture1;
            StorageSupport storage = typeAliasConstructor.storage;
            TypeAliasModel typeAlias = typeAliasConstructor.typeAlias;
            ConstructorModel underlying;
            ConstructorModel constructor = underlying = (ConstructorModel)this.capture2;
            AnnotationSet annotations = ((AnnotatedModel)underlying).getAnnotations();
            FunctionModel underlyingDescriptor = (FunctionModel)(ConstructorModel)this.capture2;
            MemberKind kind = underlyingDescriptor.getKind();
            NullChecks.checkValue(kind, "underlyingConstructorDescriptor.kind");
            TypeAliasModel aliasDescriptor = typeAliasConstructor.typeAlias;
            SourceRef source = ((DeclarationBase)aliasDescriptor).getSource();
            NullChecks.checkValue(source, "typeAliasDescriptor.source");
            FunctionModel result = new TypeAliasConstructor(storage, typeAlias, constructor, typeAliasConstructor, annotations, kind, source);
            TypeAliasConstructor.Companion.getClass();
            ClassModel classTarget = aliasDescriptor.getClassTarget();
            ReceiverParameter dispatchReceiver = null;
            TypeSubstitutor substitutor;
            if (classTarget == null) {
               substitutor = null;
            } else {
               // Built from the alias's expanded type; a null substitutor also makes the branch
               // return null.
               substitutor = TypeSubstitutor.create(aliasDescriptor.getExpandedType());
            }

            if (substitutor == null) {
               result = null;
            } else {
               ReceiverParameter receiver = underlyingDescriptor.dispatchReceiver;
               if (receiver != null) {
                  // The dispatch receiver stays null when the underlying constructor has none.
                  dispatchReceiver = receiver.substitute(substitutor);
               }

               Iterable contextReceivers = underlyingDescriptor.getContextReceivers();
               NullChecks.checkValue(contextReceivers, "underlyingConstructorDes\u2026contextReceiverParameters");
               // Each context receiver is substituted, in order, into a new list.
               int capacity = IterableHelpers.sizeOrDefault(contextReceivers, 10);
               ArrayList substituted = new ArrayList<>(capacity);

               for (ReceiverParameter parameter : (Iterable<ReceiverParameter>)contextReceivers) {
                  substituted.add(parameter.substitute(substitutor));
               }

               List declaredParameters = aliasDescriptor.getDeclaredParameters();
               List valueParameters = typeAliasConstructor.getValueParameterList();
               TypeModel returnType = typeAliasConstructor.returnType;
               NullChecks.checkNotNull(returnType);
               // Initialized with FINAL modality and the alias's visibility. Declared parameters
               // come from the alias; value parameters and the return type come from the new
               // constructor, and that return type must be non-null.
               result.initialize(null, dispatchReceiver, substituted, declaredParameters, valueParameters, returnType, ModalityKind.FINAL, aliasDescriptor.visibility);
            }

            return result;
         }
         case 13: {
            LookupContext context = ((ResolverHost)this.capture1).context;
            // Resolves the captured reference against the resolver host's scope, read at call
            // time.
            return ((LookupComponents)context.components).typeResolver.resolveType((TypeReference)this.capture2, (TypeScope)context.scope);
         }
         // Detaches the captured attach-state listener from the compose view.
         case 14:
            ((AbstractComposeView)this.capture1).removeOnAttachStateChangeListener((AttachListener)this.capture2);
            return UnitValue.INSTANCE;
         // Every caseIndex not listed above, 15 included, unregisters the captured observer.
         default:
            ((ObserverRegistry)this.capture1).unregister((RegisteredObserver)this.capture2);
            return UnitValue.INSTANCE;
      }
   }
}
