/*
 * Routes each consumed value to one of three VoiceSelectFragment handlers chosen by kind: 0 for
 * the voice list, 1 for top-bar colors, and anything else for a selected voice string.
 */
package unnamed;

import java.util.List;

import se.synenia.media.reader.screens.voiceselect.VoiceSelectFragment;
import se.synenia.prenly.domain.model.color.ThemeConfig;

public final class VoiceSelectCallback implements ValueConsumer {
   public final int kind;
   public final VoiceSelectFragment fragment;

   public VoiceSelectCallback(VoiceSelectFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void accept(Object value) {
      // value is cast according to kind, so a value of the wrong type throws ClassCastException.
      switch(this.kind) {
      case 0:
         VoiceSelectFragment.onVoicesChanged(this.fragment, (List)value);
         break;
      case 1:
         VoiceSelectFragment.applyTopBarColors(this.fragment, (ThemeConfig.TopBarColors)value);
         break;
      default:
         VoiceSelectFragment.onVoiceSelected(this.fragment, (String)value);
      }

   }
}
