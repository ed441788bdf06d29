/*
 * Abstract KeyedBase subclass that only forwards its int argument to the parent.
 */
package unnamed;

public abstract class IntBackedBase extends KeyedBase{
   public IntBackedBase(int i){
      super(i);
   }
}
