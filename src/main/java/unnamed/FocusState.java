/*
 * Interface with two boolean focus queries, getHasFocus and isFocused, that each implementor
 * answers separately.
 */
package unnamed;

public interface FocusState {
    boolean getHasFocus();

    boolean isFocused();
}
