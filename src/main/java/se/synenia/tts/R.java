package se.synenia.tts;

public final class R {
    private R() {}

    public static final class raw {
        public static final int talsyntessaknas;

        static {
            talsyntessaknas = 2131886088;
        }

        private raw() {
        }
    }

    public static final class string {
        public static final int tts_missing;
        public static final int standard_voice_name = 2131952559;
        public static final int notification_standard_voice_chosen;

        static {
            notification_standard_voice_chosen = 2131952355;
            tts_missing = 2131952687;
        }

        private string() {
        }
    }
}
