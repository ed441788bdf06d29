/*
 * Maps one argument to a result according to caseId, covering thirty unrelated one-argument
 * functions. These include type and descriptor rendering, reflection filters, list-to-pair
 * conversions, context unwrapping and layout layer updates. Each function has a shared
 * preallocated instance built with arity 1, so callers reuse one object per function. A branch
 * either returns a computed value, returns null or an empty constant, or performs a side effect
 * and returns UnitValue.INSTANCE. caseId 29, and any value not listed in the switch, falls to the
 * default layer-update branch.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ValueMapper2 extends LambdaBase implements ArgAction {
   public static final ValueMapper2 case0Singleton = new ValueMapper2(1, 0);
   public static final ValueMapper2 case1Singleton = new ValueMapper2(1, 1);
   public static final ValueMapper2 case2Singleton = new ValueMapper2(1, 2);
   public static final ValueMapper2 case3Singleton = new ValueMapper2(1, 3);
   public static final ValueMapper2 case4Singleton = new ValueMapper2(1, 4);
   public static final ValueMapper2 case5Singleton = new ValueMapper2(1, 5);
   public static final ValueMapper2 case6Singleton = new ValueMapper2(1, 6);
   public static final ValueMapper2 case7Singleton = new ValueMapper2(1, 7);
   public static final ValueMapper2 case8Singleton = new ValueMapper2(1, 8);
   public static final ValueMapper2 case9Singleton = new ValueMapper2(1, 9);
   public static final ValueMapper2 case10Singleton = new ValueMapper2(1, 10);
   public static final ValueMapper2 case11Singleton = new ValueMapper2(1, 11);
   public static final ValueMapper2 case12Singleton = new ValueMapper2(1, 12);
   public static final ValueMapper2 case13Singleton = new ValueMapper2(1, 13);
   public static final ValueMapper2 case14Singleton = new ValueMapper2(1, 14);
   public static final ValueMapper2 case15Singleton = new ValueMapper2(1, 15);
   public static final ValueMapper2 case16Singleton = new ValueMapper2(1, 16);
   public static final ValueMapper2 case17Singleton = new ValueMapper2(1, 17);
   public static final ValueMapper2 case18Singleton = new ValueMapper2(1, 18);
   public static final ValueMapper2 case19Singleton = new ValueMapper2(1, 19);
   public static final ValueMapper2 case20Singleton = new ValueMapper2(1, 20);
   public static final ValueMapper2 case21Singleton = new ValueMapper2(1, 21);
   public static final ValueMapper2 case22Singleton = new ValueMapper2(1, 22);
   public static final ValueMapper2 case23Singleton = new ValueMapper2(1, 23);
   public static final ValueMapper2 case24Singleton = new ValueMapper2(1, 24);
   public static final ValueMapper2 case25Singleton = new ValueMapper2(1, 25);
   public static final ValueMapper2 case26Singleton = new ValueMapper2(1, 26);
   public static final ValueMapper2 case27Singleton = new ValueMapper2(1, 27);
   public static final ValueMapper2 case28Singleton = new ValueMapper2(1, 28);
   public static final ValueMapper2 case29Singleton = new ValueMapper2(1, 29);
   public final int caseId;

   /**
    * arity goes to the base class; caseId fixes which branch invoke runs.
    */
   public ValueMapper2(int arity, int caseId) {
      super(arity);
      this.caseId = caseId;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (this.caseId) {
         case 0:
            // Draws with the default palette color and returns unit.
            DrawingScope.drawDefault((DrawingScope)arg, ColorPalette.defaultColor, 0L, 0.0F, null, 126);
            return UnitValue.INSTANCE;
         case 1: {
            // Cases 1, 10 and 19 only cast the scope and do nothing else. An argument that is not
            // a PlaceableScope still throws ClassCastException.
            PlaceableScope scope = (PlaceableScope)arg;
            return UnitValue.INSTANCE;
         }
         case 2: {
            // Cases 2 and 3 render a type with its toString after a non-null check.
            TypeModel it = (TypeModel)arg;
            NullChecks.checkParam(it, "it");
            return it.toString();
         }
         case 3: {
            TypeModel it = (TypeModel)arg;
            NullChecks.checkParam(it, "it");
            return it.toString();
         }
         case 4: {
            ModuleModel module = (ModuleModel)arg;
            NullChecks.checkParam(module, "module");
            // Looks up the annotation target entry in the module's type table. A missing entry or
            // a missing type yields an error type of kind UNMAPPED_ANNOTATION_TARGET_TYPE instead
            // of null.
            ValueDescriptor classValue = EntityIds.resolveEntry(TargetKinds.entryKey, module.getTypeTable().lookup(KnownNames.annotationTarget));
            TypeModel type;
            if (classValue != null) {
               type = ((TypedValueDescriptor)classValue).getType();
            } else {
               type = null;
            }

            return type == null ? ErrorTypes.createErrorType(ErrorTypeKind.UNMAPPED_ANNOTATION_TARGET_TYPE) : type;
         }
         case 5: {
            ModuleModel module = (ModuleModel)arg;
            NullChecks.checkParam(module, "module");
            // Reading the lazy entries through the delegate property forces them. Only
            // ContainerEntry instances are kept, and the first one is returned, or null when there
            // are none.
            Iterable entries = (List)DelegateAccess.getValue(((ModuleEntries)module.getCapability(Capabilities.entriesKey)).lazyEntries, ModuleEntries.PROPERTIES[0]);
            ArrayList matching = new ArrayList<>();

            for (Object entry : entries) {
               if (entry instanceof ContainerEntry) {
                  matching.add(entry);
               }
            }

            return (ContainerEntry)ListHelpers.firstOrNull(matching);
         }
         case 6: {
            // Cases 6 and 7 describe a class through ReflectTypes: case 6 a method's return type,
            // case 7 the class itself.
            Class returnType = ((Method)arg).getReturnType();
            NullChecks.checkValue(returnType, "it.returnType");
            return ReflectTypes.describe(returnType);
         }
         case 7: {
            Class it = (Class)arg;
            NullChecks.checkValue(it, "it");
            return ReflectTypes.describe(it);
         }
         case 8: {
            FunctionDescriptorModel descriptor = (FunctionDescriptorModel)arg;
            NullChecks.checkParam(descriptor, "descriptor");
            // Cases 8 and 9 join the standard rendering and the descriptor's signature with " | ",
            // for a function and for a property.
            return Renderers.standard.render(descriptor) + " | " + SignatureHelpers.signatureOf(descriptor).asString();
         }
         case 9: {
            PropertyDescriptorModel descriptor = (PropertyDescriptorModel)arg;
            NullChecks.checkParam(descriptor, "descriptor");
            return Renderers.standard.render(descriptor) + " | " + SignatureHelpers.propertySignatureOf(descriptor).describe();
         }
         case 10: {
            PlaceableScope scope = (PlaceableScope)arg;
            return UnitValue.INSTANCE;
         }
         case 11: {
            List values = (List)arg;
            // Needs at least two Number elements. The first two become the span and any later ones
            // are ignored; a shorter list throws IndexOutOfBoundsException.
            return new IntSpan(((Number)values.get(0)).intValue(), ((Number)values.get(1)).intValue());
         }
         // Cases 12, 18 and 20 unbox the argument, which throws on a non-Number, and then ignore
         // it. Case 12 returns the empty constant; 18 and 20 return null.
         case 12:
            ((Number)arg).intValue();
            return CreateOptions.EMPTY;
         case 13: {
            ReflectMember it = (ReflectMember)arg;
            NullChecks.checkParam(it, "it");
            // Case 13 keeps instance members and case 15 keeps static members, both judged from
            // the member's modifiers.
            return !Modifier.isStatic(it.getMember().getModifiers());
         }
         case 14: {
            OverridableItem it = (OverridableItem)arg;
            NullChecks.checkParam(it, "$this$selectMostSpecificInEachOverridableGroup");
            // Identity after the null check.
            return it;
         }
         case 15: {
            ReflectMember it = (ReflectMember)arg;
            NullChecks.checkParam(it, "it");
            return Modifier.isStatic(it.getMember().getModifiers());
         }
         case 16: {
            CollectionSource it = (CollectionSource)arg;
            NullChecks.checkParam(it, "it");
            return (Collection)it.items();
         }
         case 17: {
            ClassifierModel classifier = ((TypeModel)arg).getConstructor().getDeclaration();
            // Returns the type's declaration only when it is a class; any other classifier gives
            // null.
            return classifier instanceof ClassModel ? (ClassModel)classifier : null;
         }
         case 18:
            ((Number)arg).intValue();
            return null;
         case 19: {
            PlaceableScope scope = (PlaceableScope)arg;
            return UnitValue.INSTANCE;
         }
         case 20:
            ((Number)arg).intValue();
            return null;
         case 21: {
            List values = (List)arg;
            // Same two-element rule as case 11, building a coordinate instead of a span.
            return new IntCoordinate(((Number)values.get(0)).intValue(), ((Number)values.get(1)).intValue());
         }
         case 22: {
            LocalsScope popupView = (LocalsScope)arg;
            LocalKey localContext = AndroidCompositionLocals_androidKt.LocalContext;
            popupView.getClass();
            // Starts from the scope's LocalContext composition local.
            Context context = (Context)LocalsAccess.currentValue(popupView, localContext);

            // Unwrap context wrappers until an Activity is found.
            while (true) {
               // An Activity is returned as soon as it is reached, and a context that is not a
               // wrapper ends the walk with null. For example, wrapper, then wrapper, then
               // Activity returns the Activity after two unwraps.
               if (context instanceof ContextWrapper) {
                  if (!(context instanceof Activity)) {
                     context = ((ContextWrapper)context).getBaseContext();
                     continue;
                  }
               } else {
                  context = null;
               }

               return (Activity)context;
            }
         }
         case 23: {
            PointerInputNode pointerInputModifierNode = (PointerInputNode)arg;
            // Releases the node from its owner only while it is attached; detached nodes are left
            // alone.
            if (pointerInputModifierNode.isAttached()) {
               pointerInputModifierNode.owner.release(pointerInputModifierNode);
            }

            return UnitValue.INSTANCE;
         }
         case 24:
            // Accepts every non-null target.
            NullChecks.checkParam((FilterTarget)arg, "it");
            return Boolean.TRUE;
         // Unboxes the argument as a long and ignores it.
         case 25:
            ((Number)arg).longValue();
            return UnitValue.INSTANCE;
         case 26: {
            RangePair it = (RangePair)arg;
            // Formats the pair as "[", start, ", ", end and a closing ")" through appendAndClose.
            return StringBuilders.appendAndClose(new StringBuilder("[").append(it.start).append(", "), it.end, ')');
         }
         case 27: {
            Map.Entry it = (Map.Entry)arg;
            NullChecks.checkParam(it, "entry");
            // Produces one indented line per entry; for example, a key named theme with value dark
            // gives "  theme = dark".
            return "  " + ((PreferenceKey)it.getKey()).name + " = " + it.getValue();
         }
         case 28: {
            LayerHandle layer = ((LayoutCoordinator)arg).layer;
            // Coordinators without a layer are skipped.
            if (layer != null) {
               layer.invalidate();
            }

            return UnitValue.INSTANCE;
         }
         default: {
            LayoutCoordinator layoutNode = (LayoutCoordinator)arg;
            // Runs only for attached coordinators whose updateLayer(true) reports true.
            if (layoutNode.isAttached() && layoutNode.updateLayer(true)) {
               LayoutTreeNode layoutNodeWrapper = layoutNode.node;
               LayoutStateDelegate outerProxy = layoutNodeWrapper.layoutDelegate;
               // With pending work, a dirty layout or a dirty measure requests a relayout of the
               // node, and the measure delegate is marked dirty in either case.
               if (outerProxy.pendingCount > 0) {
                  if (outerProxy.dirtyLayout || outerProxy.dirtyMeasure) {
                     layoutNodeWrapper.requestRelayout(false);
                  }

                  outerProxy.measureDelegate.markDirty();
               }

               // The node must have an owner, which is treated as an AndroidComposeView. The
               // owner's rect manager is told of the update, the node is queued on the layout
               // scheduler and flagged needsUpdate, and then a layout is requested.
               NodeOwner ownerRef = LayoutNodes.requireOwner(layoutNodeWrapper);
               ownerRef.getRectManager().onNodeUpdated(layoutNodeWrapper);
               AndroidComposeView owner = (AndroidComposeView)ownerRef;
               ((NodeVector)owner.layoutScheduler.queue.nodes).add(layoutNodeWrapper);
               layoutNodeWrapper.needsUpdate = true;
               owner.requestLayoutFor(null);
            }

            return UnitValue.INSTANCE;
         }
      }
   }
}
