/*
 * Zero-argument function whose result is chosen by the kind fixed at construction. Kinds 0 to 24
 * return values taken from other classes or codec singletons, while kinds 25 to 28 and the default
 * branch build registrations or subtype maps anew on each invoke call.
 */
package unnamed;

import se.synenia.media.reader.instructions.InstructionsScreenKt;
import se.synenia.media.reader.utils.serialization.JsonKt;
import se.synenia.media.reader.web.model.JsBridgeDataResponse;
import se.synenia.media.reader.web.model.JsBridgeEvent;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.IssueMetaData;
import se.synenia.storage.model.appconfig.Auth;
import se.synenia.storage.model.appconfig.CmpStorageModel;
import se.synenia.storage.model.appconfig.StatisticsModule;
import se.synenia.storage.model.startpage.StartPagePart;
import se.synenia.storage.model.startpage.banner.BannerTarget;

public final class ServiceProvider implements ZeroArgFunction{
   /**
    * Selects the branch in invoke; it never changes after construction.
    */
   public final int kind;
   public ServiceProvider(int kind) {
      this.kind = kind;
   }
   @Override
   public final Object invoke() {
      // Kinds 0 to 18 and 24 only forward to functions of the imported screen, issue, JS bridge
      // and JSON classes; nothing is cached here, so repeated invoke calls repeat those calls.
      switch(kind) {
         case 0:
            return InstructionsScreenKt.k();
         case 1:
            return InstructionsScreenKt.l();
         case 2:
            return InstructionsScreenKt.A();
         case 3:
            return InstructionsScreenKt.v();
         case 4:
            return InstructionsScreenKt.o();
         case 5:
            return InstructionsScreenKt.c();
         case 6:
            return InstructionsScreenKt.j();
         case 7:
            return Issue.b();
         case 8:
            return Issue.f();
         case 9:
            return Issue.d();
         case 10:
            return Issue.a();
         case 11:
            return Issue.c();
         case 12:
            return Issue.e();
         case 13:
            return IssueInfo.b();
         case 14:
            return IssueInfo.c();
         case 15:
            return IssueInfo.a();
         case 16:
            return IssueMetaData.a();
         case 17:
            return JsBridgeDataResponse.a();
         case 18:
            return JsBridgeEvent.a();
         // Kinds 19 to 23 return the same codec singleton on every call.
         case 19:
            return ElementCodec.INSTANCE;
         case 20:
            return ObjectCodec.INSTANCE;
         case 21:
            return ArrayCodec.INSTANCE;
         case 22:
            return PrimitiveCodec.INSTANCE;
         case 23:
            return NullCodec.INSTANCE;
         case 24:
            return JsonKt.b();
         // Kind 25 registers under the default key itself, while kind 26 and the default branch
         // wrap it in a one-element key list.
         case 25: {
            IntValueHolder holder = new IntValueHolder(18);
            return Registry.register(RegistryKeys.defaultKey, holder);
         }
         case 26:
            return Registry.register(KeyLists.listOf(RegistryKeys.defaultKey), new IntValueHolder(19));
         // Builds a fresh map from five imported model classes to new holders; each call yields a
         // new map.
         case 27: {
            SubtypeMapBuilder builder = new SubtypeMapBuilder();
            ClassReferenceFactory references = ClassReferences.factory;
            builder.put(references.forClass(Auth.class), new IntValueHolder(20));
            builder.put(references.forClass(CmpStorageModel.class), new IntValueHolder(22));
            builder.put(references.forClass(StatisticsModule.class), new IntValueHolder(24));
            builder.put(references.forClass(StartPagePart.class), new IntValueHolder(26));
            builder.put(references.forClass(BannerTarget.class), new IntValueHolder(27));
            return builder.build();
         }
         // Same pattern with a single entry for MediaItem.
         case 28: {
            SubtypeMapBuilder builder = new SubtypeMapBuilder();
            builder.put(ClassReferences.factory.forClass(MediaItem.class), new IntValueHolder(25));
            return builder.build();
         }
         // Any kind outside 0 to 28, negative ones included, lands here and registers a new holder
         // 23 under the key list.
         default:
            return Registry.register(KeyLists.listOf(RegistryKeys.defaultKey), new IntValueHolder(23));
      }
   }
}
