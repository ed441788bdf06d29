/*
 * Writes a ProcessDetails into an EncoderContext as four named fields: processName, pid,
 * importance and defaultProcess. The keys and the shared INSTANCE are built once in the static
 * initializer and reused by every encode call.
 */
package unnamed;

import java.io.IOException;

public final class ProcessInfoEncoder implements ValueEncoder{
   public static final ProcessInfoEncoder INSTANCE;
   public static final FieldKey PROCESS_NAME_KEY;
   public static final FieldKey PID_KEY;
   public static final FieldKey IMPORTANCE_KEY;
   public static final FieldKey DEFAULT_PROCESS_KEY;

   static
   {
      INSTANCE = new ProcessInfoEncoder();
      PROCESS_NAME_KEY = FieldKey.named("processName");
      PID_KEY = FieldKey.named("pid");
      IMPORTANCE_KEY = FieldKey.named("importance");
      DEFAULT_PROCESS_KEY = FieldKey.named("defaultProcess");
   }

   @Override
   public final void encode(Object object, Object object1) throws IOException{
      ProcessDetails details = (ProcessDetails)object;
      EncoderContext context = (EncoderContext)object1;
      // The name goes through addValue while the typed fields use addInt and addBoolean, keeping
      // each value's primitive type.
      context.addValue(ProcessInfoEncoder.PROCESS_NAME_KEY, details.processName);
      context.addInt(ProcessInfoEncoder.PID_KEY, details.pid);
      context.addInt(ProcessInfoEncoder.IMPORTANCE_KEY, details.importance);
      context.addBoolean(ProcessInfoEncoder.DEFAULT_PROCESS_KEY, details.defaultProcess);
   }
}
