/*
 * Anything that accepts a Subscriber through its single subscribe method, which returns nothing.
 */
package unnamed;

public interface Subscribable {
   void subscribe(Subscriber subscriber);
}
