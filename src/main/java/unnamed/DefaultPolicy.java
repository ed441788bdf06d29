/*
 * Exposes one shared DelegateHolder2 built from fixed arguments and two singletons.
 */
package unnamed;

public abstract class DefaultPolicy {

       public static final DelegateHolder2 DEFAULT_POLICY =
            new DelegateHolder2(18, PolicyOwner.INSTANCE, PolicyMode.INSTANCE, false);
}
