package cn.zalvenex;

public final class R {

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;

		public static final int AppTheme = 0x7f0a0001;

		public static final int base_header_style = 0x7f0a0004;

		public static final int base_header_center_text_style = 0x7f0a0008;

		public static final int MyAnimationActivity = 0x7f0a0016;

		public static final int category_window_style = 0x7f0a0003;

		public static final int common_header_center_text_style = 0x7f0a000a;

		public static final int common_header_left_back_btn_style = 0x7f0a000c;

		public static final int common_header_left_btn_style = 0x7f0a000b;

		public static final int common_header_right_btn_style = 0x7f0a000d;

		public static final int common_header_right_text_btn_style = 0x7f0a000e;

		public static final int common_header_style = 0x7f0a0006;

		public static final int common_lable_field_style = 0x7f0a0014;

		public static final int common_long_header_right_text_btn_style = 0x7f0a000f;

		public static final int common_minor_header_right_text_btn_style = 0x7f0a0010;

		public static final int homework_action_item_style = 0x7f0a0012;

		public static final int init_header_center_text_style = 0x7f0a0009;

		public static final int msg_window_anim_style = 0x7f0a0002;

		public static final int regist_header_style = 0x7f0a0005;

		public static final int share_comment_dialog = 0x7f0a0015;

		public static final int user_info_tab_item_style = 0x7f0a0007;

		public static final int weibo_action_item_style = 0x7f0a0011;

