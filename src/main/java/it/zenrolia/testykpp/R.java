package it.zenrolia.testykpp;

public final class R {
    private R() {}

    public static final class array {
        public static int settings_dbkpp_list_titles = 2130903040;
        public static int settings_dbkpp_list_values = 2130903041;
        public static int settings_font_size_list_titles = 2130903042;
        public static int settings_font_size_list_values = 2130903043;
        public static int settings_switching_list_titles = 2130903044;
        public static int settings_switching_list_values = 2130903045;
        public static int settings_timing_list_titles = 2130903046;
        public static int settings_timing_list_values = 2130903047;

        private array() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int activity_vertical_margin_pyt = 2131165267;
        public static int button_height_main = 2131165268;
        public static int button_height_odp = 2131165269;
        public static int button_height_odp_min = 2131165270;
        public static int button_width_main = 2131165271;
        public static int buttons_height = 2131165272;
        public static int text_size_1 = 2131165317;
        public static int text_size_2 = 2131165318;
        public static int text_size_2_land = 2131165319;
        public static int text_size_alertButton = 2131165320;
        public static int text_size_alertMessage = 2131165321;
        public static int text_size_alertTitle = 2131165322;
        public static int text_size_button_main = 2131165323;
        public static int text_size_button_odp = 2131165324;
        public static int text_size_button_summary = 2131165325;
        public static int text_size_name = 2131165326;
        public static int text_size_pytanie = 2131165327;
        public static int text_size_scroll_egzamin = 2131165328;
        public static int top_bar_height = 2131165337;
        public static int top_bar_width_1 = 2131165338;
        public static int top_bar_width_2 = 2131165339;
        public static int top_bar_width_3 = 2131165340;
        public static int which_file = 2131165341;

        private dimen() {}
    }

    public static final class drawable {
        public static int backgroundkpp = 2131230799;
        public static int scrollbar_vertical_thumb = 2131230829;
        public static int scrollbar_vertical_track = 2131230830;

        private drawable() {}
    }

    public static final class id {
        public static int ExamAnswersList = 2131296258;
        public static int ExecutionTime = 2131296259;
        public static int Status = 2131296264;
        public static int Summary = 2131296265;
        public static int aboutInfo = 2131296266;
        public static int aboutInfoUrl = 2131296267;
        public static int aboutName = 2131296268;
        public static int aboutVersion = 2131296269;
        public static int action_settings = 2131296319;
        public static int answers_title = 2131296328;
        public static int btn_Answers = 2131296333;
        public static int btn_a = 2131296334;
        public static int btn_b = 2131296335;
        public static int btn_c = 2131296336;
        public static int btn_d = 2131296337;
        public static int btn_e = 2131296338;
        public static int btn_exam = 2131296339;
        public static int btn_finish = 2131296340;
        public static int btn_goAgain = 2131296341;
        public static int btn_goAgainOnlyWrong = 2131296342;
        public static int btn_goMain = 2131296343;
        public static int btn_info = 2131296344;
        public static int btn_learn = 2131296345;
        public static int btn_next = 2131296346;
        public static int btn_prev = 2131296347;
        public static int btn_search = 2131296348;
        public static int btn_settings_main = 2131296349;
        public static int correct = 2131296362;
        public static int imageView1 = 2131296390;
        public static int incorrect = 2131296391;
        public static int kppPdf2Url = 2131296395;
        public static int kppPdf3Url = 2131296396;
        public static int kppPdfUrl = 2131296397;
        public static int linearButtons = 2131296401;
        public static int logo_dcw_image = 2131296405;
        public static int logo_pwit_image = 2131296406;
        public static int policyUrl = 2131296421;
        public static int question_image = 2131296427;
        public static int rate_link = 2131296429;
        public static int rootLayout = 2131296435;
        public static int scrollButtons = 2131296440;
        public static int textView = 2131296490;
        public static int tv_correct = 2131296502;
        public static int tv_count = 2131296503;
        public static int tv_count_time = 2131296504;
        public static int tv_odp = 2131296505;
        public static int tv_question = 2131296506;
        public static int tv_status = 2131296507;
        public static int tv_wrong = 2131296508;

