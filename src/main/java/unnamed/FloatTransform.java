/*
 * Maps one float to another; a single-method interface that can be supplied as a lambda.
 */
package unnamed;

public interface FloatTransform {
    float transform(float f);
}
