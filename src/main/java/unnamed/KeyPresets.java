/*
 * Holds two shared KeyedLambda presets, each pairing a NodeFactory body with a fixed integer key.
 */
package unnamed;

public abstract class KeyPresets {
     public static final KeyedLambda PRESET_A =
            new KeyedLambda(NodeFactory.PRESET_A_BODY, 954879418, false);

     public static final KeyedLambda PRESET_B =
            new KeyedLambda(NodeFactory.PRESET_B_BODY, 1918065384, false);
}
