/*
 * TimeConverter whose convert returns every timestamp unchanged; the constructor only forwards its
 * arguments.
 */
package unnamed;

public final class IdentityTimeConverter extends TimeConverter{
   @Override   // unnamed.TimeConverter
   public final long convert(long timestamp){
      return timestamp;
   }

   public IdentityTimeConverter(ConverterEndpoint source, ConverterEndpoint target, int i){
      super(source, target, i);
   }
}
