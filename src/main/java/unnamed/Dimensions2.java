/*
 * Immutable pair of int width and height, usable wherever a SizeSpec is expected.
 */
package unnamed;

public final class Dimensions2 implements SizeSpec {
    public final int width;
    public final int height;

    public Dimensions2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