		public static final int weibo_detail_action_item_style = 0x7f0a0013;
	}
	public static final class string {
		public static final int set_detail_info = 0x7f080254;

		public static final int set_password = 0x7f080255;

		public static final int read_text_count = 0x7f080296;

		public static final int read_gold = 0x7f080297;

		public static final int read_book_count = 0x7f080295;

		public static final int please_input_valid_mobile = 0x7f0802cc;

		public static final int please_input_name = 0x7f0802cd;

		public static final int please_input_mobile = 0x7f0802cb;

		public static final int please_input_email = 0x7f0802ce;

		public static final int please_input_dialog_content = 0x7f0802cf;

		public static final int please_input_org_short_name = 0x7f0802d2;
		public static final int please_input_org_name = 0x7f0802d1;

		public static final int please_affirm_pwd = 0x7f0802d4;

		public static final int please_set_group_logo = 0x7f080033;

		public static final int org_xvqiu = 0x7f08021e;

		public static final int please_choose_type = 0x7f080030;
		public static final int org_operation_show_detail = 0x7f080179;

		public static final int org_short_name = 0x7f080121;

		public static final int org_zhaopin = 0x7f08021c;

		public static final int org_zhaopin_item_work_type = 0x7f08021f;

		public static final int org_zhaopin_item_work_address = 0x7f080221;

		public static final int org_zhaopin_item_email_address = 0x7f080222;

		public static final int owner_ydfh = 0x7f080172;

		public static final int person = 0x7f08018f;

		public static final int personal_home_page = 0x7f080191;

		public static final int record_duration_too_sort = 0x7f0801fa;

		public static final int xvqiu = 0x7f080202;

		public static final int subscribed_service = 0x7f080251;

		public static final int supply_detail = 0x7f080239;

		public static final int supply = 0x7f080238;

		public static final int two_dimension_code_parent = 0x7f08026b;

		public static final int two_dimension_code_teacher = 0x7f08026c;

		public static final int renren = 0x7f08004b;

		public static final int set = 0x7f080253;

		public static final int personal_letter_doc = 0x7f0800df;

		public static final int reset_password_success = 0x7f080256;

		public static final int remind_me_later = 0x7f08016e;

		public static final int qzone = 0x7f080045;

		public static final int qunzu = 0x7f0801ff;

		public static final int qq = 0x7f080058;

		public static final int published_supply = 0x7f0801a7;

		public static final int published_recruitment = 0x7f0801a8;

		public static final int published_demand = 0x7f0801a6;

		public static final int owner = 0x7f080171;

		public static final int org_zhaopin_item_work_content = 0x7f080220;

		public static final int use_login_button = 0x7f080078;

		public static final int vkontakte = 0x7f08005d;

		public static final int pinterest = 0x7f080059;

		public static final int pinterest_client_inavailable = 0x7f08003a;

		public static final int pl_dialog = 0x7f08015d;

		public static final int service = 0x7f0800f5; 
		public static final int title = 0x7f080233;

		public static final int pocket = 0x7f080067;

		public static final int send = 0x7f080137;

		public static final int public_apps = 0x7f0800dc;

		public static final int please_choose = 0x7f080150;

		public static final int pl_msg = 0x7f08019f;

		public static final int public_doc = 0x7f0800e1;

		public static final int start_date = 0x7f08028c;

		public static final int please_choose_dialog_members = 0x7f08015e;

		public static final int start = 0x7f0800b5;

		public static final int reply_comment = 0x7f0800ce;

		public static final int share = 0x7f08000e;

		public static final int tencentweibo = 0x7f080044;

		public static final int other = 0x7f0800f6;

		public static final int reply = 0x7f0800f7;

		public static final int share_comment = 0x7f0800c8;

		public static final int share_failure = 0x7f0800ca;

		public static final int share_cancel = 0x7f0800cb;

		public static final int share_succeed = 0x7f0800c9;

		public static final int share_one_activity = 0x7f080109;

		public static final int share_to_friends = 0x7f0800bd;

		public static final int share_to_weixin = 0x7f0800bc;

		public static final int share_to_sina = 0x7f0800bb;

		public static final int share_to_qzone = 0x7f080073;

		public static final int qishierbian = 0x7f080206;

		public static final int shortmessage = 0x7f08004e;

		public static final int share_to_qq = 0x7f080074;

		public static final int wechatmoments = 0x7f080047;

		public static final int wechatfavorite = 0x7f080048;

		public static final int sign_in_success = 0x7f080264;

		public static final int type = 0x7f08014f;

		public static final int text_count = 0x7f08028f;

		public static final int sign_in_error = 0x7f080265;

		public static final int person_sub = 0x7f080190;

		public static final int photo_album = 0x7f0800ba;

		public static final int pic = 0x7f080161;

		public static final int pic_max_count_is_five = 0x7f080026;

		public static final int pic_save_failure = 0x7f080028;

		public static final int pic_save_success = 0x7f080029;

		public static final int please_input_content = 0x7f08001d;

		public static final int please_input_email_address = 0x7f0800f1;

		public static final int please_input_group_name = 0x7f080032;

		public static final int please_input_job_desc = 0x7f0800ef;

		public static final int please_input_memeber = 0x7f08013f;

		public static final int please_input_pwd = 0x7f0802d3;

		public static final int please_input_valid_email = 0x7f0802d0;

		public static final int please_input_verify_code = 0x7f0802d5;

		public static final int please_insert_topic = 0x7f08013e;

		public static final int please_select = 0x7f0800e5;

		public static final int please_select_group_for_share = 0x7f08002c;

		public static final int please_select_org_for_share = 0x7f08002b;

		public static final int please_select_post_tpye = 0x7f0800ee;

		public static final int please_select_work_place = 0x7f0800f0;

		public static final int policy = 0x7f0801ba;

		public static final int policy_description = 0x7f0801bd;

		public static final int policy_detail_topic = 0x7f0801bb;

		public static final int policy_telephone = 0x7f0801be;

		public static final int policy_topic = 0x7f0801bc;

		public static final int post_type = 0x7f0800e6;

		public static final int post_type_with_colon = 0x7f0800e7;

		public static final int preview = 0x7f0802c1;

		public static final int preview_album = 0x7f0802bc;

		public static final int private_business = 0x7f0801df;

		public static final int private_group_not_allow_join = 0x7f08002a;

		public static final int product = 0x7f0800f4;

		public static final int prompt = 0x7f080081;

		public static final int publish_group_msg = 0x7f080214;

		public static final int publish_message_success = 0x7f080218;

		public static final int publish_weibo = 0x7f080139;

		public static final int publish_weibo_success = 0x7f08001e;

		public static final int pull_to_refresh = 0x7f080015;

		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f080003;

		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f080005;

		public static final int pull_to_refresh_from_bottom_release_label = 0x7f080004;

		public static final int pull_to_refresh_pull_label = 0x7f080000;

		public static final int pull_to_refresh_refreshing_label = 0x7f080002;

		public static final int pull_to_refresh_release_label = 0x7f080001;

		public static final int qq_client_inavailable = 0x7f080039;

		public static final int read = 0x7f080131;

		public static final int read_all_article = 0x7f0800f2;

		public static final int read_bank = 0x7f080284;

		public static final int read_bank_detail = 0x7f08029a;

		public static final int read_class_book = 0x7f080285;

		public static final int read_count = 0x7f08028a;

		public static final int read_dynamic = 0x7f080282;

		public static final int read_people_count = 0x7f080290;

		public static final int read_personal = 0x7f080283;

		public static final int read_personal_book = 0x7f080286;

		public static final int read_ranking = 0x7f080294;

		public static final int recruitment = 0x7f0801b3;

		public static final int recruitment_detail_topic = 0x7f0801b9;

		public static final int recruitment_info = 0x7f0800d4;

		public static final int refreshing = 0x7f080017;

		public static final int regist_hint_pwd_repeat = 0x7f080111;

		public static final int regist_pwd_hint = 0x7f080170;

		public static final int register = 0x7f080116;

		public static final int register_bottom_hint = 0x7f0802ab;

		public static final int register_button = 0x7f0802aa;

		public static final int register_class = 0x7f0802a3;

		public static final int register_parent_name = 0x7f0802a5;

		public static final int register_parent_sex = 0x7f0802a7;

		public static final int register_phone_num = 0x7f0802a8;

		public static final int register_register_num = 0x7f0802a9;

		public static final int register_school = 0x7f0802a2;

		public static final int register_student_name = 0x7f0802a4;

		public static final int register_teacher_name = 0x7f0802a6;

		public static final int register_title = 0x7f0802a1;

		public static final int release_to_refresh = 0x7f080016;

		public static final int save = 0x7f080155;

		public static final int save_to_my_doc = 0x7f0800e3;

		public static final int school_news_have_new = 0x7f08027c;

		public static final int search = 0x7f080122;

		public static final int search_org_hint = 0x7f080123;

		public static final int select_a_friend = 0x7f080019;

		public static final int select_city = 0x7f0802ae;

		public static final int select_group = 0x7f08016a;

		public static final int select_one_plat_at_least = 0x7f080012;

		public static final int select_org = 0x7f080169;

		public static final int select_province = 0x7f0802ad;

		public static final int select_school = 0x7f0802c9;

		public static final int send_mail = 0x7f0800c3;

		public static final int send_pl = 0x7f080154;

		public static final int sending_weibo = 0x7f08013b;

		public static final int serving_content = 0x7f080208;

		public static final int serving_detail = 0x7f08020f;

		public static final int shake2share = 0x7f080018;

		public static final int share_canceled = 0x7f080011;

		public static final int share_completed = 0x7f080010;

		public static final int share_failed = 0x7f080014;

		public static final int share_one_demand = 0x7f080108;

		public static final int share_one_policy = 0x7f08010a;

		public static final int share_one_recruitment = 0x7f080106;

		public static final int share_one_supply = 0x7f080107;

		public static final int share_to = 0x7f08000d;

		public static final int share_to_baidutieba = 0x7f080072;

		public static final int share_to_group = 0x7f0800c1;

		public static final int share_to_mingdao = 0x7f080076;

		public static final int share_to_org = 0x7f0800be;

		public static final int share_to_other_group = 0x7f0800c2;

		public static final int share_to_other_org = 0x7f0800bf;

		public static final int share_to_pl = 0x7f0800c0;

		public static final int share_to_qzone_default = 0x7f080077;

		public static final int share_with_spaces = 0x7f08023e;

		public static final int sharing = 0x7f08000c;

		public static final int show_detail = 0x7f080151;

		public static final int show_weibo = 0x7f0800fa;

		public static final int signin_list = 0x7f0801e1;

		public static final int sina_auth_canceled = 0x7f080085;

		public static final int sina_auth_expired = 0x7f0801e5;

		public static final int sina_auth_failure = 0x7f080084;

		public static final int sina_auth_succeed = 0x7f080083;

		public static final int sina_binding_false = 0x7f0801e4;

		public static final int sina_binding_true = 0x7f0801e3;

		public static final int sina_no_need_bind_again = 0x7f0801e6;

		public static final int sina_weibo = 0x7f0800f9;

		public static final int sinaweibo = 0x7f080043;

		public static final int sohumicroblog = 0x7f08004f;

		public static final int sohusuishenkan = 0x7f080050;

		public static final int sound_notice = 0x7f0801f2;

		public static final int spokesman = 0x7f08021b;

		public static final int state_owned = 0x7f0801de;

		public static final int storage_not_available = 0x7f08007f;

		public static final int student_name = 0x7f080287;

		public static final int supply_info = 0x7f0800d5;

		public static final int sync_to = 0x7f0800f8;

		public static final int sys_about = 0x7f080273;

		public static final int sys_checkupdate = 0x7f080272;

		public static final int sys_exit = 0x7f080274;

		public static final int sys_notice = 0x7f080103;

		public static final int sys_set = 0x7f080271;

		public static final int tab_address_book = 0x7f08012c;

		public static final int tab_find = 0x7f080135;

		public static final int tab_home = 0x7f08012a;

		public static final int tab_letter = 0x7f08012b;

		public static final int tab_msg = 0x7f08012e;

		public static final int tab_my = 0x7f080134;

		public static final int tab_setting = 0x7f080136;

		public static final int tab_space = 0x7f08012f;

		public static final int tag_chance = 0x7f080185;

		public static final int tag_group = 0x7f080187;

		public static final int tag_parents = 0x7f080189;

		public static final int tag_service = 0x7f080186;

		public static final int tag_student = 0x7f080279;

		public static final int tag_teacher = 0x7f080188;

		public static final int take_a_picture = 0x7f0801d2;

		public static final int take_a_video = 0x7f0801d3;

		public static final int template_pay = 0x7f0802c6;

		public static final int text_count_out_1000 = 0x7f08002f;

		public static final int text_count_out_200 = 0x7f08002e;

		public static final int todaycounttitle = 0x7f080268;

		public static final int transpond_to_my_weibo_meanwhile = 0x7f080146;

		public static final int transpond_weibo_success = 0x7f080020;

		public static final int tuiding = 0x7f08020a;

		public static final int tumblr = 0x7f08005b;

		public static final int twitter = 0x7f08004a;

		public static final int two_dimension_code = 0x7f08025a;

		public static final int type_with_colon = 0x7f08014e;

		public static final int unfavorite_weibo = 0x7f0800d1;

		public static final int unfollow_someone = 0x7f0801c5;

		public static final int unnaming = 0x7f080184;

		public static final int up_cancel_send = 0x7f0801f9;

		public static final int up_finish_record = 0x7f0801f7;

		public static final int update = 0x7f080143;

		public static final int upload = 0x7f0800fe;

		public static final int uploading = 0x7f0800fd;

		public static final int user_info_has_changed = 0x7f080105;

		public static final int user_publish_weibo = 0x7f080164;

		public static final int user_weibo_statistic = 0x7f080267;

		public static final int verification_code_requesting = 0x7f0800b7;

		public static final int verify_email = 0x7f0801d1;

		public static final int verify_name = 0x7f0801c9;

		public static final int video = 0x7f0801d6;

		public static final int video_max_count_is_five = 0x7f080027;

		public static final int video_size_limit = 0x7f08026d;

		public static final int view_file = 0x7f0800ff;

		public static final int vmore = 0x7f080200;

		public static final int voice = 0x7f080162;

		public static final int website = 0x7f080035;

		public static final int wechat = 0x7f080046;

		public static final int wechat_client_inavailable = 0x7f080037;

		public static final int weekcounttitle = 0x7f080269;

		public static final int weibo = 0x7f080193;

		public static final int weibo_body = 0x7f0800cc;

		public static final int weibo_comment = 0x7f080158;

		public static final int weibo_has_deleted_by_author = 0x7f080147;

		public static final int weibo_oauth_regiseter = 0x7f080034;

		public static final int weibo_upload_content = 0x7f080036;

		public static final int whatsapp = 0x7f080066;

		public static final int whatsapp_client_inavailable = 0x7f080040;

		public static final int wishword_empty = 0x7f0802c4;

		public static final int women = 0x7f0801d8;

		public static final int work_place = 0x7f0800ea;

		public static final int work_place_with_colon = 0x7f0800eb;

		public static final int write_weibo = 0x7f0801c0;

		public static final int xlistview_footer_hint_normal = 0x7f080128;

		public static final int xlistview_footer_hint_ready = 0x7f080129;

		public static final int xlistview_header_hint_loading = 0x7f080126;

		public static final int xlistview_header_hint_normal = 0x7f080124;

		public static final int xlistview_header_hint_ready = 0x7f080125;

		public static final int xlistview_header_last_time = 0x7f080127;

		public static final int yixin = 0x7f08005f;

		public static final int yixin_client_inavailable = 0x7f08003c;

		public static final int yixinmoments = 0x7f080060;

		public static final int you_are_not_in_this_pl_group = 0x7f08015f;

		public static final int youdao = 0x7f080053;

		public static final int zhaopin = 0x7f080201;

		public static final int zhengce = 0x7f080204;

	}
	public static final class styleable {
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;

		public static final int[] CircleImageView = { 0x7f010014, 0x7f010015 };

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextVisibility = 4;
		public static final int PullToRefresh_ptrMode = 5;
		public static final int PullToRefresh_ptrShowIndicator = 6;
		public static final int PullToRefresh_ptrDrawable = 7;
		public static final int PullToRefresh_ptrDrawableStart = 8;
		public static final int PullToRefresh_ptrDrawableEnd = 9;
		public static final int PullToRefresh_ptrOverScroll = 10;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 12;
		public static final int PullToRefresh_ptrAnimationStyle = 13;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 14;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 15;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 16;
		public static final int PullToRefresh_ptrAdapterViewBackground = 17;
		public static final int PullToRefresh_ptrDrawableTop = 18;
		public static final int PullToRefresh_ptrDrawableBottom = 19;

		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012, 0x7f010013 };
	}

}
