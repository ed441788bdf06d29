package se.synenia.media.reader;

/**
 * Resource ids.
 */
public final class R {

    private R() {
    }

    public static final class anim {
        public static final int slide_in_left_fade = 2130772015;
        public static final int slide_out_right_fade = 2130772019;

        private anim() {
        }
    }

    public static final class animator {
        public static final int appbar_elevation = 2130837504;

        private animator() {
        }
    }

    public static final class array {
        public static final int font_article_display_names = 2130903040;
        public static final int font_article_ids = 2130903041;
        public static final int onboarding_custom_images = 2130903042;
        public static final int onboarding_custom_texts = 2130903043;
        public static final int onboarding_custom_titles = 2130903044;

        private array() {
        }
    }

    public static final class attr {
        public static final int above = 2130968578;
        public static final int adjust_x = 2130968621;
        public static final int adjust_y = 2130968622;
        public static final int alignParentBottom = 2130968627;
        public static final int alignParentHorizontalCenter = 2130968628;
        public static final int alignParentLeft = 2130968629;
        public static final int alignParentRight = 2130968630;
        public static final int alignParentTop = 2130968631;
        public static final int alignParentVerticalCenter = 2130968632;
        public static final int alignX = 2130968633;
        public static final int alignY = 2130968634;
        public static final int animated = 2130968644;
        public static final int below = 2130968709;
        public static final int bounceStiffness = 2130968722;
        public static final int card_padding = 2130968760;
        public static final int constrainedByParent = 2130968908;
        public static final int customBottomMargin = 2130968959;
        public static final int dot_color_default = 2130968999;
        public static final int dot_color_selected = 2130969000;
        public static final int dot_size = 2130969001;
        public static final int dot_spacing = 2130969002;
        public static final int extra_bottom_margin = 2130969090;
        public static final int fade_edges = 2130969100;
        public static final int fillIfEqualOrientation = 2130969106;
        public static final int fixedAspectRatio = 2130969111;
        public static final int fling_enabled = 2130969112;
        public static final int gravity = 2130969168;
        public static final int heightPolicy = 2130969185;
        public static final int height_fraction = 2130969186;
        public static final int item_offset = 2130969268;
        public static final int layoutHeight = 2130969283;
        public static final int layoutMaxHeight = 2130969285;
        public static final int layoutMaxWidth = 2130969286;
        public static final int layoutWidth = 2130969287;
        public static final int layout_aspect = 2130969290;
        public static final int marginBottom = 2130969394;
        public static final int marginLeft = 2130969396;
        public static final int marginRight = 2130969398;
        public static final int marginTop = 2130969400;
        public static final int maxZoomScale = 2130969459;
        public static final int minZoomScale = 2130969471;
        public static final int orientation = 2130969546;
        public static final int origin = 2130969547;
        public static final int overscrollX = 2130969550;
        public static final int overscrollY = 2130969551;
        public static final int overzoomMaxScale = 2130969552;
        public static final int overzoomMinScale = 2130969553;
        public static final int reference_view = 2130969633;
        public static final int scaleMode = 2130969649;
        public static final int slave_dimension = 2130969700;
        public static final int state = 2130969734;
        public static final int textSize = 2130969866;
        public static final int toLeftOf = 2130969916;
        public static final int toRightOf = 2130969917;
        public static final int widthPolicy = 2130969978;
        public static final int width_fraction = 2130969979;
        public static final int zoomPadding = 2130969997;

        private attr() {
        }
    }

    public static final class bool {
        public static final int isTablet = 2131036672;
        public static final int onboarding_custom_content = 2131034119;

        private bool() {
        }
    }

