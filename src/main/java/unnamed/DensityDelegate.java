/*
 * Adapts a LayoutDensity to DensityProvider by forwarding every density and font-scale read to it
 * on each call, storing nothing itself.
 */
package unnamed;

  public final class DensityDelegate
        implements DensityProvider {
     public final LayoutDensity delegate;


       public DensityDelegate(LayoutDensity density) {
        super();
               this.delegate = density;
    }

     @Override
    public final float getDensity() {
        return (this.delegate).getDensity();
    }

     @Override
    public final float getFontScale() {
        return (this.delegate).getFontScale();
    }
}
