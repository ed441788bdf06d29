package unnamed;

public abstract class DefaultConfigHolder2 {
   /**
    * One shared SettingsStore, built at class load from ValueMapper2.INSTANCE.
    */
   public static final SettingsStore DEFAULT;

   static {
      ValueMapper2 mapper = ValueMapper2.INSTANCE;
      DEFAULT = new SettingsStore(mapper);
   }
}