    public static final class color {
        public static final int auto_deletion_radio_button = 2131099786;
        public static final int auto_deletion_switch_thumb = 2131099787;
        public static final int auto_deletion_switch_track = 2131099788;
        public static final int auto_downloads_checkbox = 2131099789;
        public static final int auto_downloads_switch_thumb = 2131099790;
        public static final int auto_downloads_switch_track = 2131099791;
        public static final int black = 2131102208;
        public static final int browser_tint_color = 2131099818;
        public static final int browser_title_text_color = 2131099819;
        public static final int browser_top_bar_grey = 2131099820;
        public static final int checkbox_color = 2131099833;
        public static final int connection_error_text_color = 2131099847;
        public static final int disabled_color = 2131099900;
        public static final int episodeDetailPageDescription = 2131102209;
        public static final int episodeDetailPageInfo = 2131102210;
        public static final int episodeDetailPageTitle = 2131102211;
        public static final int fragment_background_color = 2131099928;
        public static final int help_page_text_color = 2131099958;
        public static final int inverted_theme_background_color = 2131099974;
        public static final int inverted_theme_background_color_semi_transparent = 2131099975;
        public static final int inverted_theme_background_color_transparent = 2131099976;
        public static final int inverted_theme_foreground_color = 2131099977;
        public static final int issueDownloadProgress = 2131102212;
        public static final int item_article_list_selectable_background = 2131099983;
        public static final int menu_item_background_light = 2131100584;
        public static final int menu_item_textcolor_light = 2131100585;
        public static final int modal_input_background_stroke = 2131100590;
        public static final int navigationBarBackgroundDefault = 2131102213;
        public static final int navigationBarTextDefault = 2131102214;
        public static final int onboarding_arrow_color = 2131100694;
        public static final int onboarding_background_color = 2131100695;
        public static final int onboarding_button_color = 2131100696;
        public static final int onboarding_button_text_color = 2131100697;
        public static final int onboarding_description_text_color = 2131100698;
        public static final int onboarding_header_text_color = 2131100699;
        public static final int onboarding_indicator_selected_color = 2131100700;
        public static final int onboarding_indicator_unselected_color = 2131100701;
        public static final int podcastDetailPageDescription = 2131102215;
        public static final int podcastDetailPageEpisodeItemBackground = 2131102216;
        public static final int podcastDetailPageEpisodeItemDescription = 2131102217;
        public static final int podcastDetailPageEpisodeItemInfo = 2131102218;
        public static final int podcastDetailPageEpisodeItemTitle = 2131102219;
        public static final int podcastDetailPageEpisodeListHeader = 2131102220;
        public static final int podcastDetailPageInfo = 2131102221;
        public static final int podcastDetailPageLatestEpisodeButtonBackground = 2131102222;
        public static final int podcastDetailPageLatestEpisodeButtonText = 2131102223;
        public static final int podcastDetailPageTitle = 2131102224;
        public static final int podcastImageFirstLayer = 2131102225;
        public static final int podcastImageSecondLayer = 2131102226;
        public static final int podcastPremiumText = 2131102227;
        public static final int podcastPremiumTextBackground = 2131102228;
        public static final int primary_light_color = 2131100771;
        public static final int section_primary_color_default = 2131100821;
        public static final int settings_button_text_color = 2131100842;
        public static final int splash_screen_background_color = 2131100850;
        public static final int startPageAudioPlayableComponentItemButtonDefault = 2131102229;
        public static final int startPageAudioPlayableComponentItemTextDefault = 2131102230;
        public static final int startPageComponentRightSideButtonTextDefault = 2131102231;
        public static final int startPageIssueHeaderButtonBackgroundDefault = 2131102232;
        public static final int startPageIssueHeaderButtonTextDefault = 2131102233;
        public static final int startPageIssueHeaderMetaDefault = 2131102234;
        public static final int startPageIssueHeaderSubtitleDefault = 2131102235;
        public static final int startPageIssueHeaderTextBackgroundDefault = 2131102236;
        public static final int startPageIssueHeaderTitleDefault = 2131102237;
        public static final int startPageSingleIssueBackgroundDefault = 2131102238;
        public static final int startPageSingleIssueTextDefault = 2131102239;
        public static final int startPageTopBarBackgroundDefault = 2131102240;
        public static final int tabbarBackgroundDefault = 2131102241;
        public static final int tabbarNonselectedItemTextDefault = 2131102242;
        public static final int tabbarSelectedItemTextDefault = 2131102243;
        public static final int vk_blue_text = 2131100911;
        public static final int white = 2131102244;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int article_audio_button_size = 2131165268;
        public static final int article_document_fragment_box_horizontal_padding = 2131165269;
        public static final int article_document_fragment_box_vertical_padding = 2131165270;
        public static final int article_document_fragment_media_container_image_height = 2131165271;
        public static final int audio_player_maxi_button_size = 2131165272;
        public static final int audio_player_maxi_button_spacing = 2131165273;
        public static final int audio_player_maxi_control_button_size = 2131165274;
        public static final int audio_player_maxi_cover_placeholder_size = 2131165275;
        public static final int audio_player_maxi_elevation = 2131165276;
        public static final int audio_player_maxi_horizontal_padding = 2131165277;
        public static final int audio_player_maxi_seekbar_horizontal_padding = 2131165278;
        public static final int audio_player_mini_background_corner_radius = 2131165279;
        public static final int audio_player_mini_background_inset = 2131165280;
        public static final int audio_player_mini_button_padding = 2131165281;
        public static final int audio_player_mini_button_side_margin = 2131165282;
        public static final int audio_player_mini_button_size = 2131165283;
        public static final int audio_player_mini_height = 2131165284;
        public static final int audio_player_mini_margin_bottom = 2131165285;
        public static final int audio_player_mini_margin_bottom_no_bottom_bar = 2131165286;
        public static final int audio_player_mini_text_spacing = 2131165287;
        public static final int audio_player_mini_vertical_margin = 2131165288;
        public static final int audio_queue_delete_icon_margin = 2131165289;
        public static final int audio_queue_list_side_margin = 2131165290;
        public static final int bottombar_button_large_padding = 2131165291;
        public static final int bottombar_button_padding = 2131165292;
        public static final int bottombar_button_size = 2131165293;
        public static final int bottombar_height = 2131165294;
        public static final int bottombar_margin = 2131165295;
        public static final int browser_top_bar_padding = 2131165298;
        public static final int calendar_height = 2131165299;
        public static final int calendar_section_textsize = 2131165300;
        public static final int card_background_shadow_size = 2131165301;
        public static final int card_publication_date_size = 2131165302;
        public static final int card_publication_info_size = 2131165303;
        public static final int card_publication_period_size = 2131165304;
        public static final int carousel_calendar_header_textsize = 2131165308;
        public static final int carousel_calendar_read_status_textsize = 2131165309;
        public static final int carouselcard_widget_button_padding = 2131165310;
        public static final int carouselcard_widget_margin = 2131165311;
        public static final int carouselcard_widget_textsize = 2131165312;
        public static final int carouselcard_widget_width = 2131165313;
        public static final int close_button_chevron_padding = 2131165315;
        public static final int columnWidth = 2131165316;
        public static final int datecard_dayofmonth_textsize = 2131165324;
        public static final int datecard_dot_diameter = 2131165325;
        public static final int datecard_dot_margin_top = 2131165326;
        public static final int datecard_dot_spacing = 2131165327;
        public static final int datecard_height = 2131165328;
        public static final int datecard_numberview_margin = 2131165329;
        public static final int datecard_numberview_textsize = 2131165330;
        public static final int datecard_numberview_width = 2131165331;
        public static final int datecard_padding = 2131165332;
        public static final int datecard_width = 2131165333;
        public static final int default_button_height = 2131165335;
        public static final int default_divider_height = 2131165336;
        public static final int design_bottom_navigation_active_text_size = 2131165340;
        public static final int dialog_bottom_margin = 2131165385;
        public static final int dialog_login_header_bottom_padding = 2131165386;
        public static final int dialog_top_bar_height = 2131165387;
        public static final int download_icon_elevation = 2131165390;
        public static final int drawer_width = 2131165391;
        public static final int dropshadow_width = 2131165392;
        public static final int feature_header_description_font_size = 2131165396;
        public static final int feature_header_description_height = 2131165397;
        public static final int feature_header_description_top_margin = 2131165398;
        public static final int feature_header_height = 2131165399;
        public static final int feature_header_horizontal_margin = 2131165400;
        public static final int feature_header_title_font_size = 2131165401;
        public static final int grid_item_offset = 2131165402;
        public static final int gridview_horizontal_spacing = 2131165403;
        public static final int gridview_padding = 2131165404;
        public static final int gridview_vertical_spacing = 2131165405;
        public static final int header_text_size = 2131165406;
        public static final int help_page_margin = 2131165407;
        public static final int help_pages_description_font_size = 2131165408;
        public static final int help_pages_dismiss_button_width = 2131165409;
        public static final int help_pages_header_font_size = 2131165410;
        public static final int help_view_dot_size = 2131165411;
        public static final int issue_height = 2131165419;
        public static final int itemslider_height = 2131165423;
        public static final int latest_issue_item_description_font_size = 2131165424;
        public static final int latest_issue_item_height = 2131165425;
        public static final int latest_issue_item_horizontal_margin = 2131165426;
        public static final int latest_issue_item_image_margin = 2131165427;
        public static final int latest_issue_item_read_button_font_size = 2131165428;
        public static final int latest_issue_item_title_font_size = 2131165429;
        public static final int latest_issue_item_top_margin = 2131165430;
        public static final int latest_issue_item_vertical_margin = 2131165431;
        public static final int list_card_elevation = 2131165432;
        public static final int list_item_settings_arrow = 2131165433;
        public static final int list_item_settings_header_size = 2131165434;
        public static final int list_item_settings_height = 2131165435;
        public static final int list_item_settings_sub_text_size = 2131165436;
        public static final int list_item_settings_text_padding = 2131165437;
        public static final int list_item_settings_text_size = 2131165438;
        public static final int list_item_spacing = 2131165439;
        public static final int list_item_spacing_half = 2131165440;
        public static final int login_button_corner_radius = 2131165441;
        public static final int menu_header_padding = 2131165867;
        public static final int menu_item_text_size = 2131165868;
        public static final int menu_text_left_padding = 2131165869;
        public static final int menu_text_padding = 2131165870;
        public static final int modal_login_check_padding = 2131165874;
        public static final int podcast_channel_item_text_spacing = 2131166088;
        public static final int purchase_dialog_width = 2131166089;
        public static final int radiobutton_height = 2131166090;
        public static final int radiobutton_width = 2131166091;
        public static final int reader_article_bottom_button_height = 2131166092;
        public static final int reader_article_bottom_button_horizontal_padding = 2131166093;
        public static final int reader_article_image_height = 2131166094;
        public static final int reader_articlelist_item_button_size = 2131166095;
        public static final int reader_articlelist_item_height = 2131166096;
        public static final int reader_articlelist_item_margins = 2131166097;
        public static final int reader_articlelist_item_textsize = 2131166098;
        public static final int reader_articlelist_item_thumbnail_size = 2131166099;
        public static final int reader_articlelist_width = 2131166100;
        public static final int reader_bottom_button_padding_small = 2131166101;
        public static final int reader_fontdialog_checkbox_margin_right = 2131166102;
        public static final int reader_fontdialog_width = 2131166103;
        public static final int reader_image_count_label_size = 2131166104;
        public static final int reader_top_bar_height = 2131166105;
        public static final int replica_button_height = 2131166106;
        public static final int replica_button_inner_height = 2131166107;
        public static final int replica_button_radius = 2131166108;
        public static final int replica_cta_button_icon_padding_large = 2131166109;
        public static final int replica_cta_button_icon_padding_medium = 2131166110;
        public static final int replica_cta_button_icon_padding_small = 2131166111;
        public static final int replica_cta_button_icon_scale_large = 2131166112;
        public static final int replica_cta_button_icon_scale_medium = 2131166113;
        public static final int replica_cta_button_icon_scale_small = 2131166114;
        public static final int replica_cta_button_large = 2131166115;
        public static final int replica_cta_button_medium = 2131166116;
        public static final int replica_cta_button_padding_large = 2131166117;
        public static final int replica_cta_button_padding_medium = 2131166118;
        public static final int replica_cta_button_padding_small = 2131166119;
        public static final int replica_cta_button_small = 2131166120;
        public static final int replica_cta_button_text_large = 2131166121;
        public static final int replica_cta_button_text_medium = 2131166122;
        public static final int replica_cta_button_text_small = 2131166123;
        public static final int replica_cta_icon_large = 2131166124;
        public static final int replica_cta_icon_medium = 2131166125;
        public static final int replica_cta_icon_scale_large = 2131166126;
        public static final int replica_cta_icon_scale_medium = 2131166127;
        public static final int replica_cta_icon_scale_small = 2131166128;
        public static final int replica_cta_icon_small = 2131166129;
        public static final int replica_largebutton_width = 2131166130;
        public static final int replica_link_button_size = 2131166131;
        public static final int replica_link_number_size = 2131166132;
        public static final int replica_link_number_textsize = 2131166133;
        public static final int replica_nav_button_size = 2131166134;
        public static final int replica_smallbutton_width = 2131166135;
        public static final int replica_thumb_height = 2131166136;
        public static final int replica_thumb_height_with_padding = 2131166137;
        public static final int replica_thumb_padding = 2131166138;
        public static final int search_box_visibility_zoom_threshold = 2131166139;
        public static final int section_menu_width = 2131166140;
        public static final int settings_horizontal_margin = 2131166141;
        public static final int settings_vertical_margin = 2131166143;
        public static final int small_icon = 2131166144;
        public static final int start_page_component_articles_grid_spacing = 2131166152;
        public static final int start_page_component_articles_header_size = 2131166153;
        public static final int start_page_component_articles_item_height = 2131166154;
        public static final int start_page_component_articles_item_padding = 2131166155;
        public static final int start_page_component_articles_item_thumbnail_height = 2131166156;
        public static final int start_page_component_articles_item_thumbnail_width = 2131166157;
        public static final int start_page_component_articles_item_width = 2131166158;
        public static final int start_page_component_articles_padding_bottom = 2131166159;
        public static final int start_page_component_articles_padding_top = 2131166160;
        public static final int start_page_component_carousel_cell_height_extra_large = 2131166161;
        public static final int start_page_component_carousel_cell_height_large = 2131166162;
        public static final int start_page_component_carousel_cell_height_medium = 2131166163;
        public static final int start_page_component_carousel_cell_height_small = 2131166164;
        public static final int start_page_component_carousel_cell_horizontal_margin = 2131166165;
        public static final int start_page_component_carousel_cell_text_height = 2131166166;
        public static final int start_page_component_carousel_cell_text_size_extra_large = 2131166167;
        public static final int start_page_component_carousel_cell_text_size_large = 2131166168;
        public static final int start_page_component_carousel_cell_text_size_small = 2131166169;
        public static final int start_page_component_carousel_header_size = 2131166170;
        public static final int start_page_component_carousel_padding_bottom = 2131166171;
        public static final int start_page_component_carousel_padding_top = 2131166172;
        public static final int start_page_component_headers_padding_horizontal = 2131166173;
        public static final int start_page_component_padding_bottom = 2131166174;
        public static final int start_page_component_single_issue_body_size = 2131166175;
        public static final int start_page_component_single_issue_header_size = 2131166176;
        public static final int start_page_component_single_issue_padding = 2131166177;
        public static final int start_page_component_single_issue_read_button_right_margin = 2131166178;
        public static final int start_page_component_single_issue_thumbnail_right_margin = 2131166179;
        public static final int start_page_component_single_issue_thumbnail_width = 2131166180;
        public static final int start_page_component_text_body_size = 2131166181;
        public static final int start_page_component_text_header_size = 2131166182;
        public static final int start_page_component_text_vertical_padding = 2131166183;
        public static final int startpage_header_height = 2131166184;
        public static final int startpage_header_padding_top = 2131166185;
        public static final int startpage_menu_button_padding = 2131166186;
        public static final int startpage_title_bar_text_size = 2131166187;
        public static final int tab_bar_height = 2131166188;
        public static final int tab_title_text_size = 2131166189;
        public static final int tab_width = 2131166190;
        public static final int toast_font_size = 2131166191;
        public static final int toolbar_height = 2131166192;
        public static final int top_bar_height = 2131166201;
        public static final int top_container_height = 2131166202;
        public static final int topbar_button_offset = 2131166203;
        public static final int topbar_button_padding = 2131166204;
        public static final int topbar_button_size = 2131166205;
        public static final int tts_speed_selector_divider_height = 2131166206;
        public static final int tts_speed_selector_horizontal_offset = 2131166207;
        public static final int tts_speed_selector_vertical_offset = 2131166208;
        public static final int tts_speed_selector_width = 2131166209;
        public static final int tts_voice_dialog_button_text_size = 2131166210;
        public static final int tts_voice_dialog_text_size = 2131166211;
        public static final int tts_voice_dialog_vertical_margin_large = 2131166212;
        public static final int tts_voice_dialog_vertical_margin_small = 2131166213;
        public static final int tts_voice_dialog_vertical_margin_top = 2131166214;
        public static final int user_title_picker_dialog_margin = 2131166215;
        public static final int user_title_picker_fragment_margin = 2131166216;
        public static final int user_title_picker_grid_item_margin = 2131166217;
        public static final int welcome_view_body_text_size = 2131166218;
        public static final int welcome_view_header_text_size = 2131166219;
        public static final int welcome_view_horizontal_margin = 2131166220;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int alert_dialog_button_divider = 2131230844;
        public static final int arrow_right_gray = 2131230845;
        public static final int audio_player_queue_background = 2131230846;
        public static final int banner_component_placeholder = 2131230849;
        public static final int bcg_popup_round = 2131230850;
        public static final int bcg_replica_box = 2131230851;
        public static final int bg_horizontal_progress = 2131230852;
        public static final int card_background = 2131230861;
        public static final int child_articles_divider = 2131230862;
        public static final int close = 2131233280;
        public static final int connect_problem = 2131230884;
        public static final int dark_semitransparent_rounded_rect_background = 2131230885;
        public static final int darkblue_square_a80 = 2131230886;
        public static final int download = 2131233281;
        public static final int download_corner = 2131230893;
        public static final int download_page_image = 2131230894;
        public static final int favorites_page_image = 2131230895;
        public static final int force_login_logo_image = 2131230896;
        public static final int force_login_screen_background_image = 2131230897;
        public static final int gradient_image_background = 2131230900;
        public static final int help_adapted_reading = 2131230901;
        public static final int help_article_list = 2131230902;
        public static final int help_navigate_paper_view = 2131230903;
        public static final int help_overview_paper_view = 2131230904;
        public static final int help_page_progress_dot = 2131230905;
        public static final int help_page_progress_dot_selected = 2131230906;
        public static final int help_saved_offline = 2131230907;
        public static final int help_search = 2131230908;
        public static final int help_text_settings = 2131230909;
        public static final int hitbox_thumbnail = 2131230910;
        public static final int ic_cancel = 2131230946;
        public static final int ic_launcher = 2131230973;
        public static final int ic_search = 2131231005;
        public static final int ic_warning = 2131231280;
        public static final int image_count_background = 2131231283;
        public static final int item_spacer_medium = 2131231285;
        public static final int large_carousel_component_placeholder = 2131231286;
        public static final int latest_issue_component_placeholder = 2131231287;
        public static final int light_semitransparent_rounded_rect = 2131231288;
        public static final int login_checkbox_check = 2131231289;
        public static final int logo_splash = 2131231290;
        public static final int medium_carousel_component_placeholder = 2131231312;
        public static final int modal_button_background_pressed = 2131231314;
        public static final int modal_input_background = 2131231315;
        public static final int modal_input_background_error = 2131231316;
        public static final int no_internet_connection = 2131231355;
        public static final int onboarding_background = 2131231369;
        public static final int placeholder_article = 2131231370;
        public static final int placeholder_issue = 2131231371;
        public static final int podcast_background = 2131231372;
        public static final int podcast_image = 2131231373;
        public static final int popup_background = 2131231374;
        public static final int progress_circle = 2131231375;
        public static final int reader_navbar_progressfill = 2131231376;
        public static final int reader_navbar_slider = 2131231377;
        public static final int reader_slider_navbar_thumb = 2131231378;
        public static final int saved_offline_large = 2131231379;
        public static final int selector_check_1 = 2131231381;
        public static final int shadow = 2131231383;
        public static final int single_issue_component_placeholder = 2131231384;
        public static final int slideshow_indicator_background = 2131231385;
        public static final int small_carousel_component_placeholder = 2131231386;
        public static final int splash_adaptive = 2131231387;
        public static final int splash_icon = 2131231388;
        public static final int splash_icon_branding = 2131231389;
        public static final int splash_logo_inset_adaptive = 2131231390;
        public static final int splash_raster_background = 2131231391;
        public static final int splash_vector_branding_background = 2131231392;
        public static final int strong_list_item_separator = 2131231395;
        public static final int tab_bar_shadow = 2131231396;
        public static final int text_setting_line_height_decrease = 2131231398;
        public static final int text_setting_line_height_increase = 2131231399;
        public static final int text_setting_text_size_decrease = 2131231400;
        public static final int text_setting_text_size_increase = 2131231401;
        public static final int text_setting_text_width_decrease = 2131231402;
        public static final int text_setting_text_width_increase = 2131231403;
        public static final int white_circle = 2131231406;
        public static final int white_page = 2131231407;
        public static final int white_rounded_rect = 2131231408;

