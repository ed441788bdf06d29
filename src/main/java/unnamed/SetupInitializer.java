package unnamed;

public abstract class SetupInitializer {
   public static final int initialValue;

   static {
      initialValue = 0;
      // Registers the setup callback as soon as the class is loaded.
      RegistryCallback callback = new RegistryCallback(29);
      // Runs once per class load, so registration happens on first access to this class.
      Registry.register(RegistryKeys.SETUP, callback);
   }
}
