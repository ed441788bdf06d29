/*
 * Mirrors the app's color resource ids as int constants on one abstract holder. Each field is
 * initialized from the R.color member with exactly the same name, so ColorRes.x and R.color.x
 * carry the same id. The class has no methods and no instance state. The values are resource ids,
 * not colors: getting an actual color means passing one through the platform's resource lookup,
 * such as Context.getColor, and that lookup can give different colors for different
 * configurations. Fields are declared in character-code order of their names, so uppercase letters
 * sort before lowercase ones.
 */
package unnamed;

/**
 * Color resource ids.
 */
public abstract class ColorRes {

	/**
	 * Every field below has the same form: a public static final int whose initializer reads
	 * R.color under the identical name. Renaming or deleting a color resource removes that R.color
	 * member, so the matching line here stops compiling. A new color resource gets no ColorRes
	 * field until a line of this form is added.
	 */
	public static final int activityIndicatorColor = R.color.activityIndicatorColor;

	/**
	 * From here to alertNormalButtonText, nineteen fields share the alert prefix. The Inverted and
	 * Normal button entries each have a Background and a Text field, and only the Inverted side
	 * also has a Border.
	 */
	public static final int alertBackground = R.color.alertBackground;

	public static final int alertBackgroundDimArea = R.color.alertBackgroundDimArea;

	public static final int alertBodyText = R.color.alertBodyText;

	public static final int alertButtonActivityIndicator = R.color.alertButtonActivityIndicator;

	public static final int alertButtonFocusInnerBorder = R.color.alertButtonFocusInnerBorder;

	public static final int alertDismissButton = R.color.alertDismissButton;

	public static final int alertErrorBorder = R.color.alertErrorBorder;

	public static final int alertErrorText = R.color.alertErrorText;

	public static final int alertHeadlineText = R.color.alertHeadlineText;

	/**
	 * Three fields share the alertIAP prefix, taken as the names stand. They are independent ids
	 * like every other field here.
	 */
	public static final int alertIAPPrivacyPolicy = R.color.alertIAPPrivacyPolicy;

	public static final int alertIAPRestorePurchases = R.color.alertIAPRestorePurchases;

	public static final int alertIAPTermsOfUse = R.color.alertIAPTermsOfUse;

	public static final int alertInvertedButtonBackground = R.color.alertInvertedButtonBackground;

	public static final int alertInvertedButtonBorder = R.color.alertInvertedButtonBorder;

	public static final int alertInvertedButtonText = R.color.alertInvertedButtonText;

	public static final int alertLoginPasswordVisibilityButton = R.color.alertLoginPasswordVisibilityButton;

	public static final int alertLoginTextFieldBorder = R.color.alertLoginTextFieldBorder;

	public static final int alertNormalButtonBackground = R.color.alertNormalButtonBackground;

	public static final int alertNormalButtonText = R.color.alertNormalButtonText;

	/**
	 * Palette-style names start here: a color word and a number, sometimes followed by suffixes
	 * such as _A10 or _v2. Nothing in this class gives those suffixes a meaning. Each suffixed
	 * name is simply another distinct resource id, and the field keeps the resource name verbatim.
	 */
	public static final int amber_500 = R.color.amber_500;

	public static final int amber_500_A10 = R.color.amber_500_A10;

	/**
	 * Three archiveMyContentPage fields come first, then nineteen archivePage fields. Those
	 * nineteen cover the page itself, its filter controls, its search bar and its search results.
	 * In character-code order the uppercase M of MyContent sorts before the uppercase P of Page.
	 */
	public static final int archiveMyContentPageCountText = R.color.archiveMyContentPageCountText;

	public static final int archiveMyContentPageSortLabel = R.color.archiveMyContentPageSortLabel;

	public static final int archiveMyContentPageSortValue = R.color.archiveMyContentPageSortValue;

	public static final int archivePageActivityIndicator = R.color.archivePageActivityIndicator;

	public static final int archivePageBackground = R.color.archivePageBackground;

	public static final int archivePageFilterBackground = R.color.archivePageFilterBackground;

	public static final int archivePageFilterClearIcon = R.color.archivePageFilterClearIcon;

	public static final int archivePageFilterClearText = R.color.archivePageFilterClearText;

	public static final int archivePageFilterItemBackground = R.color.archivePageFilterItemBackground;

	public static final int archivePageFilterItemBorder = R.color.archivePageFilterItemBorder;

	public static final int archivePageFilterSeparator = R.color.archivePageFilterSeparator;

	public static final int archivePageFilterValueText = R.color.archivePageFilterValueText;

	public static final int archivePageSearchBarBackground = R.color.archivePageSearchBarBackground;

	public static final int archivePageSearchBarClearButton = R.color.archivePageSearchBarClearButton;

	public static final int archivePageSearchBarCursor = R.color.archivePageSearchBarCursor;

	public static final int archivePageSearchBarIcon = R.color.archivePageSearchBarIcon;

	public static final int archivePageSearchBarPlaceholderText = R.color.archivePageSearchBarPlaceholderText;

	public static final int archivePageSearchBarText = R.color.archivePageSearchBarText;

	public static final int archivePageSearchResultBackground = R.color.archivePageSearchResultBackground;

	public static final int archivePageSearchResultFooterText = R.color.archivePageSearchResultFooterText;

	public static final int archivePageSearchResultInfoText = R.color.archivePageSearchResultInfoText;

	public static final int archivePageSearchResultText = R.color.archivePageSearchResultText;

	/**
	 * The article page has three blocks of sixteen fields each: Inverted, Normal and Sepia. All
	 * three use the same sixteen suffixes in the same order, from Accent to Subtitle. At present
	 * every suffix exists in all three blocks, so adding a suffix to only one block would break
	 * that alignment.
	 */
	public static final int articlePageInvertedAccent = R.color.articlePageInvertedAccent;

	public static final int articlePageInvertedAccentComplementary = R.color.articlePageInvertedAccentComplementary;

	public static final int articlePageInvertedBackground = R.color.articlePageInvertedBackground;

	public static final int articlePageInvertedBarBackground = R.color.articlePageInvertedBarBackground;

	public static final int articlePageInvertedCellSelectedBackground = R.color.articlePageInvertedCellSelectedBackground;

	public static final int articlePageInvertedDialogBackground = R.color.articlePageInvertedDialogBackground;

	public static final int articlePageInvertedDialogDisabledView = R.color.articlePageInvertedDialogDisabledView;

	public static final int articlePageInvertedForeground = R.color.articlePageInvertedForeground;

	public static final int articlePageInvertedHighlightDefault = R.color.articlePageInvertedHighlightDefault;

	public static final int articlePageInvertedPartFragmentBackground = R.color.articlePageInvertedPartFragmentBackground;