        private drawable() {
        }
    }

    public static final class font {
        public static final int font_lato = 2131296256;
        public static final int font_overall_default = 2131296257;

        private font() {
        }
    }

    public static final class fraction {
        public static final int instructions_close_button_width = 2131361792;
        public static final int reader_article_list_width = 2131361793;
        public static final int reader_article_list_width_per_cent = 2131361794;
        public static final int reader_text_settings_dialog_width = 2131361795;

        private fraction() {
        }
    }

    public static final class id {
        public static final int activate_suscription_label = 2131427400;
        public static final int animated_x = 2131427417;
        public static final int any = 2131427420;
        public static final int app_bar = 2131427421;
        public static final int archive_article_cell_inner_holder = 2131427423;
        public static final int archive_big_title_cell_inner_holder_article = 2131427424;
        public static final int archive_cell_loading_holder = 2131427425;
        public static final int archive_coordinator_container = 2131427426;
        public static final int archive_item_replica_cell_inner_holder = 2131427427;
        public static final int archive_items_list = 2131427428;
        public static final int archive_loading_cell_inner_holder_root = 2131427429;
        public static final int archive_page = 2131427430;
        public static final int archive_retry_cell_inner_holder = 2131427431;
        public static final int archive_titles_preview_cell_inner_holder = 2131427432;
        public static final int archive_top_container = 2131427433;
        public static final int archive_unknown_cell_inner_holder_root = 2131427434;
        public static final int arrow = 2131427435;
        public static final int articleListHeading = 2131427436;
        public static final int article_list = 2131427437;
        public static final int article_list_close_button = 2131427438;
        public static final int article_list_container = 2131427439;
        public static final int article_list_header = 2131427440;
        public static final int article_list_open_button = 2131427441;
        public static final int article_list_touch_guard = 2131427442;
        public static final int article_slideshow_view = 2131427443;
        public static final int article_title = 2131427444;
        public static final int article_view_pager = 2131427445;
        public static final int audio_close_button = 2131427448;
        public static final int audio_container = 2131427449;
        public static final int audio_controls = 2131427450;
        public static final int audio_controls_loading_view = 2131427451;
        public static final int audio_mini_loading_view = 2131427452;
        public static final int audio_play_pause = 2131427453;
        public static final int audio_player = 2131427454;
        public static final int audio_player_background = 2131427455;
        public static final int audio_player_button = 2131427456;
        public static final int audio_player_controls_start_barrier = 2131427457;
        public static final int audio_player_cover_image = 2131427458;
        public static final int audio_player_maxi = 2131427459;
        public static final int audio_player_maxi_close_button = 2131427460;
        public static final int audio_player_maxi_next = 2131427461;
        public static final int audio_player_maxi_position = 2131427462;
        public static final int audio_player_maxi_previous = 2131427463;
        public static final int audio_player_maxi_remaining = 2131427464;
        public static final int audio_player_maxi_skip_back = 2131427465;
        public static final int audio_player_maxi_skip_forward = 2131427466;
        public static final int audio_player_mini_bottom_guide = 2131427467;
        public static final int audio_player_seekbar = 2131427468;
        public static final int audio_player_subtitle = 2131427469;
        public static final int audio_player_title = 2131427470;
        public static final int audio_player_top_guide = 2131427471;
        public static final int audio_queue = 2131427472;
        public static final int audio_queue_header = 2131427473;
        public static final int audio_queue_list = 2131427474;
        public static final int automatic_delete_button = 2131427479;
        public static final int automatic_delete_header = 2131427480;
        public static final int automatic_delete_root_view = 2131427481;
        public static final int automatic_delete_sub = 2131427482;
        public static final int automatic_delete_switch = 2131427483;
        public static final int automatic_download_button = 2131427484;
        public static final int automatic_download_root_view = 2131427485;
        public static final int automatic_download_switch = 2131427486;
        public static final int automatic_download_title_list = 2131427487;
        public static final int automatic_downloads_header = 2131427488;
        public static final int automatic_downloads_sub = 2131427489;
        public static final int backgroundShape = 2131427492;
        public static final int background_1 = 2131427493;
        public static final int background_2 = 2131427494;
        public static final int background_3 = 2131427495;
        public static final int background_image = 2131427496;
        public static final int background_overlay = 2131427497;
        public static final int back_button = 2131427491;
        public static final int body_text_view = 2131427505;
        public static final int bottom = 2131427508;
        public static final int bottom_bar_divider = 2131427510;
        public static final int bottom_center = 2131427511;
        public static final int bottom_left = 2131427512;
        public static final int bottom_right = 2131427513;
        public static final int browser_activity_holder = 2131427523;
        public static final int buy_button = 2131427528;
        public static final int button_seven_days = 2131427525;
        public static final int button_thirty_days = 2131427526;
        public static final int button_two_days = 2131427527;
        public static final int cache_size_text = 2131427530;
        public static final int cache_size_title = 2131427531;
        public static final int cancel_button = 2131427534;
        public static final int carousel_holder = 2131427535;
        public static final int center = 2131427537;
        public static final int center_button_layout = 2131427540;
        public static final int center_left = 2131427542;
        public static final int center_right = 2131427543;
        public static final int checkbox = 2131427548;
        public static final int checkmark = 2131427550;
        public static final int child_article_container = 2131427551;
        public static final int child_article_layout = 2131427552;
        public static final int child_article_scroll_view = 2131427553;
        public static final int clear_button = 2131427556;
        public static final int clear_search_text_button = 2131427557;
        public static final int close_app_text = 2131427562;
        public static final int close_button = 2131427563;
        public static final int cmp_settings_button = 2131427575;
        public static final int collapsed_landscape = 2131427582;
        public static final int collapsed_portrait = 2131427583;
        public static final int compose_view = 2131427584;
        public static final int connection_error_image = 2131427588;
        public static final int container = 2131427591;
        public static final int content = 2131427592;
        public static final int content_progress_bar = 2131427594;
        public static final int content_view = 2131427595;
        public static final int control_button = 2131427598;
        public static final int corner_download_background = 2131427600;
        public static final int custom_instructions_get_started_button = 2131427607;
        public static final int date_picker = 2131427611;
        public static final int days_container = 2131427613;
        public static final int delete_account = 2131427618;
        public static final int delete_downloads_button = 2131427619;
        public static final int delete_home_button = 2131427620;
        public static final int delete_top_bar = 2131427621;
        public static final int description_text = 2131427624;
        public static final int description_text_view = 2131427625;
        public static final int display_mode_inverted_button = 2131427639;
        public static final int display_mode_sepia_button = 2131427640;
        public static final int display_mode_white_button = 2131427641;
        public static final int divider = 2131427642;
        public static final int dot_indicator = 2131427644;
        public static final int download_button = 2131427645;
        public static final int download_container = 2131427646;
        public static final int download_home_button = 2131427647;
        public static final int download_issue_button = 2131427648;
        public static final int download_progress_bar = 2131427649;
        public static final int download_spinner = 2131427650;
        public static final int download_title_container = 2131427651;
        public static final int download_top_bar = 2131427652;
        public static final int downloads_text = 2131427653;
        public static final int either = 2131427671;
        public static final int empty_view = 2131427674;
        public static final int expand = 2131427682;
        public static final int expand_landscape = 2131427684;
        public static final int expand_portrait = 2131427685;
        public static final int expanded_landscape = 2131427686;
        public static final int expanded_portrait = 2131427688;
        public static final int favorite_icon = 2131427690;
        public static final int fill = 2131427691;
        public static final int filter_list = 2131427695;
        public static final int filter_text = 2131427696;
        public static final int fit = 2131427697;
        public static final int fit_height = 2131427703;
        public static final int fit_width = 2131427704;
        public static final int fixed = 2131427705;
        public static final int font_settings = 2131427708;
        public static final int forgot_credentials_label = 2131427710;
        public static final int forward_button = 2131427711;
        public static final int fragment_container = 2131427712;
        public static final int fragment_reader_layout = 2131427714;
        public static final int fragment_reader_slideshow_page = 2131427715;
        public static final int google_tts_button = 2131427722;
        public static final int google_tts_text = 2131427723;
        public static final int gradient_view = 2131427724;
        public static final int guideline5 = 2131427730;
        public static final int guidelineIssue = 2131427731;
        public static final int guidelineMiddle = 2131427732;
        public static final int hard = 2131427733;
        public static final int header_container = 2131427734;
        public static final int header_icon = 2131427735;
        public static final int header_info_container = 2131427736;
        public static final int header_text = 2131427737;
        public static final int header_text_view = 2131427738;
        public static final int height = 2131427740;
        public static final int hide_pages = 2131427744;
        public static final int hide_show_view = 2131427745;
        public static final int hint_text = 2131427747;
        public static final int holder_tts = 2131427748;
        public static final int horizontal = 2131427752;
        public static final int html_page_layout = 2131427754;
        public static final int icReplicaNext = 2131427755;
        public static final int icReplicaPrev = 2131427756;
        public static final int icSpreadNext = 2131427757;
        public static final int icSpreadPrev = 2131427758;
        public static final int icon_paper = 2131427762;
        public static final int icon_view = 2131427763;
        public static final int imageView = 2131427768;
        public static final int image_slideshow_indicator_label = 2131427769;
        public static final int image_view = 2131427770;
        public static final int image_view_progress_bar = 2131427771;
        public static final int info_text = 2131427776;
        public static final int instructions_container = 2131427778;
        public static final int instructions_label = 2131427779;
        public static final int issue_cell_header_label = 2131427783;
        public static final int issue_cell_thumbnail_image = 2131427784;
        public static final int issue_item_date = 2131427785;
        public static final int issue_item_excerpt = 2131427786;
        public static final int issue_item_headline = 2131427787;
        public static final int issue_item_image = 2131427788;
        public static final int issue_item_page_footer = 2131427789;
        public static final int issue_item_title_text = 2131427790;
        public static final int issue_name = 2131427791;
        public static final int issue_recycler_view = 2131427792;
        public static final int issue_remove_download = 2131427793;
        public static final int issue_title = 2131427794;
        public static final int item = 2131427796;
        public static final int item_check_box = 2131427797;
        public static final int item_loading_text = 2131427798;
        public static final int item_radio_button = 2131427799;
        public static final int item_radio_button_holder = 2131427800;
        public static final int item_text = 2131427801;
        public static final int layout = 2131427806;
        public static final int left = 2131427807;
        public static final int left_attachments_page_view = 2131427809;
        public static final int left_image_progress = 2131427810;
        public static final int left_image_view = 2131427811;
        public static final int licences_button = 2131427813;
        public static final int list = 2131427823;
        public static final int loaded_container = 2131427826;
        public static final int loading_container = 2131427827;
        public static final int loading_view = 2131427828;
        public static final int login_button = 2131427830;
        public static final int login_cancel_button = 2131427831;
        public static final int login_error_label = 2131427832;
        public static final int login_label = 2131427833;
        public static final int login_loader = 2131427834;
        public static final int main_container = 2131427837;
        public static final int manage_subscriptions = 2131427838;
        public static final int medium = 2131427866;
        public static final int message_label = 2131427868;
        public static final int mobile_data_container = 2131427871;
        public static final int mobile_data_header = 2131427872;
        public static final int mobile_data_sub = 2131427873;
        public static final int mobile_data_switch = 2131427874;
        public static final int my_content_list = 2131427906;
        public static final int my_content_tab_layout = 2131427907;
        public static final int navigation_bar = 2131427909;
        public static final int nextPageView = 2131427920;
        public static final int nextSpreadView = 2131427921;
        public static final int next_replica_container = 2131427922;
        public static final int next_replica_progress = 2131427923;
        public static final int no_app_config_view = 2131427926;
        public static final int no_downloads_icon = 2131427927;
        public static final int no_downloads_text = 2131427928;
        public static final int no_downloads_view = 2131427929;
        public static final int no_favorites_icon = 2131427930;
        public static final int no_favorites_text = 2131427931;
        public static final int no_favorites_view = 2131427932;
        public static final int no_internet_holder = 2131427933;
        public static final int no_internet_text = 2131427934;
        public static final int none = 2131427936;
        public static final int notification_settings = 2131427942;
        public static final int ok_button = 2131427944;
        public static final int open_browser_button = 2131427949;
        public static final int page_name_label = 2131427968;
        public static final int page_number = 2131427969;
        public static final int pagenumLabel = 2131427970;
        public static final int part_articles = 2131427976;
        public static final int part_name_label = 2131427977;
        public static final int password_error_label = 2131427978;
        public static final int password_input = 2131427979;
        public static final int pause_button = 2131427983;
        public static final int play_button = 2131427987;
        public static final int player_maxi = 2131427988;
        public static final int player_mini = 2131427989;
        public static final int podcast_description = 2131427990;
        public static final int podcast_publication = 2131427991;
        public static final int podcast_title = 2131427992;
        public static final int policy_button = 2131427993;
        public static final int prevPageView = 2131427999;
        public static final int prevSpreadView = 2131428000;
        public static final int prev_replica_progress = 2131428001;
        public static final int progressBar = 2131428002;
        public static final int progress_bar = 2131428003;
        public static final int progress_bar_container = 2131428004;
        public static final int progress_bar_text = 2131428005;
        public static final int progress_indicator = 2131428008;
        public static final int purchase_consumable_holder = 2131428009;
        public static final int purchase_subscription_holder = 2131428010;
        public static final int quotation_mark = 2131428011;
        public static final int radiogroup_days = 2131428013;
        public static final int radiogroup_header = 2131428014;
        public static final int rate_app_button = 2131428015;
        public static final int read_button = 2131428017;
        public static final int reader_page_layout = 2131428018;
        public static final int reading_time_label = 2131428019;
        public static final int register_label = 2131428021;
        public static final int related_article_container = 2131428023;
        public static final int relativeLayout2 = 2131428024;
        public static final int remove_all_button = 2131428025;
        public static final int replicaLayout = 2131428026;
        public static final int replica_attachments_spread_layout = 2131428027;
        public static final int replica_attachments_spread_root_layout = 2131428028;
        public static final int replica_browse_button = 2131428029;
        public static final int replica_button = 2131428030;
        public static final int replica_overview_browse_button = 2131428031;
        public static final int replica_overview_browse_holder = 2131428032;
        public static final int replica_overview_button = 2131428033;
        public static final int replica_overview_layout = 2131428034;
        public static final int replica_overview_recyclerview = 2131428035;
        public static final int replica_overview_spread_layout = 2131428036;
        public static final int replica_spread_layout = 2131428037;
        public static final int replica_spread_root_layout = 2131428038;
        public static final int retry_button = 2131428040;
        public static final int retry_description = 2131428041;
        public static final int retry_instructions_text = 2131428042;
        public static final int retry_text = 2131428043;
        public static final int rewind_button = 2131428045;
        public static final int right = 2131428046;
        public static final int right_attachments_page_view = 2131428048;
        public static final int right_image_progress = 2131428050;
        public static final int right_image_view = 2131428051;
        public static final int root = 2131428053;
        public static final int rootLayout = 2131428054;
        public static final int save_button = 2131428058;
        public static final int searchHolder = 2131428069;
        public static final int searchView = 2131428070;
        public static final int section_and_page = 2131428081;
        public static final int section_name_label = 2131428082;
        public static final int selection_indicator = 2131428085;
        public static final int send_diagnostic_button = 2131428088;
        public static final int separator = 2131428089;
        public static final int setting_items_scroll_host = 2131428090;
        public static final int settings_button = 2131428091;
        public static final int settings_root_view = 2131428092;
        public static final int settings_text = 2131428093;
        public static final int settings_top_bar = 2131428094;
        public static final int shareIcon = 2131428095;
        public static final int share_button = 2131428096;
        public static final int share_text = 2131428097;
        public static final int show_downloaded_instructions_text = 2131428104;
        public static final int show_downloaded_text = 2131428105;
        public static final int show_hide_button = 2131428106;
        public static final int show_instructions_button = 2131428107;
        public static final int show_pages = 2131428108;
        public static final int shrink = 2131428109;
        public static final int slideshow_page_indicator = 2131428114;
        public static final int slideshow_page_indicator_container = 2131428115;
        public static final int slideshow_view_pager = 2131428116;
        public static final int slot1 = 2131428117;
        public static final int slot2 = 2131428118;
        public static final int slot3 = 2131428119;
        public static final int slot4 = 2131428120;
        public static final int soft = 2131428125;
        public static final int solid_layer = 2131428126;
        public static final int splitter_left = 2131428133;
        public static final int splitter_right = 2131428134;
        public static final int spread_label_left = 2131428137;
        public static final int spread_label_right = 2131428138;
        public static final int status = 2131428152;
        public static final int status_max_width = 2131428154;
        public static final int stroke_layer = 2131428157;
        public static final int subheader_text_view = 2131428158;
        public static final int subscribe_button = 2131428161;
        public static final int subtitle = 2131428162;
        public static final int summary_text = 2131428163;
        public static final int support_text = 2131428165;
        public static final int tab_bar = 2131428167;
        public static final int tab_title_label = 2131428168;
        public static final int text = 2131428184;
        public static final int text_scroll_view = 2131428195;
        public static final int text_view = 2131428196;
        public static final int text_view_bottom_gradient = 2131428197;
        public static final int text_view_holder = 2131428198;
        public static final int text_view_top_gradient = 2131428199;
        public static final int thumbnail = 2131428206;
        public static final int thumbnail_image = 2131428207;
        public static final int title = 2131428209;
        public static final int titleList = 2131428211;
        public static final int title_archive_label = 2131428212;
        public static final int title_barrier = 2131428213;
        public static final int title_count_textview = 2131428214;
        public static final int title_icon = 2131428215;
        public static final int title_label = 2131428216;
        public static final int title_list = 2131428217;
        public static final int title_logo = 2131428218;
        public static final int title_text = 2131428220;
        public static final int title_text_view = 2131428221;
        public static final int titles_list = 2131428222;
        public static final int titles_overview_container = 2131428223;
        public static final int titles_selected_container = 2131428224;
        public static final int toolbar = 2131428226;
        public static final int toolbar_horizontal = 2131428227;
        public static final int toolbar_layout = 2131428228;
        public static final int toolbar_vertical = 2131428229;
        public static final int top = 2131428230;
        public static final int top_bar = 2131428233;
        public static final int top_bar_divider = 2131428234;
        public static final int top_center = 2131428235;
        public static final int top_left = 2131428236;
        public static final int top_right = 2131428237;
        public static final int tts_speed_indicator = 2131428250;
        public static final int tts_text = 2131428251;
        public static final int underline = 2131428253;
        public static final int username_error_label = 2131428258;
        public static final int username_input = 2131428259;
        public static final int value_text = 2131428260;
        public static final int version_label = 2131428261;
        public static final int version_text = 2131428262;
        public static final int vertical = 2131428263;
        public static final int view_pager = 2131428267;
        public static final int voice_button = 2131428276;
        public static final int voice_list = 2131428277;
        public static final int web_view = 2131428278;
        public static final int web_view_interstitial = 2131428279;
        public static final int width = 2131428282;
        public static final int wv_script_handler_ad_collapse = 2131428291;
        public static final int wv_script_handler_user_consent = 2131428292;
        public static final int zoom_view = 2131428295;

