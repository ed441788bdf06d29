/*
 * Abstract base combining ValueSerializer and ValueDeserializer, adding no behaviour itself.
 */
package unnamed;

public abstract class BaseSerializer implements ValueSerializer,ValueDeserializer{
   public BaseSerializer(){
      super();
   }
}