	public static final int articlePageInvertedPopupViewBackground = R.color.articlePageInvertedPopupViewBackground;

	public static final int articlePageInvertedPopupViewBorder = R.color.articlePageInvertedPopupViewBorder;

	public static final int articlePageInvertedPopupViewForeground = R.color.articlePageInvertedPopupViewForeground;

	public static final int articlePageInvertedPopupViewSeparator = R.color.articlePageInvertedPopupViewSeparator;

	public static final int articlePageInvertedSeparator = R.color.articlePageInvertedSeparator;

	public static final int articlePageInvertedSubtitle = R.color.articlePageInvertedSubtitle;

	/**
	 * Second of the three sixteen-field article blocks. Its suffixes match the Inverted block
	 * above one for one, for example articlePageNormalPopupViewBorder pairs with
	 * articlePageInvertedPopupViewBorder.
	 */
	public static final int articlePageNormalAccent = R.color.articlePageNormalAccent;

	public static final int articlePageNormalAccentComplementary = R.color.articlePageNormalAccentComplementary;

	public static final int articlePageNormalBackground = R.color.articlePageNormalBackground;

	public static final int articlePageNormalBarBackground = R.color.articlePageNormalBarBackground;

	public static final int articlePageNormalCellSelectedBackground = R.color.articlePageNormalCellSelectedBackground;

	public static final int articlePageNormalDialogBackground = R.color.articlePageNormalDialogBackground;

	public static final int articlePageNormalDialogDisabledView = R.color.articlePageNormalDialogDisabledView;

	public static final int articlePageNormalForeground = R.color.articlePageNormalForeground;

	public static final int articlePageNormalHighlightDefault = R.color.articlePageNormalHighlightDefault;

	public static final int articlePageNormalPartFragmentBackground = R.color.articlePageNormalPartFragmentBackground;

	public static final int articlePageNormalPopupViewBackground = R.color.articlePageNormalPopupViewBackground;

	public static final int articlePageNormalPopupViewBorder = R.color.articlePageNormalPopupViewBorder;

	public static final int articlePageNormalPopupViewForeground = R.color.articlePageNormalPopupViewForeground;

	public static final int articlePageNormalPopupViewSeparator = R.color.articlePageNormalPopupViewSeparator;

	public static final int articlePageNormalSeparator = R.color.articlePageNormalSeparator;

	public static final int articlePageNormalSubtitle = R.color.articlePageNormalSubtitle;

	/**
	 * Third and last article block. It uses the same sixteen suffixes as the Inverted and Normal
	 * blocks, so each suffix resolves to one of three ids depending on the middle word.
	 */
	public static final int articlePageSepiaAccent = R.color.articlePageSepiaAccent;

	public static final int articlePageSepiaAccentComplementary = R.color.articlePageSepiaAccentComplementary;

	public static final int articlePageSepiaBackground = R.color.articlePageSepiaBackground;

	public static final int articlePageSepiaBarBackground = R.color.articlePageSepiaBarBackground;

	public static final int articlePageSepiaCellSelectedBackground = R.color.articlePageSepiaCellSelectedBackground;

	public static final int articlePageSepiaDialogBackground = R.color.articlePageSepiaDialogBackground;

	public static final int articlePageSepiaDialogDisabledView = R.color.articlePageSepiaDialogDisabledView;

	public static final int articlePageSepiaForeground = R.color.articlePageSepiaForeground;

	public static final int articlePageSepiaHighlightDefault = R.color.articlePageSepiaHighlightDefault;

	public static final int articlePageSepiaPartFragmentBackground = R.color.articlePageSepiaPartFragmentBackground;

	public static final int articlePageSepiaPopupViewBackground = R.color.articlePageSepiaPopupViewBackground;

	public static final int articlePageSepiaPopupViewBorder = R.color.articlePageSepiaPopupViewBorder;

	public static final int articlePageSepiaPopupViewForeground = R.color.articlePageSepiaPopupViewForeground;

	public static final int articlePageSepiaPopupViewSeparator = R.color.articlePageSepiaPopupViewSeparator;

	public static final int articlePageSepiaSeparator = R.color.articlePageSepiaSeparator;

	public static final int articlePageSepiaSubtitle = R.color.articlePageSepiaSubtitle;

	/**
	 * Three articleReader fields follow the page blocks, because the uppercase R of Reader sorts
	 * after the uppercase P of Page.
	 */
	public static final int articleReaderPageIndicatorSelected = R.color.articleReaderPageIndicatorSelected;

	public static final int articleReaderTextOptionsBorderColor = R.color.articleReaderTextOptionsBorderColor;

	public static final int articleReaderTextOptionsShadowColor = R.color.articleReaderTextOptionsShadowColor;

	/**
	 * Six autoDeletionPage fields. They share Background, CheckboxChecked, CheckboxUnchecked,
	 * ItemBackground and ItemText with the autoDownloadsPage block below. This block adds
	 * ItemCheckmark, where the downloads block has ItemAccessoryIcon instead.
	 */
	public static final int autoDeletionPageBackground = R.color.autoDeletionPageBackground;

	public static final int autoDeletionPageCheckboxChecked = R.color.autoDeletionPageCheckboxChecked;

	public static final int autoDeletionPageCheckboxUnchecked = R.color.autoDeletionPageCheckboxUnchecked;

	public static final int autoDeletionPageItemBackground = R.color.autoDeletionPageItemBackground;

	public static final int autoDeletionPageItemCheckmark = R.color.autoDeletionPageItemCheckmark;

	public static final int autoDeletionPageItemText = R.color.autoDeletionPageItemText;

	/**
	 * Six autoDownloadsPage fields that mirror the autoDeletionPage block above, except that
	 * ItemAccessoryIcon takes the place of ItemCheckmark.
	 */
	public static final int autoDownloadsPageBackground = R.color.autoDownloadsPageBackground;

	public static final int autoDownloadsPageCheckboxChecked = R.color.autoDownloadsPageCheckboxChecked;

	public static final int autoDownloadsPageCheckboxUnchecked = R.color.autoDownloadsPageCheckboxUnchecked;

	public static final int autoDownloadsPageItemAccessoryIcon = R.color.autoDownloadsPageItemAccessoryIcon;

	public static final int autoDownloadsPageItemBackground = R.color.autoDownloadsPageItemBackground;

	public static final int autoDownloadsPageItemText = R.color.autoDownloadsPageItemText;

	/**
	 * black has three suffixed variants after the plain name. Each variant is its own resource id
	 * and does not derive from black in this class.
	 */
	public static final int black = R.color.black;

	public static final int black_A25 = R.color.black_A25;

	public static final int black_A50 = R.color.black_A50;

	public static final int black_A75 = R.color.black_A75;