        private id() {}
    }

    public static final class layout {
        public static int activity_about = 2131492892;
        public static int activity_exam = 2131492893;
        public static int activity_exam_answers = 2131492894;
        public static int activity_exam_summary = 2131492895;
        public static int activity_learn = 2131492896;
        public static int activity_learn_summary = 2131492897;
        public static int activity_main = 2131492898;
        public static int custom_row = 2131492900;

        private layout() {}
    }

    public static final class menu {
        public static int menu_exam_answers = 2131558400;
        public static int menu_exam_answers_row = 2131558401;

        private menu() {}
    }

    public static final class mipmap {
        public static int kpp = 2131623936;
        public static int logo_dcw = 2131623937;
        public static int logo_pwit = 2131623938;

        private mipmap() {}
    }

    public static final class string {
        public static int about_info = 2131689499;
        public static int about_info_url = 2131689500;
        public static int about_rate = 2131689501;
        public static int about_version = 2131689502;
        public static int action_settings = 2131689503;
        public static int answers_exam = 2131689505;
        public static int answers_learn = 2131689506;
        public static int app_name = 2131689507;
        public static int btn_exam = 2131689508;
        public static int btn_info = 2131689509;
        public static int btn_learn = 2131689510;
        public static int btn_search = 2131689511;
        public static int btn_settings = 2131689512;
        public static int button_again = 2131689513;
        public static int button_finish = 2131689514;
        public static int button_learn_new_all = 2131689515;
        public static int button_learn_only_incorrect = 2131689516;
        public static int button_show_answers = 2131689517;
        public static int content_description = 2131689525;
        public static int dcw_name = 2131689527;
        public static int download_info_url = 2131689528;
        public static int download_info_url2 = 2131689529;
        public static int download_info_url3 = 2131689530;
        public static int exam_button_finish = 2131689531;
        public static int exam_button_next = 2131689532;
        public static int exam_button_previous = 2131689533;
        public static int exam_summary = 2131689534;
        public static int exam_summary_fail = 2131689535;
        public static int exam_summary_land = 2131689536;
        public static int exam_summary_pass = 2131689537;
        public static int it_name = 2131689539;
        public static int learn_button_finish = 2131689540;
        public static int learn_button_next = 2131689541;
        public static int policy = 2131689543;
        public static int search_results = 2131689546;
        public static int settings_cancel_button = 2131689547;
        public static int settings_dbkpp = 2131689548;
        public static int settings_description_keep_screen_on = 2131689549;
        public static int settings_description_pdf_generator = 2131689550;
        public static int settings_font_size = 2131689551;
        public static int settings_keep_screen_on = 2131689552;
        public static int settings_pdf_generator = 2131689553;
        public static int settings_switching_questions = 2131689554;
        public static int settings_timing = 2131689555;
        public static int show_image = 2131689556;
        public static int summary_fail_count = 2131689559;
        public static int summary_learn = 2131689560;
        public static int summary_learn_land = 2131689561;
        public static int summary_pass_count = 2131689562;
        public static int summary_time = 2131689563;
        public static int title_activity_about = 2131689564;
        public static int title_activity_answers_row = 2131689565;
        public static int title_activity_exam = 2131689566;
        public static int title_activity_exam_answers = 2131689567;
        public static int title_activity_exam_summary = 2131689568;
        public static int title_activity_learn = 2131689569;
        public static int title_activity_learn_answers = 2131689570;
        public static int title_activity_learn_summary = 2131689571;
        public static int title_activity_main = 2131689572;
        public static int title_activity_search_results = 2131689573;
        public static int title_activity_settings = 2131689574;
        public static int title_name = 2131689575;
        public static int title_name_land = 2131689576;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755013;

        private style() {}
    }

    public static final class xml {
        public static int settings = 2131886080;

        private xml() {}
    }
}
