/*
 * Reflective typeface helper that builds a Typeface from one font family through
 * Typeface.createFromFamiliesWithDefault, located by getCreateFromFamiliesMethod, and applies
 * weight and italic through Typeface.create.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceCompatApi26 extends TypefaceCompatReflective{
   @Override   // unnamed.TypefaceCompatReflective
   public final Typeface createWeightStyle(Context context, Typeface typeface, int weight, boolean italic){
      return Typeface.create(typeface, weight, italic);
   }

   @Override   // unnamed.TypefaceCompatReflective
   public final Typeface createFromFontFamilies(Object family){
      Object receiver = null;
      // Receiver is null because the target is static; the single family goes into a one-element
      // array of fontFamilyClass, with sans-serif and -1 for both int arguments.
      Object defaultValue = Integer.valueOf(-1);
      try{
         Object array = Array.newInstance(this.fontFamilyClass, 1);
         Array.set(array, 0, family);
         return (Typeface)this.createFromFamiliesMethod.invoke(receiver, new Object[]{array, "sans-serif", defaultValue, defaultValue});
      }
      catch(IllegalAccessException | InvocationTargetException e){
         throw new RuntimeException(e);
      }
   }

   @Override   // unnamed.TypefaceCompatReflective
   public final Method getCreateFromFamiliesMethod(Class familyClass)throws NoSuchMethodException{
      // The array parameter type comes from instantiating a one-element array of familyClass,
      // since the family type is only known at run time.
      Class[] parameterTypes = new Class[]{Array.newInstance(familyClass, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE};
      Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", parameterTypes);
      method.setAccessible(true);
      return method;
   }
}