	/**
	 * Eight blue fields mix numbered, _A10 and _v2/_v3 names. Each resolves through R.color on its
	 * own, so editing one resource leaves the others here unchanged.
	 */
	public static final int blue_400 = R.color.blue_400;

	public static final int blue_400_A10 = R.color.blue_400_A10;

	public static final int blue_400_v2 = R.color.blue_400_v2;

	public static final int blue_500 = R.color.blue_500;

	public static final int blue_600 = R.color.blue_600;

	public static final int blue_600_v2 = R.color.blue_600_v2;

	public static final int blue_600_v3 = R.color.blue_600_v3;

	public static final int blue_700 = R.color.blue_700;

	/**
	 * Has the same ending as alertButtonFocusInnerBorder, pnMngmtContinueButtonFocusInnerBorder
	 * and settingsPageButtonFocusInnerBorder. All four are separate fields with separate ids, so
	 * changing one of them here does not change the others.
	 */
	public static final int buttonFocusInnerBorder = R.color.buttonFocusInnerBorder;

	/**
	 * Three cta fields: background, border and the plain color.
	 */
	public static final int ctaBackgroundColor = R.color.ctaBackgroundColor;

	public static final int ctaBorderColor = R.color.ctaBorderColor;

	public static final int ctaColor = R.color.ctaColor;

	/**
	 * Five customTab fields: one background, then four Navigator entries for background, buttons
	 * and the two separators.
	 */
	public static final int customTabBackground = R.color.customTabBackground;

	public static final int customTabNavigatorBackground = R.color.customTabNavigatorBackground;

	public static final int customTabNavigatorButtons = R.color.customTabNavigatorButtons;

	public static final int customTabNavigatorLowerSeparator = R.color.customTabNavigatorLowerSeparator;

	public static final int customTabNavigatorUpperSeparator = R.color.customTabNavigatorUpperSeparator;

	public static final int cyan_700 = R.color.cyan_700;

	/**
	 * A single defaultButtonLinkColor field, with no related fields under the same prefix.
	 */
	public static final int defaultButtonLinkColor = R.color.defaultButtonLinkColor;

	/**
	 * The only field with the downloadButtonView prefix. Its name ends in Default, as several
	 * other role names do.
	 */
	public static final int downloadButtonViewTriangleTintColorDefault = R.color.downloadButtonViewTriangleTintColorDefault;

	/**
	 * Three episodeDetailPage fields. They are unrelated in this class to the podcastEpisodeDetail
	 * entries further down.
	 */
	public static final int episodeDetailPageDescription = R.color.episodeDetailPageDescription;

	public static final int episodeDetailPageInfo = R.color.episodeDetailPageInfo;

	public static final int episodeDetailPageTitle = R.color.episodeDetailPageTitle;

	/**
	 * Two favoriteButton fields form a filled and unfilled pair for the heart tint.
	 */
	public static final int favoriteButtonHeartFilledTintColor = R.color.favoriteButtonHeartFilledTintColor;

	public static final int favoriteButtonHeartUnfilledTintColor = R.color.favoriteButtonHeartUnfilledTintColor;

	/**
	 * Seven forceUpdate fields. They come before the forcedLogin fields because the uppercase U
	 * sorts before the lowercase d.
	 */
	public static final int forceUpdateBackground = R.color.forceUpdateBackground;

	public static final int forceUpdateBody = R.color.forceUpdateBody;

	public static final int forceUpdateHeader = R.color.forceUpdateHeader;

	public static final int forceUpdateLogo = R.color.forceUpdateLogo;

	public static final int forceUpdateRedirectButtonBackground = R.color.forceUpdateRedirectButtonBackground;

	public static final int forceUpdateRedirectButtonShadow = R.color.forceUpdateRedirectButtonShadow;

	public static final int forceUpdateRedirectButtonText = R.color.forceUpdateRedirectButtonText;

	/**
	 * Ten forcedLogin fields. Primary and secondary buttons each have Background, Border and Text
	 * entries.
	 */
	public static final int forcedLoginBackgroundColor = R.color.forcedLoginBackgroundColor;

	public static final int forcedLoginButtonBackgroundColor = R.color.forcedLoginButtonBackgroundColor;

	public static final int forcedLoginButtonBorderColor = R.color.forcedLoginButtonBorderColor;

	public static final int forcedLoginButtonTextColor = R.color.forcedLoginButtonTextColor;

	public static final int forcedLoginDescriptionTextColor = R.color.forcedLoginDescriptionTextColor;

	public static final int forcedLoginHeadingTextColor = R.color.forcedLoginHeadingTextColor;

	public static final int forcedLoginLinkTextColor = R.color.forcedLoginLinkTextColor;

	public static final int forcedLoginSecondaryButtonBackgroundColor = R.color.forcedLoginSecondaryButtonBackgroundColor;

	public static final int forcedLoginSecondaryButtonBorderColor = R.color.forcedLoginSecondaryButtonBorderColor;

	public static final int forcedLoginSecondaryButtonTextColor = R.color.forcedLoginSecondaryButtonTextColor;

	/**
	 * Twenty-three fullSizePlayer fields start here. The names run through the main controls, the
	 * progress bar and then a queue subgroup.
	 */
	public static final int fullSizePlayerAirPlayButton = R.color.fullSizePlayerAirPlayButton;

	public static final int fullSizePlayerBackground = R.color.fullSizePlayerBackground;

	public static final int fullSizePlayerButtons = R.color.fullSizePlayerButtons;

	public static final int fullSizePlayerElapsedRemainingTimeText = R.color.fullSizePlayerElapsedRemainingTimeText;

	public static final int fullSizePlayerNavigationBarBackground = R.color.fullSizePlayerNavigationBarBackground;

	public static final int fullSizePlayerNavigationBarButton = R.color.fullSizePlayerNavigationBarButton;

	public static final int fullSizePlayerPlaceholderIconBackground = R.color.fullSizePlayerPlaceholderIconBackground;

	/**
	 * Three ProgressBar fields cover elapsed time, remaining time and the thumb. They sort by the
	 * letter after ProgressBar.
	 */
	public static final int fullSizePlayerProgressBarElapsedTime = R.color.fullSizePlayerProgressBarElapsedTime;

	public static final int fullSizePlayerProgressBarRemainingTime = R.color.fullSizePlayerProgressBarRemainingTime;

	public static final int fullSizePlayerProgressBarThumb = R.color.fullSizePlayerProgressBarThumb;

	/**
	 * Ten fullSizePlayerQueue fields sit inside the player group: delete-all button, empty text,
	 * gradient start and end, per-item delete button, item texts and the queue title.
	 */
	public static final int fullSizePlayerQueueDeleteAllButtonIcon = R.color.fullSizePlayerQueueDeleteAllButtonIcon;

	public static final int fullSizePlayerQueueDeleteAllButtonText = R.color.fullSizePlayerQueueDeleteAllButtonText;

