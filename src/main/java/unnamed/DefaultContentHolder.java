package unnamed;

public abstract class DefaultContentHolder {
   /**
    * Created once at class load and shared by every reader.
    */
   public static final ComposableLambda DEFAULT_CONTENT;

   static {
      NodeFactory factory = NodeFactory.INSTANCE;
      DEFAULT_CONTENT = new ComposableLambda(factory, -1759434350, false);
   }
}
