/*
 * Two composable functions drive a RecordingComposer directly. Each opens a restart group, records
 * which arguments changed in a dirty bit set, skips its body when nothing changed and the composer
 * allows skipping, and otherwise rebuilds remembered objects only when their inputs changed.
 * RenderSheet resolves omitted arguments and draws a surface whose content is a slot layout;
 * RenderOverlay remembers a slot-layout lambda and passes it to SubcomposeHost. Both finish by
 * registering a restart action that calls them again.
 */
package unnamed;

public abstract class ThemedComposables {
    public static final float DefaultPadding = 16;

    /**
     * changed carries three bits per argument describing what the caller already knows about it.
     * defaults has one bit per omitted argument, tested below as 1, 2, 8 and 64.
     */
    public static final void RenderSheet(UiModifier modifier, ContentSlot topSlot, ContentSlot bottomSlot, ContentSlot hostSlot, ContentSlot sheet, int position, long containerColor, long contentColor, InsetsSpec insets, ScopedContentSlot content, ComposerHandle composerHandle, int changed, int defaults) {
        RecordingComposer composer = (RecordingComposer) composerHandle;
        composer.startRestartGroup(-1219521777);
        int modifierDefault = defaults & 1;
        int resolvedPosition = 2;
        int dirty;
        UiModifier resolvedModifier;
        // An omitted modifier is flagged 6 without a check. One whose group bits in changed are
        // zero is compared by the composer, giving 4 if it changed and 2 if not.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            resolvedModifier = modifier;
        } else if ((changed & 6) == 0) {
            resolvedModifier = modifier;
            dirty = (composer.changed(modifier) ? 4 : 2) | changed;
        } else {
            resolvedModifier = modifier;
            dirty = changed;
        }
        int topDefault = defaults & 2;
        ContentSlot resolvedTop;
        if (topDefault != 0) {
            dirty |= 48;
            resolvedTop = topSlot;
        } else if ((changed & 48) == 0) {
            resolvedTop = topSlot;
            dirty |= composer.changedInstance(topSlot) ? 32 : 16;
        } else {
            resolvedTop = topSlot;
        }
        // bottomSlot's group is set to 384 without asking the composer, so bottomSlot alone does
        // not prevent skipping.
        int hostDirty = dirty | 384;
        int hostDefault = defaults & 8;
        ContentSlot resolvedHost;
        if (hostDefault != 0) {
            hostDirty = dirty | 3456;
            resolvedHost = hostSlot;
        } else if ((changed & 3072) == 0) {
            resolvedHost = hostSlot;
            hostDirty |= composer.changedInstance(hostSlot) ? 2048 : 1024;
        } else {
            resolvedHost = hostSlot;
        }
        // The remaining arguments also get fixed flags, except containerColor, which is compared
        // with changedLong unless bit 64 of defaults marks it as omitted.
        int allDirty = hostDirty | 221184 | ((defaults & 64) == 0 && composer.changedLong(containerColor) ? 1048576 : 524288) | 37748736;
        ContentSlot resolvedBottom;
        ContentSlot resolvedSheet;
        InsetsSpec resolvedInsets;
        // The mask keeps bit 0 and the lowest bit of each three-bit argument group (2, 16, 128,
        // …). The body is skipped only when all those low bits are set, bit 0 is clear and the
        // composer is skipping, and the caller's arguments are then kept for the restart action.
        if ((306783379 & allDirty) == 306783378 && composer.isSkipping()) {
            composer.skipToGroupEnd();
            resolvedBottom = bottomSlot;
            resolvedSheet = sheet;
            resolvedInsets = insets;
        } else {
            composer.startDefaults();
            int layoutDirty;
            if ((changed & 1) != 0 && !composer.isDefaultsInvalid()) {
                // The caller's values are still valid; keep them
                composer.skipToGroupEnd();
                resolvedSheet = sheet;
                resolvedPosition = position;
                resolvedInsets = insets;
                layoutDirty = ((defaults & 64) != 0 ? allDirty & -3670017 : allDirty) & -264241153;
                resolvedBottom = bottomSlot;
            } else {
                // Otherwise an omitted modifier, top or host takes a shared default, while bottom,
                // sheet, content color and insets are replaced with defaults here, and position
                // stays 2 whatever the caller passed.
                if (modifierDefault != 0) {
                    resolvedModifier = BaseModifier.instance;
                }
                if (topDefault != 0) {
                    resolvedTop = DefaultSlots.defaultTop;
                }
                resolvedBottom = DefaultSlots.defaultBottom;
                if (hostDefault != 0) {
                    resolvedHost = DefaultSlots.defaultHost;
                }
                resolvedSheet = DefaultSlots.defaultSheet;
                if ((defaults & 64) != 0) {
                    // An omitted containerColor is read from the palette provided through
                    // PaletteTokens.localPalette, and contentColor is then derived from the
                    // resulting container color.
                    containerColor = ((ColorPalette) composer.consume(PaletteTokens.localPalette)).baseColor;
                    allDirty &= -3670017;
                }
                contentColor = PaletteTokens.contentColorFor(containerColor, composer);
                resolvedInsets = InsetsDefaults.contentInsets(composer);
                layoutDirty = allDirty & -264241153;
            }
            composer.endDefaults();
            boolean insetsChanged = composer.changed(resolvedInsets);
            Object remembered = composer.rememberedValue();
            SlotMarker empty = ComposerConstants.empty;
            // MutableInsets is rebuilt only when the insets changed or nothing has been remembered
            // yet; otherwise the instance from the previous pass is reused.
            if (insetsChanged || remembered == empty) {
                remembered = new MutableInsets(resolvedInsets);
                composer.updateRememberedValue(remembered);
            }
            MutableInsets mutableInsets = (MutableInsets) remembered;
            boolean callbackChanged = composer.changed(mutableInsets) | composer.changed(resolvedInsets);
            Object rememberedCallback = composer.rememberedValue();
            // The callback is remembered in the next slot and rebuilt when either the
            // MutableInsets instance or the insets change, so it holds the pair in use on this
            // pass.
            if (callbackChanged || rememberedCallback == empty) {
                rememberedCallback = new TaskLambda(3, mutableInsets, resolvedInsets);
                composer.updateRememberedValue(rememberedCallback);
            }
            UnaryFunction insetsCallback = (UnaryFunction) rememberedCallback;
            PaddingSpec padding = LayoutDefaults.defaultPadding;
            // The surface receives the callback as a modifier element and a remembered composable
            // lambda wrapping a SlotLayoutLambda built from the resolved position, slots, content
            // and MutableInsets.
            SurfaceContainer.render(ModifierOps.withElement(resolvedModifier, new CallbackModifierElement(insetsCallback, 3)), null, containerColor, contentColor, 0.0f, 0.0f,
                    ComposableLambdas.rememberLambda(-1979205334, new SlotLayoutLambda(resolvedPosition, resolvedTop, content, resolvedHost, resolvedSheet, mutableInsets, resolvedBottom), composer), composer,
                    ((layoutDirty >> 12) & 896) | 12582912, 114);
            // The resolved position is written back so the restart action below replays it.
            position = resolvedPosition;
        }
        RestartScope scope = composer.endRestartGroup();
        // A null scope means nothing can trigger a rerun. Otherwise the restart action replays the
        // call with the resolved arguments and the original changed and defaults bits.
        if (scope != null) {
            scope.restartAction = new ComposeSurfaceLambda(resolvedModifier, resolvedTop, resolvedBottom, resolvedHost, resolvedSheet, position, containerColor, contentColor, resolvedInsets, content, changed, defaults);
        }
    }

    public static final void RenderOverlay(int index, ContentSlot overlayContent, ScopedContentSlot sideBar, ContentSlot firstSlot, ContentSlot secondSlot, InsetsSpec insets, ContentSlot trailingSlot, ComposerHandle composerHandle, int changed) {
        int dirty;
        RecordingComposer composer = (RecordingComposer) composerHandle;
        composer.startRestartGroup(-975511942);
        // Each argument whose group in changed is zero is compared by the composer and flagged 4,
        // 32, 256, … if it changed, or 2, 16, 128, … if not.
        if ((changed & 6) == 0) {
            dirty = (composer.changedInt(index) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changedInstance(overlayContent) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composer.changedInstance(sideBar) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composer.changedInstance(firstSlot) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composer.changedInstance(secondSlot) ? 16384 : 8192;
        }
        if ((changed & 196608) == 0) {
            dirty |= composer.changed(insets) ? 131072 : 65536;
        }
        if ((changed & 1572864) == 0) {
            dirty |= composer.changedInstance(trailingSlot) ? 1048576 : 524288;
        }
        // 599187 covers bit 0 and the low bits of all seven argument groups, so the body is
        // skipped only when every group's low bit is set, bit 0 is clear and the composer is
        // skipping.
        if ((599187 & dirty) == 599186 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // invalid is true when any argument's group holds its changed value, for example
            // (dirty & 112) == 32 for overlayContent. The SlotLayoutLambda is then rebuilt;
            // otherwise the remembered one is reused.
            boolean invalid = ((dirty & 896) == 256) | ((dirty & 112) == 32) | ((dirty & 7168) == 2048) | ((dirty & 458752) == 131072) | ((57344 & dirty) == 16384) | ((dirty & 14) == 4) | ((3670016 & dirty) == 1048576);
            Object remembered = composer.rememberedValue();
            if (invalid || remembered == ComposerConstants.empty) {
                remembered = new SlotLayoutLambda(overlayContent, firstSlot, secondSlot, index, insets, trailingSlot, sideBar, 3);
                composer.updateRememberedValue(remembered);
            }
            SubcomposeHost.layout(null, (ContentSlot) remembered, composer, 0, 1);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart action replays the call with the same arguments and the original changed
            // bits.
            scope.restartAction = new OverlayRestartLambda(index, overlayContent, sideBar, firstSlot, secondSlot, insets, trailingSlot, changed);
        }
    }
}