	public static final int fullSizePlayerQueueEmptyText = R.color.fullSizePlayerQueueEmptyText;

	/**
	 * The gradient pair is declared End before Start because of alphabetical order, not drawing
	 * order. Any code that builds the gradient must pick each one by name.
	 */
	public static final int fullSizePlayerQueueGradientBackgroundEnd = R.color.fullSizePlayerQueueGradientBackgroundEnd;

	public static final int fullSizePlayerQueueGradientBackgroundStart = R.color.fullSizePlayerQueueGradientBackgroundStart;

	public static final int fullSizePlayerQueueItemDeleteButtonBackground = R.color.fullSizePlayerQueueItemDeleteButtonBackground;

	public static final int fullSizePlayerQueueItemDeleteButtonText = R.color.fullSizePlayerQueueItemDeleteButtonText;

	public static final int fullSizePlayerQueueItemSubtitle = R.color.fullSizePlayerQueueItemSubtitle;

	public static final int fullSizePlayerQueueItemTitle = R.color.fullSizePlayerQueueItemTitle;

	public static final int fullSizePlayerQueueTitle = R.color.fullSizePlayerQueueTitle;

	public static final int fullSizePlayerSpeedRateButton = R.color.fullSizePlayerSpeedRateButton;

	public static final int fullSizePlayerSubtitle = R.color.fullSizePlayerSubtitle;

	public static final int fullSizePlayerTitle = R.color.fullSizePlayerTitle;

	/**
	 * Five gray fields. gray_200 and gray_200_v2 come before gray_50 because names compare
	 * character by character, so 2 sorts before 5.
	 */
	public static final int gray_200 = R.color.gray_200;

	public static final int gray_200_v2 = R.color.gray_200_v2;

	public static final int gray_50 = R.color.gray_50;

	public static final int gray_800 = R.color.gray_800;

	public static final int gray_800_v2 = R.color.gray_800_v2;

	/**
	 * Three highlightModeCheckLabel fields cover background, border and text.
	 */
	public static final int highlightModeCheckLabelBackgroundColor = R.color.highlightModeCheckLabelBackgroundColor;

	public static final int highlightModeCheckLabelBorderColor = R.color.highlightModeCheckLabelBorderColor;

	public static final int highlightModeCheckLabelTextColor = R.color.highlightModeCheckLabelTextColor;

	/**
	 * Eight instructionsPage fields, including a selected and not-selected pair for the page
	 * indicator.
	 */
	public static final int instructionsPageBackground = R.color.instructionsPageBackground;

	public static final int instructionsPageDescription = R.color.instructionsPageDescription;

	public static final int instructionsPageHeader = R.color.instructionsPageHeader;

	public static final int instructionsPageIndicatorNotSelected = R.color.instructionsPageIndicatorNotSelected;

	public static final int instructionsPageIndicatorSelected = R.color.instructionsPageIndicatorSelected;

	public static final int instructionsPageNavigationIcon = R.color.instructionsPageNavigationIcon;

	public static final int instructionsPageStartReadingButtonBorder = R.color.instructionsPageStartReadingButtonBorder;

	public static final int instructionsPageStartReadingButtonText = R.color.instructionsPageStartReadingButtonText;

	/**
	 * Five issue fields, with two download entries for the icon and the progress.
	 */
	public static final int issueBackground = R.color.issueBackground;

	public static final int issueDownloadIcon = R.color.issueDownloadIcon;

	public static final int issueDownloadProgress = R.color.issueDownloadProgress;

	public static final int issueShadow = R.color.issueShadow;

	public static final int issueText = R.color.issueText;

	/**
	 * Four miniPlayer fields, all ending in Default.
	 */
	public static final int miniPlayerBackgroundDefault = R.color.miniPlayerBackgroundDefault;

	public static final int miniPlayerButtonsDefault = R.color.miniPlayerButtonsDefault;

	public static final int miniPlayerPlaceholderIconDefault = R.color.miniPlayerPlaceholderIconDefault;

	public static final int miniPlayerTextDefault = R.color.miniPlayerTextDefault;

	/**
	 * Three morePage fields.
	 */
	public static final int morePageBackground = R.color.morePageBackground;

	public static final int morePageDisclosureIndicatorIcon = R.color.morePageDisclosureIndicatorIcon;

	public static final int morePageText = R.color.morePageText;

	/**
	 * Ten myContentPage fields. They cover the page background, the empty-state entries for
	 * downloads and favorites, and four tab entries for selected and unselected text, the
	 * indicator and the selector background.
	 */
	public static final int myContentPageBackground = R.color.myContentPageBackground;

	public static final int myContentPageDownloadsEmptyWarningIcon = R.color.myContentPageDownloadsEmptyWarningIcon;

	public static final int myContentPageDownloadsEmptyWarningText = R.color.myContentPageDownloadsEmptyWarningText;

	public static final int myContentPageFavoritesEmptyWarningCircleBorder = R.color.myContentPageFavoritesEmptyWarningCircleBorder;

	public static final int myContentPageFavoritesEmptyWarningCircleInner = R.color.myContentPageFavoritesEmptyWarningCircleInner;

	public static final int myContentPageFavoritesEmptyWarningText = R.color.myContentPageFavoritesEmptyWarningText;

	public static final int myContentPageTabSelectedText = R.color.myContentPageTabSelectedText;

	public static final int myContentPageTabSelectionIndicator = R.color.myContentPageTabSelectionIndicator;

	public static final int myContentPageTabSelectorBackground = R.color.myContentPageTabSelectorBackground;

	public static final int myContentPageTabUnselectedText = R.color.myContentPageTabUnselectedText;

	/**
	 * Two navigationBar fields, both ending in Default.
	 */
	public static final int navigationBarBackgroundDefault = R.color.navigationBarBackgroundDefault;

	public static final int navigationBarTextDefault = R.color.navigationBarTextDefault;

	/**
	 * Twenty-nine neutral fields make this the largest palette family. Numbers range from 100 to
	 * 950, with _vN variants and two alpha-style suffixes (_A75 on neutral_500_v2, _A70 on
	 * neutral_800).
	 */
	public static final int neutral_100 = R.color.neutral_100;

	public static final int neutral_100_v2 = R.color.neutral_100_v2;

	public static final int neutral_200 = R.color.neutral_200;

	public static final int neutral_200_v2 = R.color.neutral_200_v2;

	public static final int neutral_200_v3 = R.color.neutral_200_v3;

	public static final int neutral_400 = R.color.neutral_400;

	public static final int neutral_400_v2 = R.color.neutral_400_v2;

	public static final int neutral_400_v3 = R.color.neutral_400_v3;

	public static final int neutral_400_v4 = R.color.neutral_400_v4;

