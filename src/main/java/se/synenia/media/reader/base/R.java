package se.synenia.media.reader.base;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int ic_favorite_filled = 2131234608;
    public static final int ic_favorite_unfilled = 2131234609;
    public static final int ic_tab_animal_footprint = 2131234304;
    public static final int ic_tab_badminton_ball = 2131234305;
    public static final int ic_tab_bell = 2131234306;
    public static final int ic_tab_bookmark = 2131234307;
    public static final int ic_tab_bubble = 2131234308;
    public static final int ic_tab_calendar = 2131234309;
    public static final int ic_tab_calendar_empty = 2131234310;
    public static final int ic_tab_calendar_with_text = 2131234311;
    public static final int ic_tab_carrot_apple = 2131234312;
    public static final int ic_tab_cart = 2131234313;
    public static final int ic_tab_cat = 2131234314;
    public static final int ic_tab_chat_bubble = 2131234315;
    public static final int ic_tab_chess_horse = 2131234316;
    public static final int ic_tab_clock = 2131234317;
    public static final int ic_tab_clock_simple = 2131234318;
    public static final int ic_tab_clock_with_arrow = 2131234319;
    public static final int ic_tab_contact = 2131234320;
    public static final int ic_tab_credit_card = 2131234321;
    public static final int ic_tab_crossword_with_pen = 2131234322;
    public static final int ic_tab_crown = 2131234323;
    public static final int ic_tab_cursor_click = 2131234324;
    public static final int ic_tab_dog = 2131234325;
    public static final int ic_tab_download = 2131234326;
    public static final int ic_tab_envelope = 2131234327;
    public static final int ic_tab_envelope_news = 2131234328;
    public static final int ic_tab_envelope_open = 2131234329;
    public static final int ic_tab_envelope_with_heart = 2131234330;
    public static final int ic_tab_facebook = 2131234331;
    public static final int ic_tab_facebook_circle = 2131234332;
    public static final int ic_tab_first_news = 2131234333;
    public static final int ic_tab_fishing_hook = 2131234334;
    public static final int ic_tab_fishing_pole_with_fish = 2131234335;
    public static final int ic_tab_flower = 2131234336;
    public static final int ic_tab_football = 2131234337;
    public static final int ic_tab_gallery = 2131234338;
    public static final int ic_tab_game_controller = 2131234339;
    public static final int ic_tab_gear = 2131234340;
    public static final int ic_tab_globe = 2131234341;
    public static final int ic_tab_globe_with_users = 2131234342;
    public static final int ic_tab_grid = 2131234343;
    public static final int ic_tab_hand_shake = 2131234344;
    public static final int ic_tab_hand_with_sprout = 2131234345;
    public static final int ic_tab_happy_sad_mask = 2131234346;
    public static final int ic_tab_headphones = 2131234347;
    public static final int ic_tab_headset = 2131234348;
    public static final int ic_tab_heart = 2131234349;
    public static final int ic_tab_house = 2131234350;
    public static final int ic_tab_images_text = 2131234351;
    public static final int ic_tab_info_circle = 2131234352;
    public static final int ic_tab_instagram = 2131234353;
    public static final int ic_tab_laptop = 2131234354;
    public static final int ic_tab_light_bulb_with_glow = 2131234355;
    public static final int ic_tab_link = 2131234356;
    public static final int ic_tab_linkedin_square = 2131234357;
    public static final int ic_tab_list = 2131234358;
    public static final int ic_tab_location_pin = 2131234359;
    public static final int ic_tab_location_pin_on_map = 2131234360;
    public static final int ic_tab_magnifier = 2131234361;
    public static final int ic_tab_map = 2131234362;
    public static final int ic_tab_megaphone = 2131234363;
    public static final int ic_tab_microphone = 2131234364;
    public static final int ic_tab_more = 2131234365;
    public static final int ic_tab_navigation_arrow = 2131234366;
    public static final int ic_tab_news = 2131234367;
    public static final int ic_tab_newspaper = 2131234368;
    public static final int ic_tab_newspaper_roll = 2131234369;
    public static final int ic_tab_note_with_pen = 2131234370;
    public static final int ic_tab_notebook = 2131234371;
    public static final int ic_tab_plate_with_utensils = 2131234372;
    public static final int ic_tab_podcaster = 2131234373;
    public static final int ic_tab_search = 2131234374;
    public static final int ic_tab_shopping_bag = 2131234375;
    public static final int ic_tab_shuttle = 2131234376;
    public static final int ic_tab_speech_bubbles = 2131234377;
    public static final int ic_tab_sudoku = 2131234378;
    public static final int ic_tab_sun = 2131234379;
    public static final int ic_tab_sun_cloud = 2131234380;
    public static final int ic_tab_tik_tok = 2131234381;
    public static final int ic_tab_tools = 2131234382;
    public static final int ic_tab_trophy = 2131234383;
    public static final int ic_tab_trophy_with_star = 2131234384;
    public static final int ic_tab_user = 2131234385;
    public static final int ic_tab_user_with_gear = 2131234386;
    public static final int ic_tab_user_with_paper = 2131234387;
    public static final int ic_tab_users = 2131234388;
    public static final int ic_tab_video = 2131234389;
    public static final int ic_tab_web = 2131234390;
    public static final int ic_tab_x_square = 2131234391;
    public static final int ic_tab_youtube = 2131234392;
    public static final int img_force_updated = 2131234672;

    private drawable() {
    }
  }

  public static final class plurals {
    public static final int articles = 2131820544;

    public static final int days = 2131820545;

    public static final int months = 2131820546;

    public static final int weeks = 2131820548;

    public static final int x_downloaded_publications_plural = 2131820549;

    public static final int x_hits_plural = 2131820550;

    public static final int x_hours_plural = 2131820551;

    public static final int x_issues_plural = 2131820552;

    public static final int x_minutes_plural = 2131820553;

    public static final int x_seconds_plural = 2131820554;

    public static final int x_selected_plural = 2131820555;

    public static final int years = 2131820556;

    private plurals() {
    }
  }

  public static final class string {
    public static final int about_privacy_policy = 2131951643;

    public static final int about_terms_of_use = 2131951644;

    public static final int accessibility_archive_date_picker = 2131951645;

    public static final int accessibility_color_mode_picker = 2131951646;

    public static final int accessibility_open_issue = 2131951647;

    public static final int accessibility_select_end_date = 2131951648;

    public static final int accessibility_select_end_date_with_current = 2131951649;

    public static final int accessibility_select_start_date = 2131951650;

    public static final int accessibility_select_start_date_with_current = 2131951651;

    public static final int accessibility_selected_x = 2131951652;

    public static final int accessibility_title_filter = 2131951653;

    public static final int accessibility_title_filter_all_selected = 2131951654;

    public static final int action_archive = 2131951655;

    public static final int action_article_menu = 2131951656;

    public static final int action_cache_cleared = 2131951657;

    public static final int action_clear_cache = 2131951658;

    public static final int action_close = 2131951659;

    public static final int action_decrease = 2131951660;

    public static final int action_decrease_line_spacing = 2131951661;

    public static final int action_decrease_line_width = 2131951662;

    public static final int action_decrease_text_size = 2131951663;

    public static final int action_downloads = 2131951664;

    public static final int action_home = 2131951665;

    public static final int action_increase = 2131951666;

    public static final int action_increase_line_spacing = 2131951667;

    public static final int action_increase_line_width = 2131951668;

    public static final int action_increase_text_size = 2131951669;

    public static final int action_instructions = 2131951670;

    public static final int action_login = 2131951671;

    public static final int action_login_cancel = 2131951672;

    public static final int action_login_max_users = 2131951673;

    public static final int action_logout = 2131951674;

    public static final int action_make_available_offline = 2131951675;

    public static final int action_next = 2131951676;

    public static final int action_open_article_list = 2131951677;

    public static final int action_open_browser = 2131951678;

    public static final int action_pause = 2131951679;

    public static final int action_play = 2131951680;

    public static final int action_previous = 2131951681;

    public static final int action_read = 2131951682;

    public static final int action_replica = 2131951683;

    public static final int action_save = 2131951684;

    public static final int action_search = 2131951685;

    public static final int action_settings = 2131951686;

    public static final int action_share = 2131951687;

    public static final int action_titles = 2131951688;

    public static final int action_toggle_dop_wifi_only = 2131951689;

    public static final int action_toggle_download_on_push = 2131951690;

    public static final int action_toggle_push_notifications = 2131951691;

    public static final int activate_it_here = 2131951692;

    public static final int activity_clear_cache = 2131951693;

    public static final int activity_name_about = 2131951694;

    public static final int ad_page_number = 2131951695;

    public static final int add_favorite = 2131951696;

    public static final int add_to_playlist = 2131951697;

    public static final int advertisement = 2131951698;

    public static final int all_issues = 2131951699;

    public static final int all_podcasts = 2131951700;

    public static final int all_titles = 2131951701;

    public static final int allow_all = 2131951702;

    public static final int allow_only_necessary = 2131951703;

    public static final int already_have_subscription = 2131951704;

    public static final int an_error_occured = 2131951705;

    public static final int an_error_occurred = 2131951706;

    public static final int archive = 2131951711;

    public static final int archive_delete_issue = 2131951712;

    public static final int archive_delete_issue_sub = 2131951713;

    public static final int archive_issues_downloading = 2131951714;

    public static final int archive_loading = 2131951715;

    public static final int archive_search_placeholder = 2131951716;

    public static final int are_you_sure_you_want_to_sign_out = 2131951717;

    public static final int article_close_button_accessibility_text = 2131951718;

    public static final int article_highlight_button_accessibility_text = 2131951719;

    public static final int article_in_replica = 2131951720;

    public static final int article_list_header = 2131951721;

    public static final int article_next_button_accessibility_text = 2131951722;

    public static final int article_previous_button_accessibility_text = 2131951723;

    public static final int article_reader_bottom_bar_header = 2131951724;

    public static final int article_reader_dot_indicator = 2131951725;

    public static final int article_reader_dot_indicator_hint = 2131951726;

    public static final int article_speed_indicator_button_accessibility_text = 2131951727;

    public static final int audio_activity_indicator = 2131951728;

    public static final int audio_added_to_queue_accessibility = 2131951729;

    public static final int audio_article_play_pause_button_description = 2131951730;

    public static final int audio_article_queue_button_description = 2131951731;

    public static final int audio_close_button = 2131951732;

    public static final int audio_file_artwork = 2131951733;

    public static final int audio_file_elapsed_time = 2131951734;

    public static final int audio_file_remaining_time = 2131951735;

    public static final int audio_file_subtitle = 2131951736;

    public static final int audio_file_title = 2131951737;

    public static final int audio_move_back_in_time_button = 2131951738;

    public static final int audio_move_forward_in_time_button = 2131951739;

    public static final int audio_not_added_to_queue_accessibility = 2131951740;

    public static final int audio_notification_channel_description = 2131951741;

    public static final int audio_notification_channel_name = 2131951742;

    public static final int audio_open_button_accessibility = 2131951743;

    public static final int audio_pause_button = 2131951744;

    public static final int audio_play_button = 2131951745;

    public static final int audio_playback_slider = 2131951746;

    public static final int audio_playback_speed_0_5x = 2131951747;

    public static final int audio_playback_speed_0_5x_hint = 2131951748;

    public static final int audio_playback_speed_0_75x = 2131951749;

    public static final int audio_playback_speed_0_75x_hint = 2131951750;

    public static final int audio_playback_speed_1_25x = 2131951751;

    public static final int audio_playback_speed_1_25x_hint = 2131951752;

    public static final int audio_playback_speed_1_5x = 2131951753;

    public static final int audio_playback_speed_1_5x_hint = 2131951754;

    public static final int audio_playback_speed_1_75x = 2131951755;

    public static final int audio_playback_speed_1_75x_hint = 2131951756;

    public static final int audio_playback_speed_1x = 2131951757;

    public static final int audio_playback_speed_1x_hint = 2131951758;

    public static final int audio_playback_speed_2x = 2131951759;

    public static final int audio_playback_speed_2x_hint = 2131951760;

    public static final int audio_playback_speed_indicator_button_accessibility_text = 2131951761;

    public static final int audio_player_delete_all_from_queue = 2131951762;

    public static final int audio_player_delete_all_in_queue_button = 2131951763;

    public static final int audio_player_description = 2131951764;

    public static final int audio_player_empty_queue = 2131951765;

    public static final int audio_player_hint = 2131951766;

    public static final int audio_player_next_in_queue_button = 2131951767;

    public static final int audio_queue_header = 2131951768;

    public static final int auto_theme_is_selected = 2131951769;

    public static final int automatic_delete_header = 2131951771;

    public static final int automatic_delete_instructions = 2131951772;

    public static final int automatic_delete_seven_days = 2131951773;

    public static final int automatic_delete_sub = 2131951774;

    public static final int automatic_delete_thirty_days = 2131951775;

    public static final int automatic_delete_topbar_text = 2131951776;

    public static final int automatic_delete_two_days = 2131951777;

    public static final int automatic_downloads_header = 2131951778;

    public static final int automatic_downloads_mobile_data_header = 2131951779;

    public static final int automatic_downloads_mobile_data_sub = 2131951780;

    public static final int automatic_downloads_sub = 2131951781;

    public static final int automatic_downloads_titles_selected = 2131951782;

    public static final int automatic_downloads_topbar_text = 2131951783;

    public static final int automatic_theme = 2131951784;

    public static final int available_offline = 2131951785;

    public static final int back_to_article = 2131951786;

    public static final int banner = 2131951787;

    public static final int button = 2131951794;

    public static final int button_clear = 2131951795;

    public static final int button_no = 2131951796;

    public static final int button_ok = 2131951797;

    public static final int button_yes = 2131951798;

    public static final int buy = 2131951799;

    public static final int buy_with_price = 2131951800;

    public static final int can_not_start_the_app = 2131951808;

    public static final int cancel = 2131951809;

    public static final int carouselcard_text_last_read_date = 2131951810;

    public static final int carouselcard_text_new_version = 2131951811;

    public static final int change_font_to = 2131951812;

    public static final int change_voice_by_navigating_to_next_button = 2131951813;

    public static final int change_voice_settings_first = 2131951814;

    public static final int change_voice_settings_second = 2131951815;

    public static final int check_button_off = 2131951819;

    public static final int check_button_on = 2131951820;

    public static final int choose_title = 2131951821;

    public static final int choose_which_voice_to_use_for_speech_synthesis = 2131951822;

    public static final int clear_x = 2131951824;

    public static final int close = 2131951825;

    public static final int close_replica = 2131951827;

    public static final int close_text_options = 2131951829;

    public static final int cmp_button_approve_all = 2131951830;

    public static final int cmp_button_approve_required = 2131951831;

    public static final int cmp_button_approve_selected = 2131951832;

    public static final int cmp_button_settings = 2131951833;

    public static final int cmp_video_feature_blocked_description = 2131951834;

    public static final int cmp_video_feature_blocked_title = 2131951835;

    public static final int collapse = 2131951836;

    public static final int configure_login = 2131951856;

    public static final int confirm_selection = 2131951857;

    public static final int connection_error_instructions_downloaded = 2131951858;

    public static final int connection_error_instructions_retry = 2131951859;

    public static final int connection_error_no_internet = 2131951860;

    public static final int connection_error_server_unavailable = 2131951861;

    public static final int connection_error_server_unavailable_instructions = 2131951862;

    public static final int connection_error_show_downloaded = 2131951863;

    public static final int contains_many_articles = 2131951864;

    public static final int content_list = 2131951865;

    public static final int contents = 2131951866;

    public static final int contents_ios = 2131951867;

    public static final int could_not_handle_link = 2131951869;

    public static final int could_not_send_email = 2131951870;

    public static final int could_not_send_topic_selection_toast_message = 2131951871;

    public static final int could_not_share_article = 2131951872;

    public static final int could_not_share_spread = 2131951873;

    public static final int could_not_update_automatic_downloads_message = 2131951874;

    public static final int could_not_update_start_page_please_retry = 2131951875;

    public static final int current_line_space_size = 2131951876;

    public static final int current_line_space_size_hint_down = 2131951877;

    public static final int current_line_space_size_hint_up = 2131951878;

    public static final int current_row_width_size = 2131951879;

    public static final int current_row_width_size_hint_down = 2131951880;

    public static final int current_row_width_size_hint_up = 2131951881;

    public static final int current_selected_theme = 2131951882;

    public static final int current_speech_rate_open_accessibility_text = 2131951883;

    public static final int current_text_size = 2131951884;

    public static final int current_text_size_hint_down = 2131951885;

    public static final int current_text_size_hint_up = 2131951886;

    public static final int custom_settings = 2131951887;

    public static final int customer_number = 2131951888;

    public static final int customer_number_or_email_address = 2131951889;

    public static final int delete = 2131951893;

    public static final int delete_cache_instructions = 2131951894;

    public static final int delete_download = 2131951895;

    public static final int delete_issue = 2131951896;

    public static final int delete_issue_command_text = 2131951897;

    public static final int delete_x = 2131951898;

    public static final int deleting_issue = 2131951899;

    public static final int desc_download_button = 2131951900;

    public static final int desc_hide_password_button = 2131951901;

    public static final int desc_show_password_button = 2131951902;

    public static final int dialog_login_customer_email = 2131951903;

    public static final int dialog_login_customer_number = 2131951904;

    public static final int dialog_login_customer_number_or_email = 2131951905;

    public static final int dialog_login_email = 2131951906;

    public static final int dialog_login_header = 2131951907;

    public static final int dialog_login_password = 2131951908;

    public static final int dialog_login_username = 2131951909;

    public static final int dialog_logout = 2131951910;

    public static final int do_you_have_a_subscription = 2131951911;

    public static final int done = 2131951912;

    public static final int double_tab_to_change_highlight_option_disable = 2131951913;

    public static final int double_tab_to_change_highlight_option_enable = 2131951914;

    public static final int double_tap_change_audio_speed_accessibility_text = 2131951915;

    public static final int double_tap_change_speech_speed = 2131951916;

    public static final int double_tap_change_speech_speed_accessibility_text = 2131951917;

    public static final int double_tap_next_page = 2131951918;

    public static final int double_tap_previous_page = 2131951919;

    public static final int double_tap_publication_overview = 2131951920;

    public static final int double_tap_select_automatic_download_titles = 2131951921;

    public static final int double_tap_to_change_the_color_mode = 2131951922;

    public static final int double_tap_to_change_the_text_font_accessibility_hint_text = 2131951923;

    public static final int double_tap_to_change_voice = 2131951924;

    public static final int double_tap_to_close_text_options = 2131951925;

    public static final int double_tap_to_continue = 2131951926;

    public static final int double_tap_to_delete = 2131951927;

    public static final int double_tap_to_delete_account = 2131951928;

    public static final int double_tap_to_download = 2131951929;

    public static final int double_tap_to_hide_speech_rate_options_view = 2131951930;

    public static final int double_tap_to_highlight_spoken_text = 2131951931;

    public static final int double_tap_to_log_in = 2131951932;

    public static final int double_tap_to_log_out = 2131951933;

    public static final int double_tap_to_next = 2131951934;

    public static final int double_tap_to_open_integrity_settings = 2131951935;

    public static final int double_tap_to_pause = 2131951936;

    public static final int double_tap_to_previous = 2131951937;

    public static final int double_tap_to_read = 2131951938;

    public static final int double_tap_to_see_help_screen_to_change_system_voice = 2131951939;

    public static final int double_tap_to_select = 2131951940;

    public static final int double_tap_to_unselect = 2131951941;

    public static final int download_app = 2131951942;

    public static final int download_completed = 2131951943;

    public static final int download_finished_text = 2131951944;

    public static final int download_finished_text_with_title = 2131951945;

    public static final int download_finished_text_with_title_multiple = 2131951946;

    public static final int download_finished_title = 2131951947;

    public static final int download_in_progress = 2131951948;

    public static final int download_issue = 2131951949;

    public static final int download_issue_command_text = 2131951950;

    public static final int download_x = 2131951951;

    public static final int downloaded = 2131951952;

    public static final int downloaded_content = 2131951953;

    public static final int downloaded_issue = 2131951954;

    public static final int downloaded_issue_deleted = 2131951955;

    public static final int downloaded_issues = 2131951956;

    public static final int downloading = 2131951957;

    public static final int downloading_ios = 2131951958;

    public static final int downloading_issue_offline = 2131951959;

    public static final int downloading_new_voices = 2131951960;

    public static final int email_address = 2131951962;

    public static final int empty = 2131951963;

    public static final int empty_queue_text_maximized_player = 2131951964;

    public static final int episode_added_to_queue_accessibility = 2131951965;

    public static final int episode_not_added_to_queue_accessibility = 2131951966;

    public static final int episodes_list_header = 2131951967;

    public static final int error = 2131951968;

    public static final int error_code = 2131951970;

    public static final int error_code_instructions = 2131951971;

    public static final int error_code_recieved_message = 2131951972;

    public static final int error_code_recieved_title = 2131951973;

    public static final int error_code_saved = 2131951974;

    public static final int error_max_tokens_reached = 2131951976;

    public static final int error_retry_in_x_time = 2131951977;

    public static final int error_session_expired = 2131951978;

    public static final int exit_app = 2131951979;

    public static final int expand = 2131951980;

    public static final int failed_to_open_issue = 2131951984;

    public static final int failed_to_show_pages = 2131951985;

    public static final int favorites = 2131951989;

    public static final int fetch_issue_all_failed = 2131951991;

    public static final int filter_by = 2131951992;

    public static final int filter_by_end_date = 2131951993;

    public static final int filter_by_hint = 2131951994;

    public static final int filter_by_start_date = 2131951995;

    public static final int filter_by_titles = 2131951996;

    public static final int filter_clear = 2131951997;

    public static final int filter_clear_filters = 2131951998;

    public static final int filter_clear_filters_hint = 2131951999;

    public static final int filter_date_placeholder = 2131952000;

    public static final int filter_end_date_hint = 2131952001;

    public static final int filter_end_date_not_set_hint = 2131952002;

    public static final int filter_grid_option = 2131952003;

    public static final int filter_header = 2131952004;

    public static final int filter_list_option = 2131952005;

    public static final int filter_selector_from_date = 2131952006;

    public static final int filter_selector_titles = 2131952007;

    public static final int filter_selector_to_date = 2131952008;

    public static final int filter_show = 2131952009;

    public static final int filter_show_all = 2131952010;

    public static final int filter_show_as = 2131952011;

    public static final int filter_show_as_display_option = 2131952012;

    public static final int filter_show_as_hint = 2131952013;

    public static final int filter_show_bought = 2131952014;

    public static final int filter_show_downloaded = 2131952015;

    public static final int filter_show_only = 2131952016;

    public static final int filter_show_only_all = 2131952017;

    public static final int filter_show_read = 2131952018;

    public static final int filter_show_unread = 2131952019;

    public static final int filter_sort_order_newest = 2131952020;

    public static final int filter_sort_order_oldest = 2131952021;

    public static final int filter_sort_order_relevance = 2131952022;

    public static final int filter_sort_order_title = 2131952023;

    public static final int filter_start_date_hint = 2131952024;

    public static final int filter_start_date_not_set_hint = 2131952025;

    public static final int filter_title_and_x_more = 2131952026;

    public static final int filter_titles = 2131952027;

    public static final int filter_titles_all_titles = 2131952028;

    public static final int filter_titles_hint = 2131952029;

    public static final int font_text_options = 2131952031;

    public static final int force_login_heading_text = 2131952032;

    public static final int force_login_why_button = 2131952033;

    public static final int force_update_body = 2131952034;

    public static final int force_update_header = 2131952035;

    public static final int force_update_redirect_button_title = 2131952036;

    public static final int force_update_warn_msg = 2131952037;

    public static final int forgot_password = 2131952038;

    public static final int forgot_password_ios = 2131952039;

    public static final int from = 2131952040;

    public static final int from_date = 2131952041;

    public static final int full_size_audio_player_dismiss_button = 2131952042;

    public static final int full_size_audio_player_open_button = 2131952043;

    public static final int general_error = 2131952045;

    public static final int general_error_message = 2131952046;

    public static final int get_started = 2131952047;

    public static final int go_to_podcast_channel = 2131952048;

    public static final int go_to_podcast_episode = 2131952049;

    public static final int go_to_podcasts_overview_button_title = 2131952050;

    public static final int help_description_adapted_reading = 2131952055;

    public static final int help_description_article_list = 2131952056;

    public static final int help_description_available_offline = 2131952057;

    public static final int help_description_replica_navigation = 2131952058;

    public static final int help_description_replica_overview = 2131952059;

    public static final int help_description_search = 2131952060;

    public static final int help_description_search_archive = 2131952061;

    public static final int help_description_text_settings = 2131952062;

    public static final int help_title_adapted_reading = 2131952063;

    public static final int help_title_article_list = 2131952064;

    public static final int help_title_available_offline = 2131952065;

    public static final int help_title_replica_navigation = 2131952066;

    public static final int help_title_replica_overview = 2131952067;

    public static final int help_title_search = 2131952068;

    public static final int help_title_search_archive = 2131952069;

    public static final int help_title_text_settings = 2131952070;

    public static final int hide_pages = 2131952072;

    public static final int hide_pages_ios = 2131952073;

    public static final int hide_password = 2131952074;

    public static final int highlight_sentences = 2131952075;

    public static final int highlight_words = 2131952076;

    public static final int hyphenation = 2131952077;

    public static final int i_want_to_subscribe = 2131952078;

    public static final int iap_alert_header = 2131952079;

    public static final int iap_alert_subheader = 2131952080;

    public static final int incorrect_customer_number_or_password = 2131952083;

    public static final int incorrect_email_address_or_password = 2131952084;

    public static final int incorrect_login_credentials = 2131952085;

    public static final int instructions = 2131952087;

    public static final int integrity_settings = 2131952088;

    public static final int issue = 2131952089;

    public static final int issue_download_in_progress = 2131952090;

    public static final int issue_downloading = 2131952091;

    public static final int issue_not_found = 2131952092;

    public static final int issue_opening = 2131952093;

    public static final int issues_that_you_have_downloaded_appear_here = 2131952094;

    public static final int item_article_list_page = 2131952095;

    public static final int label_podcast_premium = 2131952097;

    public static final int last_episode = 2131952098;

    public static final int later = 2131952099;

    public static final int latest_episode = 2131952100;

    public static final int latest_issue_header_read_text = 2131952101;

    public static final int latest_issue_item_article_count = 2131952102;

    public static final int latest_issue_item_article_count_format = 2131952103;

    public static final int latest_issue_item_read = 2131952104;

    public static final int latest_issue_item_read_again = 2131952105;

    public static final int license_topbar_text = 2131952109;

    public static final int line_spacing_decrease_accessibility_text = 2131952110;

    public static final int line_spacing_increase_accessibility_text = 2131952111;

    public static final int link = 2131952112;

    public static final int load_more = 2131952113;

    public static final int loading_pages_error = 2131952114;

    public static final int login = 2131952115;

    public static final int login_create_account = 2131952116;

    public static final int login_dont_have_an_account = 2131952117;

    public static final int login_empty_customer_email = 2131952118;

    public static final int login_empty_customer_number = 2131952119;

    public static final int login_empty_customer_number_or_email = 2131952120;

    public static final int login_empty_password = 2131952121;

    public static final int login_empty_username = 2131952122;

    public static final int login_failed_customer_number_or_email = 2131952123;

    public static final int login_failed_general = 2131952124;

    public static final int login_failed_invalid_email = 2131952125;

    public static final int login_failed_invalid_number = 2131952126;

    public static final int login_failed_no_browser = 2131952127;

    public static final int login_failed_too_many_attempts = 2131952128;

    public static final int login_failed_too_many_users = 2131952129;

    public static final int login_failed_unknown_error = 2131952130;

    public static final int login_forgot_password = 2131952131;

    public static final int login_header_subtitle = 2131952132;

    public static final int login_header_title = 2131952133;

    public static final int login_invalid_customer_email = 2131952134;

    public static final int login_ios = 2131952135;

    public static final int login_no_account = 2131952136;

    public static final int login_or_register_to_search_archive = 2131952137;

    public static final int login_or_subscribe_screen_description = 2131952138;

    public static final int login_or_subscribe_screen_login_button = 2131952139;

    public static final int login_or_subscribe_screen_subscribe_button = 2131952140;

    public static final int login_or_subscribe_screen_title = 2131952141;

    public static final int login_remember_credentials = 2131952142;

    public static final int login_success = 2131952143;

    public static final int login_title = 2131952144;

    public static final int login_title_generic = 2131952145;

    public static final int login_with_your_digital_account = 2131952146;

    public static final int logout = 2131952147;

    public static final int logout_failed_general = 2131952148;

    public static final int logout_failed_no_browser = 2131952149;

    public static final int medium_date_format = 2131952246;

    public static final int menu_section_archive = 2131952247;

    public static final int menu_section_general = 2131952248;

    public static final int mini_audio_player_add_audio_queue_content_description = 2131952249;

    public static final int mini_audio_player_article_thumbnail_content_description = 2131952250;

    public static final int mini_audio_player_close_button_content_description = 2131952251;

    public static final int mini_audio_player_play_pause_button_content_description = 2131952252;

    public static final int minutes_abbreviation = 2131952253;

    public static final int missing_host_header = 2131952254;

    public static final int missing_host_subheader = 2131952255;

    public static final int more = 2131952256;

    public static final int more_capitalized = 2131952257;

    public static final int more_ios = 2131952258;

    public static final int more_tab_title = 2131952259;

    public static final int my_content = 2131952322;

    public static final int my_content_empty_state_text = 2131952323;

    public static final int navigate_up = 2131952324;

    public static final int new_version = 2131952326;

    public static final int next_button_page = 2131952327;

    public static final int next_page = 2131952328;

    public static final int no = 2131952329;

    public static final int no_access = 2131952330;

    public static final int no_active_subscription = 2131952331;

    public static final int no_article_to_play_info = 2131952332;

    public static final int no_consent = 2131952333;

    public static final int no_content_for_requested_title = 2131952334;

    public static final int no_internet_connection_downloaded_issues = 2131952335;

    public static final int no_internet_connection_header = 2131952336;

    public static final int no_internet_connection_subheader = 2131952337;

    public static final int no_internet_connection_try_again = 2131952338;

    public static final int none = 2131952340;

    public static final int not_available_offline = 2131952341;

    public static final int not_now = 2131952342;

    public static final int notification_channel_decription = 2131952344;

    public static final int notification_channel_name = 2131952345;

    public static final int notification_permission_disabled_footer = 2131952346;

    public static final int notification_settings_continue = 2131952347;

    public static final int notification_settings_permission_disabled_text = 2131952348;

    public static final int notification_settings_permission_disabled_title = 2131952349;

    public static final int notification_settings_save_automatic_downloads_error_msg = 2131952350;

    public static final int notification_settings_save_error_msg = 2131952351;

    public static final int notification_settings_save_topics_error_msg = 2131952352;

    public static final int notification_settings_topics_text = 2131952353;

    public static final int notification_settings_topics_title = 2131952354;

    public static final int notifications = 2131952356;

    public static final int notifications_permission_rationale_message = 2131952357;

    public static final int notifications_permission_rationale_no_button_label = 2131952358;

    public static final int notifications_permission_rationale_ok_button_label = 2131952359;

    public static final int notifications_permission_settings_dialog_go_to_setting_button_label = 2131952360;

    public static final int notifications_permission_settings_dialog_message = 2131952361;

    public static final int of = 2131952362;

    public static final int off = 2131952363;

    public static final int ok_delete_download = 2131952364;

    public static final int ok_delete_downloads = 2131952365;

    public static final int on = 2131952366;

    public static final int open_article_reader = 2131952368;

    public static final int open_article_reader_hint = 2131952369;

    public static final int open_in_web_browser = 2131952370;

    public static final int open_settings = 2131952371;

    public static final int open_settings_to_change_voice = 2131952372;

    public static final int open_settings_to_change_voice_annotated = 2131952373;

    public static final int open_text_settings = 2131952374;

    public static final int overview = 2131952376;

    public static final int overview_button_page = 2131952377;

    public static final int page = 2131952378;

    public static final int page_shortterm = 2131952379;

    public static final int pagenum_format = 2131952380;

    public static final int partnum_format = 2131952381;

    public static final int password = 2131952382;

    public static final int password_hint = 2131952383;

    public static final int password_text_field = 2131952384;

    public static final int pause_button = 2131952390;

    public static final int play_all_articles = 2131952391;

    public static final int play_button = 2131952392;

    public static final int playback_error = 2131952393;

    public static final int player_queue_full_cant_add_more = 2131952394;

    public static final int please_provide_a_customer_number = 2131952395;

    public static final int please_provide_a_customer_number_or_email_address = 2131952396;

    public static final int please_provide_a_password = 2131952397;

    public static final int please_provide_a_username = 2131952398;

    public static final int please_provide_valid_email_address = 2131952399;

    public static final int podcasts_overview_page_navbar_title = 2131952400;

    public static final int podcasts_tab_bar_name = 2131952401;

    public static final int premium = 2131952403;

    public static final int previous_button_page = 2131952404;

    public static final int previous_page = 2131952405;

    public static final int proceed_with_login = 2131952406;

    public static final int publication_date_format = 2131952408;

    public static final int purchase = 2131952409;

    public static final int purchase_already_have_account = 2131952410;

    public static final int purchase_description = 2131952411;

    public static final int push_notification_device_registration_failure_message = 2131952412;

    public static final int push_permission_disabled_text = 2131952413;

    public static final int rate = 2131952416;

    public static final int rate_app = 2131952417;

    public static final int rate_app_description = 2131952418;

    public static final int read = 2131952419;

    public static final int read_latest_title = 2131952420;

    public static final int read_more = 2131952421;

    public static final int read_more_ios = 2131952422;

    public static final int read_status_datetime = 2131952423;

    public static final int read_status_today = 2131952424;

    public static final int read_status_unread = 2131952425;

    public static final int read_status_yesterday = 2131952426;

    public static final int read_todays_paper = 2131952427;

    public static final int reader_article_list_heading = 2131952428;

    public static final int reader_black = 2131952429;

    public static final int reader_button_article_in_replica = 2131952430;

    public static final int reader_button_share_article = 2131952431;

    public static final int reader_color = 2131952432;

    public static final int reader_current_item_heading = 2131952433;

    public static final int reader_current_item_text = 2131952434;

    public static final int reader_dark = 2131952435;

    public static final int reader_font = 2131952436;

    public static final int reader_light = 2131952437;

    public static final int reader_line_spacing = 2131952438;

    public static final int reader_line_width = 2131952439;

    public static final int reader_partpager_part_articles = 2131952440;

    public static final int reader_reading_time_one_minute = 2131952441;

    public static final int reader_reading_time_x_minutes = 2131952442;

    public static final int reader_sepia = 2131952443;

    public static final int reader_sidebar_read_more = 2131952444;

    public static final int reader_text_size = 2131952445;

    public static final int reader_white = 2131952446;

    public static final int reading_time_1_minute = 2131952447;

    public static final int reading_time_many_minutes = 2131952448;

    public static final int related_articles = 2131952449;

    public static final int remove_favorite = 2131952450;

    public static final int remove_from_playlist = 2131952451;

    public static final int replica_current_item_heading = 2131952452;

    public static final int replica_overview_browse_button_next = 2131952453;

    public static final int replica_overview_browse_button_prev = 2131952454;

    public static final int replica_page_advert_label = 2131952455;

    public static final int restore_purchases = 2131952456;

    public static final int retrieving_share_url = 2131952457;

    public static final int retry = 2131952458;

    public static final int search_the_archive = 2131952460;

    public static final int seconds_abbreviation = 2131952464;

    public static final int selected = 2131952465;

    public static final int sentence = 2131952466;

    public static final int sepia = 2131952467;

    public static final int settings = 2131952468;

    public static final int settings_automatic_delete = 2131952469;

    public static final int settings_automatic_deletion = 2131952470;

    public static final int settings_automatic_deletion_after = 2131952471;

    public static final int settings_automatic_deletion_days = 2131952472;

    public static final int settings_automatic_deletion_footnote = 2131952473;

    public static final int settings_automatic_downloads = 2131952474;

    public static final int settings_automatic_downloads_footnote = 2131952475;

    public static final int settings_automatic_downloads_ios = 2131952476;

    public static final int settings_automatic_downloads_notification_body = 2131952477;

    public static final int settings_automatic_downloads_notification_title = 2131952478;

    public static final int settings_cmp = 2131952479;

    public static final int settings_copy_error = 2131952480;

    public static final int settings_custom_link = 2131952481;

    public static final int settings_delete_account = 2131952482;

    public static final int settings_delete_downloads = 2131952483;

    public static final int settings_delete_downloads_ios = 2131952484;

    public static final int settings_licences = 2131952485;

    public static final int settings_licenses = 2131952486;

    public static final int settings_manage_subscriptions = 2131952487;

    public static final int settings_notifications = 2131952488;

    public static final int settings_off = 2131952489;

    public static final int settings_on = 2131952490;

    public static final int settings_policy = 2131952491;

    public static final int settings_rate_app = 2131952492;

    public static final int settings_rate_application = 2131952493;

    public static final int settings_restore_complete = 2131952494;

    public static final int settings_restore_failed = 2131952495;

    public static final int settings_restore_purchases = 2131952496;

    public static final int settings_section_downloads_footnote = 2131952497;

    public static final int settings_section_downloads_title = 2131952498;

    public static final int settings_section_support_footnote = 2131952499;

    public static final int settings_section_support_title = 2131952500;

    public static final int settings_send_diagnostic_data = 2131952501;

    public static final int settings_send_diagnostic_data_description = 2131952502;

    public static final int settings_show_instructions = 2131952503;

    public static final int settings_storage_usage = 2131952504;

    public static final int settings_support = 2131952505;

    public static final int settings_support_code = 2131952506;

    public static final int settings_support_code_description = 2131952507;

    public static final int settings_titles_selected = 2131952508;

    public static final int share_advertisement_not_allowed_description = 2131952509;

    public static final int share_advertisement_not_allowed_title = 2131952510;

    public static final int share_article = 2131952511;

    public static final int share_article_failed = 2131952512;

    public static final int share_article_not_allowed = 2131952513;

    public static final int share_article_quota_exceeded = 2131952514;

    public static final int share_spread = 2131952515;

    public static final int share_spread_error_message = 2131952516;

    public static final int share_spread_error_title = 2131952517;

    public static final int share_spread_failed = 2131952518;

    public static final int share_spread_not_allowed = 2131952519;

    public static final int share_spread_quota_exceeded = 2131952520;

    public static final int sharing_hint = 2131952521;

    public static final int show_pages = 2131952522;

    public static final int show_pages_ios = 2131952523;

    public static final int show_password = 2131952524;

    public static final int show_x_hits = 2131952525;

    public static final int sign_in_failed_message = 2131952528;

    public static final int sign_in_failed_title = 2131952529;

    public static final int sign_out = 2131952530;

    public static final int skip = 2131952531;

    public static final int slideshow_viewmore = 2131952532;

    public static final int snackbar_active_subscription = 2131952533;

    public static final int snackbar_backend_error = 2131952534;

    public static final int snackbar_dismiss = 2131952535;

    public static final int snackbar_no_subscriptions = 2131952536;

    public static final int snackbar_open_issue_failed = 2131952537;

    public static final int snackbar_restore_subscription = 2131952539;

    public static final int snackbar_subscriptions_restored = 2131952540;

    public static final int snackbar_title_selected = 2131952541;

    public static final int speech_0_5x = 2131952542;

    public static final int speech_0_5x_hint = 2131952543;

    public static final int speech_0_75x = 2131952544;

    public static final int speech_0_75x_hint = 2131952545;

    public static final int speech_1_25x = 2131952546;

    public static final int speech_1_25x_hint = 2131952547;

    public static final int speech_1_5x = 2131952548;

    public static final int speech_1_5x_hint = 2131952549;

    public static final int speech_1_75x = 2131952550;

    public static final int speech_1_75x_hint = 2131952551;

    public static final int speech_1x = 2131952552;

    public static final int speech_1x_hint = 2131952553;

    public static final int speech_2x = 2131952554;

    public static final int speech_2x_hint = 2131952555;

    public static final int speech_synthesis = 2131952556;

    public static final int spread_number = 2131952557;

    public static final int spread_pagenum_format = 2131952558;

    public static final int start = 2131952560;

    public static final int start_reading = 2131952561;

    public static final int startpage_articles_excerpt_text_accessibilitytext = 2131952562;

    public static final int startpage_articles_image_accessibilitytext = 2131952563;

    public static final int startpage_articles_infotext_accessibilitytext = 2131952564;

    public static final int startpage_loading_dialog = 2131952565;

    public static final int startpage_podcasts_episode_description_text_accessibilitytext = 2131952566;

    public static final int startpage_podcasts_episode_heading_text_accessibilitytext = 2131952567;

    public static final int startpage_podcasts_episode_image_accessibilitytext = 2131952568;

    public static final int startpage_podcasts_episode_info_text_accessibilitytext = 2131952569;

    public static final int status_off = 2131952574;

    public static final int status_on = 2131952575;

    public static final int store_user_pass = 2131952576;

    public static final int subheading = 2131952577;

    public static final int subscribe = 2131952578;

    public static final int subscribe_with_period = 2131952579;

    public static final int subscription_action = 2131952580;

    public static final int system_voice = 2131952582;

    public static final int tab = 2131952583;

    public static final int tab_title_archive = 2131952584;

    public static final int tab_title_custom = 2131952585;

    public static final int tab_title_home = 2131952586;

    public static final int tab_title_my_content = 2131952587;

    public static final int tab_title_podcasts = 2131952588;

    public static final int tab_title_settings = 2131952589;

    public static final int tab_title_titles_overview = 2131952590;

    public static final int tap_change_speech_rate_accessibility_text = 2131952591;

    public static final int temporary_server_error = 2131952593;

    public static final int text_appearance_options_text_settings_section_hint = 2131952594;

    public static final int text_appearance_options_text_settings_section_title = 2131952595;

    public static final int text_appearance_options_text_settings_title = 2131952596;

    public static final int text_appearance_options_theme_settings_section_hint = 2131952597;

    public static final int text_appearance_options_theme_settings_section_title = 2131952598;

    public static final int text_appearance_options_theme_settings_title = 2131952599;

    public static final int text_appearance_options_title = 2131952600;

    public static final int text_appearance_options_tts_settings_section_hint = 2131952601;

    public static final int text_appearance_options_tts_settings_section_title = 2131952602;

    public static final int text_appearance_options_tts_settings_title = 2131952603;

    public static final int text_clear_cache = 2131952604;

    public static final int text_downloaded_material = 2131952605;

    public static final int text_options = 2131952606;

    public static final int text_options_current_font = 2131952607;

    public static final int text_setting_tab_text = 2131952608;

    public static final int text_setting_tab_theme = 2131952609;

    public static final int text_settings = 2131952610;

    public static final int text_size_decrease_accessibility_text = 2131952611;

    public static final int text_size_increase_accessibility_text = 2131952612;

    public static final int text_width_decrease_accessibility_text = 2131952613;

    public static final int text_width_increase_accessibility_text = 2131952614;

    public static final int theme = 2131952615;

    public static final int theme_dark = 2131952616;

    public static final int theme_light = 2131952617;

    public static final int this_looks_empty = 2131952618;

    public static final int this_page_could_not_be_loaded_please_close_the_issue_and_reopen_it = 2131952619;

    public static final int titles_tabbar = 2131952620;

    public static final int to = 2131952621;

    public static final int to_date = 2131952622;

    public static final int toast_already_logged_in = 2131952623;

    public static final int toastbtn_read = 2131952624;

    public static final int toastmsg_access_denied = 2131952625;

    public static final int toastmsg_article_not_found = 2131952626;

    public static final int toastmsg_bad_call = 2131952627;

    public static final int toastmsg_failed_writing_to_file = 2131952628;

    public static final int toastmsg_file_not_found = 2131952629;

    public static final int toastmsg_issue_fetched = 2131952630;

    public static final int toastmsg_issue_loading_error = 2131952631;

    public static final int toastmsg_issue_new_version = 2131952632;

    public static final int toastmsg_no_internet_connection = 2131952633;

    public static final int toastmsg_no_product = 2131952634;

    public static final int toastmsg_no_startpage = 2131952635;

    public static final int toastmsg_replica_unavailable = 2131952636;

    public static final int toastmsg_request_failed = 2131952637;

    public static final int toastmsg_startpage_loading_error = 2131952638;

    public static final int toastmsg_subscription_required = 2131952639;

    public static final int toastmsg_trial_period_expired = 2131952640;

    public static final int toggle_switch_button_automatic_theme = 2131952641;

    public static final int toggle_switch_button_hyphenation = 2131952642;

    public static final int toggle_switch_button_tts = 2131952643;

    public static final int too_many_login_attempts = 2131952644;

    public static final int topic_list_footer = 2131952647;

    public static final int topic_list_header = 2131952648;

    public static final int topic_selection_continue_button_text = 2131952649;

    public static final int transfer_favorite_body = 2131952650;

    public static final int transfer_favorite_proceed = 2131952651;

    public static final int transfer_favorite_title = 2131952652;

    public static final int translate_acute_E = 2131952653;

    public static final int translate_acute_e = 2131952654;

    public static final int translate_asterisk = 2131952655;

    public static final int translate_at = 2131952656;

    public static final int translate_backslash = 2131952657;

    public static final int translate_colon = 2131952658;

    public static final int translate_comma = 2131952659;

    public static final int translate_double_quote = 2131952660;

    public static final int translate_equal = 2131952661;

    public static final int translate_exclamation_mark = 2131952662;

    public static final int translate_grave_E = 2131952663;

    public static final int translate_grave_e = 2131952664;

    public static final int translate_greater_than = 2131952665;

    public static final int translate_left_brace = 2131952666;

    public static final int translate_left_bracket = 2131952667;

    public static final int translate_left_parenthesis = 2131952668;

    public static final int translate_less_than = 2131952669;

    public static final int translate_minus = 2131952670;

    public static final int translate_number = 2131952671;

    public static final int translate_period = 2131952672;

    public static final int translate_plus = 2131952673;

    public static final int translate_question_mark = 2131952674;

    public static final int translate_right_brace = 2131952675;

    public static final int translate_right_bracket = 2131952676;

    public static final int translate_right_parenthesis = 2131952677;

    public static final int translate_semicolon = 2131952678;

    public static final int translate_single_quote = 2131952679;

    public static final int translate_slash = 2131952680;

    public static final int translate_space = 2131952681;

    public static final int translate_tilde = 2131952682;

    public static final int translate_underscore = 2131952683;

    public static final int try_again = 2131952684;

    public static final int try_again_in_some_time = 2131952685;

    public static final int tts_enabled = 2131952686;

    public static final int tts_modal_dialog_download = 2131952688;

    public static final int tts_modal_dialog_select = 2131952689;

    public static final int tts_modal_dialog_start = 2131952690;

    public static final int tts_modal_dialog_title = 2131952691;

    public static final int tts_voice = 2131952692;

    public static final int tts_voice_button = 2131952693;

    public static final int tts_voice_download = 2131952694;

    public static final int tts_voice_select = 2131952695;

    public static final int unselected = 2131952696;

    public static final int unused_purchase_available_message = 2131952697;

    public static final int unused_purchase_available_title = 2131952698;

    public static final int update = 2131952699;

    public static final int user_name_text_field = 2131952700;

    public static final int username = 2131952701;

    public static final int username_ios = 2131952702;

    public static final int version = 2131952703;

    public static final int version_ios = 2131952704;

    public static final int version_is_available_on_the_appstore = 2131952705;

    public static final int voice = 2131952706;

    public static final int voice_settings_description = 2131952707;

    public static final int voice_settings_second_description = 2131952708;

    public static final int voice_settings_title = 2131952709;

    public static final int webView_load_error_description = 2131952710;

    public static final int webView_load_error_title = 2131952711;

    public static final int webview_template_failed = 2131952712;

    public static final int welcome_description = 2131952713;

    public static final int welcome_title = 2131952714;

    public static final int welcome_view_body = 2131952715;

    public static final int welcome_view_get_started = 2131952716;

    public static final int welcome_view_welcome = 2131952717;

    public static final int word = 2131952718;

    public static final int word_and_sentence = 2131952719;

    public static final int x_of_x = 2131952720;

    public static final int yes = 2131952721;

    public static final int you_do_not_have_access_to_share_this_article = 2131952722;

    public static final int you_do_not_have_access_to_share_this_spread = 2131952723;

    public static final int you_dont_have_access = 2131952724;

    public static final int you_dont_have_permission_to_access_this_issue = 2131952725;

    public static final int you_have_already_used_your_article_sharing_quota_for_today = 2131952726;

    public static final int you_have_already_used_your_spread_sharing_quota_for_today = 2131952727;

    public static final int you_have_been_logged_out = 2131952728;

    public static final int you_have_no_favorites = 2131952729;

    public static final int you_have_not_provided_consent_to_view_this_video = 2131952730;

    public static final int you_have_successfully_logged_in = 2131952731;

    public static final int your_device_is_not_set_up_to_send_email_please_check_email_configuration_and_try_again = 2131952732;

    public static final int force_update_warn_title = 2131955568;

    public static final int notification_settings_cancel_notifications = 2131955569;

    public static final int settings_notification = 2131955570;

    private string() {
    }
  }
}
