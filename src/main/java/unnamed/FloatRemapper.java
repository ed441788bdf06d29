/*
 * Declares two float-to-float methods, forward and inverse, for implementers.
 */
package unnamed;

public interface FloatRemapper
{
	public float forward(final float p0);

	public float inverse(final float p0);
}