	public static final int neutral_400_v5 = R.color.neutral_400_v5;

	public static final int neutral_400_v6 = R.color.neutral_400_v6;

	public static final int neutral_500 = R.color.neutral_500;

	public static final int neutral_500_v2 = R.color.neutral_500_v2;

	/**
	 * Sorts between neutral_500_v2 and neutral_500_v3 because its name starts with neutral_500_v2.
	 */
	public static final int neutral_500_v2_A75 = R.color.neutral_500_v2_A75;

	public static final int neutral_500_v3 = R.color.neutral_500_v3;

	public static final int neutral_500_v4 = R.color.neutral_500_v4;

	public static final int neutral_500_v5 = R.color.neutral_500_v5;

	public static final int neutral_600 = R.color.neutral_600;

	public static final int neutral_600_v2 = R.color.neutral_600_v2;

	public static final int neutral_600_v3 = R.color.neutral_600_v3;

	public static final int neutral_700 = R.color.neutral_700;

	public static final int neutral_700_v2 = R.color.neutral_700_v2;

	public static final int neutral_700_v3 = R.color.neutral_700_v3;

	public static final int neutral_700_v4 = R.color.neutral_700_v4;

	public static final int neutral_800 = R.color.neutral_800;

	public static final int neutral_800_A70 = R.color.neutral_800_A70;

	public static final int neutral_800_v2 = R.color.neutral_800_v2;

	public static final int neutral_900 = R.color.neutral_900;

	public static final int neutral_950 = R.color.neutral_950;

	/**
	 * Three orange_100 fields: the plain name, then _v2 and _v3.
	 */
	public static final int orange_100 = R.color.orange_100;

	public static final int orange_100_v2 = R.color.orange_100_v2;

	public static final int orange_100_v3 = R.color.orange_100_v3;

	/**
	 * A single tint entry for a play/pause queue icon, separate from the fullSizePlayer group.
	 */
	public static final int playPauseQueueIconTintColor = R.color.playPauseQueueIconTintColor;

	/**
	 * Thirteen pnMngmt fields, taken as the names stand. They cover the continue button, the menu,
	 * the permission row, a section footer and the topic rows with checked and unchecked
	 * checkboxes.
	 */
	public static final int pnMngmtBackground = R.color.pnMngmtBackground;

	public static final int pnMngmtContinueButtonBackground = R.color.pnMngmtContinueButtonBackground;

	public static final int pnMngmtContinueButtonFocusInnerBorder = R.color.pnMngmtContinueButtonFocusInnerBorder;

	public static final int pnMngmtContinueButtonText = R.color.pnMngmtContinueButtonText;

	public static final int pnMngmtMenuBackground = R.color.pnMngmtMenuBackground;

	public static final int pnMngmtPermissionDisclosureIndicatorIcon = R.color.pnMngmtPermissionDisclosureIndicatorIcon;

	public static final int pnMngmtPermissionText = R.color.pnMngmtPermissionText;

	public static final int pnMngmtSectionFooter = R.color.pnMngmtSectionFooter;

	public static final int pnMngmtTopicCheckboxChecked = R.color.pnMngmtTopicCheckboxChecked;

	public static final int pnMngmtTopicCheckboxUnchecked = R.color.pnMngmtTopicCheckboxUnchecked;

	public static final int pnMngmtTopicInfoBody = R.color.pnMngmtTopicInfoBody;

	public static final int pnMngmtTopicInfoTitle = R.color.pnMngmtTopicInfoTitle;

	public static final int pnMngmtTopicText = R.color.pnMngmtTopicText;

	/**
	 * Nineteen fields with the podcast prefix cover channel detail, detail page, episode detail,
	 * header, image layers and premium text. The four podcastsOverviewPage fields come after them
	 * because a lowercase s sorts after every uppercase letter.
	 */
	public static final int podcastChannelDetailEpisodeCellContentView = R.color.podcastChannelDetailEpisodeCellContentView;

	public static final int podcastChannelDetailGradientBottom = R.color.podcastChannelDetailGradientBottom;

	public static final int podcastChannelDetailGradientTop = R.color.podcastChannelDetailGradientTop;

	/**
	 * Ten podcastDetailPage fields, five of them for episode items and the episode list header.
	 */
	public static final int podcastDetailPageDescription = R.color.podcastDetailPageDescription;

	public static final int podcastDetailPageEpisodeItemBackground = R.color.podcastDetailPageEpisodeItemBackground;

	public static final int podcastDetailPageEpisodeItemDescription = R.color.podcastDetailPageEpisodeItemDescription;

	public static final int podcastDetailPageEpisodeItemInfo = R.color.podcastDetailPageEpisodeItemInfo;

	public static final int podcastDetailPageEpisodeItemTitle = R.color.podcastDetailPageEpisodeItemTitle;

	public static final int podcastDetailPageEpisodeListHeader = R.color.podcastDetailPageEpisodeListHeader;

	public static final int podcastDetailPageInfo = R.color.podcastDetailPageInfo;

	public static final int podcastDetailPageLatestEpisodeButtonBackground = R.color.podcastDetailPageLatestEpisodeButtonBackground;

	public static final int podcastDetailPageLatestEpisodeButtonText = R.color.podcastDetailPageLatestEpisodeButtonText;

	public static final int podcastDetailPageTitle = R.color.podcastDetailPageTitle;

	public static final int podcastEpisodeDetailBackground = R.color.podcastEpisodeDetailBackground;

	public static final int podcastHeaderBackgroundTintColorDefault = R.color.podcastHeaderBackgroundTintColorDefault;

	/**
	 * Two image layer entries, first and second. Nothing here sets how they are stacked.
	 */
	public static final int podcastImageFirstLayer = R.color.podcastImageFirstLayer;

	public static final int podcastImageSecondLayer = R.color.podcastImageSecondLayer;

	public static final int podcastPremiumText = R.color.podcastPremiumText;

	public static final int podcastPremiumTextBackground = R.color.podcastPremiumTextBackground;

	/**
	 * Four podcastsOverviewPage fields: a background and three podcast item text roles.
	 */
	public static final int podcastsOverviewPageBackground = R.color.podcastsOverviewPageBackground;

	public static final int podcastsOverviewPagePodcastItemDescription = R.color.podcastsOverviewPagePodcastItemDescription;

	public static final int podcastsOverviewPagePodcastItemInfo = R.color.podcastsOverviewPagePodcastItemInfo;

	public static final int podcastsOverviewPagePodcastItemTitle = R.color.podcastsOverviewPagePodcastItemTitle;

	/**
	 * The next twenty-three fields share one prefix. Thirteen are for a custom settings page, one
	 * is a header separator, eight are for a main page and one is a plain separator.
	 */
	public static final int prenlyCMPCustomSettingsPageAllowAllButtonBackground = R.color.prenlyCMPCustomSettingsPageAllowAllButtonBackground;

