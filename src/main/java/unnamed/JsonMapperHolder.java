/*
 * Lazily builds one Jackson ObjectMapper on the first call and afterwards returns that same stored
 * instance, configured for Kotlin and Joda types.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.module.kotlin.KotlinFeature;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

public abstract class JsonMapperHolder {
   public static ObjectMapper mapper;

   public static ObjectMapper getMapper() {
      if (mapper == null) {
         mapper = new ObjectMapper();
         // Unknown JSON properties are skipped and unknown enum names fall back to the enum's
         // marked default value, but ignored properties or invalid subtypes fail the read.
         mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
         mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, true);
         mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
         mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, true);
         VisibilityChecker checker = mapper.getSerializationConfig().getDefaultVisibilityChecker();
         JsonAutoDetect.Visibility hidden = JsonAutoDetect.Visibility.NONE;
         // Fields, getters and setters are not auto-detected, while creators of any visibility
         // are. Properties therefore bind through constructors or factory methods unless
         // annotated.
         mapper.setVisibility(checker.withFieldVisibility(hidden).withGetterVisibility(hidden).withSetterVisibility(hidden).withCreatorVisibility(JsonAutoDetect.Visibility.ANY));
         // A JSON null for a Kotlin parameter that has a default value takes that default.
         mapper.registerModule((new KotlinModule.Builder()).configure(KotlinFeature.NullIsSameAsDefault, true).build());
         mapper.registerModule(new JodaModule());
      }

      return mapper;
   }
}
