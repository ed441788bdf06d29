/*
 * One-element set holding InputStream's class reference, built once at class load.
 */
package unnamed;

import java.io.InputStream;
import java.util.Set;

public abstract class InputStreamTypes {
    public static final Set streamTypes = SetUtils.setOf(new KClassRef[]{KoinTypes.factory.classOf(InputStream.class)});
}