	public static final int prenlyCMPCustomSettingsPageAllowAllButtonText = R.color.prenlyCMPCustomSettingsPageAllowAllButtonText;

	public static final int prenlyCMPCustomSettingsPageAllowOnlyNecessaryButtonBackground = R.color.prenlyCMPCustomSettingsPageAllowOnlyNecessaryButtonBackground;

	public static final int prenlyCMPCustomSettingsPageAllowOnlyNecessaryButtonBorderColor = R.color.prenlyCMPCustomSettingsPageAllowOnlyNecessaryButtonBorderColor;

	public static final int prenlyCMPCustomSettingsPageAllowOnlyNecessaryButtonText = R.color.prenlyCMPCustomSettingsPageAllowOnlyNecessaryButtonText;

	public static final int prenlyCMPCustomSettingsPageBackground = R.color.prenlyCMPCustomSettingsPageBackground;

	public static final int prenlyCMPCustomSettingsPageConfirmButtonBackground = R.color.prenlyCMPCustomSettingsPageConfirmButtonBackground;

	public static final int prenlyCMPCustomSettingsPageConfirmButtonText = R.color.prenlyCMPCustomSettingsPageConfirmButtonText;

	public static final int prenlyCMPCustomSettingsPageItemCheckboxChecked = R.color.prenlyCMPCustomSettingsPageItemCheckboxChecked;

	public static final int prenlyCMPCustomSettingsPageItemCheckboxUnchecked = R.color.prenlyCMPCustomSettingsPageItemCheckboxUnchecked;

	public static final int prenlyCMPCustomSettingsPageItemDescription = R.color.prenlyCMPCustomSettingsPageItemDescription;

	public static final int prenlyCMPCustomSettingsPageItemTitle = R.color.prenlyCMPCustomSettingsPageItemTitle;

	public static final int prenlyCMPCustomSettingsPageText = R.color.prenlyCMPCustomSettingsPageText;

	public static final int prenlyCMPHeaderSeparator = R.color.prenlyCMPHeaderSeparator;

	/**
	 * The main page fields repeat the custom settings page's AllowAll and AllowOnlyNecessary
	 * button entries and its Background and Text. They add MoreOptionsButtonText and have no
	 * confirm button or item fields.
	 */
	public static final int prenlyCMPMainPageAllowAllButtonBackground = R.color.prenlyCMPMainPageAllowAllButtonBackground;

	public static final int prenlyCMPMainPageAllowAllButtonText = R.color.prenlyCMPMainPageAllowAllButtonText;

	public static final int prenlyCMPMainPageAllowOnlyNecessaryButtonBackground = R.color.prenlyCMPMainPageAllowOnlyNecessaryButtonBackground;

	public static final int prenlyCMPMainPageAllowOnlyNecessaryButtonBorderColor = R.color.prenlyCMPMainPageAllowOnlyNecessaryButtonBorderColor;

	public static final int prenlyCMPMainPageAllowOnlyNecessaryButtonText = R.color.prenlyCMPMainPageAllowOnlyNecessaryButtonText;

	public static final int prenlyCMPMainPageBackground = R.color.prenlyCMPMainPageBackground;

	public static final int prenlyCMPMainPageMoreOptionsButtonText = R.color.prenlyCMPMainPageMoreOptionsButtonText;

	public static final int prenlyCMPMainPageText = R.color.prenlyCMPMainPageText;

	public static final int prenlyCMPSeparator = R.color.prenlyCMPSeparator;

	/**
	 * Purple has a plain entry and an _A10 entry, the same suffix used with amber and blue.
	 */
	public static final int purple_500 = R.color.purple_500;

	public static final int purple_500_A10 = R.color.purple_500_A10;

	/**
	 * Six red fields from 400 to 700, two of them with _v2 variants.
	 */
	public static final int red_400 = R.color.red_400;

	public static final int red_500 = R.color.red_500;

	public static final int red_600 = R.color.red_600;

	public static final int red_600_v2 = R.color.red_600_v2;

	public static final int red_700 = R.color.red_700;

	public static final int red_700_v2 = R.color.red_700_v2;

	/**
	 * Six replicaHitBoxes fields: Article, Email and URL each have a Border and an Interior entry.
	 */
	public static final int replicaHitBoxesArticleBorder = R.color.replicaHitBoxesArticleBorder;

	public static final int replicaHitBoxesArticleInterior = R.color.replicaHitBoxesArticleInterior;

	public static final int replicaHitBoxesEmailBorder = R.color.replicaHitBoxesEmailBorder;

	public static final int replicaHitBoxesEmailInterior = R.color.replicaHitBoxesEmailInterior;

	public static final int replicaHitBoxesURLBorder = R.color.replicaHitBoxesURLBorder;

	public static final int replicaHitBoxesURLInterior = R.color.replicaHitBoxesURLInterior;

	/**
	 * Five replicaInsertIssuesPage fields. They include selected and unselected title backgrounds
	 * and a selected issue border.
	 */
	public static final int replicaInsertIssuesPageBackground = R.color.replicaInsertIssuesPageBackground;

	public static final int replicaInsertIssuesPageIssueTitle = R.color.replicaInsertIssuesPageIssueTitle;

	public static final int replicaInsertIssuesPageSelectedIssueBorder = R.color.replicaInsertIssuesPageSelectedIssueBorder;

	public static final int replicaInsertIssuesPageSelectedIssueTitleBackground = R.color.replicaInsertIssuesPageSelectedIssueTitleBackground;

	public static final int replicaInsertIssuesPageUnselectedIssueTitleBackground = R.color.replicaInsertIssuesPageUnselectedIssueTitleBackground;

	/**
	 * Two replicaInterstitialPage fields. They sort after InsertIssues because s comes before t.
	 */
	public static final int replicaInterstitialPageActivityIndicator = R.color.replicaInterstitialPageActivityIndicator;

	public static final int replicaInterstitialPageBackground = R.color.replicaInterstitialPageBackground;

	/**
	 * Eleven replicaOverviewPage fields. Section and spread entries include selected and
	 * unselected page text backgrounds, a selected spread border and navigation button colors.
	 */
	public static final int replicaOverviewPageBackground = R.color.replicaOverviewPageBackground;

	public static final int replicaOverviewPageItemBackground = R.color.replicaOverviewPageItemBackground;

	public static final int replicaOverviewPageSectionNavigationButtonBackground = R.color.replicaOverviewPageSectionNavigationButtonBackground;

	public static final int replicaOverviewPageSectionNavigationButtonBorder = R.color.replicaOverviewPageSectionNavigationButtonBorder;

	public static final int replicaOverviewPageSectionShowHideText = R.color.replicaOverviewPageSectionShowHideText;

