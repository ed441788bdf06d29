/*
 * Holds one shared TypeRefinerSetting named KotlinTypeRefiner.
 */
package unnamed;

public abstract class KotlinTypeRefinerConstants {

    public static final TypeRefinerSetting kotlinTypeRefiner = new TypeRefinerSetting(
            "KotlinTypeRefiner",
            6,
            false
    );

}