        private id() {
        }
    }

    public static final class integer {
        public static final int font_article_index_default = 2131492873;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131623964;
        public static final int activity_browser = 2131623965;
        public static final int activity_compose_audio_player = 2131623966;
        public static final int activity_filter_page = 2131623967;
        public static final int activity_notification_settings = 2131623968;
        public static final int activity_podcast_browser_page = 2131623969;
        public static final int activity_reader = 2131623970;
        public static final int activity_replica = 2131623971;
        public static final int activity_replica_overview = 2131623972;
        public static final int activity_slideshow = 2131623973;
        public static final int activity_splash = 2131623974;
        public static final int activity_start_page = 2131623975;
        public static final int activity_title_page = 2131623976;
        public static final int activity_voice_select = 2131623977;
        public static final int audio_controls = 2131623978;
        public static final int audio_player = 2131623979;
        public static final int audio_player_maxi = 2131623980;
        public static final int audio_player_mini = 2131623981;
        public static final int automatic_delete_layout = 2131623982;
        public static final int automatic_downloads_layout = 2131623983;
        public static final int content_about = 2131623986;
        public static final int dialog_alert = 2131624003;
        public static final int dialog_connection_error = 2131624006;
        public static final int dialog_error = 2131624007;
        public static final int dialog_login = 2131624008;
        public static final int dialog_purchase = 2131624009;
        public static final int dialog_reader_settings = 2131624010;
        public static final int dialog_subscription_notice = 2131624011;
        public static final int dialog_top_bar = 2131624012;
        public static final int dialog_tts_model = 2131624013;
        public static final int dialog_user_title_picker = 2131624014;
        public static final int document_fragment_box = 2131624015;
        public static final int document_fragment_media_container = 2131624016;
        public static final int document_fragment_quote = 2131624017;
        public static final int document_fragment_vignette = 2131624018;
        public static final int download_title_container = 2131624020;
        public static final int fragment_archive = 2131624021;
        public static final int fragment_date_picker_dialog = 2131624022;
        public static final int fragment_downloads = 2131624023;
        public static final int fragment_favorites = 2131624024;
        public static final int fragment_filter_archive_titles = 2131624025;
        public static final int fragment_html_page = 2131624026;
        public static final int fragment_instructions = 2131624027;
        public static final int fragment_interstitial = 2131624028;
        public static final int fragment_my_content = 2131624029;
        public static final int fragment_notification_settings = 2131624030;
        public static final int fragment_reader_childarticle_card = 2131624031;
        public static final int fragment_reader_page = 2131624032;
        public static final int fragment_reader_slideshow_page = 2131624033;
        public static final int fragment_reader_vimeo_slideshow_page = 2131624034;
        public static final int fragment_replica_attachments_spread = 2131624035;
        public static final int fragment_replica_spread = 2131624036;
        public static final int fragment_select_voice = 2131624037;
        public static final int fragment_settings = 2131624038;
        public static final int fragment_title_page = 2131624039;
        public static final int fragment_titles_overview = 2131624040;
        public static final int fragment_web = 2131624041;
        public static final int item_archive_article = 2131624044;
        public static final int item_archive_header = 2131624045;
        public static final int item_archive_issue = 2131624046;
        public static final int item_archive_loading = 2131624047;
        public static final int item_archive_replica = 2131624048;
        public static final int item_archive_retry = 2131624049;
        public static final int item_archive_unknown = 2131624050;
        public static final int item_article_list_selectable_background = 2131624051;
        public static final int item_audio_queue = 2131624052;
        public static final int item_big_title = 2131624053;
        public static final int item_collapsible_text = 2131624055;
        public static final int item_filter = 2131624056;
        public static final int item_podcast_channel = 2131624057;
        public static final int item_reader_article_list_article = 2131624058;
        public static final int item_reader_article_list_summary = 2131624059;
        public static final int item_replica_issue_title = 2131624060;
        public static final int item_settings = 2131624061;
        public static final int item_titles_preview = 2131624062;
        public static final int item_tts_speed_selector = 2131624063;
        public static final int layout_custom_instructions = 2131624064;
        public static final int listitem_checkbox = 2131624071;
        public static final int listitem_header = 2131624072;
        public static final int listitem_loading_radiobutton = 2131624073;
        public static final int listitem_radiobutton = 2131624074;
        public static final int listitem_separator = 2131624075;
        public static final int listitem_strong_separator = 2131624076;
        public static final int listitem_title_picker_grid = 2131624077;
        public static final int listitem_title_picker_list = 2131624078;
        public static final int listitem_title_value = 2131624079;
        public static final int modal_button_secondary = 2131624099;
        public static final int no_appconfig_error_view = 2131624132;
        public static final int page_layout_instructions = 2131624148;
        public static final int progress_bar = 2131624149;
        public static final int reader_article_audio_control = 2131624150;
        public static final int reader_article_bottom_buttons = 2131624151;
        public static final int reader_page_layout_content = 2131624152;
        public static final int replica_attachments_view = 2131624153;
        public static final int replica_overview_spread = 2131624154;
        public static final int start_page_component_latest_issue_header = 2131624160;
        public static final int start_page_component_single_issue = 2131624161;
        public static final int tab_bar_item = 2131624163;
        public static final int view_article_list = 2131624164;
        public static final int widget_replica_cta_button = 2131624165;
        public static final int widget_replica_cta_icon = 2131624166;
        public static final int widget_unknown_search_box = 2131624167;
        public static final int widget_word_box = 2131624168;