	public static final int replicaOverviewPageSectionText = R.color.replicaOverviewPageSectionText;

	public static final int replicaOverviewPageSelectedSpreadBorder = R.color.replicaOverviewPageSelectedSpreadBorder;

	public static final int replicaOverviewPageSelectedSpreadPageTextBackground = R.color.replicaOverviewPageSelectedSpreadPageTextBackground;

	public static final int replicaOverviewPageSpreadNavigationButtonIcon = R.color.replicaOverviewPageSpreadNavigationButtonIcon;

	public static final int replicaOverviewPageSpreadPageText = R.color.replicaOverviewPageSpreadPageText;

	public static final int replicaOverviewPageUnselectedSpreadPageTextBackground = R.color.replicaOverviewPageUnselectedSpreadPageTextBackground;

	/**
	 * Three replicaPage fields close the replica group, after every replicaOverviewPage field,
	 * since the uppercase O sorts before P.
	 */
	public static final int replicaPageBackground = R.color.replicaPageBackground;

	public static final int replicaPageButtonBackground = R.color.replicaPageButtonBackground;

	public static final int replicaPageButtonIcon = R.color.replicaPageButtonIcon;

	/**
	 * Twenty settings fields start here. The first two are automatic deletion and download section
	 * colors, and the rest use the settingsPage prefix.
	 */
	public static final int settingsAutomaticDeletionAutomaticDownloadsPageSectionFooter = R.color.settingsAutomaticDeletionAutomaticDownloadsPageSectionFooter;

	public static final int settingsAutomaticDeletionPageSectionHeader = R.color.settingsAutomaticDeletionPageSectionHeader;

	public static final int settingsPageBackground = R.color.settingsPageBackground;

	public static final int settingsPageButtonFocusInnerBorder = R.color.settingsPageButtonFocusInnerBorder;

	/**
	 * Each menu that has its own colors (DeleteAccount, DeleteDownloads, Login, RestorePurchases,
	 * SendDiagnostics) gets a Background and Text pair. Login adds UsernameText. The generic menu
	 * has its own four entries.
	 */
	public static final int settingsPageDeleteAccountMenuBackground = R.color.settingsPageDeleteAccountMenuBackground;

	public static final int settingsPageDeleteAccountMenuText = R.color.settingsPageDeleteAccountMenuText;

	public static final int settingsPageDeleteDownloadsMenuBackground = R.color.settingsPageDeleteDownloadsMenuBackground;

	public static final int settingsPageDeleteDownloadsMenuText = R.color.settingsPageDeleteDownloadsMenuText;

	public static final int settingsPageLoginMenuBackground = R.color.settingsPageLoginMenuBackground;

	public static final int settingsPageLoginMenuText = R.color.settingsPageLoginMenuText;

	public static final int settingsPageLoginMenuUsernameText = R.color.settingsPageLoginMenuUsernameText;

	public static final int settingsPageMenuBackground = R.color.settingsPageMenuBackground;

	public static final int settingsPageMenuDisclosureIndicatorIcon = R.color.settingsPageMenuDisclosureIndicatorIcon;

	public static final int settingsPageMenuLabel = R.color.settingsPageMenuLabel;

	public static final int settingsPageMenuSelectedValueText = R.color.settingsPageMenuSelectedValueText;

	public static final int settingsPageRestorePurchasesMenuBackground = R.color.settingsPageRestorePurchasesMenuBackground;

	public static final int settingsPageRestorePurchasesMenuText = R.color.settingsPageRestorePurchasesMenuText;

	public static final int settingsPageSendDiagnosticsMenuBackground = R.color.settingsPageSendDiagnosticsMenuBackground;

	public static final int settingsPageSendDiagnosticsMenuText = R.color.settingsPageSendDiagnosticsMenuText;

	public static final int settingsPageStorageUsageActivityIndicator = R.color.settingsPageStorageUsageActivityIndicator;

	/**
	 * Two single palette fields, sky_300 and slate_500.
	 */
	public static final int sky_300 = R.color.sky_300;

	public static final int slate_500 = R.color.slate_500;

	/**
	 * Four snackBar fields: one shared background, then separate label text colors for error, info
	 * and warning.
	 */
	public static final int snackBarBackgroundColor = R.color.snackBarBackgroundColor;

	public static final int snackBarErrorLabelTextColor = R.color.snackBarErrorLabelTextColor;

	public static final int snackBarInfoLabelTextColor = R.color.snackBarInfoLabelTextColor;

	public static final int snackBarWarningLabelTextColor = R.color.snackBarWarningLabelTextColor;

	/**
	 * Thirty-one startPage fields start here. Every one ends in Default except
	 * startPageTopBarShadow.
	 */
	public static final int startPageArticleCellBackgroundDefault = R.color.startPageArticleCellBackgroundDefault;

	public static final int startPageAudioPlayableComponentItemButtonDefault = R.color.startPageAudioPlayableComponentItemButtonDefault;

	public static final int startPageAudioPlayableComponentItemTextDefault = R.color.startPageAudioPlayableComponentItemTextDefault;

	public static final int startPageBackgroundDefault = R.color.startPageBackgroundDefault;

	public static final int startPageCarouselIssueBackgroundDefault = R.color.startPageCarouselIssueBackgroundDefault;

	public static final int startPageCarouselIssueHeaderTextDefault = R.color.startPageCarouselIssueHeaderTextDefault;

	public static final int startPageCarouselIssueSubheaderTextDefault = R.color.startPageCarouselIssueSubheaderTextDefault;

	public static final int startPageComponentBackgroundDefault = R.color.startPageComponentBackgroundDefault;

	public static final int startPageComponentDescriptionTextDefault = R.color.startPageComponentDescriptionTextDefault;

	public static final int startPageComponentHeaderTextDefault = R.color.startPageComponentHeaderTextDefault;

	public static final int startPageComponentRightSideButtonTextDefault = R.color.startPageComponentRightSideButtonTextDefault;

	public static final int startPageIssueHeaderButtonBackgroundDefault = R.color.startPageIssueHeaderButtonBackgroundDefault;

	public static final int startPageIssueHeaderButtonTextDefault = R.color.startPageIssueHeaderButtonTextDefault;

	public static final int startPageIssueHeaderMetaDefault = R.color.startPageIssueHeaderMetaDefault;

	public static final int startPageIssueHeaderSubtitleDefault = R.color.startPageIssueHeaderSubtitleDefault;

	public static final int startPageIssueHeaderTextBackgroundDefault = R.color.startPageIssueHeaderTextBackgroundDefault;

	public static final int startPageIssueHeaderTitleDefault = R.color.startPageIssueHeaderTitleDefault;

