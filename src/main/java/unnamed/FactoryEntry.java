package unnamed;

/**
 * Pairs a model class with its ViewModelFactory.
 */
public final class FactoryEntry {
    /**
     * Either field may be null, since neither is checked.
     */
    public final Class modelClass;
    public final ViewModelFactory factory;
    /**
     * Constructs a FactoryEntry
     *
     * @param modelClass the type of viewmodel
     * @param factory the viewmodel factory
     */

    public FactoryEntry(Class modelClass, ViewModelFactory factory) {
        this.modelClass = modelClass;
        this.factory = factory;
    }
}