        private layout() {
        }
    }

    public static final class raw {
        public static final int aboutlibraries = 2131886080;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951708;
        public static final int app_title = 2131951709;
        public static final int onboarding_button_text = 2131952367;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionbarTextButton = 2132017152;
        public static final int ArticleListItem = 2132017164;
        public static final int ArticleListItem_Section = 2132017165;
        public static final int ArticleListItem_Title = 2132017166;
        public static final int ArticleListSelectableBackground = 2132017167;
        public static final int DialogTitleText = 2132017460;
        public static final int DownloadImageButton = 2132017462;
        public static final int ItemText = 2132017467;
        public static final int ItemText_BigTitle = 2132017468;
        public static final int ItemText_Bold = 2132017469;
        public static final int ItemText_Bold_Discrete = 2132017470;
        public static final int ItemText_Discrete = 2132017471;
        public static final int ItemText_Distinct = 2132017472;
        public static final int ItemText_Highlight = 2132017473;
        public static final int ItemText_Highlight_Small = 2132017474;
        public static final int ItemText_Regular = 2132017475;
        public static final int MaterialButton = 2132017496;
        public static final int MenuItemText = 2132017497;
        public static final int MenuItemTextFooter = 2132017498;
        public static final int ReplicaButton = 2132017514;
        public static final int ReplicaButton_Blue = 2132017515;
        public static final int SettingsText = 2132017533;
        public static final int SettingsText_Header = 2132017534;
        public static final int SettingsText_Subtitle = 2132017535;
        public static final int TextAppearanceDialog = 2132017739;
        public static final int TextAppearance_MenuHeader = 2132017722;
        public static final int TextButtonItem = 2132017740;
        public static final int TextStyle_Drawer = 2132017741;
        public static final int ThemeOverlay_Dialog_ReaderSettings = 2132017871;
        public static final int ThemeOverlay_TitlesDetailList = 2132017979;
        public static final int Theme_App_Starting = 2132017742;
        public static final int Theme_App_Starting_Raster = 2132017743;
        public static final int Theme_App_Starting_Vector = 2132017744;
        public static final int Theme_App_Starting_Vector_Branding = 2132017745;
        public static final int Theme_Prenly_App_FullScreen = 2132017853;
        public static final int Theme_Prenly_Base_SplashScreen = 2132017856;
        public static final int ValueItem = 2132017980;
        public static final int ValueItem_Title = 2132017981;
        public static final int ValueItem_Value = 2132017982;
        public static final int ValueItem_hint = 2132017983;
        public static final int Widget_Prenly_CheckBox = 2132018371;
        public static final int Widget_Prenly_RadioButton = 2132018374;
        public static final int dialog_animation = 2132018376;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] AdaptiveImageView;
        public static final int AdaptiveImageView_height_fraction = 0;
        public static final int AdaptiveImageView_reference_view = 1;
        public static final int AdaptiveImageView_width_fraction = 2;
        public static final int[] AudioPlayerView;
        public static final int AudioPlayerView_extra_bottom_margin = 0;
        public static final int[] CardButtonView;
        public static final int CardButtonView_state = 0;
        public static final int[] CarouselView;
        public static final int CarouselViewParams_adjust_x = 0;
        public static final int CarouselViewParams_adjust_y = 1;
        public static final int[] CarouselViewParams;
        public static final int CarouselView_card_padding = 0;
        public static final int CarouselView_fling_enabled = 1;
        public static final int CarouselView_item_offset = 2;
        public static final int CarouselView_layout_aspect = 3;
        public static final int CarouselView_origin = 4;
        public static final int CarouselView_slave_dimension = 5;
        public static final int[] DotIndicator;
        public static final int DotIndicator_animated = 0;
        public static final int DotIndicator_dot_color_default = 1;
        public static final int DotIndicator_dot_color_selected = 2;
        public static final int DotIndicator_dot_size = 3;
        public static final int DotIndicator_dot_spacing = 4;
        public static final int DotIndicator_fade_edges = 5;
        public static final int[] MagicLayout;
        public static final int[] MagicLayout_Layout;
        public static final int MagicLayout_Layout_above = 0;
        public static final int MagicLayout_Layout_alignParentBottom = 1;
        public static final int MagicLayout_Layout_alignParentHorizontalCenter = 2;
        public static final int MagicLayout_Layout_alignParentLeft = 3;
        public static final int MagicLayout_Layout_alignParentRight = 4;
        public static final int MagicLayout_Layout_alignParentTop = 5;
        public static final int MagicLayout_Layout_alignParentVerticalCenter = 6;
        public static final int MagicLayout_Layout_alignX = 7;
        public static final int MagicLayout_Layout_alignY = 8;
        public static final int MagicLayout_Layout_below = 9;
        public static final int MagicLayout_Layout_constrainedByParent = 10;
        public static final int MagicLayout_Layout_fixedAspectRatio = 11;
        public static final int MagicLayout_Layout_heightPolicy = 12;
        public static final int MagicLayout_Layout_layoutHeight = 13;
        public static final int MagicLayout_Layout_layoutMaxHeight = 14;
        public static final int MagicLayout_Layout_layoutMaxWidth = 15;
        public static final int MagicLayout_Layout_layoutWidth = 16;
        public static final int MagicLayout_Layout_marginBottom = 17;
        public static final int MagicLayout_Layout_marginLeft = 18;
        public static final int MagicLayout_Layout_marginRight = 19;
        public static final int MagicLayout_Layout_marginTop = 20;
        public static final int MagicLayout_Layout_textSize = 21;
        public static final int MagicLayout_Layout_toLeftOf = 22;
        public static final int MagicLayout_Layout_toRightOf = 23;
        public static final int MagicLayout_Layout_widthPolicy = 24;
        public static final int MagicLayout_gravity = 0;
        public static final int MagicLayout_layout_aspect = 1;
        public static final int MagicLayout_slave_dimension = 2;
        public static final int[] ReaderTextView;
        public static final int ReaderTextView_customBottomMargin = 0;
        public static final int[] ScrollView;
        public static final int ScrollView_bounceStiffness = 0;
        public static final int ScrollView_gravity = 1;
        public static final int ScrollView_orientation = 2;
        public static final int ScrollView_overscrollX = 3;
        public static final int ScrollView_overscrollY = 4;
        public static final int[] ZoomLayout;
        public static final int ZoomLayout_fillIfEqualOrientation = 0;
        public static final int ZoomLayout_scaleMode = 1;
        public static final int ZoomLayout_zoomPadding = 2;
        public static final int[] ZoomView;
        public static final int ZoomView_maxZoomScale = 0;
        public static final int ZoomView_minZoomScale = 1;
        public static final int ZoomView_overzoomMaxScale = 2;
        public static final int ZoomView_overzoomMinScale = 3;