	/**
	 * Six startPageMultilineCellInfoView fields cover the view's background, its audio player and
	 * thumbnail backgrounds and three label text colors.
	 */
	public static final int startPageMultilineCellInfoViewAudioPlayerViewBackgroundDefault = R.color.startPageMultilineCellInfoViewAudioPlayerViewBackgroundDefault;

	public static final int startPageMultilineCellInfoViewBackgroundDefault = R.color.startPageMultilineCellInfoViewBackgroundDefault;

	public static final int startPageMultilineCellInfoViewDescriptionLabelTextDefault = R.color.startPageMultilineCellInfoViewDescriptionLabelTextDefault;

	public static final int startPageMultilineCellInfoViewHeadingLabelTextDefault = R.color.startPageMultilineCellInfoViewHeadingLabelTextDefault;

	public static final int startPageMultilineCellInfoViewInfoLabelTextDefault = R.color.startPageMultilineCellInfoViewInfoLabelTextDefault;

	public static final int startPageMultilineCellInfoViewThumbnailImageViewBackgroundDefault = R.color.startPageMultilineCellInfoViewThumbnailImageViewBackgroundDefault;

	public static final int startPageSingleIssueBackgroundDefault = R.color.startPageSingleIssueBackgroundDefault;

	public static final int startPageSingleIssueReadButtonDefault = R.color.startPageSingleIssueReadButtonDefault;

	public static final int startPageSingleIssueTextDefault = R.color.startPageSingleIssueTextDefault;

	public static final int startPageTextComponentBackgroundDefault = R.color.startPageTextComponentBackgroundDefault;

	public static final int startPageTextComponentBodyDefault = R.color.startPageTextComponentBodyDefault;

	public static final int startPageTextComponentHeaderDefault = R.color.startPageTextComponentHeaderDefault;

	public static final int startPageTopBarBackgroundDefault = R.color.startPageTopBarBackgroundDefault;

	/**
	 * The only startPage field without the Default ending.
	 */
	public static final int startPageTopBarShadow = R.color.startPageTopBarShadow;

	/**
	 * Seven stone fields. stone_50 sorts between stone_200 and stone_500 by character order.
	 */
	public static final int stone_100 = R.color.stone_100;

	public static final int stone_200 = R.color.stone_200;

	public static final int stone_50 = R.color.stone_50;

	public static final int stone_500 = R.color.stone_500;

	public static final int stone_500_v2 = R.color.stone_500_v2;

	public static final int stone_500_v3 = R.color.stone_500_v3;

	public static final int stone_500_v4 = R.color.stone_500_v4;

	/**
	 * Four tabbar fields, with separate selected and non-selected item text entries.
	 */
	public static final int tabbarBackgroundDefault = R.color.tabbarBackgroundDefault;

	public static final int tabbarIconsUnderMoreMenu = R.color.tabbarIconsUnderMoreMenu;

	public static final int tabbarNonselectedItemTextDefault = R.color.tabbarNonselectedItemTextDefault;

	public static final int tabbarSelectedItemTextDefault = R.color.tabbarSelectedItemTextDefault;

	/**
	 * Four titleDetailPage fields, then three titleSelectionPage fields and one titlesOverviewPage
	 * field. The lowercase s after title puts that last one after the others.
	 */
	public static final int titleDetailPageBackground = R.color.titleDetailPageBackground;

	public static final int titleDetailPageDescription = R.color.titleDetailPageDescription;

	public static final int titleDetailPageIssueCount = R.color.titleDetailPageIssueCount;

	public static final int titleDetailPageTitle = R.color.titleDetailPageTitle;

	public static final int titleSelectionPageBackground = R.color.titleSelectionPageBackground;

	public static final int titleSelectionPageItemBackgroundColor = R.color.titleSelectionPageItemBackgroundColor;

	public static final int titleSelectionPageItemCheckmark = R.color.titleSelectionPageItemCheckmark;

	public static final int titlesOverviewPageBackground = R.color.titlesOverviewPageBackground;

	/**
	 * Four voiceSelectionPage fields: a page background and three item entries.
	 */
	public static final int voiceSelectionPageBackground = R.color.voiceSelectionPageBackground;

	public static final int voiceSelectionPageItemBackground = R.color.voiceSelectionPageItemBackground;

	public static final int voiceSelectionPageItemCheckmark = R.color.voiceSelectionPageItemCheckmark;

	public static final int voiceSelectionPageItemText = R.color.voiceSelectionPageItemText;

	/**
	 * Five welcomePage fields, including a border and text pair for the get-started button.
	 */
	public static final int welcomePageBackground = R.color.welcomePageBackground;

	public static final int welcomePageBody = R.color.welcomePageBody;

	public static final int welcomePageGetStartedButtonBorder = R.color.welcomePageGetStartedButtonBorder;

	public static final int welcomePageGetStartedButtonText = R.color.welcomePageGetStartedButtonText;

	public static final int welcomePageHeader = R.color.welcomePageHeader;

	/**
	 * A single white field with no variants, unlike black above.
	 */
	public static final int white = R.color.white;

	/**
	 * Three yellow fields: yellow_50, then yellow_900 and its _v2 variant.
	 */
	public static final int yellow_50 = R.color.yellow_50;

	public static final int yellow_900 = R.color.yellow_900;

	public static final int yellow_900_v2 = R.color.yellow_900_v2;

	/**
	 * Nineteen zinc fields, the second-largest palette family, running from zinc_50 to zinc_900
	 * with _v2 and _v3 variants. zinc_50 sorts between zinc_400 and zinc_500.
	 */
	public static final int zinc_100 = R.color.zinc_100;

	public static final int zinc_100_v2 = R.color.zinc_100_v2;

	public static final int zinc_100_v3 = R.color.zinc_100_v3;

	public static final int zinc_300 = R.color.zinc_300;

	public static final int zinc_300_v2 = R.color.zinc_300_v2;

	public static final int zinc_300_v3 = R.color.zinc_300_v3;

	public static final int zinc_400 = R.color.zinc_400;

	public static final int zinc_50 = R.color.zinc_50;

	public static final int zinc_500 = R.color.zinc_500;

	public static final int zinc_500_v2 = R.color.zinc_500_v2;

	public static final int zinc_500_v3 = R.color.zinc_500_v3;

	public static final int zinc_600 = R.color.zinc_600;

	public static final int zinc_600_v2 = R.color.zinc_600_v2;

	public static final int zinc_700 = R.color.zinc_700;

	public static final int zinc_800 = R.color.zinc_800;

	public static final int zinc_800_v2 = R.color.zinc_800_v2;

	public static final int zinc_800_v3 = R.color.zinc_800_v3;

	public static final int zinc_900 = R.color.zinc_900;

	/**
	 * Last constant in the class. A field for a new color name goes at its place in the same
	 * character order, not necessarily here at the end.
	 */
	public static final int zinc_900_v2 = R.color.zinc_900_v2;

}
