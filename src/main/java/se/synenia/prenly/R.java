package se.synenia.prenly;

/**
 * Resource ids of the ui module (one resource table with se.synenia.media.reader.R).
 */
public final class R {

    private R() {
    }

    public static final class attr {
        public static final int chipFocusedStrokeWidth = 2130968784;
        public static final int chipStyle = 2130968800;
        public static final int prenlyBrandTextColorStyle = 2130969600;
        public static final int prenlyTextStyle = 2130969601;
        public static final int usePrenlyBrandColors = 2130969952;

        private attr() {
        }
    }

    public static final class font {
        public static final int font_lato = 2131296256;
        public static final int font_overall_default = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static final int prenly_theme_helper = 2131427996;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Prenly_Chip_Action = 2132018372;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] PrenlyChip;
        public static final int PrenlyChip_chipFocusedStrokeWidth = 0;
        public static final int[] PrenlyTextView;
        public static final int PrenlyTextView_android_textStyle = 0;
        public static final int PrenlyTextView_prenlyTextStyle = 1;
        public static final int[] PrenlyThemedView;
        public static final int PrenlyThemedView_prenlyBrandTextColorStyle = 0;
        public static final int PrenlyThemedView_usePrenlyBrandColors = 1;

        static {
            PrenlyChip = new int[]{R.attr.chipFocusedStrokeWidth};
            PrenlyTextView = new int[]{android.R.attr.textStyle, R.attr.prenlyTextStyle};
            PrenlyThemedView = new int[]{R.attr.prenlyBrandTextColorStyle, R.attr.usePrenlyBrandColors};
        }

        private styleable() {
        }
    }
}
