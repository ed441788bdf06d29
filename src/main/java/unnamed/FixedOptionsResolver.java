/*
 * Resolver whose default options ignore the boolean argument and are always built from
 * CreateOptions.DEFAULT, false and 4.
 */
package unnamed;

public final class FixedOptionsResolver extends OptionsResolver {
    @Override
    public final ResolvedOptions createDefaultOptions(boolean z) {
        return new ResolvedOptions(CreateOptions.DEFAULT, false, 4);
    }

    public FixedOptionsResolver(ResolverConfig config, ZeroArgFunction zeroArgFunction) {
        super(config, zeroArgFunction);
    }
}
