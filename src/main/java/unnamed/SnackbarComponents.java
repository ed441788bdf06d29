/*
 * Builds a snackbar from Compose calls. Snackbar fills any defaulted arguments (modifier, line
 * choice, shape, colours) from SnackbarTokens. It then passes a modifier wrapped by a.i, content
 * built from the snackbar data, and the resolved colours to attachedRetractableDialogContainer,
 * which hands a remembered SnackbarContentLambda to Surfaces.surface. actionOnNewLineLayout puts a
 * text box and an action box in a column, while singleRowLayout puts text, action and dismiss
 * action boxes in one row under a remembered measure policy. Each method packs per-parameter flags
 * into an int, may skip its body, and sets a restart lambda when r() returns a scope.
 */
package unnamed;

import androidx.compose.foundation.layout.HorizontalAlignElement;

/**
 * Holds only static spacing values and static composables; being abstract, it is never
 * instantiated directly.
 */
public abstract class SnackbarComponents {
    /**
     * Read by actionOnNewLineLayout as the first value for the column modifier.
     */
    public static final float maxWidth;
    /**
     * Only tested for NaN; since it is fixed at 30, the first-baseline modifier is always built.
     */
    public static final float firstBaselineOffset;
    /**
     * Passed as the second argument of the outer modifier in both layouts.
     */
    public static final float horizontalSpacing;
    /**
     * End value for the text box, and for the action area when there is no dismiss action.
     */
    public static final float verticalSpacing;
    /**
     * Passed to the column modifier in actionOnNewLineLayout as bottomPadding.
     */
    public static final float smallSpacing;
    /**
     * Passed with the "text" tag in singleRowLayout.
     */
    public static final float textVerticalPadding;
    public static final float actionSpacing;
    /**
     * Like firstBaselineOffset, only tested for NaN; at 12 the last-baseline modifier is always
     * chained on.
     */
    public static final float lastBaselineOffset;

    static {
        maxWidth = 600;
        firstBaselineOffset = 30;
        horizontalSpacing = 16;
        verticalSpacing = 8;
        smallSpacing = 2;
        textVerticalPadding = 6;
        // actionSpacing copies verticalSpacing, so it is 8, and this assignment must stay after
        // the one it reads.
        actionSpacing = verticalSpacing;
        lastBaselineOffset = 12;
    }

