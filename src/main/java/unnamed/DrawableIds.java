/*
 * Holds a single integer id constant for a drawable resource.
 */
package unnamed;

public abstract class DrawableIds {
    public static final int abc_vector_test = 2131230843;
}
