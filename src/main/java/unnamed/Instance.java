package unnamed;

  public final class Instance {
       public static final Instance INSTANCE;

     static {
        // Assigned before RuntimeConfig is touched, so its initializer can already see INSTANCE.
        INSTANCE = new Instance();
        // forces RuntimeConfig to be initialized
        Object config = RuntimeConfig.DEFAULT;
    }
}
