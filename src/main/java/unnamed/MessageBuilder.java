/*
 * Builds a MessageData with three optional fields whose presence is tracked in bitField0: bit 1
 * for mode, 2 for settings and 4 for limit. buildPartial copies the values and presence bits into
 * a new message, and mergeFrom copies only the fields set in another message. build, clone and
 * stream parsing are layered on those two methods.
 */
package unnamed;

public final class MessageBuilder extends AbstractMessageBuilder implements MessageSource {
   public int bitField0;
   public MessageMode mode;
   public SettingsMessage settings;
   public int limit;

   public static MessageBuilder create() {
      MessageBuilder builder = new MessageBuilder();
      builder.mode = MessageMode.INV;
      builder.settings = SettingsMessage.DEFAULT;
      return builder;
   }

   @Override
   public final BaseMessage build() {
      MessageData result = this.buildPartial();
      if (!result.isInitialized()) {
         // build fails with InvalidStateException when the partial message reports itself
         // uninitialized; buildPartial performs no such check.
         throw new InvalidStateException(9, false);
      } else {
         return result;
      }
   }

   @Override
   public final Object clone() {
      // The copy starts from create's defaults and takes over only the fields whose presence bit
      // is set here.
      MessageBuilder copy = create();
      copy.mergeFrom(this.buildPartial());
      return copy;
   }

   @Override
   public final AbstractMessageBuilder mergeFromStream(CodedInput inputCoded, ExtensionLookup extensionRegistry) throws MessageParseException {
      MessageData partial = null;

      MessageData parsed;
      try {
         MessageData.PARSER.getClass();
         parsed = new MessageData(inputCoded, extensionRegistry);
      } catch (MessageParseException parseError) {
         // What was parsed before the failure is still merged below
         partial = (MessageData)parseError.unfinishedMessage;
         throw parseError;
      } finally {
         if (partial != null) {
            this.mergeFrom(partial);
         }

      }

      // This line is reached only when parsing succeeded.
      this.mergeFrom(parsed);
      return this;
   }

   @Override
   public final AbstractMessageBuilder mergeFrom(GeneratedBaseMessage otherMessage) {
      this.mergeFrom((MessageData)otherMessage);
      return this;
   }

   public final MessageData buildPartial() {
      MessageData result = new MessageData(this);
      int bitField0 = this.bitField0;
      int fromBitField0 = 0;
      // Values are copied whether or not their bit is set, but only set bits carry over. With
      // bitField0 equal to 5, mode and limit are marked present, while settings is copied but left
      // unmarked.
      if ((bitField0 & 1) == 1) {
         ++fromBitField0;
      }

      result.mode = this.mode;
      if ((bitField0 & 2) == 2) {
         fromBitField0 |= 2;
      }

      result.settings = this.settings;
      if ((bitField0 & 4) == 4) {
         fromBitField0 |= 4;
      }

      result.limit = this.limit;
      result.bitField0 = fromBitField0;
      return result;
   }

   public final void mergeFrom(MessageData other) {
      if (other == MessageData.DEFAULT_INSTANCE) {
         return;
      }

      int other_bitField0 = other.bitField0;
      if ((other_bitField0 & 1) == 1) {
         MessageMode member = other.mode;
         // getClass throws NullPointerException if a mode marked present is null.
         member.getClass();
         this.bitField0 |= 1;
         this.mode = member;
      }

      if ((other.bitField0 & 2) == 2) {
         SettingsMessage member = other.settings;
         // When both sides hold non-default settings, the two are merged field by field through a
         // settings builder. Otherwise the incoming settings replace the current ones.
         if ((this.bitField0 & 2) == 2 && this.settings != SettingsMessage.DEFAULT) {
            SettingsBuilder s = SettingsMessage.newBuilder(this.settings);
            s.mergeFrom(member);
            member = s.buildPartial();
         }

         this.settings = member;
         this.bitField0 |= 2;
      }

      if ((other.bitField0 & 4) == 4) {
         int legacy = other.limit;
         this.bitField0 |= 4;
         this.limit = legacy;
      }

      // Unknown fields accumulate from both messages instead of being replaced.
      this.unknownFields = this.unknownFields.concat(other.unknownFields);
   }
}
