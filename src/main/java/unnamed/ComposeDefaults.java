/*
 * Builds shared animation defaults: a value converter from a forward and backward conversion pair,
 * three spring specs, and two factories for enter transitions. createScrollState takes an
 * expand-from edge from bit 2 of its mask, maps that edge to a matching centered box alignment and
 * wraps it in a size-change spec. createContainer wraps a fade spec, replacing the given spec with
 * a default spring when bit 1 is set.
 */
package unnamed;

public abstract class ComposeDefaults {
   public static final ValueConverter defaultShape;

   static {
      ConversionLambda forward = ConversionLambda.FORWARD;
      ConversionLambda backward = ConversionLambda.BACKWARD;
      ValueConverter defaultConverter = ConverterDefaults.DEFAULT_CONVERTER;
      defaultShape = new ValueConverter(forward, backward);
   }

   public static final SpringAnimSpec defaultSpacing = AnimSpecs.spring(5, null);
   // 0x100000001: both packed 32-bit halves are 1
   public static final SpringAnimSpec strongSpacing = AnimSpecs.spring(1, new IntOffsetValue(4294967297L));
   public static final SpringAnimSpec weakSpacing = AnimSpecs.spring(1, new IntSizeValue(4294967297L));

   public static EnterTransitionSpec createScrollState(int defaultsMask) {
      VerticalAlignment bottom = Alignments.BOTTOM;
      VerticalAlignment top = Alignments.TOP;
      // With bit 2 set the edge is bottom, otherwise top. For example, mask 2 gives BOTTOM and
      // then BOTTOM_CENTER, and mask 0 gives TOP and then TOP_CENTER.
      VerticalAlignment expandFrom = (defaultsMask & 2) != 0 ? bottom : top;
      BoxAlignment alignment;
      if (Intrinsics.areEqual(expandFrom, top)) {
         alignment = Alignments.TOP_CENTER;
      } else if (Intrinsics.areEqual(expandFrom, bottom)) {
         alignment = Alignments.BOTTOM_CENTER;
      } else {
         alignment = Alignments.CENTER;
      }

      SizeLambda sizeLambda = new SizeLambda(1, 28);
      SpringAnimSpec spring = AnimSpecs.spring(1, new IntSizeValue(4294967297L));
      return new EnterTransitionSpec(new TransitionSpec(null, new SizeChange(alignment, sizeLambda, spring), null, null, 59));
   }

   public static EnterTransitionSpec createContainer(DurationAnimSpec spec, int defaultsMask) {
      Object animSpec = spec;
      // With bit 1 set, the passed spec is discarded in favour of spring(5, null). So mask 1 still
      // produces a fade spec when spec is null.
      if ((defaultsMask & 1) != 0) {
         animSpec = AnimSpecs.spring(5, null);
      }

      return new EnterTransitionSpec(new TransitionSpec(new FadeSpec((FiniteAnimSpec)animSpec), null, null, null, 62));
   }
}
