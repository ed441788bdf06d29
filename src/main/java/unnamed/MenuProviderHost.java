/*
 * Declares a host where hz3 menu providers can be added and later removed.
 */
package unnamed;

public interface MenuProviderHost {
  void addMenuProvider(hz3 menuProvider);

  void removeMenuProvider(hz3 menuProvider);
}