    /**
     * Draws the container. After the flag checks it remembers a SnackbarContentLambda built from
     * both action slots, content, the line choice and the two action colours. That lambda becomes
     * the content of a surface that gets the modifier, shape, container and content colours, 0.0F,
     * and SnackbarTokens.containerElevation. changed holds three-bit groups above bit 0: modifier
     * 1-3, action 4-6, dismissAction 7-9, actionOnNewLine 10-12, shape 13-15, containerColor
     * 16-18, contentColor 19-21, actionContentColor 22-24, dismissActionContentColor 25-27,
     * content 28-30.
     */
    public static final void attachedRetractableDialogContainer(Modifier modifier, ComposableSlot action,
            ComposableSlot dismissAction, boolean actionOnNewLine, BrushType shape, long containerColor,
            long contentColor, long actionContentColor, long dismissActionContentColor, ComposableLambda content,
            Composer composer, int changed) {
        // The cast needs the composer to be a ComposerImpl; any other Composer throws
        // ClassCastException.
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.V(-1235788955);
        // Each parameter owns a group of bits that records whether it changed.
        int dirty;
        // A group left at zero in changed is filled from the check on that argument. The first
        // value (4, 32, 256, …) is used when the check is true and the second (2, 16, 128, …)
        // otherwise. Groups the caller already set are kept as passed.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.g(modifier) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.i(action) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.i(dismissAction) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.h(actionOnNewLine) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.g(shape) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.f(containerColor) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composerImpl.f(contentColor) ? 1048576 : 524288;
        }
        // The same step for actionContentColor, written as one expression that starts dirtyAll;
        // from here on only dirtyAll carries the flags.
        int dirtyAll = (0xc00000 & changed) == 0 ? dirty | (composerImpl.f(actionContentColor) ? 8388608 : 4194304) : dirty;
        if ((0x6000000 & changed) == 0) {
            dirtyAll |= composerImpl.f(dismissActionContentColor) ? 67108864 : 33554432;
        }
        if ((0x30000000 & changed) == 0) {
            dirtyAll |= composerImpl.i(content) ? 536870912 : 268435456;
        }
        // 0x12492493 selects bit 0 plus the lowest bit of each of the ten groups (2, 16, 128, …
        // 268435456), and 306783378 is that mask without bit 0. The body is skipped only when
        // every group has that bit, bit 0 of changed is clear and x() returns true. A group
        // holding only its first value (such as 4 or 32) lacks the bit and forces the body to run.
        if ((dirtyAll & 0x12492493) == 306783378 && composerImpl.x()) {
            composerImpl.N();
        } else {
            composerImpl.P();
            // When bit 0 of changed is set and w() is false, N() runs before the body; there are
            // no default arguments here to leave unresolved.
            if ((changed & 1) != 0 && !composerImpl.w()) {
                composerImpl.N();
            }
            composerImpl.q();
            float elevation = SnackbarTokens.containerElevation;
            // containerColor and contentColor are not captured here because they go straight to
            // the surface.
            ComposableLambda surfaceContent = ComposableLambdas.remember(-1829663446,
                    new SnackbarContentLambda(actionOnNewLine, action, content, dismissAction, actionContentColor,
                    dismissActionContentColor), composerImpl);
            // Shifting right by nine moves shape (13-15), containerColor (16-18) and contentColor
            // (19-21) into groups 4-6, 7-9 and 10-12, the surface's second to fourth parameters.
            // The modifier group stays at bits 1-3 through dirtyAll & 0xe, and 0xc30000 is OR-ed
            // in as a fixed value. Example: a shape flag of 16384 (bit 14) becomes 32 (bit 5).
            int shifted = dirtyAll >> 9;
            Surfaces.surface(modifier, shape, containerColor, contentColor, 0.0F, elevation, surfaceContent, composerImpl,
                    dirtyAll & 0xe | 0xc30000 | shifted & 0x70 | shifted & 0x380 | shifted & 0x1c00, 80);
        }
        // r() is called on both the skip and the body path. The restart lambda gets every argument
        // plus the caller's original changed rather than dirtyAll, so a rerun starts from the same
        // flags.
        RestartScope scope = composerImpl.r();
        if (scope != null) {
            scope.block = new SnackbarContainerRestartLambda(modifier, action, dismissAction, actionOnNewLine, shape,
                    containerColor, contentColor, actionContentColor, dismissActionContentColor, content, changed);
        }
    }

    /**
     * Shows one snackbar from snackbarData. defaults has one bit per optional argument: 2
     * modifier, 4 actionOnNewLine, 8 shape, 0x10 containerColor, 0x20 contentColor, 0x40
     * actionColor, 0x80 actionContentColor, 0x100 dismissActionContentColor. A set bit makes the
     * body swap the passed value for a token default, except on the bit-0 path. Flag groups in
     * changed: snackbarData 1-3, modifier 4-6, actionOnNewLine 7-9, shape 10-12, the five colours
     * 13-27 in parameter order.
     */
    public static final void Snackbar(SnackbarSource snackbarData, Modifier modifier, boolean actionOnNewLine,
            BrushType shape, long containerColor, long contentColor, long actionColor, long actionContentColor,
            long dismissActionContentColor, Composer composer, int changed, int defaults) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.V(274621471);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.g(snackbarData) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            // A defaulted modifier gets 0x30 (16 and 32) without a check; the 16 bit lets the skip
            // test pass.
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composerImpl.g(modifier) ? 32 : 16;
        }
        int actionOnNewLineDefault = defaults & 4;
        if (actionOnNewLineDefault != 0) {
            // Same for a defaulted actionOnNewLine: 0x180 sets both 128 and 256 without checking
            // the passed value.
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composerImpl.h(actionOnNewLine) ? 256 : 128;
        }
        BrushType resolvedShape;
        // resolvedShape takes shape on every path here and only the flag differs. With the 8 bit
        // of defaults set, the group is always 1024, the low value, so a defaulted shape alone
        // never blocks a skip.
        if ((changed & 0xc00) == 0) {
            int flag;
            if ((defaults & 8) == 0) {
                resolvedShape = shape;
                if (composerImpl.g(shape)) {
                    flag = 2048;
                } else {
                    flag = 1024;
                }
            } else {
                resolvedShape = shape;
                flag = 1024;
            }
            dirty |= flag;
        } else {
            resolvedShape = shape;
        }
        if ((changed & 0x6000) == 0) {
            int flag;
            // A defaulted colour is not checked and always takes the low flag. For example,
            // defaults 0x10 with changed 0 gives 8192 whatever containerColor holds.
            if ((defaults & 0x10) == 0 && composerImpl.f(containerColor)) {
                flag = 16384;
            } else {
                flag = 8192;
            }
            dirty |= flag;
        }
        if ((0x30000 & changed) == 0) {
            int flag;
            if ((defaults & 0x20) == 0 && composerImpl.f(contentColor)) {
                flag = 131072;
            } else {
                flag = 65536;
            }
            dirty |= flag;
        }
        if ((0x180000 & changed) == 0) {
            int flag;
            if ((defaults & 0x40) == 0 && composerImpl.f(actionColor)) {
                flag = 1048576;
            } else {
                flag = 524288;
            }
            dirty |= flag;
        }
        if ((changed & 0xc00000) == 0) {
            dirty |= (defaults & 0x80) == 0 && composerImpl.f(actionContentColor) ? 8388608 : 4194304;
        }
        // After this fold, dirtyAll holds all nine groups.
        int dirtyAll = (changed & 0x6000000) == 0
                ? dirty | ((defaults & 0x100) == 0 && composerImpl.f(dismissActionContentColor) ? 67108864 : 33554432)
                : dirty;
        Modifier resolvedModifier;
        // 0x2492493 is bit 0 plus the low bit of the nine groups, and 38347922 is the same value
        // without bit 0, so the test works as in the container. On the skip path resolvedModifier
        // is the argument as passed, and that is what the restart lambda receives.
        if ((0x2492493 & dirtyAll) == 38347922 && composerImpl.x()) {
            composerImpl.N();
            resolvedModifier = modifier;
        } else {
            composerImpl.P();
            // On this path the passed values are kept even for defaulted arguments. Only the flag
            // groups of a defaulted shape and defaulted colours are cleared, the same groups the
            // resolving path clears.
            if ((changed & 1) != 0 && !composerImpl.w()) {
                composerImpl.N();
                if ((defaults & 8) != 0) {
                    // ~0x1c00 clears bits 10-12, the shape group. The masks below clear
                    // containerColor (13-15), contentColor (16-18), actionColor (19-21),
                    // actionContentColor (22-24, via 0xfe3fffff) and dismissActionContentColor
                    // (25-27, via 0xf1ffffff).
                    dirtyAll &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    dirtyAll &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    dirtyAll &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    dirtyAll &= ~0x380000;
                }
                if ((defaults & 0x80) != 0) {
                    dirtyAll &= 0xfe3fffff;
                }
                if ((defaults & 0x100) != 0) {
                    dirtyAll &= 0xf1ffffff;
                }
                resolvedModifier = modifier;
            } else {
                // Resolve default arguments from the snackbar tokens.
                if (modifierDefault != 0) {
                    resolvedModifier = ModifierCompanion.INSTANCE;
                } else {
                    resolvedModifier = modifier;
                }
                if (actionOnNewLineDefault != 0) {
                    // A defaulted actionOnNewLine becomes false; its group keeps the 0x180 set
                    // earlier.
                    actionOnNewLine = false;
                }
                if ((defaults & 8) != 0) {
                    // Each resolved default also zeroes its group, so the value computed here goes
                    // on with no flags rather than the low flag set during the checks.
                    resolvedShape = ShapeResolver.resolve(SnackbarTokens.containerShape, composerImpl);
                    dirtyAll &= ~0x1c00;
                }
                if ((defaults & 0x10) != 0) {
                    containerColor = ColorResolver.resolve(SnackbarTokens.containerColor, composerImpl);
                    dirtyAll &= ~0xe000;
                }
                if ((defaults & 0x20) != 0) {
                    contentColor = ColorResolver.resolve(SnackbarTokens.contentColor, composerImpl);
                    dirtyAll &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    actionColor = ColorResolver.resolve(SnackbarTokens.actionColor, composerImpl);
                    dirtyAll &= ~0x380000;
                }
                if ((defaults & 0x80) != 0) {
                    // actionContentColor defaults from SnackbarTokens.actionColor, the same token
                    // as actionColor, while dismissActionContentColor has its own token.
                    actionContentColor = ColorResolver.resolve(SnackbarTokens.actionColor, composerImpl);
                    dirtyAll &= 0xfe3fffff;
                }
                if ((defaults & 0x100) != 0) {
                    dismissActionContentColor = ColorResolver.resolve(SnackbarTokens.dismissActionColor, composerImpl);
                    dirtyAll &= 0xf1ffffff;
                }
            }
            composerImpl.q();
            // Any SnackbarSource other than SnackbarSourceImpl throws ClassCastException here.
            // Each source.getClass() call throws NullPointerException when source is null.
            SnackbarSourceImpl snackbar = (SnackbarSourceImpl) snackbarData;
            snackbar.source.getClass();
            // Each T call is followed by p(false), with only the source read in between; keep them
            // paired in this order.
            composerImpl.T(1561344786);
            composerImpl.p(false);
            composerImpl.T(1561358724);
            snackbar.source.getClass();
            composerImpl.p(false);
            // The container never gets the raw modifier, only the result of a.i applied to it with
            // 12.
            Modifier paddedModifier = androidx.compose.foundation.layout.a.i(resolvedModifier, 12);
            // Content is built from snackbarData alone through IndexedComposableLambda with index
            // 13; action and dismissAction go to the container as null.
            ComposableLambda content = ComposableLambdas.remember(-1266389126,
                    new IndexedComposableLambda(snackbarData, 13), composerImpl);
            // Shifting left by three moves actionOnNewLine, shape, containerColor and contentColor
            // into the container's groups 10-12, 13-15, 16-18 and 19-21. actionColor has no
            // container parameter, so actionContentColor and dismissActionContentColor already sit
            // in the container's positions and are copied unshifted. The modifier and both slot
            // groups stay zero, and content's group is the fixed 0x30000000. Example: a shape flag
            // of 2048 (bit 11) becomes 16384 (bit 14).
            int shifted = dirtyAll << 3;
            attachedRetractableDialogContainer(paddedModifier, null, null, actionOnNewLine, resolvedShape, containerColor,
                    contentColor, actionContentColor, dismissActionContentColor, content, composerImpl,
                    shifted & 0x380000 | (shifted & 0x1c00 | 0x30000000 | 0xe000 & shifted | 0x70000 & shifted)
                    | 0x1c00000 & dirtyAll | dirtyAll & 0xe000000);
        }
        // The restart lambda gets the resolved modifier, line choice, shape and colours, plus the
        // original changed and defaults.
        RestartScope scope = composerImpl.r();
        if (scope != null) {
            scope.block = new SnackbarRestartLambda(snackbarData, resolvedModifier, actionOnNewLine, resolvedShape,
                    containerColor, contentColor, actionColor, actionContentColor, dismissActionContentColor, changed,
                    defaults);
        }
    }

    /**
     * Builds a column whose modifier comes from maxWidth, 1.0F, horizontalSpacing and
     * smallSpacing. The column holds a box for the text and a box placed by actionAlignment, which
     * holds a row with the action and, when present, the dismiss action. Flag groups in changed:
     * text 1-3, action 4-6, dismissAction 7-9, actionTextStyle 10-12, actionContentColor 13-15,
     * dismissActionContentColor 16-18.
     */
    public static final void actionOnNewLineLayout(ComposableLambda text, ComposableSlot action,
            ComposableSlot dismissAction, TextStyle actionTextStyle, long actionContentColor,
            long dismissActionContentColor, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.V(-1332496681);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.i(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.i(action) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.i(dismissAction) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.g(actionTextStyle) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.f(actionContentColor) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.f(dismissActionContentColor) ? 131072 : 65536;
        }
        // 0x12493 is bit 0 plus the low bits of six groups, and 74898 is that mask without bit 0.
        // The body is skipped only when all six groups have their low bit, bit 0 of changed is
        // clear and x() is true.
        if ((0x12493 & dirty) == 74898 && composerImpl.x()) {
            composerImpl.N();
        } else {
            float widthLimit = SnackbarComponents.maxWidth;
            Modifier empty = ModifierCompanion.INSTANCE;
            Modifier sized = androidx.compose.foundation.layout.d.b(androidx.compose.foundation.layout.d.j(empty, widthLimit), 1.0F);
            float bottomPadding = SnackbarComponents.smallSpacing;
            Modifier columnModifier = androidx.compose.foundation.layout.a.m(sized, SnackbarComponents.horizontalSpacing,
                    0.0F, 0.0F, bottomPadding, 6);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.measurePolicy(Arrangements.columnDefault,
                    KeyHolder.columnDefault, composerImpl, 0);
            // Every node in this file uses the same sequence. It reads P, then m(), then the
            // materialized modifier, and calls X(). It then calls l(factory) when O is true or
            // h0() when it is not. Finally it sets the measure policy, local map, key hash and
            // modifier. A new node must copy the whole sequence, including a later matching
            // p(true).
            int columnKey = composerImpl.P;
            LocalValueMap columnLocals = composerImpl.m();
            Modifier columnMaterialized = ComposeHelper.materialize(composerImpl, columnModifier);
            UiNode.companion.getClass();
            NodeFactory factory = ComposeNodeConstants.factory;
            composerImpl.X();
            if (composerImpl.O) {
                composerImpl.l(factory);
            } else {
                composerImpl.h0();
            }
            NodeSetter setMeasurePolicy = ComposeNodeConstants.setMeasurePolicy;
            ComposeUpdater.set(composerImpl, setMeasurePolicy, columnPolicy);
            NodeSetter setLocalMap = ComposeNodeConstants.setLocalMap;
            ComposeUpdater.set(composerImpl, setLocalMap, columnLocals);
            NodeSetter setCompositeKeyHash = ComposeNodeConstants.setCompositeKeyHash;
            if (composerImpl.O || !Intrinsics.k(composerImpl.H(), columnKey)) {
                StringUtils2.applyCompositeKeyHash(columnKey, composerImpl, columnKey, setCompositeKeyHash);
            }
            NodeSetter setModifier = ComposeNodeConstants.setModifier;
            ComposeUpdater.set(composerImpl, setModifier, columnMaterialized);
            // Both offsets are fixed and not NaN, so both a.n results are always chained with
            // then; the empty fallback applies only to a NaN offset.
            Modifier baselinePadding = (!Float.isNaN(SnackbarComponents.firstBaselineOffset)
                    ? androidx.compose.foundation.layout.a.n(AlignmentLines.firstBaseline, 4) : empty)
                    .then(!Float.isNaN(lastBaselineOffset)
                    ? androidx.compose.foundation.layout.a.n(AlignmentLines.lastBaseline, 2) : empty);
            float endPadding = SnackbarComponents.verticalSpacing;
            Modifier textModifier = androidx.compose.foundation.layout.a.m(baselinePadding, 0.0F, 0.0F, endPadding, 0.0F, 11);
            BoxAlignment boxAlignment = KeyHolder.boxDefault;
            MeasurePolicy textPolicy = BoxPolicies.measurePolicy(boxAlignment, false);
            int textKey = composerImpl.P;
            LocalValueMap textLocals = composerImpl.m();
            Modifier textMaterialized = ComposeHelper.materialize(composerImpl, textModifier);
            composerImpl.X();
            if (composerImpl.O) {
                composerImpl.l(factory);
            } else {
                composerImpl.h0();
            }
            ComposeUpdater.set(composerImpl, setMeasurePolicy, textPolicy);
            ComposeUpdater.set(composerImpl, setLocalMap, textLocals);
            if (composerImpl.O || !Intrinsics.k(composerImpl.H(), textKey)) {
                StringUtils2.applyCompositeKeyHash(textKey, composerImpl, textKey, setCompositeKeyHash);
            }
            ComposeUpdater.set(composerImpl, setModifier, textMaterialized);
            // text gets only its own flag group, dirty & 0xe.
            text.invoke(composerImpl, Integer.valueOf(dirty & 0xe));
            // This p(true) closes out the text box sequence. The three p(true) calls at the end
            // match, in order, the row, the action box and the column.
            composerImpl.p(true);
            HorizontalAlignment actionAlignment = KeyHolder.actionAlignment;
            // The third float is 8 (endPadding) without a dismiss action and 0 with one.
            Modifier actionBoxModifier = androidx.compose.foundation.layout.a.m(new HorizontalAlignElement(actionAlignment),
                    0.0F, 0.0F, dismissAction == null ? endPadding : 0, 0.0F, 11);
            MeasurePolicy actionBoxPolicy = BoxPolicies.measurePolicy(boxAlignment, false);
            int actionBoxKey = composerImpl.P;
            LocalValueMap actionBoxLocals = composerImpl.m();
            Modifier actionBoxMaterialized = ComposeHelper.materialize(composerImpl, actionBoxModifier);
            composerImpl.X();
            if (composerImpl.O) {
                composerImpl.l(factory);
            } else {
                composerImpl.h0();
            }
            ComposeUpdater.set(composerImpl, setMeasurePolicy, actionBoxPolicy);
            ComposeUpdater.set(composerImpl, setLocalMap, actionBoxLocals);
            if (composerImpl.O || !Intrinsics.k(composerImpl.H(), actionBoxKey)) {
                StringUtils2.applyCompositeKeyHash(actionBoxKey, composerImpl, actionBoxKey, setCompositeKeyHash);
            }
            ComposeUpdater.set(composerImpl, setModifier, actionBoxMaterialized);
            RowMeasurePolicy rowPolicy = RowPolicyHelper.measurePolicy(Arrangements.rowDefault, KeyHolder.rowDefault,
                    composerImpl, 0);
            int rowKey = composerImpl.P;
            LocalValueMap rowLocals = composerImpl.m();
            Modifier rowMaterialized = ComposeHelper.materialize(composerImpl, empty);
            composerImpl.X();
            if (composerImpl.O) {
                composerImpl.l(factory);
            } else {
                composerImpl.h0();
            }
            ComposeUpdater.set(composerImpl, setMeasurePolicy, rowPolicy);
            ComposeUpdater.set(composerImpl, setLocalMap, rowLocals);
            if (composerImpl.O || !Intrinsics.k(composerImpl.H(), rowKey)) {
                StringUtils2.applyCompositeKeyHash(rowKey, composerImpl, rowKey, setCompositeKeyHash);
            }
            ComposeUpdater.set(composerImpl, setModifier, rowMaterialized);
            // action goes to provideAll with ContentColorLocal set to actionContentColor and
            // TextStyleLocal set to actionTextStyle. dirty & 0x70 keeps the action group in place,
            // and 8 is OR-ed in as a fixed value.
            ProvidedValue[] values = new ProvidedValue[2];
            ProvidableLocal contentColorLocal = ContentColorLocal.local;
            values[0] = contentColorLocal.provides(new ColorValue(actionContentColor));
            values[1] = TextStyleLocal.local.provides(actionTextStyle);
            LocalProviders.provideAll(values, action, composerImpl, dirty & 0x70 | 8);
            // T(618603253) and the p(false) after the if run whether or not dismissAction is null.
            composerImpl.T(618603253);
            if (dismissAction != null) {
                // dirty >> 3 & 0x70 moves the dismissAction group from bits 7-9 to 4-6, where the
                // action group sits in its own call; for example, 256 becomes 32. Only the content
                // colour is supplied here, not the text style.
                LocalProviders.provide(contentColorLocal.provides(new ColorValue(dismissActionContentColor)), dismissAction,
                        composerImpl, dirty >> 3 & 0x70 | 8);
            }
            composerImpl.p(false);
            composerImpl.p(true);
            composerImpl.p(true);
            composerImpl.p(true);
        }
        RestartScope scope = composerImpl.r();
        if (scope != null) {
            // Shares SnackbarLayoutRestartLambda with singleRowLayout, which passes 1 where this
            // passes 0.
            scope.block = new SnackbarLayoutRestartLambda(text, action, dismissAction, actionTextStyle, actionContentColor,
                    dismissActionContentColor, changed, 0);
        }
    }

    /**
     * Lays out text, action and dismiss action in one row under a remembered IndexedMeasurePolicy.
     * Each child box is tagged "text", "action" or "dismissAction" through a.c. The action and
     * dismiss boxes exist only for non-null slots. Flag groups and the skip test match
     * actionOnNewLineLayout.
     */
    public static final void singleRowLayout(ComposableLambda text, ComposableSlot action, ComposableSlot dismissAction,
            TextStyle actionTextStyle, long actionContentColor, long dismissActionContentColor, Composer composer,
            int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.V(-903235475);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composerImpl.i(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.i(action) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.i(dismissAction) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.g(actionTextStyle) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.f(actionContentColor) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.f(dismissActionContentColor) ? 131072 : 65536;
        }
        if ((0x12493 & dirty) == 74898 && composerImpl.x()) {
            composerImpl.N();
        } else {
            // endPadding is verticalSpacing (8) without a dismiss action and 0 with one;
            // horizontalSpacing (16) is the second argument.
            float endPadding = dismissAction == null ? verticalSpacing : 0;
            Modifier rowModifier = androidx.compose.foundation.layout.a.m(ModifierCompanion.INSTANCE,
                    SnackbarComponents.horizontalSpacing, 0.0F, endPadding, 0.0F, 10);
            // The measure policy is created once and remembered across recompositions.
            Object remembered = composerImpl.H();
            // When H() yields ComposerConstants.EMPTY, a new IndexedMeasurePolicy(8) is passed to
            // e0. Any other value is cast to MeasurePolicy as is, and a non-policy value would
            // throw ClassCastException.
            if (remembered == ComposerConstants.EMPTY) {
                remembered = new IndexedMeasurePolicy(8);
                composerImpl.e0(remembered);
            }
            MeasurePolicy rowPolicy = (MeasurePolicy) remembered;
            int rowKey = composerImpl.P;
            LocalValueMap rowLocals = composerImpl.m();
            Modifier rowMaterialized = ComposeHelper.materialize(composerImpl, rowModifier);
            UiNode.companion.getClass();
            NodeFactory factory = ComposeNodeConstants.factory;
            composerImpl.X();
            if (composerImpl.O) {
                composerImpl.l(factory);
            } else {
                composerImpl.h0();
            }
            NodeSetter setMeasurePolicy = ComposeNodeConstants.setMeasurePolicy;
            ComposeUpdater.set(composerImpl, setMeasurePolicy, rowPolicy);
            NodeSetter setLocalMap = ComposeNodeConstants.setLocalMap;
            ComposeUpdater.set(composerImpl, setLocalMap, rowLocals);
            NodeSetter setCompositeKeyHash = ComposeNodeConstants.setCompositeKeyHash;
            if (composerImpl.O || !Intrinsics.k(composerImpl.H(), rowKey)) {
                StringUtils2.applyCompositeKeyHash(rowKey, composerImpl, rowKey, setCompositeKeyHash);
            }
            NodeSetter setModifier = ComposeNodeConstants.setModifier;
            ComposeUpdater.set(composerImpl, setModifier, rowMaterialized);
            // The text box is tagged "text" and gets textVerticalPadding (6).
            Modifier textModifier = androidx.compose.foundation.layout.a.k(androidx.compose.ui.layout.a.c("text"), 0.0F,
                    SnackbarComponents.textVerticalPadding, 1);
            BoxAlignment boxAlignment = KeyHolder.boxDefault;
            MeasurePolicy textPolicy = BoxPolicies.measurePolicy(boxAlignment, false);
            int textKey = composerImpl.P;
            LocalValueMap textLocals = composerImpl.m();
            Modifier textMaterialized = ComposeHelper.materialize(composerImpl, textModifier);
            composerImpl.X();
            if (composerImpl.O) {
                composerImpl.l(factory);
            } else {
                composerImpl.h0();
            }
            ComposeUpdater.set(composerImpl, setMeasurePolicy, textPolicy);
            ComposeUpdater.set(composerImpl, setLocalMap, textLocals);
            if (composerImpl.O || !Intrinsics.k(composerImpl.H(), textKey)) {
                StringUtils2.applyCompositeKeyHash(textKey, composerImpl, textKey, setCompositeKeyHash);
            }
            ComposeUpdater.set(composerImpl, setModifier, textMaterialized);
            // As in the other layout, text gets only its own group.
            text.invoke(composerImpl, Integer.valueOf(dirty & 0xe));
            composerImpl.p(true);
            // The T call and the p(false) after each optional child run on both the null and the
            // non-null path.
            composerImpl.T(-904778058);
            // A null action adds no box at all; its p(true) sits inside the if, so it runs only
            // when the box sequence started.
            if (action != null) {
                Modifier actionModifier = androidx.compose.ui.layout.a.c("action");
                MeasurePolicy actionPolicy = BoxPolicies.measurePolicy(boxAlignment, false);
                int actionKey = composerImpl.P;
                LocalValueMap actionLocals = composerImpl.m();
                Modifier actionMaterialized = ComposeHelper.materialize(composerImpl, actionModifier);
                composerImpl.X();
                if (composerImpl.O) {
                    composerImpl.l(factory);
                } else {
                    composerImpl.h0();
                }
                ComposeUpdater.set(composerImpl, setMeasurePolicy, actionPolicy);
                ComposeUpdater.set(composerImpl, setLocalMap, actionLocals);
                if (composerImpl.O || !Intrinsics.k(composerImpl.H(), actionKey)) {
                    StringUtils2.applyCompositeKeyHash(actionKey, composerImpl, actionKey, setCompositeKeyHash);
                }
                ComposeUpdater.set(composerImpl, setModifier, actionMaterialized);
                LocalProviders.provideAll(new ProvidedValue[]{ContentColorLocal.local.provides(new ColorValue(actionContentColor)),
                        TextStyleLocal.local.provides(actionTextStyle)}, action, composerImpl, 8 | dirty & 0x70);
                composerImpl.p(true);
            }
            composerImpl.p(false);
            composerImpl.T(-904766579);
            if (dismissAction != null) {
                Modifier dismissModifier = androidx.compose.ui.layout.a.c("dismissAction");
                MeasurePolicy dismissPolicy = BoxPolicies.measurePolicy(boxAlignment, false);
                int dismissKey = composerImpl.P;
                LocalValueMap dismissLocals = composerImpl.m();
                Modifier dismissMaterialized = ComposeHelper.materialize(composerImpl, dismissModifier);
                composerImpl.X();
                if (composerImpl.O) {
                    composerImpl.l(factory);
                } else {
                    composerImpl.h0();
                }
                ComposeUpdater.set(composerImpl, setMeasurePolicy, dismissPolicy);
                ComposeUpdater.set(composerImpl, setLocalMap, dismissLocals);
                if (composerImpl.O || !Intrinsics.k(composerImpl.H(), dismissKey)) {
                    StringUtils2.applyCompositeKeyHash(dismissKey, composerImpl, dismissKey, setCompositeKeyHash);
                }
                ComposeUpdater.set(composerImpl, setModifier, dismissMaterialized);
                // The dismiss action gets only the content colour, and its group is shifted from
                // bits 7-9 to 4-6 (256 becomes 32).
                LocalProviders.provide(ContentColorLocal.local.provides(new ColorValue(dismissActionContentColor)),
                        dismissAction, composerImpl, 8 | dirty >> 3 & 0x70);
                composerImpl.p(true);
            }
            composerImpl.p(false);
            // This last p(true) matches the row sequence at the top of the body.
            composerImpl.p(true);
        }
        RestartScope scope = composerImpl.r();
        if (scope != null) {
            scope.block = new SnackbarLayoutRestartLambda(text, action, dismissAction, actionTextStyle, actionContentColor,
                    dismissActionContentColor, changed, 1);
        }
    }
}
