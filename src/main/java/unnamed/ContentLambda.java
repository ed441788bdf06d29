/*
 * Renders one line of text in a content scope for three fixed uses chosen by variant: a
 * description, a library name and an author. Each branch casts its seven arguments and rejects
 * nulls. It then records in a bitmask which of the text, styles, colors and typography changed.
 * Finally it either calls TextKt.b with the palette's content color and a typography style, or
 * tells the composer to skip the group.
 */
package unnamed;

public final class ContentLambda implements SevenArgFunction {
    public final int variant;

    /**
     * Variants 0 and 1 have their own branches; every other number, including the 2 used by
     * AUTHOR, takes the author branch.
     */
    public ContentLambda(int variant) {
        this.variant = variant;

    }

    @Override
    public final Object invoke(Object scopeArg, Object textArg, Object stylesArg, Object colorsArg, Object typographyArg, Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                ContentScope $this$Text = (ContentScope) scopeArg;
                String description = (String) textArg;
                TextStyles textStyles = (TextStyles) stylesArg;
                ColorPalette colors = (ColorPalette) colorsArg;
                TypographyScheme typography = (TypographyScheme) typographyArg;
                Composer $composer = (Composer) composerArg;
                int $changed = ((Number) changedArg).intValue();

                int $dirty = $changed;
                Intrinsics.checkNotNullParameter($this$Text, "<this>");
                Intrinsics.checkNotNullParameter(description, "description");
                Intrinsics.checkNotNullParameter(textStyles, "textStyles");
                Intrinsics.checkNotNullParameter(colors, "colors");
                Intrinsics.checkNotNullParameter(typography, "typography");
                // When the caller set neither bit of mask 48, the composer is asked and the text
                // slot gets 32 if the text changed or 16 if not. The next three checks repeat this
                // three bits higher for styles (256/128), colors (2048/1024) and typography
                // (16384/8192).
                if (($dirty & 48) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(description) ? 32 : 16);
                }

                if (($dirty & 384) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(textStyles) ? 256 : 128);
                }

                if (($dirty & 3072) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(colors) ? 2048 : 1024);
                }

                if (($dirty & 24576) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(typography) ? 16384 : 8192);
                }

                // Skipping needs the masked bits to equal exactly 74896, that is 16+128+1024+8192
                // from four unchanged answers plus 65536 from the caller, with bit 0 clear. The
                // composer must also be skipping; any changed bit, such as 32, makes the text
                // render.
                if (($dirty & 74897) != 74896 || !((ComposerImpl) $composer).getSkipping()) {
                    // The description uses the small style; fixed 2 and 3 fill the places where
                    // the library-name branch passes textStyles.libraryNameOverflow and
                    // libraryNameMaxLines.
                    TextStyle style = typography.smallStyle;
                    // $dirty >> 3 & 14 moves the text argument's bits 4–6 down to bits 1–3, where
                    // TextKt.b reads the state of its first argument, the string; for example, 32
                    // becomes 4.
                    TextKt.b(description, null, ((DefaultColorPalette) colors).contentColor, 0L, null, null, 0L, null, 0L, 2, false, 3, 0, style, $composer, $dirty >> 3 & 14, 0, 55290);
                } else {
                    ((ComposerImpl) $composer).skipToGroupEnd();
                }

                // Unit.INSTANCE is returned whether the text rendered or the group was skipped.
                return Unit.INSTANCE;
            }
            case 1: {
                ContentScope $this$Text = (ContentScope) scopeArg;
                String libraryName = (String) textArg;
                TextStyles textStyles = (TextStyles) stylesArg;
                ColorPalette colors = (ColorPalette) colorsArg;
                TypographyScheme typography = (TypographyScheme) typographyArg;
                Composer $composer = (Composer) composerArg;
                int $changed = ((Number) changedArg).intValue();

                int $dirty = $changed;

                Intrinsics.checkNotNullParameter($this$Text, "<this>");
                Intrinsics.checkNotNullParameter(libraryName, "libraryName");
                Intrinsics.checkNotNullParameter(textStyles, "textStyles");
                Intrinsics.checkNotNullParameter(colors, "colors");
                Intrinsics.checkNotNullParameter(typography, "typography");
                if (($dirty & 48) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(libraryName) ? 32 : 16);
                }

                if (($dirty & 384) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(textStyles) ? 256 : 128);
                }

                if (($dirty & 3072) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(colors) ? 2048 : 1024);
                }

                if (($dirty & 24576) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(typography) ? 16384 : 8192);
                }

                if (($dirty & 74897) != 74896 || !((ComposerImpl) $composer).getSkipping()) {
                    // Library names use the title style and take both the overflow and the
                    // max-lines values from textStyles.
                    TextStyle style = typography.titleStyle;
                    TextKt.b(libraryName, null, ((DefaultColorPalette) colors).contentColor, 0L, null, null, 0L, null, 0L, textStyles.libraryNameOverflow, false, textStyles.libraryNameMaxLines, 0, style, $composer, $dirty >> 3 & 14, 0, 55290);
                } else {
                    ((ComposerImpl) $composer).skipToGroupEnd();
                }

                return Unit.INSTANCE;
            }
            default: {
                ContentScope $this$Text = (ContentScope) scopeArg;
                String author = (String) textArg;
                TextStyles textStyles = (TextStyles) stylesArg;
                ColorPalette colors = (ColorPalette) colorsArg;
                TypographyScheme typography = (TypographyScheme) typographyArg;
                Composer $composer = (Composer) composerArg;
                int $changed = ((Number) changedArg).intValue();

                int $dirty = $changed;

                Intrinsics.checkNotNullParameter($this$Text, "<this>");
                Intrinsics.checkNotNullParameter(author, "author");
                Intrinsics.checkNotNullParameter(textStyles, "textStyles");
                Intrinsics.checkNotNullParameter(colors, "colors");
                Intrinsics.checkNotNullParameter(typography, "typography");
                if (($dirty & 48) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(author) ? 32 : 16);
                }

                if (($dirty & 384) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(textStyles) ? 256 : 128);
                }

                if (($dirty & 3072) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(colors) ? 2048 : 1024);
                }

                if (($dirty & 24576) == 0) {
                    $dirty |= (((ComposerImpl) $composer).changed(typography) ? 16384 : 8192);
                }

                if (($dirty & 74897) != 74896 || !((ComposerImpl) $composer).getSkipping()) {
                    // Authors use the body style, a fixed 2 where variant 1 passes
                    // libraryNameOverflow, and textStyles.authorMaxLines as the line limit.
                    TextStyle style = typography.bodyStyle;
                    TextKt.b(author, null, ((DefaultColorPalette) colors).contentColor, 0L, null, null, 0L, null, 0L, 2, false, textStyles.authorMaxLines, 0, style, $composer, $dirty >> 3 & 14, 0, 55290);
                } else {
                    ((ComposerImpl) $composer).skipToGroupEnd();
                }

                return Unit.INSTANCE;
            }
        }
    }

    /**
     * These three constants are the only instances made here, one per branch.
     */
    public static final ContentLambda DESCRIPTION = new ContentLambda(0);
    public static final ContentLambda LIBRARY_NAME = new ContentLambda(1);
    public static final ContentLambda AUTHOR = new ContentLambda(2);
}
