/*
 * Writes an IdentifierValue's identifier string into an EncoderContext under one key named
 * identifier, created once at class load; any other source type fails the cast.
 */
package unnamed;

import java.io.IOException;

public final class IdentifierEncoder implements ValueEncoder{
   public static final IdentifierEncoder INSTANCE;
   public static final FieldKey IDENTIFIER_KEY;

   static
   {
      INSTANCE = new IdentifierEncoder();
      IDENTIFIER_KEY = FieldKey.named("identifier");
   }

   @Override
   public final void encode(Object object, Object object1) throws IOException{
      IdentifierSource source = (IdentifierSource)object;
      EncoderContext context = (EncoderContext)object1;
      String s = ((IdentifierValue)source).identifier;
      context.addValue(IdentifierEncoder.IDENTIFIER_KEY, s);
   }
}