        static {
            AdaptiveImageView = new int[]{R.attr.height_fraction, R.attr.reference_view, R.attr.width_fraction};
            AudioPlayerView = new int[]{R.attr.extra_bottom_margin};
            CardButtonView = new int[]{R.attr.state};
            CarouselView = new int[]{R.attr.card_padding, R.attr.fling_enabled, R.attr.item_offset, R.attr.layout_aspect, R.attr.origin, R.attr.slave_dimension};
            CarouselViewParams = new int[]{R.attr.adjust_x, R.attr.adjust_y};
            DotIndicator = new int[]{R.attr.animated, R.attr.dot_color_default, R.attr.dot_color_selected, R.attr.dot_size, R.attr.dot_spacing, R.attr.fade_edges};
            MagicLayout = new int[]{R.attr.gravity, R.attr.layout_aspect, R.attr.slave_dimension};
            MagicLayout_Layout = new int[]{R.attr.above, R.attr.alignParentBottom, R.attr.alignParentHorizontalCenter, R.attr.alignParentLeft, R.attr.alignParentRight, R.attr.alignParentTop, R.attr.alignParentVerticalCenter, R.attr.alignX, R.attr.alignY, R.attr.below, R.attr.constrainedByParent, R.attr.fixedAspectRatio, R.attr.heightPolicy, R.attr.layoutHeight, R.attr.layoutMaxHeight, R.attr.layoutMaxWidth, R.attr.layoutWidth, R.attr.marginBottom, R.attr.marginLeft, R.attr.marginRight, R.attr.marginTop, R.attr.textSize, R.attr.toLeftOf, R.attr.toRightOf, R.attr.widthPolicy};
            ReaderTextView = new int[]{R.attr.customBottomMargin};
            ScrollView = new int[]{R.attr.bounceStiffness, R.attr.gravity, R.attr.orientation, R.attr.overscrollX, R.attr.overscrollY};
            ZoomLayout = new int[]{R.attr.fillIfEqualOrientation, R.attr.scaleMode, R.attr.zoomPadding};
            ZoomView = new int[]{R.attr.maxZoomScale, R.attr.minZoomScale, R.attr.overzoomMaxScale, R.attr.overzoomMinScale};
        }

        private styleable() {
        }
    }

    public static final class xml {
        public static final int audio_player_maxi_scene = 2132148224;
        public static final int backup_rules = 2132148225;
        public static final int network_security_config = 2132148228;
        public static final int old_backup_rules = 2132148229;

        private xml() {
        }
    }
}
