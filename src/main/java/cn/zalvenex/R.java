package cn.zalvenex;

public final class R {

    public static final class anim {
        public static final int bottom_to_top=0x7f040000;
        public static final int collaps_bottom_to_top=0x7f040001;
        public static final int enter_left=0x7f040002;
        public static final int enter_right=0x7f040003;
        public static final int exit_left=0x7f040004;
        public static final int exit_right=0x7f040005;
        public static final int expand_top_to_bottom=0x7f040006;
        public static final int image_select_anim=0x7f040007;
        public static final int left_to_right=0x7f040008;
        public static final int msg_member_window_enter=0x7f040009;
        public static final int msg_member_window_exit=0x7f04000a;
        public static final int none=0x7f04000b;
        public static final int right_to_left=0x7f04000c;
        public static final int rotatable_imageview_anim=0x7f04000d;
        public static final int shake_x=0x7f04000e;
        public static final int shake_x_interpolator=0x7f04000f;
        public static final int slide_in_from_bottom=0x7f040010;
        public static final int slide_in_from_top=0x7f040011;
        public static final int slide_out_to_bottom=0x7f040012;
        public static final int slide_out_to_top=0x7f040013;
        public static final int top_to_bottom=0x7f040014;
    }

    public static final class array {
        public static final int comment_operation=0x7f0b000e;
        public static final int copy=0x7f0b000f;
        public static final int delete_pl_msgs=0x7f0b0013;
        public static final int doc_category=0x7f0b000a;
        public static final int doc_operation=0x7f0b0009;
        public static final int group_weibo_operation_more_fav=0x7f0b0004;
        public static final int group_weibo_operation_more_fav_no_del=0x7f0b0006;
        public static final int group_weibo_operation_more_unfav=0x7f0b0005;
        public static final int group_weibo_operation_more_unfav_no_del=0x7f0b0007;
        public static final int org_opreation=0x7f0b0014;
        public static final int process_group_notice=0x7f0b000d;
        public static final int select_picture=0x7f0b0010;
        public static final int select_video=0x7f0b0011;
        public static final int shares=0x7f0b0012;
        public static final int supply_demand_filter=0x7f0b000c;
        public static final int supply_demand_type=0x7f0b000b;
        public static final int weibo_comment_operation=0x7f0b0015;
        public static final int weibo_create_more=0x7f0b0008;
        public static final int weibo_operation_more_fav=0x7f0b0000;
        public static final int weibo_operation_more_fav_no_del=0x7f0b0002;
        public static final int weibo_operation_more_unfav=0x7f0b0001;
        public static final int weibo_operation_more_unfav_no_del=0x7f0b0003;
    }

    public static final class attr {
        public static final int border_color=0x7f010015;
        public static final int border_width=0x7f010014;
        public static final int ptrAdapterViewBackground=0x7f010011;
        public static final int ptrAnimationStyle=0x7f01000d;
        public static final int ptrDrawable=0x7f010007;
        public static final int ptrDrawableBottom=0x7f010013;
        public static final int ptrDrawableEnd=0x7f010009;
        public static final int ptrDrawableStart=0x7f010008;
        public static final int ptrDrawableTop=0x7f010012;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000b;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrHeaderTextVisibility=0x7f010004;
        public static final int ptrListViewExtrasEnabled=0x7f01000f;
        public static final int ptrMode=0x7f010005;
        public static final int ptrOverScroll=0x7f01000a;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f010010;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000e;
        public static final int ptrShowIndicator=0x7f010006;
        public static final int ptrSubHeaderTextAppearance=0x7f01000c;
    }

    public static final class color {
        public static final int attach_file_text_color_selector=0x7f09001d;
        public static final int black=0x7f090001;
        public static final int category_text_color_selector=0x7f09001e;
        public static final int chat_gray_bg=0x7f090017;
        public static final int chat_name_text=0x7f090018;
        public static final int common_bg=0x7f090002;
        public static final int common_header_right_text_color_selector_2014_03_17=0x7f09001f;
        public static final int common_header_right_text_normal_color=0x7f090011;
        public static final int common_hint_color=0x7f09000b;
        public static final int common_tab_text_click_color=0x7f09001b;
        public static final int common_tab_text_normal_color=0x7f09001c;
        public static final int common_text_click_color=0x7f090010;
        public static final int common_text_red_selector=0x7f090020;
        public static final int default_clicked_color=0x7f09001a;
        public static final int form_item_click_color=0x7f090012;
        public static final int footer_color=0x7f090013;
        public static final int gray=0x7f090004;
        public static final int header_color=0x7f090014;
        public static final int image_mask_color=0x7f090019;
        public static final int red=0x7f090005;
        public static final int text_gray=0x7f090006;
        public static final int text_light_gray=0x7f090008;
        public static final int text_middle_gray=0x7f090007;
        public static final int transparent=0x7f090000;
        public static final int white=0x7f090003;
        public static final int weibo_action_text_color_selector=0x7f090025;
        public static final int weibo_detail_action_count_text_selector=0x7f090026;
        public static final int weibo_detail_action_tab_common_color=0x7f09000a;
        public static final int text_black=0x7f090009;
        public static final int text_area_bg_color=0x7f09000c;
        public static final int text_area_border_color=0x7f09000d;
        public static final int tab_text_normal_color=0x7f090015;
        public static final int org_apply_item_normal_bg=0x7f09000e;
        public static final int org_apply_item_pressed_bg=0x7f09000f;
        public static final int org_apply_text_color_selector=0x7f090021;
        public static final int org_item_in_window_text_selector=0x7f090022;
        public static final int tab_category_text_color_selector=0x7f090023;
        public static final int tab_text_color_selector=0x7f090024;
        public static final int xx_listview_divider_color=0x7f090016;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070005;
        public static final int activity_vertical_margin=0x7f070006;
        public static final int attach_pic_size=0x7f070008;
        public static final int common_divider=0x7f0700e5;
        public static final int common_list_item_image_height=0x7f070019;
        public static final int common_margin=0x7f07000f;
        public static final int double_common_margin=0x7f070011;
        public static final int dp0=0x7f07001d;
        public static final int dp1=0x7f07001e;
        public static final int dp10=0x7f070027;
        public static final int dp11=0x7f070028;
        public static final int dp12=0x7f070029;
        public static final int dp13=0x7f07002a;
        public static final int dp14=0x7f07002b;
        public static final int dp15=0x7f07002c;
        public static final int dp16=0x7f07002d;
        public static final int dp17=0x7f07002e;
        public static final int dp18=0x7f07002f;
        public static final int dp19=0x7f070030;
        public static final int dp2=0x7f07001f;
        public static final int dp20=0x7f070031;
        public static final int dp21=0x7f070032;
        public static final int dp22=0x7f070033;
        public static final int dp23=0x7f070034;
        public static final int dp24=0x7f070035;
        public static final int dp25=0x7f070036;
        public static final int dp26=0x7f070037;
        public static final int dp27=0x7f070038;
        public static final int dp28=0x7f070039;
        public static final int dp29=0x7f07003a;
        public static final int dp3=0x7f070020;
        public static final int dp30=0x7f07003b;
        public static final int dp31=0x7f07003c;
        public static final int dp32=0x7f07003d;
        public static final int dp33=0x7f07003e;
        public static final int dp34=0x7f07003f;
        public static final int dp35=0x7f070040;
        public static final int dp36=0x7f070041;
        public static final int dp37=0x7f070042;
        public static final int dp38=0x7f070043;
        public static final int dp39=0x7f070044;
        public static final int dp4=0x7f070021;
        public static final int dp40=0x7f070045;
        public static final int dp41=0x7f070046;
        public static final int dp42=0x7f070047;
        public static final int dp43=0x7f070048;
        public static final int dp44=0x7f070049;
        public static final int dp45=0x7f07004a;
        public static final int dp46=0x7f07004b;
        public static final int dp47=0x7f07004c;
        public static final int dp48=0x7f07004d;
        public static final int dp49=0x7f07004e;
        public static final int dp5=0x7f070022;
        public static final int dp50=0x7f07004f;
        public static final int dp51=0x7f070050;
        public static final int dp52=0x7f070051;
        public static final int dp53=0x7f070052;
        public static final int dp54=0x7f070053;
        public static final int dp55=0x7f070054;
        public static final int dp56=0x7f070055;
        public static final int dp57=0x7f070056;
        public static final int dp58=0x7f070057;
        public static final int dp59=0x7f070058;
        public static final int dp6=0x7f070023;
        public static final int dp60=0x7f070059;
        public static final int dp61=0x7f07005a;
        public static final int dp62=0x7f07005b;
        public static final int dp63=0x7f07005c;
        public static final int dp64=0x7f07005d;
        public static final int dp65=0x7f07005e;
        public static final int dp66=0x7f07005f;
        public static final int dp67=0x7f070060;
        public static final int dp68=0x7f070061;
        public static final int dp69=0x7f070062;
        public static final int dp7=0x7f070024;
        public static final int dp70=0x7f070063;
        public static final int dp71=0x7f070064;
        public static final int dp72=0x7f070065;
        public static final int dp73=0x7f070066;
        public static final int dp74=0x7f070067;
        public static final int dp75=0x7f070068;
        public static final int dp76=0x7f070069;
        public static final int dp77=0x7f07006a;
        public static final int dp78=0x7f07006b;
        public static final int dp79=0x7f07006c;
        public static final int dp8=0x7f070025;
        public static final int dp80=0x7f07006d;
        public static final int dp81=0x7f07006e;
        public static final int dp82=0x7f07006f;
        public static final int dp83=0x7f070070;
        public static final int dp84=0x7f070071;
        public static final int dp85=0x7f070072;
        public static final int dp86=0x7f070073;
        public static final int dp87=0x7f070074;
        public static final int dp88=0x7f070075;
        public static final int dp89=0x7f070076;
        public static final int dp9=0x7f070026;
        public static final int dp90=0x7f070077;
        public static final int dp91=0x7f070078;
        public static final int dp92=0x7f070079;
        public static final int dp93=0x7f07007a;
        public static final int dp94=0x7f07007b;
        public static final int dp95=0x7f07007c;
        public static final int dp96=0x7f07007d;
        public static final int dp97=0x7f07007e;
        public static final int dp98=0x7f07007f;
        public static final int dp99=0x7f070080;
        public static final int footer_height=0x7f07000b;
        public static final int header_footer_left_right_padding=0x7f070003;
        public static final int header_footer_top_bottom_padding=0x7f070004;
        public static final int header_height=0x7f07000a;
        public static final int history_margin=0x7f07001a;
        public static final int history_margin_50=0x7f07001b;
        public static final int history_margin_6=0x7f07001c;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
        public static final int indicator_right_padding=0x7f070000;
        public static final int list_avatar_size=0x7f070009;
        public static final int list_avatar_size_big=0x7f070012;
        public static final int list_org_avatar_size=0x7f070015;
        public static final int list_org_name_size=0x7f070016;
        public static final int list_serving_logo_size=0x7f070013;
        public static final int middle_common_margin=0x7f070010;
        public static final int pull_refresh_scroll_view_footer_height=0x7f07000d;
        public static final int pull_refresh_scroll_view_header_height=0x7f070007;
        public static final int small_common_margin=0x7f07000e;
        public static final int softinput_height=0x7f070014;
        public static final int sp0=0x7f070081;
        public static final int sp1=0x7f070082;
        public static final int sp10=0x7f07008b;
        public static final int sp11=0x7f07008c;
        public static final int sp12=0x7f07008d;
        public static final int sp13=0x7f07008e;
        public static final int sp14=0x7f07008f;
        public static final int sp15=0x7f070090;
        public static final int sp16=0x7f070091;
        public static final int sp17=0x7f070092;
        public static final int sp18=0x7f070093;
        public static final int sp19=0x7f070094;
        public static final int sp2=0x7f070083;
        public static final int sp20=0x7f070095;
        public static final int sp21=0x7f070096;
        public static final int sp22=0x7f070097;
        public static final int sp23=0x7f070098;
        public static final int sp24=0x7f070099;
        public static final int sp25=0x7f07009a;
        public static final int sp26=0x7f07009b;
        public static final int sp27=0x7f07009c;
        public static final int sp28=0x7f07009d;
        public static final int sp29=0x7f07009e;
        public static final int sp3=0x7f070084;
        public static final int sp30=0x7f07009f;
        public static final int sp31=0x7f0700a0;
        public static final int sp32=0x7f0700a1;
        public static final int sp33=0x7f0700a2;
        public static final int sp34=0x7f0700a3;
        public static final int sp35=0x7f0700a4;
        public static final int sp36=0x7f0700a5;
        public static final int sp37=0x7f0700a6;
        public static final int sp38=0x7f0700a7;
        public static final int sp39=0x7f0700a8;
        public static final int sp4=0x7f070085;
        public static final int sp40=0x7f0700a9;
        public static final int sp41=0x7f0700aa;
        public static final int sp42=0x7f0700ab;
        public static final int sp43=0x7f0700ac;
        public static final int sp44=0x7f0700ad;
        public static final int sp45=0x7f0700ae;
        public static final int sp46=0x7f0700af;
        public static final int sp47=0x7f0700b0;
        public static final int sp48=0x7f0700b1;
        public static final int sp49=0x7f0700b2;
        public static final int sp5=0x7f070086;
        public static final int sp50=0x7f0700b3;
        public static final int sp51=0x7f0700b4;
        public static final int sp52=0x7f0700b5;
        public static final int sp53=0x7f0700b6;
        public static final int sp54=0x7f0700b7;
        public static final int sp55=0x7f0700b8;
        public static final int sp56=0x7f0700b9;
        public static final int sp57=0x7f0700ba;
        public static final int sp58=0x7f0700bb;
        public static final int sp59=0x7f0700bc;
        public static final int sp6=0x7f070087;
        public static final int sp60=0x7f0700bd;
        public static final int sp61=0x7f0700be;
        public static final int sp62=0x7f0700bf;
        public static final int sp63=0x7f0700c0;
        public static final int sp64=0x7f0700c1;
        public static final int sp65=0x7f0700c2;
        public static final int sp66=0x7f0700c3;
        public static final int sp67=0x7f0700c4;
        public static final int sp68=0x7f0700c5;
        public static final int sp69=0x7f0700c6;
        public static final int sp7=0x7f070088;
        public static final int sp70=0x7f0700c7;
        public static final int sp71=0x7f0700c8;
        public static final int sp72=0x7f0700c9;
        public static final int sp73=0x7f0700ca;
        public static final int sp74=0x7f0700cb;
        public static final int sp75=0x7f0700cc;
        public static final int sp76=0x7f0700cd;
        public static final int sp77=0x7f0700ce;
        public static final int sp78=0x7f0700cf;
        public static final int sp79=0x7f0700d0;
        public static final int sp8=0x7f070089;
        public static final int sp80=0x7f0700d1;
        public static final int sp81=0x7f0700d2;
        public static final int sp82=0x7f0700d3;
        public static final int sp83=0x7f0700d4;
        public static final int sp84=0x7f0700d5;
        public static final int sp85=0x7f0700d6;
        public static final int sp86=0x7f0700d7;
        public static final int sp87=0x7f0700d8;
        public static final int sp88=0x7f0700d9;
        public static final int sp89=0x7f0700da;
        public static final int sp9=0x7f07008a;
        public static final int sp90=0x7f0700db;
        public static final int sp91=0x7f0700dc;
        public static final int sp92=0x7f0700dd;
        public static final int sp93=0x7f0700de;
        public static final int sp94=0x7f0700df;
        public static final int sp95=0x7f0700e0;
        public static final int sp96=0x7f0700e1;
        public static final int sp97=0x7f0700e2;
        public static final int sp98=0x7f0700e3;
        public static final int sp99=0x7f0700e4;
        public static final int web_act_footer_height=0x7f070017;
        public static final int xlistview_header_height=0x7f07000c;
        public static final int xxlistview_header_and_footer_size=0x7f070018;
    }

    public static final class drawable {
        public static final int about_icon=0x7f020000;
        public static final int alert_bg=0x7f020001;
        public static final int alert_failed_icon=0x7f020002;
        public static final int alert_success_icon=0x7f020003;
        public static final int alum_edit=0x7f020004;
        public static final int alum_play=0x7f020005;
        public static final int alum_share=0x7f020006;
        public static final int arrow_right_black=0x7f020007;
        public static final int arrow_right_gray=0x7f020008;
        public static final int attach_file_count_bg_click=0x7f020009;
        public static final int attach_file_count_bg_normal=0x7f02000a;
        public static final int attach_file_count_bg_selector=0x7f02000b;
        public static final int attestation=0x7f02000c;
        public static final int audio_playing_left_bg=0x7f02000d;
        public static final int audio_playing_right_bg=0x7f02000e;
        public static final int audio_weibo_playing_left_bg=0x7f02000f;
        public static final int auth_follow_cb_chd=0x7f020010;
        public static final int auth_follow_cb_unc=0x7f020011;
        public static final int auth_title_back=0x7f020012;
        public static final int avatar_frame=0x7f020013;
        public static final int bg=0x7f020014;
        public static final int bg_menu_with_shadow=0x7f020015;
        public static final int bg_pre_next=0x7f020016;
        public static final int blue_point=0x7f020017;
        public static final int btn_app_selector=0x7f020018;
        public static final int btn_apply_regist_gray=0x7f020019;
        public static final int btn_apply_regist_selector=0x7f02001a;
        public static final int btn_back_nor=0x7f02001b;
        public static final int btn_back_red_nor=0x7f02001c;
        public static final int btn_blue_click=0x7f02001d;
        public static final int btn_blue_normal=0x7f02001e;
        public static final int btn_blue_selector=0x7f02001f;
        public static final int btn_chat_mode_keyboard_selector=0x7f020020;
        public static final int btn_chat_mode_voice_selector=0x7f020021;
        public static final int btn_chat_send_nor=0x7f020022;
        public static final int btn_chat_send_plus_nor=0x7f020023;
        public static final int btn_chat_send_plus_pre=0x7f020024;
        public static final int btn_chat_send_plus_selector=0x7f020025;
        public static final int btn_chat_send_pre=0x7f020026;
        public static final int btn_chat_send_selector=0x7f020027;
        public static final int btn_chatting_mode_keyboard_nor=0x7f020028;
        public static final int btn_chatting_mode_keyboard_pre=0x7f020029;
        public static final int btn_chatting_mode_voice_nor=0x7f02002a;
        public static final int btn_chatting_mode_voice_pre=0x7f02002b;
        public static final int btn_common_selector=0x7f02002c;
        public static final int btn_dustbin_selector=0x7f02002d;
        public static final int btn_followed=0x7f02002e;
        public static final int btn_green_click=0x7f02002f;
        public static final int btn_green_normal=0x7f020030;
        public static final int btn_green_selector=0x7f020031;
        public static final int btn_group_detail_add_selecter=0x7f020032;
        public static final int btn_group_info_normal=0x7f020033;
        public static final int btn_menu_to_text_nor=0x7f020034;
        public static final int btn_menu_to_text_pre=0x7f020035;
        public static final int btn_menu_to_text_selector=0x7f020036;
        public static final int btn_normal=0x7f020037;
        public static final int btn_org_apply_bottom_nor=0x7f020038;
        public static final int btn_org_apply_bottom_pre=0x7f020039;
        public static final int btn_org_apply_bottom_selector=0x7f02003a;
        public static final int btn_org_apply_top_nor=0x7f02003b;
        public static final int btn_org_apply_top_pre=0x7f02003c;
        public static final int btn_org_apply_top_selector=0x7f02003d;
        public static final int btn_org_info_nor=0x7f02003e;
        public static final int btn_org_info_pre=0x7f02003f;
        public static final int btn_org_info_selector=0x7f020040;
        public static final int btn_phone_selector=0x7f020041;
        public static final int btn_pressed=0x7f020042;
        public static final int btn_record_nor=0x7f020043;
        public static final int btn_record_pre=0x7f020044;
        public static final int btn_record_selector=0x7f020045;
        public static final int btn_red_service_item_pre=0x7f020046;
        public static final int btn_return_black_click=0x7f020047;
        public static final int btn_return_black_normal=0x7f020048;
        public static final int btn_return_black_selector=0x7f020049;
        public static final int btn_return_white_click=0x7f02004a;
        public static final int btn_return_white_normal=0x7f02004b;
        public static final int btn_return_white_selector=0x7f02004c;
        public static final int btn_save_normal=0x7f02004d;
        public static final int btn_save_pressed=0x7f02004e;
        public static final int btn_save_selector=0x7f02004f;
        public static final int btn_search_click=0x7f020050;
        public static final int btn_search_normal=0x7f020051;
        public static final int btn_search_selector=0x7f020052;
        public static final int btn_send_gray_selector=0x7f020053;
        public static final int btn_send_pl=0x7f020054;
        public static final int btn_send_private_letter_selector=0x7f020055;
        public static final int btn_send_selector=0x7f020056;
        public static final int btn_serving_item_selecter=0x7f020057;
        public static final int btn_serving_item_selecter_gray=0x7f020058;
        public static final int btn_serving_item_selecter_red=0x7f020059;
        public static final int btn_setting_bg=0x7f02005a;
        public static final int btn_setting_pre=0x7f02005b;
        public static final int btn_setting_selector=0x7f02005c;
        public static final int btn_show_detail_click=0x7f02005d;
        public static final int btn_show_detail_normal=0x7f02005e;
        public static final int btn_show_detail_selector=0x7f02005f;
        public static final int btn_subscribe_nor=0x7f020060;
        public static final int btn_subscribe_selector=0x7f020061;
        public static final int btn_text_to_menu_nor=0x7f020062;
        public static final int btn_text_to_menu_pre=0x7f020063;
        public static final int btn_text_to_menu_selector=0x7f020064;
        public static final int btn_unfollow=0x7f020065;
        public static final int btn_unsubscribe_nor=0x7f020066;
        public static final int btn_unsubscribe_selector=0x7f020067;
        public static final int btn_verification_fetcher_normal=0x7f020068;
        public static final int btn_verification_fetcher_pressed=0x7f020069;
        public static final int btn_verification_fetcher_selector=0x7f02006a;
        public static final int btn_video_play_bg=0x7f02006b;
        public static final int btn_video_switch_bg=0x7f02006c;
        public static final int btn_write_weibo=0x7f02006d;
        public static final int camera_big_icon_nor=0x7f02006e;
        public static final int camera_big_icon_pre=0x7f02006f;
        public static final int camera_big_icon_selector=0x7f020070;
        public static final int cancel=0x7f020071;
        public static final int cancel_record=0x7f020072;
        public static final int card_bottom_nor=0x7f020073;
        public static final int card_bottom_pre=0x7f020074;
        public static final int card_bottom_selector=0x7f020075;
        public static final int card_common_nor=0x7f020076;
        public static final int card_common_pre=0x7f020077;
        public static final int card_common_selector=0x7f020078;
        public static final int card_divider_line=0x7f020079;
        public static final int card_round_click=0x7f02007a;
        public static final int card_round_nor=0x7f02007b;
        public static final int card_round_selector=0x7f02007c;
        public static final int card_top_click=0x7f02007d;
        public static final int card_top_nor=0x7f02007e;
        public static final int card_top_selector=0x7f02007f;
        public static final int care_item_ll_backgroup_style=0x7f020080;
        public static final int care_man=0x7f020081;
        public static final int care_start=0x7f020082;
        public static final int care_woman=0x7f020083;
        public static final int cate_list_window_bg=0x7f020084;
        public static final int chance_item_bg=0x7f020085;
        public static final int chatfrom_voice_playing_f1=0x7f020086;
        public static final int chatfrom_voice_playing_f2=0x7f020087;
        public static final int chatfrom_voice_playing_f3=0x7f020088;
        public static final int chatto_voice_playing_f1=0x7f020089;
        public static final int chatto_voice_playing_f2=0x7f02008a;
        public static final int chatto_voice_playing_f3=0x7f02008b;
        public static final int choose_habit_cate_btn=0x7f02008c;
        public static final int choose_habit_confirm=0x7f02008d;
        public static final int choose_member_bottom_bg=0x7f02008e;
        public static final int choosed_habit_btn=0x7f02008f;
        public static final int classic_platform_corners_bg=0x7f020090;
        public static final int clear_text=0x7f020091;
        public static final int clickable_header_bg_click=0x7f020092;
        public static final int clickable_header_bg_selector=0x7f020093;
        public static final int collapse25=0x7f020094;
        public static final int comment_category_window_bg=0x7f020095;
        public static final int comment_list_item_bg=0x7f020096;
        public static final int comment_list_item_bg_tile=0x7f020097;
        public static final int common_divider_line=0x7f020098;
        public static final int common_header_bg=0x7f020099;
        public static final int common_progressbar=0x7f02009a;
        public static final int common_round_corner_item_bg_nor=0x7f02009b;
        public static final int common_round_corner_item_bg_pre=0x7f02009c;
        public static final int common_round_corner_item_bg_selector=0x7f02009d;
        public static final int common_tab_bg_nor=0x7f02009e;
        public static final int common_tab_bg_pre=0x7f02009f;
        public static final int common_tab_bg_selector=0x7f0200a0;
        public static final int common_white_lable_bg_nor=0x7f0200a1;
        public static final int common_white_lable_bg_pre=0x7f0200a2;
        public static final int common_white_lable_bg_selector=0x7f0200a3;
        public static final int company_top=0x7f0200a4;
        public static final int company_top_bg=0x7f0200a5;
        public static final int company_top_bottom=0x7f0200a6;
        public static final int contacts_panel_dot_rect=0x7f0200a7;
        public static final int content_bg_left_arrow_color_white=0x7f0200a8;
        public static final int create_click=0x7f0200a9;
        public static final int create_nor=0x7f0200aa;
        public static final int custom_progressbar_icon=0x7f0200ab;
        public static final int default_attach_image=0x7f0200ac;
        public static final int default_avatar=0x7f0200ad;
        public static final int default_group_logo=0x7f0200ae;
        public static final int default_org_logo=0x7f0200af;
        public static final int default_ptr_flip=0x7f0200b0;
        public static final int default_ptr_rotate=0x7f0200b1;
        public static final int default_serving_logo=0x7f0200b2;
        public static final int default_video_poster=0x7f0200b3;
        public static final int default_video_screenshot=0x7f0200b4;
        public static final int delete=0x7f0200b5;
        public static final int delete_added_pic_selector=0x7f0200b6;
        public static final int delete_pic_click=0x7f0200b7;
        public static final int delete_pic_normal=0x7f0200b8;
        public static final int dottedline=0x7f0200b9;
        public static final int dropdownlist=0x7f0200ba;
        public static final int dustbin_click=0x7f0200bb;
        public static final int dustbin_normal=0x7f0200bc;
        public static final int each_follow=0x7f0200bd;
        public static final int edittext_back=0x7f0200be;
        public static final int enter_org_search_module_bg=0x7f0200bf;
        public static final int exit_current_account_number_bg_selector=0x7f0200c0;
        public static final int expand25=0x7f0200c1;
        public static final int female=0x7f0200c2;
        public static final int find_more_gray_bg=0x7f0200c3;
        public static final int find_tab_clear_btn=0x7f0200c4;
        public static final int find_tab_item_bg_nor=0x7f0200c5;
        public static final int find_tab_item_bg_sel=0x7f0200c6;
        public static final int find_tab_item_bg_selector=0x7f0200c7;
        public static final int find_tab_serch_frame=0x7f0200c8;
        public static final int find_tab_serch_icon=0x7f0200c9;
        public static final int follow=0x7f0200ca;
        public static final int footer_bg_2014_03_17=0x7f0200cb;
        public static final int footer_shadow=0x7f0200cc;
        public static final int form_bg=0x7f0200cd;
        public static final int form_bottom_item_bg_pre=0x7f0200ce;
        public static final int form_bottom_item_bg_selector=0x7f0200cf;
        public static final int form_common_item_bg_pre=0x7f0200d0;
        public static final int form_common_item_bg_selector=0x7f0200d1;
        public static final int form_only_one_item_bg_pre=0x7f0200d2;
        public static final int form_only_one_item_bg_selector=0x7f0200d3;
        public static final int form_top_item_bg_pre=0x7f0200d4;
        public static final int form_top_item_bg_selector=0x7f0200d5;
        public static final int gl_indicator_autocrop=0x7f0200d6;
        public static final int gl_indicator_autocrop2=0x7f0200d7;
        public static final int goodhabitpic=0x7f0200d8;
        public static final int group_detail_add_normal=0x7f0200d9;
        public static final int group_detail_add_pressed=0x7f0200da;
        public static final int group_item_perple_bg=0x7f0200db;
        public static final int group_member=0x7f0200dc;
        public static final int growup_album_btn_bg_blue=0x7f0200dd;
        public static final int growup_album_btn_bg_orange=0x7f0200de;
        public static final int growup_album_btn_bg_red=0x7f0200df;
        public static final int growup_album_create=0x7f0200e0;
        public static final int growup_album_default_cover=0x7f0200e1;
        public static final int growup_album_default_cover1=0x7f0200e2;
        public static final int growup_backgroup=0x7f0200e3;
        public static final int growup_backgroup_bar=0x7f0200e4;
        public static final int growup_backgroup_style=0x7f0200e5;
        public static final int growup_bg=0x7f0200e6;
        public static final int growup_care_noselect=0x7f0200e7;
        public static final int growup_care_select=0x7f0200e8;
        public static final int growup_coll=0x7f0200e9;
        public static final int growup_comparevalue_back=0x7f0200ea;
        public static final int growup_down=0x7f0200eb;
        public static final int growup_down_face=0x7f0200ec;
        public static final int growup_expe=0x7f0200ed;
        public static final int growup_ll_backgroup_style=0x7f0200ee;
        public static final int growup_parent=0x7f0200ef;
        public static final int growup_parent_weibo_content=0x7f0200f0;
        public static final int growup_publish=0x7f0200f1;
        public static final int growup_publish_nor=0x7f0200f2;
        public static final int growup_publish_sel=0x7f0200f3;
        public static final int growup_pupop_bg=0x7f0200f4;
        public static final int growup_rank_below=0x7f0200f5;
        public static final int growup_rank_compare_value_white=0x7f0200f6;
        public static final int growup_scale_1=0x7f0200f7;
        public static final int growup_scale_2=0x7f0200f8;
        public static final int growup_scale_3=0x7f0200f9;
        public static final int growup_scale_4=0x7f0200fa;
        public static final int growup_scale_5=0x7f0200fb;
        public static final int growup_selected=0x7f0200fc;
        public static final int growup_selected_tab=0x7f0200fd;
        public static final int growup_shade=0x7f0200fe;
        public static final int growup_snail=0x7f0200ff;
        public static final int growup_teacher=0x7f020100;
        public static final int growup_teacher_weibo_content=0x7f020101;
        public static final int growup_up=0x7f020102;
        public static final int growup_up_face=0x7f020103;
        public static final int growup_yellowheart=0x7f020104;
        public static final int guide_1=0x7f020105;
        public static final int guide_12=0x7f020106;
        public static final int guide_2=0x7f020107;
        public static final int guide_22=0x7f020108;
        public static final int guide_3=0x7f020109;
        public static final int guide_4=0x7f02010a;
        public static final int guide_prog_1=0x7f02010b;
        public static final int guide_prog_2=0x7f02010c;
        public static final int guide_prog_3=0x7f02010d;
        public static final int guide_prog_4=0x7f02010e;
        public static final int habit_find_join=0x7f02010f;
        public static final int habit_find_join_no=0x7f020110;
        public static final int header_bg=0x7f020111;
        public static final int header_bg_2014_03_17=0x7f020112;
        public static final int header_bg_2014_08_27=0x7f020113;
        public static final int home_item_bg=0x7f020114;
        public static final int home_item_frame=0x7f020115;
        public static final int ic_launcher=0x7f020116;
        public static final int ic_launcher_new=0x7f020117;
        public static final int ic_progress_one=0x7f020118;
        public static final int icon=0x7f020119;
        public static final int icon_activity=0x7f02011a;
        public static final int icon_add_comment_click=0x7f02011b;
        public static final int icon_add_comment_normal=0x7f02011c;
        public static final int icon_add_comment_selector=0x7f02011d;
        public static final int icon_add_expression_click=0x7f02011e;
        public static final int icon_add_expression_normal=0x7f02011f;
        public static final int icon_add_expression_selector=0x7f020120;
        public static final int icon_add_mention_click=0x7f020121;
        public static final int icon_add_mention_normal=0x7f020122;
        public static final int icon_add_mention_selector=0x7f020123;
        public static final int icon_add_msg_member=0x7f020124;
        public static final int icon_add_pic_from_camare_click=0x7f020125;
        public static final int icon_add_pic_from_camare_normal=0x7f020126;
        public static final int icon_add_pic_from_camare_selector=0x7f020127;
        public static final int icon_add_pic_from_local_click=0x7f020128;
        public static final int icon_add_pic_from_local_normal=0x7f020129;
        public static final int icon_add_pic_from_local_selector=0x7f02012a;
        public static final int icon_add_topic_click=0x7f02012b;
        public static final int icon_add_topic_normal=0x7f02012c;
        public static final int icon_add_topic_selector=0x7f02012d;
        public static final int icon_add_video_from_local_click=0x7f02012e;
        public static final int icon_add_video_from_local_normal=0x7f02012f;
        public static final int icon_add_video_from_local_selector=0x7f020130;
        public static final int icon_app_click=0x7f020131;
        public static final int icon_app_normal=0x7f020132;
        public static final int icon_create_click=0x7f020133;
        public static final int icon_create_group=0x7f020134;
        public static final int icon_create_normal=0x7f020135;
        public static final int icon_create_selector=0x7f020136;
        public static final int icon_del_msg_member=0x7f020137;
        public static final int icon_demand=0x7f020138;
        public static final int icon_image_folder=0x7f020139;
        public static final int icon_mark_norml=0x7f02013a;
        public static final int icon_mark_selected=0x7f02013b;
        public static final int icon_mark_selector=0x7f02013c;
        public static final int icon_members=0x7f02013d;
        public static final int icon_more_click=0x7f02013e;
        public static final int icon_more_normal=0x7f02013f;
        public static final int icon_more_selector=0x7f020140;
        public static final int icon_policy=0x7f020141;
        public static final int icon_recruitment=0x7f020142;
        public static final int icon_reply_comment=0x7f020143;
        public static final int icon_search=0x7f020144;
        public static final int icon_send_click=0x7f020145;
        public static final int icon_send_normal=0x7f020146;
        public static final int icon_show_serving_detail_click=0x7f020147;
        public static final int icon_show_serving_detail_normal=0x7f020148;
        public static final int icon_show_serving_detail_selector=0x7f020149;
        public static final int icon_sina=0x7f02014a;
        public static final int icon_supply=0x7f02014b;
        public static final int icon_sync_click=0x7f02014c;
        public static final int icon_sync_normal=0x7f02014d;
        public static final int icon_sync_selector=0x7f02014e;
        public static final int icon_weibo_detail_comment_click=0x7f02014f;
        public static final int icon_weibo_detail_comment_normal=0x7f020150;
        public static final int icon_weibo_detail_comment_selector=0x7f020151;
        public static final int icon_weibo_detail_forward_click=0x7f020152;
        public static final int icon_weibo_detail_forward_normal=0x7f020153;
        public static final int icon_weibo_detail_like_selector=0x7f020154;
        public static final int icon_weibo_detail_no_links_praise_click=0x7f020155;
        public static final int icon_weibo_detail_no_links_praise_normal=0x7f020156;
        public static final int icon_weibo_detail_praise_click=0x7f020157;
        public static final int icon_weibo_detail_praise_normal=0x7f020158;
        public static final int icon_weibo_detail_transpond_selector=0x7f020159;
        public static final int image_folder_list_bg_nor=0x7f02015a;
        public static final int image_folder_list_line=0x7f02015b;
        public static final int image_folder_list_selector=0x7f02015c;
        public static final int image_folder_nor=0x7f02015d;
        public static final int image_folder_pre=0x7f02015e;
        public static final int image_folder_selector=0x7f02015f;
        public static final int image_mask_selector=0x7f020160;
        public static final int image_selected_mark=0x7f020161;
        public static final int img_cancel=0x7f020162;
        public static final int indicator_arrow=0x7f020163;
        public static final int indicator_arrow_up=0x7f020164;
        public static final int indicator_arrow_up_selector=0x7f020165;
        public static final int indicator_arrow_up_transparent=0x7f020166;
        public static final int indicator_bg_bottom=0x7f020167;
        public static final int indicator_bg_top=0x7f020168;
        public static final int light_blue_point=0x7f020169;
        public static final int loading_bg=0x7f02016a;
        public static final int loading_white=0x7f02016b;
        public static final int logo_bluetooth=0x7f02016c;
        public static final int logo_douban=0x7f02016d;
        public static final int logo_dropbox=0x7f02016e;
        public static final int logo_email=0x7f02016f;
        public static final int logo_evernote=0x7f020170;
        public static final int logo_facebook=0x7f020171;
        public static final int logo_facebookmessenger=0x7f020172;
        public static final int logo_flickr=0x7f020173;
        public static final int logo_foursquare=0x7f020174;
        public static final int logo_googleplus=0x7f020175;
        public static final int logo_instagram=0x7f020176;
        public static final int logo_instapaper=0x7f020177;
        public static final int logo_kaixin=0x7f020178;
        public static final int logo_kakaostory=0x7f020179;
        public static final int logo_kakaotalk=0x7f02017a;
        public static final int logo_laiwang=0x7f02017b;
        public static final int logo_laiwangmoments=0x7f02017c;
        public static final int logo_line=0x7f02017d;
        public static final int logo_linkedin=0x7f02017e;
        public static final int logo_mingdao=0x7f02017f;
        public static final int logo_pinterest=0x7f020180;
        public static final int logo_pocket=0x7f020181;
        public static final int logo_qq=0x7f020182;
        public static final int logo_qzone=0x7f020183;
        public static final int logo_renren=0x7f020184;
        public static final int logo_shortmessage=0x7f020185;
        public static final int logo_sinaweibo=0x7f020186;
        public static final int logo_sohusuishenkan=0x7f020187;
        public static final int logo_tencentweibo=0x7f020188;
        public static final int logo_tumblr=0x7f020189;
        public static final int logo_twitter=0x7f02018a;
        public static final int logo_vkontakte=0x7f02018b;
        public static final int logo_wechat=0x7f02018c;
        public static final int logo_wechatfavorite=0x7f02018d;
        public static final int logo_wechatmoments=0x7f02018e;
        public static final int logo_whatsapp=0x7f02018f;
        public static final int logo_yixin=0x7f020190;
        public static final int logo_yixinmoments=0x7f020191;
        public static final int logo_youdao=0x7f020192;
        public static final int male=0x7f020193;
        public static final int member_divider_line=0x7f020194;
        public static final int member_selected=0x7f020195;
        public static final int mike_1=0x7f020196;
        public static final int mike_2=0x7f020197;
        public static final int mike_3=0x7f020198;
        public static final int mike_4=0x7f020199;
        public static final int mike_5=0x7f02019a;
        public static final int mike_6=0x7f02019b;
        public static final int mike_7=0x7f02019c;
        public static final int msg_group2_icon_notification=0x7f02019d;
        public static final int msg_group_icon_atme=0x7f02019e;
        public static final int msg_group_icon_comment=0x7f02019f;
        public static final int msg_group_icon_like=0x7f0201a0;
        public static final int msg_group_icon_notification=0x7f0201a1;
        public static final int msg_group_icon_notification2=0x7f0201a2;
        public static final int msg_group_icon_notification3=0x7f0201a3;
        public static final int msg_group_icon_service=0x7f0201a4;
        public static final int msg_members_click=0x7f0201a5;
        public static final int msg_members_nor=0x7f0201a6;
        public static final int msg_members_selector=0x7f0201a7;
        public static final int msg_members_window_bg=0x7f0201a8;
        public static final int my_module_shadow=0x7f0201a9;
        public static final int new_message_count_bg=0x7f0201aa;
        public static final int new_version_prompt_bg=0x7f0201ab;
        public static final int next=0x7f0201ac;
        public static final int no_choose_habit_btn=0x7f0201ad;
        public static final int notification_icon=0x7f0201ae;
        public static final int notify_sound_off=0x7f0201af;
        public static final int org_apply_bottom_item_bg_nor=0x7f0201b0;
        public static final int org_apply_bottom_item_bg_pre=0x7f0201b1;
        public static final int org_apply_bottom_item_bg_selector=0x7f0201b2;
        public static final int org_apply_line=0x7f0201b3;
        public static final int org_apply_text_area_border=0x7f0201b4;
        public static final int org_apply_top_item_bg_nor=0x7f0201b5;
        public static final int org_apply_top_item_bg_pre=0x7f0201b6;
        public static final int org_apply_top_item_bg_selector=0x7f0201b7;
        public static final int org_apps_item_bg_nor=0x7f0201b8;
        public static final int org_apps_item_bg_pre=0x7f0201b9;
        public static final int org_apps_item_selector=0x7f0201ba;
        public static final int org_button_click_bg=0x7f0201bb;
        public static final int org_filter_popdown_window_btn_nor=0x7f0201bc;
        public static final int org_filter_popdown_window_btn_pre=0x7f0201bd;
        public static final int org_filter_popdown_window_btn_selector=0x7f0201be;
        public static final int org_first_part_bg=0x7f0201bf;
        public static final int org_info_icon=0x7f0201c0;
        public static final int org_item_in_join_org_act_pre_bg=0x7f0201c1;
        public static final int org_item_in_join_org_act_selector=0x7f0201c2;
        public static final int org_item_in_window_bg_pre=0x7f0201c3;
        public static final int org_item_in_window_bg_selector=0x7f0201c4;
        public static final int org_list_selector_nor=0x7f0201c5;
        public static final int org_list_selector_pre=0x7f0201c6;
        public static final int org_list_window_bg=0x7f0201c7;
        public static final int org_logo_frame=0x7f0201c8;
        public static final int org_logo_frame1=0x7f0201c9;
        public static final int org_zhaopin_item_dian=0x7f0201ca;
        public static final int org_zhaopin_item_dian_bg=0x7f0201cb;
        public static final int other_org_divider=0x7f0201cc;
        public static final int phone_click=0x7f0201cd;
        public static final int phone_normal=0x7f0201ce;
        public static final int pin=0x7f0201cf;
        public static final int pl_from_me_bg=0x7f0201d0;
        public static final int pl_from_other_bg=0x7f0201d1;
        public static final int pl_msg_member_act_setting_item_click=0x7f0201d2;
        public static final int pl_msg_member_act_setting_item_selector=0x7f0201d3;
        public static final int pl_msg_members_bg=0x7f0201d4;
        public static final int pl_msg_time_bg=0x7f0201d5;
        public static final int pl_send_fail_resend_nor=0x7f0201d6;
        public static final int pl_send_fail_resend_pre=0x7f0201d7;
        public static final int pl_send_fail_resend_selector=0x7f0201d8;
        public static final int pl_send_failed=0x7f0201d9;
        public static final int pl_sending=0x7f0201da;
        public static final int pre=0x7f0201db;
        public static final int public_new_growup=0x7f0201dc;
        public static final int public_service_item_bg=0x7f0201dd;
        public static final int py_action_bar_bg=0x7f0201de;
        public static final int py_name_bg=0x7f0201df;
        public static final int read_bank_title_left=0x7f0201e0;
        public static final int read_fragment_title_bg=0x7f0201e1;
        public static final int read_fragment_title_selector=0x7f0201e2;
        public static final int read_fragment_title_selector_left=0x7f0201e3;
        public static final int read_fragment_title_selector_right=0x7f0201e4;
        public static final int read_personal_item_bg=0x7f0201e5;
        public static final int read_personal_left=0x7f0201e6;
        public static final int read_personal_right=0x7f0201e7;
        public static final int read_search_btn_selector=0x7f0201e8;
        public static final int recruitment_detail_bg=0x7f0201e9;
        public static final int regis_step_1=0x7f0201ea;
        public static final int regis_step_2=0x7f0201eb;
        public static final int regis_step_3=0x7f0201ec;
        public static final int selected_image_bottom_bg=0x7f0201ed;
        public static final int send_gray_click=0x7f0201ee;
        public static final int send_gray_normal=0x7f0201ef;
        public static final int send_private_letter_click=0x7f0201f0;
        public static final int send_private_letter_normal=0x7f0201f1;
        public static final int serving_sub_menu_list_selector=0x7f0201f2;
        public static final int serving_sub_menu_nor=0x7f0201f3;
        public static final int set_exit_current_account_number_clieck=0x7f0201f4;
        public static final int set_exit_current_account_number_normal=0x7f0201f5;
        public static final int share=0x7f0201f6;
        public static final int share_comment_bg=0x7f0201f7;
        public static final int share_icon=0x7f0201f8;
        public static final int show_category_arrow_click=0x7f0201f9;
        public static final int show_category_arrow_nor=0x7f0201fa;
        public static final int show_category_arrow_selector=0x7f0201fb;
        public static final int show_group_member=0x7f0201fc;
        public static final int skyblue_actionbar_back_btn=0x7f0201fd;
        public static final int skyblue_actionbar_ok_btn=0x7f0201fe;
        public static final int skyblue_editpage_bg=0x7f0201ff;
        public static final int skyblue_editpage_close=0x7f020200;
        public static final int skyblue_editpage_divider=0x7f020201;
        public static final int skyblue_editpage_image_bg=0x7f020202;
        public static final int skyblue_editpage_image_remove=0x7f020203;
        public static final int skyblue_logo_baidutieba=0x7f020204;
        public static final int skyblue_logo_baidutieba_checked=0x7f020205;
        public static final int skyblue_logo_bluetooth=0x7f020206;
        public static final int skyblue_logo_bluetooth_checked=0x7f020207;
        public static final int skyblue_logo_douban=0x7f020208;
        public static final int skyblue_logo_douban_checked=0x7f020209;
        public static final int skyblue_logo_dropbox=0x7f02020a;
        public static final int skyblue_logo_dropbox_checked=0x7f02020b;
        public static final int skyblue_logo_email=0x7f02020c;
        public static final int skyblue_logo_email_checked=0x7f02020d;
        public static final int skyblue_logo_evernote=0x7f02020e;
        public static final int skyblue_logo_evernote_checked=0x7f02020f;
        public static final int skyblue_logo_facebook=0x7f020210;
        public static final int skyblue_logo_facebook_checked=0x7f020211;
        public static final int skyblue_logo_facebookmessenger=0x7f020212;
        public static final int skyblue_logo_facebookmessenger_checked=0x7f020213;
        public static final int skyblue_logo_flickr=0x7f020214;
        public static final int skyblue_logo_flickr_checked=0x7f020215;
        public static final int skyblue_logo_foursquare=0x7f020216;
        public static final int skyblue_logo_foursquare_checked=0x7f020217;
        public static final int skyblue_logo_googleplus=0x7f020218;
        public static final int skyblue_logo_googleplus_checked=0x7f020219;
        public static final int skyblue_logo_instagram=0x7f02021a;
        public static final int skyblue_logo_instagram_checked=0x7f02021b;
        public static final int skyblue_logo_instapaper=0x7f02021c;
        public static final int skyblue_logo_instapaper_checked=0x7f02021d;
        public static final int skyblue_logo_kaixin=0x7f02021e;
        public static final int skyblue_logo_kaixin_checked=0x7f02021f;
        public static final int skyblue_logo_kakaostory=0x7f020220;
        public static final int skyblue_logo_kakaostory_checked=0x7f020221;
        public static final int skyblue_logo_kakaotalk=0x7f020222;
        public static final int skyblue_logo_kakaotalk_checked=0x7f020223;
        public static final int skyblue_logo_laiwangmoments=0x7f020224;
        public static final int skyblue_logo_laiwangmoments_checked=0x7f020225;
        public static final int skyblue_logo_line=0x7f020226;
        public static final int skyblue_logo_line_checked=0x7f020227;
        public static final int skyblue_logo_linkedin=0x7f020228;
        public static final int skyblue_logo_linkedin_checked=0x7f020229;
        public static final int skyblue_logo_mingdao=0x7f02022a;
        public static final int skyblue_logo_mingdao_checked=0x7f02022b;
        public static final int skyblue_logo_neteasemicroblog=0x7f02022c;
        public static final int skyblue_logo_neteasemicroblog_checked=0x7f02022d;
        public static final int skyblue_logo_pinterest=0x7f02022e;
        public static final int skyblue_logo_pinterest_checked=0x7f02022f;
        public static final int skyblue_logo_pocket=0x7f020230;
        public static final int skyblue_logo_pocket_checked=0x7f020231;
        public static final int skyblue_logo_qq=0x7f020232;
        public static final int skyblue_logo_qq_checked=0x7f020233;
        public static final int skyblue_logo_qzone=0x7f020234;
        public static final int skyblue_logo_qzone_checked=0x7f020235;
        public static final int skyblue_logo_renren=0x7f020236;
        public static final int skyblue_logo_renren_checked=0x7f020237;
        public static final int skyblue_logo_shortmessage=0x7f020238;
        public static final int skyblue_logo_shortmessage_checked=0x7f020239;
        public static final int skyblue_logo_sinaweibo=0x7f02023a;
        public static final int skyblue_logo_sinaweibo_checked=0x7f02023b;
        public static final int skyblue_logo_sohumicroblog=0x7f02023c;
        public static final int skyblue_logo_sohumicroblog_checked=0x7f02023d;
        public static final int skyblue_logo_sohusuishenkan=0x7f02023e;
        public static final int skyblue_logo_sohusuishenkan_checked=0x7f02023f;
        public static final int skyblue_logo_tencentweibo=0x7f020240;
        public static final int skyblue_logo_tencentweibo_checked=0x7f020241;
        public static final int skyblue_logo_tumblr=0x7f020242;
        public static final int skyblue_logo_tumblr_checked=0x7f020243;
        public static final int skyblue_logo_twitter=0x7f020244;
        public static final int skyblue_logo_twitter_checked=0x7f020245;
        public static final int skyblue_logo_vkontakte=0x7f020246;
        public static final int skyblue_logo_vkontakte_checked=0x7f020247;
        public static final int skyblue_logo_wechat=0x7f020248;
        public static final int skyblue_logo_wechat_checked=0x7f020249;
        public static final int skyblue_logo_wechatfavorite=0x7f02024a;
        public static final int skyblue_logo_wechatfavorite_checked=0x7f02024b;
        public static final int skyblue_logo_wechatmoments=0x7f02024c;
        public static final int skyblue_logo_wechatmoments_checked=0x7f02024d;
        public static final int skyblue_logo_whatsapp=0x7f02024e;
        public static final int skyblue_logo_whatsapp_checked=0x7f02024f;
        public static final int skyblue_logo_yixin=0x7f020250;
        public static final int skyblue_logo_yixin_checked=0x7f020251;
        public static final int skyblue_logo_yixinmoments=0x7f020252;
        public static final int skyblue_logo_yixinmoments_checked=0x7f020253;
        public static final int skyblue_logo_youdao=0x7f020254;
        public static final int skyblue_logo_youdao_checked=0x7f020255;
        public static final int skyblue_platform_checked=0x7f020256;
        public static final int skyblue_platform_checked_disabled=0x7f020257;
        public static final int skyblue_platform_list_item=0x7f020258;
        public static final int skyblue_platform_list_item_selected=0x7f020259;
        public static final int skyblue_platform_list_selector=0x7f02025a;
        public static final int sm_card_hightlight_default_image=0x7f02025b;
        public static final int sm_card_normal_default_image=0x7f02025c;
        public static final int small_icon_camer_click=0x7f02025d;
        public static final int small_icon_camer_normal=0x7f02025e;
        public static final int small_icon_camre_selector=0x7f02025f;
        public static final int small_icon_pic_click=0x7f020260;
        public static final int small_icon_pic_normal=0x7f020261;
        public static final int small_icon_pic_selector=0x7f020262;
        public static final int speacker_content_bg=0x7f020263;
        public static final int speacker_mark_bg=0x7f020264;
        public static final int spinner_16_inner_holo=0x7f020265;
        public static final int spinner_right_bottom_badge=0x7f020266;
        public static final int spokesman=0x7f020267;
        public static final int ssdk_auth_title_back=0x7f020268;
        public static final int ssdk_back_arr=0x7f020269;
        public static final int ssdk_logo=0x7f02026a;
        public static final int ssdk_oks_ptr_ptr=0x7f02026b;
        public static final int ssdk_oks_shake_to_share_back=0x7f02026c;
        public static final int ssdk_oks_yaoyiyao=0x7f02026d;
        public static final int ssdk_title_div=0x7f02026e;
        public static final int start=0x7f02026f;
        public static final int stop=0x7f020270;
        public static final int submit=0x7f020271;
        public static final int switch_bottom=0x7f020272;
        public static final int switch_frame=0x7f020273;
        public static final int switch_mask=0x7f020274;
        public static final int switch_normal=0x7f020275;
        public static final int switch_pressed=0x7f020276;
        public static final int tab_activity=0x7f020277;
        public static final int tab_back_nor=0x7f020278;
        public static final int tab_back_sel=0x7f020279;
        public static final int tab_back_sel_teacher=0x7f02027a;
        public static final int tab_back_selector=0x7f02027b;
        public static final int tab_book_nor=0x7f02027c;
        public static final int tab_book_sel=0x7f02027d;
        public static final int tab_book_selector=0x7f02027e;
        public static final int tab_care_nor=0x7f02027f;
        public static final int tab_care_sel=0x7f020280;
        public static final int tab_care_selector=0x7f020281;
        public static final int tab_category_back_nor=0x7f020282;
        public static final int tab_category_back_sel=0x7f020283;
        public static final int tab_category_nor=0x7f020284;
        public static final int tab_find_click=0x7f020285;
        public static final int tab_find_nor=0x7f020286;
        public static final int tab_find_normal=0x7f020287;
        public static final int tab_find_sel=0x7f020288;
        public static final int tab_find_selector=0x7f020289;
        public static final int tab_grow_up_nor=0x7f02028a;
        public static final int tab_grow_up_nor_teacher=0x7f02028b;
        public static final int tab_grow_up_sel=0x7f02028c;
        public static final int tab_grow_up_selector=0x7f02028d;
        public static final int tab_home_category_selector=0x7f02028e;
        public static final int tab_home_click=0x7f02028f;
        public static final int tab_home_nor=0x7f020290;
        public static final int tab_home_nor_teacher=0x7f020291;
        public static final int tab_home_normal=0x7f020292;
        public static final int tab_home_sel=0x7f020293;
        public static final int tab_home_selector=0x7f020294;
        public static final int tab_homework=0x7f020295;
        public static final int tab_homework_nor=0x7f020296;
        public static final int tab_homework_selector=0x7f020297;
        public static final int tab_information=0x7f020298;
        public static final int tab_message_click=0x7f020299;
        public static final int tab_message_normal=0x7f02029a;
        public static final int tab_msg_nor=0x7f02029b;
        public static final int tab_msg_sel=0x7f02029c;
        public static final int tab_msg_selector=0x7f02029d;
        public static final int tab_my_click=0x7f02029e;
        public static final int tab_my_nor=0x7f02029f;
        public static final int tab_my_normal=0x7f0202a0;
        public static final int tab_my_sel=0x7f0202a1;
        public static final int tab_my_selector=0x7f0202a2;
        public static final int tab_notice=0x7f0202a3;
        public static final int tab_read_nor_teacher=0x7f0202a4;
        public static final int tab_school_letter_selector=0x7f0202a5;
        public static final int tab_school_news_nor=0x7f0202a6;
        public static final int tab_school_news_nor_teacher=0x7f0202a7;
        public static final int tab_school_news_sel=0x7f0202a8;
        public static final int tab_space_nor_teacher=0x7f0202a9;
        public static final int tab_space_selector=0x7f0202aa;
        public static final int test_footer_bg=0x7f0202ab;
        public static final int text_area_bg=0x7f0202ac;
        public static final int text_area_bg_register=0x7f0202ad;
        public static final int text_area_bg_wangshiyuan=0x7f0202ae;
        public static final int title_back=0x7f0202af;
        public static final int title_shadow=0x7f0202b0;
        public static final int topic_category_bg=0x7f0202b1;
        public static final int topic_item_bg=0x7f0202b2;
        public static final int topic_item_selector=0x7f0202b3;
        public static final int topic_list_line=0x7f0202b4;
        public static final int topic_list_line_horizontal=0x7f0202b5;
        public static final int trans_weibo_bg=0x7f0202b6;
        public static final int transparent_image=0x7f0202b7;
        public static final int uplist=0x7f0202b8;
        public static final int user_center_avatar_default=0x7f0202b9;
        public static final int user_info_btn_nor=0x7f0202ba;
        public static final int user_info_btn_pre=0x7f0202bb;
        public static final int user_info_btn_selector=0x7f0202bc;
        public static final int user_info_content_list_divider=0x7f0202bd;
        public static final int user_info_content_list_line=0x7f0202be;
        public static final int user_info_first_part_bg=0x7f0202bf;
        public static final int user_info_header_bg=0x7f0202c0;
        public static final int user_info_icon_each_follow=0x7f0202c1;
        public static final int user_info_icon_follow=0x7f0202c2;
        public static final int user_info_icon_info=0x7f0202c3;
        public static final int user_info_icon_plmsg=0x7f0202c4;
        public static final int user_info_icon_unfollow=0x7f0202c5;
        public static final int user_info_lable_collapsed=0x7f0202c6;
        public static final int user_info_lable_expanded=0x7f0202c7;
        public static final int user_info_lable_selector=0x7f0202c8;
        public static final int user_info_refresh_icon=0x7f0202c9;
        public static final int value_bg=0x7f0202ca;
        public static final int value_select_bg=0x7f0202cb;
        public static final int value_select_bg_new=0x7f0202cc;
        public static final int video_play_btn_nor=0x7f0202cd;
        public static final int video_play_btn_pressed=0x7f0202ce;
        public static final int voip_switchcamera_normal=0x7f0202cf;
        public static final int voip_switchcamera_pressed=0x7f0202d0;
        public static final int waiting_view_progressbar=0x7f0202d1;
        public static final int webview_tab_back_btn=0x7f0202d2;
        public static final int webview_tab_forward_btn=0x7f0202d3;
        public static final int webview_tab_refresh_btn=0x7f0202d4;
        public static final int webviewtab_back_disable=0x7f0202d5;
        public static final int webviewtab_back_normal=0x7f0202d6;
        public static final int webviewtab_back_pressed=0x7f0202d7;
        public static final int webviewtab_bg=0x7f0202d8;
        public static final int webviewtab_forward_disable=0x7f0202d9;
        public static final int webviewtab_forward_normal=0x7f0202da;
        public static final int webviewtab_forward_pressed=0x7f0202db;
        public static final int webviewtab_refresh_disable=0x7f0202dc;
        public static final int webviewtab_refresh_normal=0x7f0202dd;
        public static final int webviewtab_refresh_pressed=0x7f0202de;
        public static final int weibo_action_comment_click=0x7f0202df;
        public static final int weibo_action_comment_normal=0x7f0202e0;
        public static final int weibo_action_comment_selector=0x7f0202e1;
        public static final int weibo_action_content_center_bg=0x7f0202e2;
        public static final int weibo_action_content_footer_bg=0x7f0202e3;
        public static final int weibo_action_content_header_bg=0x7f0202e4;
        public static final int weibo_action_line=0x7f0202e5;
        public static final int weibo_action_more_click=0x7f0202e6;
        public static final int weibo_action_more_normal=0x7f0202e7;
        public static final int weibo_action_more_selector=0x7f0202e8;
        public static final int weibo_action_no_links_praise_click=0x7f0202e9;
        public static final int weibo_action_no_links_praise_normal=0x7f0202ea;
        public static final int weibo_action_no_links_praise_selector=0x7f0202eb;
        public static final int weibo_action_praise_click=0x7f0202ec;
        public static final int weibo_action_praise_normal=0x7f0202ed;
        public static final int weibo_action_praise_selector=0x7f0202ee;
        public static final int weibo_action_share=0x7f0202ef;
        public static final int weibo_action_transpond_click=0x7f0202f0;
        public static final int weibo_action_transpond_normal=0x7f0202f1;
        public static final int weibo_action_transpond_selector=0x7f0202f2;
        public static final int weibo_detail_icon_empty_comment=0x7f0202f3;
        public static final int weibo_detail_icon_empty_failed=0x7f0202f4;
        public static final int weibo_detail_icon_empty_like=0x7f0202f5;
        public static final int weibo_detail_icon_empty_transpond=0x7f0202f6;
        public static final int weibo_publish=0x7f0202f7;
        public static final int welcome=0x7f0202f8;
        public static final int wheel_bg=0x7f0202f9;
        public static final int wheel_val=0x7f0202fa;
        public static final int xlistview_arrow=0x7f0202fb;
        public static final int xx_list_view_common_divider=0x7f0202fc;
    }


    public static final class id {
        public static final int ListViewData=0x7f06017c;        public static final int action_about=0x7f0603b3;
        public static final int action_checkupdate=0x7f0603b2;
        public static final int action_exit=0x7f0603b4;
        public static final int action_settings=0x7f0603b1;
        public static final int actionbarLayout=0x7f060346;
        public static final int atDescTextView=0x7f060352;
        public static final int atLayout=0x7f06034d;
        public static final int atTextView=0x7f060351;
        public static final int backImageView=0x7f060355;
        public static final int both=0x7f060003;
        public static final int btn_activity_detail_back=0x7f060011;
        public static final int btn_activity_list_back=0x7f060022;
        public static final int btn_add=0x7f06018f;
        public static final int btn_address=0x7f0601e9;
        public static final int btn_apply_create_org=0x7f060068;
        public static final int btn_apply_join_org=0x7f060067;
        public static final int btn_apply_register=0x7f060315;
        public static final int btn_back=0x7f06003e;
        public static final int btn_cancel=0x7f0601a3;
        public static final int btn_change_camera_position=0x7f0601d2;
        public static final int btn_comment_send=0x7f060043;
        public static final int btn_confirm=0x7f06006e;
        public static final int btn_create=0x7f0600b1;
        public static final int btn_create_org=0x7f0600cd;
        public static final int btn_del_and_exit=0x7f0602ae;
        public static final int btn_detail_back=0x7f0602fc;
        public static final int btn_exit_or_join=0x7f06028f;
        public static final int btn_fecth_verify_code=0x7f060290;
        public static final int btn_filter=0x7f06030b;
        public static final int btn_group_back=0x7f060101;
        public static final int btn_group_detail_add=0x7f06010a;
        public static final int btn_group_detail_back=0x7f060103;
        public static final int btn_group_item_state=0x7f06010f;
        public static final int btn_group_msg_back=0x7f060112;
        public static final int btn_group_msg_send=0x7f060113;
        public static final int btn_habit_btn=0x7f060072;
        public static final int btn_history=0x7f060056;
        public static final int btn_lianluo=0x7f06026c;
        public static final int btn_login=0x7f0601b7;
        public static final int btn_logout=0x7f060255;
        public static final int btn_message=0x7f060198;
        public static final int btn_more=0x7f060131;
        public static final int btn_more_service=0x7f0600eb;
        public static final int btn_my=0x7f060324;
        public static final int btn_ok=0x7f060077;
        public static final int btn_org_apps=0x7f0600e7;
        public static final int btn_policy_back=0x7f0602c1;
        public static final int btn_policy_detail_back=0x7f0602b3;
        public static final int btn_preview=0x7f060126;
        public static final int btn_publish=0x7f060055;
        public static final int btn_record=0x7f06009e;
        public static final int btn_save=0x7f060122;
        public static final int btn_school_letter=0x7f06019a;
        public static final int btn_send=0x7f06008d;
        public static final int btn_send_personal_letter=0x7f060388;
        public static final int btn_send_pl=0x7f0601ea;
        public static final int btn_send_plus=0x7f060299;
        public static final int btn_serving_back=0x7f060326;
        public static final int btn_serving_detail_back=0x7f060327;
		public static final int ll_trans_attach_file_module=0x7f060138;
		public static final int ll_trans_weibo_module=0x7f060134;
		public static final int ll_transpond=0x7f06013d;
		public static final int ll_type=0x7f0600bb;
		public static final int ll_user_content=0x7f060233;
		public static final int ll_user_detail_info=0x7f060389;
		public static final int ll_user_name=0x7f06004e;
		public static final int ll_user_parameter=0x7f060211;
		public static final int ll_version_detect=0x7f06024f;
		public static final int ll_video=0x7f060052;
		public static final int ll_video1=0x7f060166;
		public static final int ll_video2=0x7f060193;
		public static final int ll_videoMp4=0x7f060053;
		public static final int ll_videoMp41=0x7f060167;
		public static final int ll_videoMp42=0x7f060194;
		public static final int ll_weibo=0x7f060212;
		public static final int ll_weibo_module=0x7f0601af;
		public static final int ll_work_place=0x7f0600b6;
		public static final int ll_write_pl_or_weibo=0x7f06038e;
		public static final int ll_write_weibo=0x7f060236;
		public static final int ll_xuqiu_list_container=0x7f060279;
		public static final int ll_zhaopin_list_container=0x7f060277;
		public static final int logoImageView=0x7f060358;
		public static final int lv_activity_list=0x7f060023;
		public static final int lv_app_comment=0x7f06007d;
		public static final int lv_atme=0x7f060049;
		public static final int lv_care=0x7f06005f;
		public static final int lv_care_group=0x7f06005a;
		public static final int lv_chance=0x7f0600e0;
		public static final int lv_comment=0x7f060140;
		public static final int lv_favorite_weibo=0x7f0600ce;
		public static final int lv_followed_user=0x7f0600ec;
		public static final int lv_follower_user=0x7f0600ee;
		public static final int lv_group=0x7f060227;
		public static final int lv_group_message_home=0x7f060114;
		public static final int lv_group_select=0x7f060116;
		public static final int lv_growup_dynamic=0x7f060156;
		public static final int lv_growup_rank_list=0x7f060151;
		public static final int lv_home=0x7f06012f;
		public static final int lv_image_folders=0x7f0601a4;
		public static final int lv_like=0x7f060142;
		public static final int lv_member_list=0x7f060033;
		public static final int lv_module_category_list=0x7f060088;
		public static final int lv_msg_group=0x7f0601ec;
		public static final int lv_nocomment=0x7f0603a4;
		public static final int lv_notification=0x7f06025d;
		public static final int lv_org=0x7f06022d;
		public static final int lv_org_list=0x7f060064;
		public static final int lv_org_select=0x7f060265;
		public static final int lv_policy_list=0x7f0602c2;
		public static final int lv_recruitment_list=0x7f06030c;
		public static final int lv_service=0x7f060221;
		public static final int lv_serving=0x7f060325;
		public static final int lv_serving_sub_menus=0x7f06033a;
		public static final int lv_signin=0x7f060340;
		public static final int lv_supply_demand_list=0x7f060374;
		public static final int lv_sync_select=0x7f06037a;
		public static final int lv_topic_group_weibo=0x7f06037d;
		public static final int lv_topic_weibo=0x7f06037e;
		public static final int lv_topics=0x7f06006c;
		public static final int lv_transpond=0x7f06013e;
		public static final int lv_user_weibo=0x7f06039a;
		public static final int lv_wb_comment=0x7f06007c;
		public static final int main=0x7f0601c2;
		public static final int mainRelLayout=0x7f060347;
		public static final int main_content=0x7f0600c4;
		public static final int manualOnly=0x7f060004;
		public static final int mlv_group=0x7f060102;
		public static final int mlv_serving=0x7f0600ea;
		public static final int my_birthday_ll=0x7f0601fc;
		public static final int my_email_ll=0x7f0601fe;
		public static final int my_fragment_grid_item_img=0x7f060244;
		public static final int my_fragment_grid_item_linear=0x7f060243;
		public static final int my_fragment_grid_item_name=0x7f060245;
		public static final int my_fragment_job_item_name=0x7f060249;
		public static final int my_fragment_job_item_spokesman=0x7f060248;
		public static final int my_fragment_job_org_logo=0x7f060246;
		public static final int my_fragment_job_org_name=0x7f060247;
		public static final int my_location_ll=0x7f0601fa;
		public static final int my_name_ll=0x7f0601f3;
		public static final int my_photo_ll=0x7f0601f0;
		public static final int my_sex_ll=0x7f0601f5;
		public static final int my_sign_ll=0x7f0601f7;
		public static final int name=0x7f0600c0;
		public static final int nameTextView=0x7f060359;
		public static final int okImageView=0x7f060356;
		public static final int org_logo_imageView=0x7f06030d;
		public static final int org_name_tv=0x7f06030e;
		public static final int pager=0x7f060041;
		public static final int pb_activity_detail_loading_more=0x7f06001d;
		public static final int pb_loading_more=0x7f0601b1;
		public static final int pb_policy_detail_loading_more=0x7f0602bc;
		public static final int pb_prepare_record=0x7f060097;
		public static final int pb_recruitment_detail_loading_more=0x7f060306;
		public static final int pb_supply_demand_detail_loading_more=0x7f06036c;
		public static final int policy_description_detail_tv=0x7f0602b6;
		public static final int policy_description_value_tv=0x7f0602c7;
		public static final int policy_logo_detail_imageView=0x7f0602be;
		public static final int policy_logo_imageView=0x7f0602c3;
		public static final int policy_name_detail_tv=0x7f0602bf;
		public static final int policy_name_tv=0x7f0602c4;
		public static final int policy_publish_time_detail_tv=0x7f0602c0;
		public static final int policy_telephone_detail_tv=0x7f0602b5;
		public static final int policy_telephone_value_tv=0x7f0602c6;
		public static final int policy_topic_detail_tv=0x7f0602b4;
		public static final int policy_topic_value_tv=0x7f0602c5;
		public static final int positionId=0x7f06017b;
		public static final int prg_sending_pl=0x7f0602b0;
		public static final int private_business_iv=0x7f0601ef;
		public static final int progress_indicator=0x7f06039b;
		public static final int pullDownFromTop=0x7f060005;
		public static final int pullFromEnd=0x7f060002;
		public static final int pullFromStart=0x7f060001;
		public static final int pullToRefreshGridView=0x7f06011e;
		public static final int pullToRefreshTemplateGridView=0x7f060121;
		public static final int pullUpFromBottom=0x7f060006;
		public static final int pull_refresh_scrollview=0x7f0600cf;
		public static final int pull_to_load_progress=0x7f0602d9;
		public static final int pull_to_load_text=0x7f0602da;
		public static final int pull_to_refresh_header=0x7f0602d8;
		public static final int pull_to_refresh_image=0x7f0602dc;
		public static final int pull_to_refresh_progress=0x7f0602db;
		public static final int pull_to_refresh_sub_text=0x7f0602e1;
		public static final int pull_to_refresh_text=0x7f0602e0;
		public static final int recruitment_address_detail_tv=0x7f0602fe;
		public static final int recruitment_address_value_tv=0x7f060310;
		public static final int recruitment_categoryName_value_tv=0x7f06030f;
		public static final int recruitment_category_name_detail_tv=0x7f0602fd;
		public static final int recruitment_description_detail_tv=0x7f060300;
		public static final int recruitment_description_value_tv=0x7f060312;
		public static final int recruitment_email_value_tv=0x7f060311;
		public static final int recruitment_name_detail_tv=0x7f060309;
		public static final int recruitment_org_email_detail_tv=0x7f0602ff;
		public static final int recruitment_publish_time_detail_tv=0x7f06030a;
		public static final int relativeLayoutNameAndDate=0x7f060128;
		public static final int rl_audio_module=0x7f06029e;
		public static final int rl_gongying=0x7f0600d4;
		public static final int rl_huodong=0x7f0600d8;
		public static final int rl_label_demand=0x7f06027f;
		public static final int rl_label_group=0x7f060222;
		public static final int rl_label_org=0x7f060228;
		public static final int rl_label_recruitment=0x7f060282;
		public static final int rl_label_service=0x7f06021c;
		public static final int rl_label_supply=0x7f06027c;
		public static final int rl_logo=0x7f0600a6;
		public static final int rl_qishierbian=0x7f0600da;
		public static final int rl_record_module=0x7f060096;
		public static final int rl_sticky=0x7f06022f;
		public static final int rl_webact_footer=0x7f0603a0;
		public static final int rl_welcome=0x7f0603a5;
		public static final int rl_xuqiu=0x7f0600d2;
		public static final int rl_zhaopin=0x7f0600d0;
		public static final int rl_zhengce=0x7f0600d6;
		public static final int root_view=0x7f060296;
		public static final int rotate=0x7f060007;
		public static final int scroll_view=0x7f060079;
		public static final int scroll_view_head=0x7f06020e;
		public static final int scrollview=0x7f06000b;
		public static final int search=0x7f0602ee;
		public static final int selectView=0x7f060321;
		public static final int set_detail_info_ll=0x7f060203;
		public static final int set_ll=0x7f060202;
		public static final int set_password_ll=0x7f060204;
		public static final int signin_ll=0x7f060207;
		public static final int startTime=0x7f0602ec;
		public static final int state_owned_iv=0x7f0601ee;
		public static final int surfaceview=0x7f0601d3;
		public static final int switch_growup_dynamic=0x7f060254;
		public static final int switch_new_msg_notice=0x7f060252;
		public static final int switch_new_msg_notice_sound=0x7f060253;
		public static final int switch_new_pl_notice=0x7f0602ac;
		public static final int tab_label=0x7f0600e6;
		public static final int textCounterTextView=0x7f06034e;
		public static final int textEditText=0x7f06034c;
		public static final int textViewAlbum=0x7f060152;
		public static final int textViewAlbumName=0x7f060120;
		public static final int textViewBank=0x7f0602f7;
		public static final int textViewBookContent=0x7f0602eb;
		public static final int textViewBookCount=0x7f0602f3;
		public static final int textViewBookCountName=0x7f0602fb;
		public static final int textViewBookGoldCount=0x7f0602e9;
		public static final int textViewBookName=0x7f0602e8;
		public static final int textViewBookTextCount=0x7f0602ea;
		public static final int textViewCare=0x7f060153;
		public static final int textViewClass=0x7f0600f5;
		public static final int textViewCompareValue=0x7f06017a;
		public static final int textViewContent=0x7f0600fa;
		public static final int textViewDate=0x7f06012a;
		public static final int textViewDate1=0x7f060180;
		public static final int textViewDate2=0x7f060181;
		public static final int textViewDate3=0x7f060182;
		public static final int textViewDynamic=0x7f0600fe;
		public static final int textViewFind=0x7f0600fd;
		public static final int textViewGold=0x7f0602f1;
		public static final int textViewGroup=0x7f06005c;
		public static final int textViewHabit=0x7f0600ff;
		public static final int textViewHabitName=0x7f0600f9;
		public static final int textViewInsistDay=0x7f0600f7;
		public static final int textViewName=0x7f060129;
		public static final int textViewNo=0x7f0602ef;
		public static final int textViewPersonal=0x7f0602f6;
		public static final int textViewProvinceName=0x7f0601c1;
		public static final int textViewRanking=0x7f060154;
		public static final int textViewReadBookCount=0x7f0602e3;
		public static final int textViewReadCount=0x7f0602f2;
		public static final int textViewReadGold=0x7f0602e5;
		public static final int textViewReadRanking=0x7f0602e2;
		public static final int textViewReadTextCount=0x7f0602e4;
		public static final int textViewSchool=0x7f0600f4;
		public static final int textViewStudentName=0x7f0602f0;
		public static final int textViewTemplateName=0x7f060124;
		public static final int textViewTime=0x7f0602e7;
		public static final int textViewTypeName=0x7f0600fb;
		public static final int textViewUname=0x7f0600f6;
		public static final int textViewValue=0x7f06015d;
		public static final int title=0x7f0600bf;
		public static final int titleEditText=0x7f060349;
		public static final int titleLayout=0x7f060348;
		public static final int tv1=0x7f0602d0;
		public static final int tv2=0x7f0602d3;
		public static final int tv3=0x7f0602d6;
		public static final int tv_action_comment=0x7f06002f;
		public static final int tv_action_like=0x7f060145;
		public static final int tv_action_share=0x7f06002e;
		public static final int tv_action_transpond=0x7f060144;
		public static final int tv_activity_detail_address=0x7f060015;
		public static final int tv_activity_detail_comment_count=0x7f06001a;
		public static final int tv_activity_detail_content=0x7f060017;
		public static final int tv_activity_detail_creater_name=0x7f060020;
		public static final int tv_activity_detail_load_more_prompt=0x7f06001e;
		public static final int tv_activity_detail_mode=0x7f060016;
		public static final int tv_activity_detail_time=0x7f060014;
		public static final int tv_activity_detail_time_and_from=0x7f060021;
		public static final int tv_activity_detail_title=0x7f060012;
		public static final int tv_activity_detail_titles=0x7f060013;
		public static final int tv_activity_list_item_address=0x7f060029;
		public static final int tv_activity_list_item_attach_file_count=0x7f06002d;
		public static final int tv_activity_list_item_content_Introduction=0x7f06002b;
		public static final int tv_activity_list_item_mMode=0x7f06002a;
		public static final int tv_activity_list_item_time=0x7f060028;
		public static final int tv_activity_list_item_title=0x7f060027;
		public static final int tv_activity_org_name=0x7f060025;
		public static final int tv_add_image_from_camare=0x7f0600b9;
		public static final int tv_add_image_from_local=0x7f0600ba;
		public static final int tv_add_pic_from_camare=0x7f06029b;
		public static final int tv_add_pic_from_filesys=0x7f06029c;
		public static final int tv_app_comment_count=0x7f060081;
		public static final int tv_app_name=0x7f060046;
		public static final int tv_apply_create_org=0x7f06025f;
		public static final int tv_apply_enter_org=0x7f06025e;
		public static final int tv_at_me_count=0x7f0601db;
		public static final int tv_attach_file_count=0x7f060146;
		public static final int tv_audio_durantion=0x7f06029f;
		public static final int tv_bind_sina=0x7f06024e;
		public static final int tv_book_name=0x7f0602f4;
		public static final int tv_card_normal=0x7f060360;
		public static final int tv_care_count=0x7f060062;
		public static final int tv_care_group=0x7f060057;
		public static final int tv_cate_name=0x7f060070;
		public static final int tv_category=0x7f0600be;
		public static final int tv_category_name=0x7f060063;
		public static final int tv_chatroom_name=0x7f0602aa;
		public static final int tv_clean_chat_log=0x7f0602ad;
		public static final int tv_colleague_birthday=0x7f060386;
		public static final int tv_colleague_count=0x7f060215;
		public static final int tv_colleague_email=0x7f060387;
		public static final int tv_colleague_location=0x7f060385;
		public static final int tv_colleague_name=0x7f060382;
		public static final int tv_colleague_signature=0x7f060384;
		public static final int tv_comment=0x7f060048;
		public static final int tv_comment_category=0x7f06009f;
		public static final int tv_comment_content=0x7f06008a;
		public static final int tv_comment_count=0x7f0601d7;
		public static final int tv_comment_tab=0x7f06013b;
		public static final int tv_comment_title_text=0x7f060042;
		public static final int tv_compare_value=0x7f06016c;
		public static final int tv_content=0x7f06029d;
		public static final int tv_copyright=0x7f060010;
		public static final int tv_days=0x7f060191;
		public static final int tv_demand=0x7f060280;
		public static final int tv_demand_count=0x7f060281;
		public static final int tv_detail_datum=0x7f060396;
		public static final int tv_doc_group_doc_name=0x7f0600c5;
		public static final int tv_doc_group_name=0x7f0600c6;
		public static final int tv_download_background=0x7f0602cb;
		public static final int tv_extra_attr=0x7f06003b;
		public static final int tv_favorite_count=0x7f06021b;
		public static final int tv_file_name=0x7f06004a;
		public static final int tv_file_size=0x7f06004b;
		public static final int tv_find_city=0x7f0600e9;
		public static final int tv_find_fragment_group_more=0x7f0600df;
		public static final int tv_find_fragment_service_more=0x7f0600dd;
		public static final int tv_follow_or_not=0x7f060393;
		public static final int tv_follow_state=0x7f06038d;
		public static final int tv_followed_count=0x7f060217;
		public static final int tv_follower_count=0x7f060219;
		public static final int tv_footer_hint_text=0x7f0603ac;
		public static final int tv_forget_password=0x7f0601b9;
		public static final int tv_group=0x7f060223;
		public static final int tv_group_count=0x7f060224;
		public static final int tv_group_detail_content=0x7f060108;
		public static final int tv_group_detail_master=0x7f060107;
		public static final int tv_group_detail_name=0x7f060106;
		public static final int tv_group_item_group_content=0x7f06010e;
		public static final int tv_group_item_group_name=0x7f06010c;
		public static final int tv_group_item_person_num=0x7f06010d;
		public static final int tv_group_name=0x7f060110;
		public static final int tv_habit_name=0x7f060073;
		public static final int tv_header_center=0x7f060054;
		public static final int tv_header_center_text=0x7f06007b;
		public static final int tv_highlight=0x7f0602ce;
		public static final int tv_highlight_single_summary=0x7f06035f;
		public static final int tv_highlight_single_time=0x7f06035d;
		public static final int tv_highlight_single_title=0x7f06035c;
		public static final int tv_image_count=0x7f0601a1;
		public static final int tv_input_topic=0x7f06006b;
		public static final int tv_intro=0x7f06000e;
		public static final int tv_item_attach_file_count=0x7f060264;
		public static final int tv_label=0x7f06025b;
		public static final int tv_left_words_num=0x7f0601e8;
		public static final int tv_like_count=0x7f0601d9;
		public static final int tv_like_tab=0x7f06013c;
		public static final int tv_load_more_prompt=0x7f0601b2;
		public static final int tv_mark_prompt_info=0x7f060095;
		public static final int tv_member_category=0x7f060036;
		public static final int tv_member_count=0x7f060111;
		public static final int tv_message_new_count=0x7f060199;
		public static final int tv_module_category_name=0x7f060082;
		public static final int tv_my_birthday=0x7f0601fd;
		public static final int tv_my_colleague=0x7f06023f;
		public static final int tv_my_colleague_count=0x7f060240;
		public static final int tv_my_email=0x7f0601ff;
		public static final int tv_my_favorite_count=0x7f06023d;
		public static final int tv_my_location=0x7f0601fb;
		public static final int tv_my_name=0x7f0601f4;
		public static final int tv_my_sex=0x7f0601f6;
		public static final int tv_my_signature=0x7f0601f9;
		public static final int tv_my_weibo_count=0x7f06023b;
		public static final int tv_name=0x7f060039;
		public static final int tv_name1=0x7f060163;
		public static final int tv_name_line=0x7f0601f2;
		public static final int tv_new_msg_count=0x7f0601cf;
		public static final int tv_new_ver_info=0x7f0602c9;
		public static final int tv_new_weibo_count=0x7f0601cd;
		public static final int tv_no_data_description=0x7f0600cc;
		public static final int tv_no_job_introduce_prompt=0x7f060242;
		public static final int tv_notice_count=0x7f0601df;
		public static final int tv_org=0x7f060229;
		public static final int tv_org_company_name=0x7f06026e;
		public static final int tv_org_count=0x7f06022a;
		public static final int tv_org_detail_address=0x7f060289;
		public static final int tv_org_detail_chuanzhen=0x7f06028c;
		public static final int tv_org_detail_email=0x7f06028b;
		public static final int tv_org_detail_name=0x7f060286;
		public static final int tv_org_detail_name_hint=0x7f060285;
		public static final int tv_org_detail_phone=0x7f06028a;
		public static final int tv_org_detail_qq=0x7f06028e;
		public static final int tv_org_detail_short_name=0x7f060287;
		public static final int tv_org_detail_type=0x7f060288;
		public static final int tv_org_detail_web=0x7f06028d;
		public static final int tv_org_gongying_num=0x7f060273;
		public static final int tv_org_gongying_xvqiu_item_content=0x7f060263;
		public static final int tv_org_gongying_xvqiu_item_type=0x7f060262;
		public static final int tv_org_name=0x7f060086;
		public static final int tv_org_short_name=0x7f060087;
		public static final int tv_org_xvqiu_num=0x7f060275;
		public static final int tv_org_zhaopin_item_email_address=0x7f06026b;
		public static final int tv_org_zhaopin_item_work_address=0x7f06026a;
		public static final int tv_org_zhaopin_item_work_content=0x7f060269;
		public static final int tv_org_zhaopin_item_work_type=0x7f060268;
		public static final int tv_org_zhaopin_num=0x7f060271;
		public static final int tv_owner=0x7f06000d;
		public static final int tv_parent_value=0x7f06016e;
		public static final int tv_pic_num_indicator=0x7f0601aa;
		public static final int tv_pl_msg_content=0x7f0601e3;
		public static final int tv_pl_msg_count=0x7f0601e6;
		public static final int tv_pl_msg_name=0x7f0601e2;
		public static final int tv_pl_msg_time=0x7f0601e4;
		public static final int tv_policy_detail_comment_count=0x7f0602b9;
		public static final int tv_policy_detail_load_more_prompt=0x7f0602bd;
		public static final int tv_policy_list_item_attach_file_count=0x7f0602c8;
		public static final int tv_post_type=0x7f0600b4;
		public static final int tv_prompt_content=0x7f0601ae;
		public static final int tv_py_name=0x7f060035;
		public static final int tv_rank=0x7f060190;
		public static final int tv_recruitment=0x7f060283;
		public static final int tv_recruitment_count=0x7f060284;
		public static final int tv_recruitment_detail_comment_count=0x7f060303;
		public static final int tv_recruitment_detail_load_more_prompt=0x7f060307;
        public static final int tv_recruitment_list_item_attach_file_count=0x7f060313;
        public static final int tv_refresh=0x7f0601be;
        public static final int tv_regist=0x7f0601b8;
        public static final int tv_remind_me_later=0x7f0602ca;
        public static final int tv_school_news_topic=0x7f060322;
        public static final int tv_schoolletter_new_count=0x7f06019b;
        public static final int tv_search=0x7f0600e3;
        public static final int tv_search_org=0x7f0600ca;
        public static final int tv_service=0x7f06021d;
        public static final int tv_service_count=0x7f06021e;
        public static final int tv_serving_count=0x7f0601dd;
        public static final int tv_serving_detail_company_name=0x7f06032c;
        public static final int tv_serving_detail_content=0x7f06032d;
        public static final int tv_serving_detail_name=0x7f06032a;
        public static final int tv_serving_menu_title=0x7f060338;
        public static final int tv_serving_name=0x7f060330;
        public static final int tv_setting=0x7f06020d;
        public static final int tv_share=0x7f060047;
        public static final int tv_show_video_loading_video=0x7f06033d;
        public static final int tv_showedu_new_count=0x7f0600fc;
        public static final int tv_signature=0x7f060238;
        public static final int tv_signin=0x7f060208;
        public static final int tv_signin_status=0x7f06033f;
        public static final int tv_signin_time=0x7f06033e;
        public static final int tv_sina_content1=0x7f060342;
        public static final int tv_sina_content2=0x7f060344;
        public static final int tv_spokesman_name=0x7f060267;
        public static final int tv_sticky_count=0x7f060231;
        public static final int tv_sticky_title=0x7f060230;
        public static final int tv_student_name=0x7f06016a;
        public static final int tv_sub_count=0x7f060331;
        public static final int tv_summary=0x7f06020f;
        public static final int tv_supply=0x7f06027d;
        public static final int tv_supply_count=0x7f06027e;
        public static final int tv_supply_demand_detail_category=0x7f060365;
        public static final int tv_supply_demand_detail_comment_count=0x7f060369;
        public static final int tv_supply_demand_detail_content=0x7f060366;
        public static final int tv_supply_demand_detail_creater_name=0x7f06036f;
        public static final int tv_supply_demand_detail_load_more_prompt=0x7f06036d;
        public static final int tv_supply_demand_detail_time_and_from=0x7f060370;
        public static final int tv_supply_demand_detail_title=0x7f060364;
        public static final int tv_supply_demand_list_item_attach_file_count=0x7f060379;
        public static final int tv_supply_demand_list_item_category=0x7f060376;
        public static final int tv_supply_demand_list_item_content_Introduction=0x7f060377;
        public static final int tv_supply_demand_list_title=0x7f060372;
        public static final int tv_sync_count=0x7f0600a1;
        public static final int tv_tab_find=0x7f0601d1;
        public static final int tv_tab_home=0x7f0601cc;
        public static final int tv_tab_msg=0x7f0601ce;
        public static final int tv_tab_my=0x7f0601d0;
        public static final int tv_tab_name=0x7f06037b;
        public static final int tv_tab_new_count=0x7f060333;
        public static final int tv_teacher_value=0x7f06016d;
        public static final int tv_text_left_count=0x7f06008f;
        public static final int tv_time=0x7f060026;
        public static final int tv_time_and_frome=0x7f06004f;
        public static final int tv_time_and_frome1=0x7f060168;
        public static final int tv_tip_content=0x7f0602af;
        public static final int tv_title=0x7f06003f;
        public static final int tv_title_text=0x7f06008b;
        public static final int tv_topic=0x7f06008c;
        public static final int tv_trans_attach_file_count=0x7f060195;
        public static final int tv_trans_wb_has_deleted_prompt=0x7f060133;
        public static final int tv_trans_weibo_content=0x7f060135;
        public static final int tv_transpond_tab=0x7f06013a;
        public static final int tv_two_dimension_code=0x7f060206;
        public static final int tv_type=0x7f0600bc;
        public static final int tv_user_weibo_statistic=0x7f0601a0;
        public static final int tv_version=0x7f06000f;
        public static final int tv_wb_action_comment=0x7f060148;
        public static final int tv_wb_action_like=0x7f060149;
        public static final int tv_wb_action_more=0x7f06014a;
        public static final int tv_wb_action_no_like=0x7f060196;
        public static final int tv_wb_action_share=0x7f060197;
        public static final int tv_wb_action_transpond=0x7f060147;
        public static final int tv_web_view_loading=0x7f06039f;
        public static final int tv_weibo_comment_count=0x7f06007f;
        public static final int tv_weibo_content=0x7f060050;
        public static final int tv_weibo_content1=0x7f060164;
        public static final int tv_weibo_count=0x7f060213;
        public static final int tv_work_place=0x7f0600b7;
        public static final int tv_write_pl_or_weibo=0x7f060390;
        public static final int two_dimension_code_ll=0x7f060205;
        public static final int use=0x7f06011c;
        public static final int v_atme_regular_msg=0x7f0601da;
        public static final int v_comment_regular_msg=0x7f0601d6;
        public static final int v_divider_2=0x7f0602ab;
        public static final int v_first_part_divider=0x7f060210;
        public static final int v_like_regular_msg=0x7f0601d8;
        public static final int v_notice_regular_msg=0x7f0601de;
        public static final int v_serving_menu_divider=0x7f060339;
        public static final int v_serving_regular_msg=0x7f0601dc;
        public static final int video_show_video=0x7f06033c;
        public static final int viewFlipperDate=0x7f06017f;
        public static final int viewPagerShowContent=0x7f06018d;
        public static final int view_mark=0x7f0601a2;
        public static final int viewgroup_no_data_prompt=0x7f0600cb;
        public static final int viewpager=0x7f0601a9;
        public static final int waiting_view=0x7f06039c;
        public static final int webViewAlbum=0x7f0600c1;
        public static final int webViewSpace=0x7f060362;
        public static final int webview=0x7f06000a;
        public static final int weibo_image_show=0x7f0601ab;
        public static final int wv_sina_auth=0x7f060341;
        public static final int xlistview_footer_content=0x7f0603a6;
        public static final int xlistview_footer_hint_textview=0x7f0603a8;
        public static final int xlistview_footer_progressbar=0x7f0603a7;
        public static final int xlistview_header_content=0x7f0603a9;
        public static final int xlistview_header_image=0x7f0603aa;
        public static final int btn_show_detail=0x7f0603b5;
        public static final int btn_start=0x7f0603b6;
        public static final int btn_toTemplate=0x7f0603b7;
        public static final int btn_trans_show_detail=0x7f0603b8;
        public static final int btn_update=0x7f0603b9;
        public static final int btn_verify_name=0x7f0603ba;
        public static final int buttonApply=0x7f0603bb;
        public static final int buttonCancel=0x7f0603bc;
        public static final int buttonOk=0x7f0603bd;
        public static final int buttonRegister=0x7f0603be;
        public static final int buttonSend=0x7f0603bf;
        public static final int buttonSendNum=0x7f0603c0;
        public static final int city=0x7f0603c1;
        public static final int country=0x7f0603c2;
        public static final int credits_ll=0x7f0603c3;
        public static final int ed_album_name=0x7f0603c4;
        public static final int ed_wish_word=0x7f0603c5;
        public static final int editTextCellNum=0x7f0603c6;
        public static final int editTextClass=0x7f0603c7;
        public static final int editTextParentName=0x7f0603c8;
        public static final int editTextParentSex=0x7f0603c9;
        public static final int editTextRegisterNum=0x7f0603ca;
        public static final int editTextSchool=0x7f0603cb;
        public static final int editTextStudentName=0x7f0603cc;
        public static final int edt_account=0x7f0603cd;
        public static final int edt_area=0x7f0603ce;
        public static final int edt_content=0x7f0603cf;
        public static final int edt_my_name=0x7f0603d0;
        public static final int edt_password=0x7f0603d1;
        public static final int edt_search=0x7f0603d2;
        public static final int edt_share_comment=0x7f0603d3;
        public static final int edt_weibo_content=0x7f0603d4;
        public static final int endTime=0x7f0603d5;
        public static final int fl_first=0x7f0603d6;
        public static final int fl_last_first=0x7f0603d7;
        public static final int fl_last_second=0x7f0603d8;
        public static final int fl_last_third=0x7f0603d9;
        public static final int fl_second=0x7f0603da;
        public static final int fl_tab_goodhabit=0x7f0603db;
        public static final int fl_tab_grow_up=0x7f0603dc;
        public static final int fl_tab_home=0x7f0603dd;
        public static final int fl_tab_msg=0x7f0603de;
        public static final int fl_tab_read=0x7f0603df;
        public static final int fl_tab_space=0x7f0603e0;
        public static final int fl_third=0x7f0603e1;
        public static final int fragment_container=0x7f0603e2;
        public static final int goodHabitFindListViewHabits=0x7f0603e3;
        public static final int goodHabitFindListViewHabitsDetail=0x7f0603e4;
        public static final int gridViewTypes=0x7f0603e5;
        public static final int growup_backgroup_bar=0x7f0603e6;
        public static final int growup_snail=0x7f0603e7;
        public static final int habitLinearLayoutContainer=0x7f0603e8;
        public static final int habitListView=0x7f0603e9;
        public static final int horizontalScrollViewTypes=0x7f0603ea;
        public static final int hs_attach_pic_module=0x7f0603eb;
        public static final int hs_attach_pic_module1=0x7f0603ec;
        public static final int hs_trans_attach_pic_module=0x7f0603ed;
        public static final int hvp_guide=0x7f0603ee;
        public static final int iamgeViewHabitPic=0x7f0603ef;
        public static final int imageButtonEdit=0x7f0603f0;
        public static final int imageButtonPlay=0x7f0603f1;
        public static final int imageButtonShare=0x7f0603f2;
        public static final int imageViewAlbumCover=0x7f0603f3;
        public static final int imageViewCursor=0x7f0603f4;
        public static final int imageViewNext=0x7f0603f5;
        public static final int imageViewPre=0x7f0603f6;
        public static final int imageViewSelect=0x7f0603f7;
        public static final int imageViewTemplateCover=0x7f0603f8;
        public static final int iv_album_face=0x7f0603f9;
        public static final int iv_attestation_tag=0x7f0603fa;
        public static final int iv_avatar=0x7f0603fb;
        public static final int iv_clear=0x7f0603fc;
        public static final int iv_delete=0x7f0603fd;
        public static final int iv_growup_parent_scale=0x7f0603fe;
        public static final int iv_growup_teacher_scale=0x7f0603ff;
        public static final int iv_guide_item=0x7f060400;
        public static final int iv_guide_item2=0x7f060401;
        public static final int iv_icon_login=0x7f060402;
        public static final int iv_image=0x7f060403;
        public static final int iv_mark=0x7f060404;
        public static final int iv_mike=0x7f060405;
        public static final int iv_my_photo=0x7f060406;
        public static final int iv_prog=0x7f060407;
        public static final int iv_reply_comment=0x7f060408;
        public static final int iv_search=0x7f060409;
        public static final int iv_select_icon=0x7f06040a;
        public static final int iv_selected_mark=0x7f06040b;
        public static final int iv_sex=0x7f06040c;
        public static final int iv_share=0x7f06040d;
        public static final int iv_tab_icon=0x7f06040e;
        public static final int iv_topic_image=0x7f06040f;
        public static final int iv_up_or_down_face=0x7f060410;
        public static final int linLikeAndComment=0x7f060411;
        public static final int lin_cate=0x7f060412;
        public static final int lin_habit=0x7f060413;
        public static final int linearLayoutContainer=0x7f060414;
        public static final int linearLayoutContainer_150323=0x7f060415;
        public static final int linearLayoutOpration=0x7f060416;
        public static final int linearLayoutParent=0x7f060417;
        public static final int linearLayoutTeacher=0x7f060418;
        public static final int listView=0x7f060419;
        public static final int listViewHabitDynamic=0x7f06041a;
        public static final int listViewReadBank=0x7f06041b;
        public static final int listViewReadDynamic=0x7f06041c;
        public static final int listViewReadPersonal=0x7f06041d;
        public static final int listViewSelectProvince=0x7f06041e;
        public static final int listViewSelectSchool=0x7f06041f;
        public static final int ll_add_mention=0x7f060420;
        public static final int ll_add_pic=0x7f060421;
        public static final int ll_add_topic=0x7f060422;
        public static final int ll_add_video=0x7f060423;
        public static final int ll_added_pic_container=0x7f060424;
        public static final int ll_added_video_container=0x7f060425;
        public static final int ll_added_video_mp4_container=0x7f060426;
        public static final int ll_attach_file_module=0x7f060427;
        public static final int ll_attach_pic_cotainer=0x7f060428;
        public static final int ll_comment=0x7f060429;
        public static final int ll_fix_view=0x7f06042a;
        public static final int ll_like=0x7f06042b;
        public static final int ll_mark_module=0x7f06042c;
        public static final int ll_member_module=0x7f06042d;
        public static final int ll_more=0x7f06042e;
        public static final int ll_other_org_divider=0x7f06042f;
        public static final int ll_record_cancel_view=0x7f060430;
        public static final int ll_record_mike_view=0x7f060431;
        public static final int ll_sticky=0x7f060432;
        public static final int ll_sync_to=0x7f060433;
        public static final int ll_tab_container=0x7f060434;
        public static final int ll_tab_fragment_container=0x7f060435;
        public static final int tabhost=0x7f060436;
        public static final int edt_old_password=0x7f060437;
        public static final int edt_password_confirm=0x7f060438;
        public static final int edt_verify_code=0x7f060439;
        public static final int edt_email=0x7f06043a;
        public static final int tv_polling_interval=0x7f06043b;
        public static final int switch_list_auto_load_more=0x7f06043c;
        public static final int ll_clear_cache=0x7f06043d;
        public static final int fl_tab_find=0x7f06043e;
    }

    public static final class layout {
        public static final int about_act=0x7f030000;
        public static final int activity_detail=0x7f030001;
        public static final int activity_list=0x7f030002;
        public static final int activity_list_item=0x7f030003;
        public static final int added_image_item=0x7f030004;
        public static final int address_book_fragment=0x7f030005;
        public static final int address_book_item=0x7f030006;
        public static final int address_fragment=0x7f030007;
        public static final int app_comment=0x7f030008;
        public static final int app_item=0x7f030009;
        public static final int app_share_and_comment=0x7f03000a;
        public static final int area_item=0x7f03000b;
        public static final int atme_act=0x7f03000c;
        public static final int attach_file_item=0x7f03000d;
        public static final int attach_file_item_in_message=0x7f03000e;
        public static final int base_fragment=0x7f03000f;
        public static final int card_divider=0x7f030010;
        public static final int care_attach_pic_module=0x7f030011;
        public static final int care_child_list_item=0x7f030012;
        public static final int care_fragment=0x7f030013;
        public static final int care_fragment_bak=0x7f030014;
        public static final int care_group_item=0x7f030015;
        public static final int care_group_list=0x7f030016;
        public static final int care_group_list_item=0x7f030017;
        public static final int care_group_member=0x7f030018;
        public static final int care_group_member_window_item=0x7f030019;
        public static final int care_history=0x7f03001a;
        public static final int care_list_item=0x7f03001b;
        public static final int care_send_member_window_item=0x7f03001c;
        public static final int care_student_fragment=0x7f03001d;
        public static final int category_item_in_window=0x7f03001e;
        public static final int category_list_window=0x7f03001f;
        public static final int chance_item=0x7f030020;
        public static final int chat_attach_pic_module=0x7f030021;
        public static final int choose_city=0x7f030022;
        public static final int choose_commentcategory=0x7f030023;
        public static final int choose_habit_category=0x7f030024;
        public static final int choose_habit_category_item=0x7f030025;
        public static final int choose_member=0x7f030026;
        public static final int choose_member_can_change_org=0x7f030027;
        public static final int choose_member_item=0x7f030028;
        public static final int choose_post_type=0x7f030029;
        public static final int choose_province=0x7f03002a;
        public static final int choose_supply_demand_type=0x7f03002b;
        public static final int choose_topic=0x7f03002c;
        public static final int comment_act=0x7f03002d;
        public static final int comment_category_item_in_window=0x7f03002e;
        public static final int comment_category_list_item=0x7f03002f;
        public static final int comment_category_list_window=0x7f030030;
        public static final int comment_list_item=0x7f030031;
        public static final int create_care=0x7f030032;
        public static final int create_group_act=0x7f030033;
        public static final int create_group_weibo_act=0x7f030034;
        public static final int create_org=0x7f030035;
        public static final int create_recruitment=0x7f030036;
        public static final int create_supply_demand=0x7f030037;
        public static final int create_weibo=0x7f030038;
        public static final int credits_act=0x7f030039;
        public static final int custom_screen=0x7f03003a;
        public static final int divider_view=0x7f03003b;
        public static final int doc_group_child_item=0x7f03003c;
        public static final int doc_group_item=0x7f03003d;
        public static final int doc_management=0x7f03003e;
        public static final int enter_org=0x7f03003f;
        public static final int favorite_weibo_act=0x7f030040;
        public static final int find_fragment=0x7f030041;
        public static final int find_fragment_1=0x7f030042;
        public static final int find_fragment_content=0x7f030043;
        public static final int find_tab_chance=0x7f030044;
        public static final int find_tab_group=0x7f030045;
        public static final int find_tab_indicator=0x7f030046;
        public static final int find_tab_indicator_growup=0x7f030047;
        public static final int find_tab_service=0x7f030048;
        public static final int followed_act=0x7f030049;
        public static final int followed_user_item=0x7f03004a;
        public static final int follower_act=0x7f03004b;
        public static final int form_line=0x7f03004c;
        public static final int gl_modify_avatar=0x7f03004d;
        public static final int good_habit_find_detail=0x7f03004e;
        public static final int good_habit_find_detail_list_item=0x7f03004f;
        public static final int good_habit_find_list_item=0x7f030050;
        public static final int good_habit_types_gridview_item=0x7f030051;
        public static final int goodhabit_fragment=0x7f030052;
        public static final int group=0x7f030053;
        public static final int group_detail=0x7f030054;
        public static final int group_item=0x7f030055;
        public static final int group_item_1=0x7f030056;
        public static final int group_members=0x7f030057;
        public static final int group_message=0x7f030058;
        public static final int group_select=0x7f030059;
        public static final int group_select_item=0x7f03005a;
        public static final int grow_up_album_popup_layout=0x7f03005b;
        public static final int grow_up_album_preview_act=0x7f03005c;
        public static final int grow_up_album_template_pay_act=0x7f03005d;
        public static final int growup_album_activity_list_item=0x7f03005e;
        public static final int growup_album_fragment=0x7f03005f;
        public static final int growup_album_list_item=0x7f030060;
        public static final int growup_album_template_act=0x7f030061;
        public static final int growup_album_template_item=0x7f030062;
        public static final int growup_care_child_list_item_parent=0x7f030063;
        public static final int growup_care_child_list_item_teacher=0x7f030064;
        public static final int growup_care_group_list_item=0x7f030065;
        public static final int growup_create_album=0x7f030066;
        public static final int growup_dynamic_detail_fragment=0x7f030067;
        public static final int growup_dynamic_list_item=0x7f030068;
        public static final int growup_fragment=0x7f030069;
        public static final int growup_fragment_150323=0x7f03006a;
        public static final int growup_fragment_dynamic=0x7f03006b;
        public static final int growup_fragment_new=0x7f03006c;
        public static final int growup_fragment_teacher_new=0x7f03006d;
        public static final int growup_list_item=0x7f03006e;
        public static final int growup_rank_after_three=0x7f03006f;
        public static final int growup_rank_list_item=0x7f030070;
        public static final int growup_rank_top_three=0x7f030071;
        public static final int growup_time_line=0x7f030072;
        public static final int growup_time_line_new=0x7f030073;
        public static final int growup_viewfliper_item=0x7f030074;
        public static final int guide=0x7f030075;
        public static final int guide_item=0x7f030076;
        public static final int habit_dynamic_detail_act=0x7f030077;
        public static final int habit_dynamic_fragment=0x7f030078;
        public static final int habit_dynamic_list_item=0x7f030079;
        public static final int habit_find_fragment=0x7f03007a;
        public static final int habit_find_listview_layout=0x7f03007b;
        public static final int habit_fragment=0x7f03007c;
        public static final int habit_list_item=0x7f03007d;
        public static final int habit_listview_layout=0x7f03007e;
        public static final int home_activity_list_item=0x7f03007f;
        public static final int home_fragment=0x7f030080;
        public static final int home_homework_list_item=0x7f030081;
        public static final int home_information_list_item=0x7f030082;
        public static final int home_list_item=0x7f030083;
        public static final int home_notice_list_item=0x7f030084;
        public static final int image_folder_list_item=0x7f030085;
        public static final int image_for_select_item=0x7f030086;
        public static final int image_select_act=0x7f030087;
        public static final int image_select_one_act=0x7f030088;
        public static final int image_show=0x7f030089;
        public static final int image_show_item=0x7f03008a;
        public static final int like_act=0x7f03008b;
        public static final int like_list_item=0x7f03008c;
        public static final int load_more_common=0x7f03008d;
        public static final int login=0x7f03008e;
        public static final int login_select_area=0x7f03008f;
        public static final int login_select_area_list_item=0x7f030090;
        public static final int login_select_city=0x7f030091;
        public static final int login_select_provice=0x7f030092;
        public static final int login_select_provice_item=0x7f030093;
        public static final int main=0x7f030094;
        public static final int main_transparent=0x7f030095;
        public static final int mediarecorderactivity=0x7f030096;
        public static final int message_group_list_item1=0x7f030097;
        public static final int modify_pl_group_title=0x7f030098;
        public static final int msg_fragment=0x7f030099;
        public static final int msg_member_window=0x7f03009a;
        public static final int msg_member_window_item=0x7f03009b;
        public static final int my_business_category=0x7f03009c;
        public static final int my_colleague_act=0x7f03009d;
        public static final int my_commented_list_item=0x7f03009e;
        public static final int my_detail_info=0x7f03009f;
        public static final int my_email_set=0x7f0300a0;
        public static final int my_fragment=0x7f0300a1;
        public static final int my_fragment1=0x7f0300a2;
        public static final int my_fragment_content=0x7f0300a3;
        public static final int my_fragment_grid_item=0x7f0300a4;
        public static final int my_fragment_job_item=0x7f0300a5;
        public static final int my_name_set=0x7f0300a6;
        public static final int my_set=0x7f0300a7;
        public static final int my_sex_set=0x7f0300a8;
        public static final int my_signature_set=0x7f0300a9;
        public static final int notice_list_item=0x7f0300aa;
        public static final int notification_act=0x7f0300ab;
        public static final int org_apply=0x7f0300ac;
        public static final int org_apps=0x7f0300ad;
        public static final int org_gongying_xvqiu_item=0x7f0300ae;
        public static final int org_item_in_window=0x7f0300af;
        public static final int org_list_item=0x7f0300b0;
        public static final int org_list_window=0x7f0300b1;
        public static final int org_select=0x7f0300b2;
        public static final int org_select_item=0x7f0300b3;
        public static final int org_spokesman_item=0x7f0300b4;
        public static final int org_zhaopin_item=0x7f0300b5;
        public static final int organization=0x7f0300b6;
        public static final int organization1=0x7f0300b7;
        public static final int organization_content=0x7f0300b8;
        public static final int organization_detail=0x7f0300b9;
        public static final int password_forgotten=0x7f0300ba;
        public static final int password_reset=0x7f0300bb;
        public static final int personal_letter_list_act=0x7f0300bc;
        public static final int personal_letter_list_act1=0x7f0300bd;
        public static final int pl_left_content_container=0x7f0300be;
        public static final int pl_list_item_left=0x7f0300bf;
        public static final int pl_list_item_left_bak=0x7f0300c0;
        public static final int pl_list_item_right=0x7f0300c1;
        public static final int pl_list_item_right_bak=0x7f0300c2;
        public static final int pl_msg_members_act=0x7f0300c3;
        public static final int pl_msg_time_view=0x7f0300c4;
        public static final int pl_msg_tip_view=0x7f0300c5;
        public static final int pl_right_content_container=0x7f0300c6;
        public static final int policy_detail=0x7f0300c7;
        public static final int policy_list=0x7f0300c8;
        public static final int policy_list_item=0x7f0300c9;
        public static final int post_type_item=0x7f0300ca;
        public static final int prompt_update_app_view=0x7f0300cb;
        public static final int public_service_item=0x7f0300cc;
        public static final int pull_scroll_view_footer=0x7f0300cd;
        public static final int pull_scroll_view_header=0x7f0300ce;
        public static final int pull_to_refresh_header_horizontal=0x7f0300cf;
        public static final int pull_to_refresh_header_vertical=0x7f0300d0;
        public static final int read_bank_detail_act=0x7f0300d1;
        public static final int read_bank_detail_item=0x7f0300d2;
        public static final int read_bank_fragment=0x7f0300d3;
        public static final int read_bank_list_item=0x7f0300d4;
        public static final int read_book_list_item=0x7f0300d5;
        public static final int read_dynamic_detail_fragment=0x7f0300d6;
        public static final int read_dynamic_fragment=0x7f0300d7;
        public static final int read_dynamic_list_item=0x7f0300d8;
        public static final int read_fragment=0x7f0300d9;
        public static final int read_personal_fragment=0x7f0300da;
        public static final int read_personal_list_item=0x7f0300db;
        public static final int recruitment_detail=0x7f0300dc;
        public static final int recruitment_list=0x7f0300dd;
        public static final int recruitment_list_item=0x7f0300de;
        public static final int register=0x7f0300df;
        public static final int register_new=0x7f0300e0;
        public static final int register_select=0x7f0300e1;
        public static final int school_news_list_item=0x7f0300e2;
        public static final int schoolletter_fragment=0x7f0300e3;
        public static final int selected_image_item=0x7f0300e4;
        public static final int selected_member_item=0x7f0300e5;
        public static final int service_in_message_act=0x7f0300e6;
        public static final int serving=0x7f0300e7;
        public static final int serving_detail=0x7f0300e8;
        public static final int serving_in_message_item=0x7f0300e9;
        public static final int serving_in_message_item1=0x7f0300ea;
        public static final int serving_item=0x7f0300eb;
        public static final int serving_message_act=0x7f0300ec;
        public static final int serving_message_act1=0x7f0300ed;
        public static final int serving_message_menu_item=0x7f0300ee;
        public static final int serving_message_sub_menu_item=0x7f0300ef;
        public static final int serving_message_sub_menus_pop=0x7f0300f0;
        public static final int setting_fragment=0x7f0300f1;
        public static final int share_comment=0x7f0300f2;
        public static final int show_video=0x7f0300f3;
        public static final int signin_item=0x7f0300f4;
        public static final int signin_list=0x7f0300f5;
        public static final int sina_web_auth_act=0x7f0300f6;
        public static final int sina_weibo_attach_pic_module=0x7f0300f7;
        public static final int sina_weibo_module=0x7f0300f8;
        public static final int skyblue_editpage=0x7f0300f9;
        public static final int skyblue_editpage_at_layout=0x7f0300fa;
        public static final int skyblue_editpage_inc_image_layout=0x7f0300fb;
        public static final int skyblue_share_actionbar=0x7f0300fc;
        public static final int skyblue_share_platform_list=0x7f0300fd;
        public static final int skyblue_share_platform_list_item=0x7f0300fe;
        public static final int sm_card_item=0x7f0300ff;
        public static final int sm_card_item_highlight=0x7f030100;
        public static final int sm_card_item_highlight_single=0x7f030101;
        public static final int sm_card_item_normal=0x7f030102;
        public static final int space_fragment=0x7f030103;
        public static final int supply_demand_detail=0x7f030104;
        public static final int supply_demand_list=0x7f030105;
        public static final int supply_demand_list_item=0x7f030106;
        public static final int sync_list_act=0x7f030107;
        public static final int tab_home_category=0x7f030108;
        public static final int tab_item1=0x7f030109;
        public static final int topic_group_weibo_act=0x7f03010a;
        public static final int topic_list_item=0x7f03010b;
        public static final int topic_weibo_act=0x7f03010c;
        public static final int transpond_weibo_list_item=0x7f03010d;
        public static final int two_dimension_code=0x7f03010e;
        public static final int user_detail_info=0x7f03010f;
        public static final int user_info=0x7f030110;
        public static final int user_info_content=0x7f030111;
        public static final int user_info_content_item=0x7f030112;
        public static final int user_weibo_act=0x7f030113;
        public static final int video_loading_progress=0x7f030114;
        public static final int waiting_view=0x7f030115;
        public static final int waiting_view_alert_widget=0x7f030116;
        public static final int waiting_view_loading_widget=0x7f030117;
        public static final int web=0x7f030118;
        public static final int weibo_attach_pic_module=0x7f030119;
        public static final int weibo_detail_fragment=0x7f03011a;
        public static final int weibo_detail_link=0x7f03011b;
        public static final int weibo_liked_user_list_item=0x7f03011c;
        public static final int welcome=0x7f03011d;
        public static final int xlistview_footer=0x7f03011e;
        public static final int xlistview_header=0x7f03011f;
        public static final int xx_listview_footer_view=0x7f030120;
        public static final int xx_listview_header=0x7f030121;
    }

    public static final class menu {
		public static final int doc_group_child_menu = 2131492864;
		public static final int doc_group_child_menu_my = 2131492865;
		public static final int main = 2131492866;
		public static final int welcome = 2131492867;
    }

    public static final class raw {
		public final static int notification_ring = 2131034112;
    }

    public static final class string {
		public static final int about = 2131231215;
		public static final int action_settings = 2131230727;
		public static final int activity = 2131231297;
		public static final int activity_address = 2131231300;
		public static final int activity_detail = 2131231298;
		public static final int activity_detail_address = 2131231303;
		public static final int activity_detail_time = 2131231302;
		public static final int activity_detail_title = 2131231304;
		public static final int activity_mode = 2131231301;
		public static final int activity_time = 2131231299;
		public static final int add = 2131231245;
		public static final int address = 2131231159;
		public static final int agree = 2131231067;
		public static final int album = 2131231418;
		public static final int album_choose_template = 2131231431;
		public static final int album_name = 2131231421;
		public static final int album_save = 2131231426;
		public static final int album_template = 2131231422;
		public static final int album_use = 2131231432;
		public static final int all = 2131231293;
		public static final int already_followed_someone = 2131231170;
		public static final int already_new_version = 2131231213;
		public static final int app_comment = 2131231065;
		public static final int app_info_deleted_by_author = 2131231048;
		public static final int app_name = 2131230726;
		public static final int apply_button = 2131231404;
		public static final int apply_create_org = 2131231002;
		public static final int apply_enter_org = 2131231001;
		public static final int apply_guide = 2131231003;
		public static final int apply_join_org_prompt = 2131231004;
		public static final int apply_register = 2131231000;
		public static final int approving = 2131231116;
		public static final int apps = 2131230938;
		public static final int at_me = 2131231058;
		public static final int at_me_doc = 2131230944;
		public static final int attachfile_list = 2131230747;
		public static final int auth_expire = 2131230845;
		public static final int auth_failure = 2131230846;
		public static final int baidutieba = 2131230831;
		public static final int baidutieba_client_inavailable = 2131230785;
		public static final int biaoqian = 2131231228;
		public static final int bluetooth = 2131230821;
		public static final int book_count = 2131231371;
		public static final int book_gold_count = 2131231384;
		public static final int book_name = 2131231374;
		public static final int book_text_count = 2131231385;
		public static final int business_category = 2131231196;
		public static final int can_not_kick_yourself = 2131231104;
		public static final int cancel = 2131230730;
		public static final int care = 2131231024;
		public static final int care_detail = 2131231354;
		public static final int care_empty = 2131231429;
		public static final int care_history = 2131231042;
		public static final int care_history_button = 2131231021;
		public static final int category = 2131230963;
		public static final int category_item = 2131231284;
		public static final int category_item_detail = 2131231285;
		public static final int category_name = 2131231157;
		public static final int change_face = 2131231423;
		public static final int chatroom_info = 2131231101;
		public static final int chatroom_name = 2131231099;
		public static final int chatroom_name_empty = 2131231100;
		public static final int choose = 2131231156;
		public static final int choose_a_picture_from_phone_photo = 2131231188;
		public static final int choose_a_picture_from_video = 2131231189;
		public static final int choose_habit = 2131231415;
		public static final int clean_chat_log = 2131231102;
		public static final int clear_cache = 2131231209;
		public static final int clear_cache_succeed = 2131231211;
		public static final int click_again_to_exit = 2131231221;
		public static final int close = 2131231062;
		public static final int code_weibo_have_delete = 2131230864;
		public static final int colleague = 2131231124;
		public static final int comment = 2131230917;
		public static final int comment_group_msg = 2131231250;
		public static final int comment_to_someone_meanwhile = 2131231045;
		public static final int comment_weibo = 2131230927;
		public static final int comment_weibo_success = 2131230751;
		public static final int comment_with_space = 2131231051;
		public static final int comment_with_spaces = 2131231295;
		public static final int comment_your_something = 2131231066;
		public static final int company = 2131231239;
		public static final int company_detail_message = 2131231258;
		public static final int company_message = 2131231257;
		public static final int confirm_abort_edit = 2131230905;
		public static final int confirm_clear_cache = 2131231210;
		public static final int confirm_clear_pls_in_plgroup = 2131231105;
		public static final int confirm_delete_this_care = 2131231084;
		public static final int confirm_delete_this_comment = 2131231107;
		public static final int confirm_delete_this_weibo = 2131231083;
		public static final int confirm_dispand_group = 2131231255;
		public static final int confirm_exit_group = 2131231254;
		public static final int confirm_exit_org = 2131231280;
		public static final int confirm_exit_plgroup = 2131231106;
		public static final int confirm_join_org = 2131230902;
		public static final int confirm_logout = 2131230765;
		public static final int confirm_resend_message = 2131231334;
		public static final int contact = 2131230904;
		public static final int content_introduction = 2131231286;
		public static final int content_introduction_no_colon = 2131231287;
		public static final int convertview_clicklistener_tag = 2131231151;
		public static final int convertview_viewholder_tag = 2131231150;
		public static final int copy = 2131230930;
		public static final int copy_success = 2131230753;
		public static final int copyright = 2131231091;
		public static final int copyright_ydfh = 2131231093;
		public static final int count_demand = 2131231132;
		public static final int count_group = 2131231130;
		public static final int count_org = 2131231131;
		public static final int count_recruitment = 2131231134;
		public static final int count_service = 2131231129;
		public static final int count_supply = 2131231133;
		public static final int create_album = 2131231419;
		public static final int create_group = 2131231141;
		public static final int create_new_group = 2131231118;
		public static final int create_org = 2131231005;
		public static final int create_org_mark_info = 2131230899;
		public static final int create_weibo_hint = 2131231034;
		public static final int creator = 2131231246;
		public static final int credits_exchange = 2131231323;
		public static final int cur_sina_weibo_verson_not_support_share = 2131230990;
		public static final int cur_verson_can_not_support_friends = 2131230988;
		public static final int current_version = 2131231094;
		public static final int data_has_been_deleted = 2131230769;
		public static final int datum = 2131231308;
		public static final int default_count = 2131231319;
		public static final int delete = 2131230931;
		public static final int delete_and_exit = 2131231103;
		public static final int delete_doc = 2131230948;
		public static final int delete_failure = 2131230755;
		public static final int delete_pl_msg = 2131231095;
		public static final int delete_success = 2131230754;
		public static final int demand = 2131231290;
		public static final int demand_detail = 2131231291;
		public static final int demand_info = 2131230934;
		public static final int description = 2131231158;
		public static final int detail = 2131231136;
		public static final int detail_datum = 2131231306;
		public static final int detail_datum_newline = 2131231305;
		public static final int detail_info = 2131231195;
		public static final int detecting_new_version = 2131231212;
		public static final int dingyue = 2131231243;
		public static final int disagree = 2131231068;
		public static final int disband = 2131231117;
		public static final int do_refresh = 2131231434;
		public static final int do_send_pl = 2131231032;
		public static final int doc_management = 2131230941;
		public static final int douban = 2131230802;
		public static final int down_start_record = 2131231222;
		public static final int download = 2131230971;
		public static final int download_background = 2131231087;
		public static final int downloading = 2131230972;
		public static final int dropbox = 2131230812;
		public static final int each_followed = 2131231171;
		public static final int edt_supply_demand_comment_content_hide = 2131231296;
		public static final int email = 2131230797;
		public static final int email_address = 2131230956;
		public static final int email_address_with_colon = 2131230957;
		public static final int end_date = 2131231373;
		public static final int enter_verify_code = 2131230995;
		public static final int enter_wish_word = 2131231424;
		public static final int evernote = 2131230804;
		public static final int exit = 2131231244;
		public static final int exit_group = 2131231114;
		public static final int facebook = 2131230793;
		public static final int facebookmessenger = 2131230830;
		public static final int favorite = 2131231127;
		public static final int favorite_weibo = 2131230928;
		public static final int fetch_verify_code = 2131230996;
		public static final int file = 2131231072;
		public static final int filter = 2131231292;
		public static final int find_password = 2131230999;
		public static final int finish = 2131230731;
		public static final int flickr = 2131230810;
		public static final int follow = 2131231137;
		public static final int follow_someone = 2131231169;
		public static final int followed = 2131231125;
		public static final int follower = 2131231126;
		public static final int forget_password = 2131230848;
		public static final int forward_group_msg = 2131231251;
		public static final int forward_weibo = 2131230925;
		public static final int foursquare = 2131230807;
		public static final int foward = 2131230916;
		public static final int foward_with_space = 2131231050;
		public static final int freshman = 2131230978;
		public static final int from = 2131231138;
		public static final int from_cysq = 2131230842;
		public static final int fuwu = 2131231229;
		public static final int get_opinion = 2131231321;
		public static final int gold = 2131231369;
		public static final int gongying = 2131231235;
		public static final int good_habit = 2131231026;
		public static final int google_plus_client_inavailable = 2131230776;
		public static final int googleplus = 2131230806;
		public static final int government = 2131231197;
		public static final int group_content = 2131231249;
		public static final int group_detail = 2131231248;
		public static final int group_member = 2131231253;
		public static final int grow_up = 2131231027;
		public static final int growup_care_item = 2131231377;
		public static final int growup_dynamic_item = 2131231378;
		public static final int growup_public = 2131231219;
		public static final int growup_ranking_item = 2131231379;
		public static final int growup_select_all = 2131231360;
		public static final int growup_select_parent = 2131231361;
		public static final int growup_select_teacher = 2131231359;
		public static final int habit = 2131231410;
		public static final int habit_class = 2131231388;
		public static final int habit_confirm = 2131231416;
		public static final int habit_dynamic = 2131231408;
		public static final int habit_dynamic_detail = 2131231409;
		public static final int habit_find = 2131231407;
		public static final int habit_find_add = 2131231392;
		public static final int habit_find_detail = 2131231391;
		public static final int habit_insistday = 2131231390;
		public static final int habit_my_record = 2131231412;
		public static final int habit_rank = 2131231417;

		public static final int habit_record = 2131231413;

		public static final int habit_school = 2131231387;
		public static final int habit_signin = 2131231414;
		public static final int habit_student_name = 2131231411;
		public static final int habit_uname = 2131231389;
		public static final int have_new_version = 2131231085;
		public static final int hint_group_name = 2131231139;
		public static final int hint_group_summary = 2131231140;
		public static final int home_have_new = 2131231355;
		public static final int home_have_new_comment = 2131231358;
		public static final int home_have_new_like = 2131231357;
		public static final int homework = 2131231344;
		public static final int hot_topic = 2131231041;
		public static final int huodong = 2131231237;
		public static final int i_published_demand = 2131230937;
		public static final int i_published_recruitment = 2131230935;
		public static final int i_published_supply = 2131230936;
		public static final int i_see = 2131231044;
		public static final int info = 2131231122;
		public static final int information = 2131231342;
		public static final int input_email_account_number = 2131231184;
		public static final int input_microblog_account_number = 2131231194;
		public static final int input_signature = 2131231180;
		public static final int insert_commentcategory = 2131231037;
		public static final int insert_topic = 2131231036;
		public static final int instagram = 2131230814;
		public static final int instagram_client_inavailable = 2131230779;
		public static final int instapager_email_or_password_incorrect = 2131230829;
		public static final int instapager_login_html = 2131230729;
		public static final int instapaper = 2131230824;
		public static final int instapaper_email = 2131230825;
		public static final int instapaper_login = 2131230827;
		public static final int instapaper_logining = 2131230828;
		public static final int instapaper_pwd = 2131230826;
		public static final int intro = 2131231092;
		public static final int introduce_job = 2131231312;
		public static final int job_description = 2131230952;
		public static final int job_description_with_colon = 2131230953;
		public static final int join_group = 2131231115;
		public static final int join_org = 2131231006;
		public static final int joined_group = 2131231314;
		public static final int kaixin = 2131230796;
		public static final int kakaostory = 2131230819;
		public static final int kakaostory_client_inavailable = 2131230783;
		public static final int kakaotalk = 2131230818;
		public static final int kakaotalk_client_inavailable = 2131230782;
		public static final int label_compare_value = 2131231350;
		public static final int label_parent_value = 2131231352;
		public static final int label_student_name = 2131231349;
		public static final int label_teacher_value = 2131231351;
		public static final int laiwang = 2131230832;
		public static final int laiwang_client_inavailable = 2131230786;
		public static final int laiwangmoments = 2131230833;
		public static final int lepi_un_join_any_group = 2131231153;
		public static final int lepi_un_join_any_org = 2131231154;
		public static final int lepi_un_sub_any_service = 2131231152;
		public static final int like = 2131230918;
		public static final int like_with_space = 2131231052;
		public static final int liked_your_weibo = 2131231063;
		public static final int line = 2131230820;
		public static final int line_client_inavailable = 2131230781;
		public static final int linkedin = 2131230805;
		public static final int list_friends = 2131230739;
		public static final int loading_video = 2131230728;
		public static final int login = 2131230997;
		public static final int login_hint_account = 2131230991;
		public static final int login_hint_area = 2131230994;
		public static final int login_hint_pwd = 2131230992;
		public static final int logout = 2131231227;
		public static final int logout_current_account_number = 2131231220;
		public static final int look_msg = 2131231241;
		public static final int man = 2131231191;
		public static final int me = 2131231080;
		public static final int microblog = 2131231193;
		public static final int mingdao = 2131230817;
		public static final int mingdao_share_content = 2131230837;
		public static final int monthcounttitle = 2131231338;
		public static final int more = 2131231049;
		public static final int more_actions = 2131230746;
		public static final int more_service = 2131231230;
		public static final int move_up_cancel_send = 2131231224;
		public static final int msg_account_empty = 2131230855;
		public static final int msg_account_error = 2131230893;
		public static final int msg_account_invalid = 2131230856;
		public static final int msg_account_not_exists = 2131230863;

		public static final int msg_apply_company_failure = 2131230892;
		public static final int msg_apply_org_need_verify_success = 2131230875;
		public static final int msg_apply_org_no_need_verify_success = 2131230876;
		public static final int msg_apply_org_no_need_verify_success_2 = 2131230877;
		public static final int msg_area_empty = 2131230858;
		public static final int msg_area_not_choose = 2131230886;
		public static final int msg_create_org_failure = 2131230874;

		public static final int msg_email_occupied = 2131230869;
		public static final int msg_error_password = 2131230865;
		public static final int msg_file_download_failure = 2131230890;
		public static final int msg_file_may_be_deleted = 2131230889;
		public static final int msg_file_transfer_exception = 2131230887;
		public static final int msg_file_transfer_failure = 2131230888;
		public static final int msg_full_org_name_length = 2131230871;
		public static final int msg_full_org_name_needed = 2131230870;
		public static final int msg_limit_access = 2131230891;

		public static final int msg_name_or_nick_exists = 2131230882;
		public static final int msg_new_version_detect_exception = 2131230894;

		public static final int msg_no_data = 2131230900;

		public static final int msg_operation_timeout = 2131230854;

		public static final int msg_org_keyword_needed = 2131230883;
		public static final int msg_org_name_occupied = 2131230878;

		public static final int msg_password_empty = 2131230857;
		public static final int msg_password_not_same = 2131230860;
		public static final int msg_phone_number_exists = 2131230879;
		public static final int msg_post_type_not_choose = 2131230884;
		public static final int msg_pwd_out_range = 2131230859;
		public static final int msg_short_org_name_length = 2131230873;
		public static final int msg_short_org_name_needed = 2131230872;
		public static final int msg_user_email_empty = 2131230881;
		public static final int msg_user_name_empty = 2131230880;
		public static final int msg_user_not_init = 2131230866;

		public static final int msg_user_twi_parent_type = 2131230867;
		public static final int msg_user_twi_student_type = 2131230868;
		public static final int msg_verification_code_empty = 2131230861;

		public static final int msg_verification_code_invalid = 2131230862;
		public static final int msg_work_content_empty = 2131230885;
		public static final int multi_share = 2131230735;
		public static final int multiple_chat = 2131231078;
		public static final int my = 2131231167;
		public static final int my_birthday = 2131231182;
		public static final int my_colleague = 2131231310;
		public static final int my_detail = 2131231307;
		public static final int my_detail_info = 2131231174;
		public static final int my_doc = 2131230942;
		public static final int my_email = 2131231183;
		public static final int my_family = 2131231311;
		public static final int my_favorite_weibo = 2131231075;
		public static final int my_followed = 2131231172;
		public static final int my_location = 2131231181;
		public static final int my_name = 2131231176;
		public static final int my_org = 2131231146;
		public static final int my_publish_weibo = 2131231077;
		public static final int my_set = 2131231200;

		public static final int my_sex = 2131231178;

		public static final int my_signature = 2131231179;
		public static final int my_weibo = 2131231309;
		public static final int name = 2131231007;
		public static final int name_empty = 2131231427;
		public static final int neteasemicroblog = 2131230801;
		public static final int network_not_available = 2131230843;
		public static final int never_comment = 2131231148;
		public static final int never_like = 2131231149;
		public static final int never_transpond = 2131231147;
		public static final int new_msg_notice = 2131231217;
		public static final int new_pl_notice_switch = 2131231098;
		public static final int new_topic = 2131231040;

		public static final int new_version_check = 2131231208;
		public static final int no = 2131231368;

		public static final int no_app_to_open_file = 2131230977;

		public static final int no_comment_current = 2131231053;
		public static final int no_like_people = 2131230919;
		public static final int no_more_comments = 2131230756;
		public static final int no_more_data = 2131230757;
		public static final int no_new_version = 2131231214;
		public static final int no_summary = 2131231128;
		public static final int no_watch_pic_app = 2131230748;
		public static final int nohavemessage = 2131231216;
		public static final int normal_chat = 2131231079;
		public static final int not_installed_sina = 2131230989;
		public static final int not_installed_weixin = 2131230987;
		public static final int not_open_yet = 2131231207;
		public static final int notice = 2131231343;
		public static final int notice_title = 2131230980;
		public static final int notification = 2131231059;
		public static final int notification_info_group = 2131230896;
		public static final int notification_info_org = 2131230895;
		public static final int notification_info_plmsg = 2131230897;
		public static final int notification_info_someone_send_one_msg = 2131230898;
		public static final int notification_weibo_comment_ng = 2131231328;
		public static final int notification_weibo_comment_ok = 2131231327;
		public static final int notification_weibo_commenting = 2131231326;
		public static final int notification_weibo_send_ng = 2131231325;
		public static final int notification_weibo_send_ok = 2131231324;
		public static final int notification_weibo_transpond_ng = 2131231331;
		public static final int notification_weibo_transpond_ok = 2131231330;
		public static final int notification_weibo_transponding = 2131231329;

		public static final int official_microblog = 2131231202;
		public static final int offical_community = 2131230841;
		public static final int ok = 2131230850;
		public static final int open_doc = 2131230946;

		public static final int open_file = 2131230976;

		public static final int opreation_failure = 2131230844;
		public static final int org_apply = 2131231145;
		public static final int org_apps = 2131230939;
		public static final int org_detail_address = 2131231273;
		public static final int org_detail_chuanzhen = 2131231276;
		public static final int org_detail_email = 2131231275;
		public static final int org_detail_exit_org = 2131231279;
		public static final int org_detail_join_org = 2131231281;
		public static final int org_detail_name = 2131231270;
		public static final int org_detail_org_approve = 2131231282;
		public static final int org_detail_phone = 2131231274;
		public static final int org_detail_qq = 2131231278;
		public static final int org_detail_short_name = 2131231271;
		public static final int org_detail_type = 2131231272;
		public static final int org_detail_web = 2131231277;
		public static final int org_email = 2131231160;
		public static final int org_gongying = 2131231261;
		public static final int org_gongying_xvqiu_item_content = 2131231269;
		public static final int org_gongying_xvqiu_item_title = 2131231267;
		public static final int org_gongying_xvqiu_item_type = 2131231268;
		public static final int org_member = 2131231175;
		public static final int org_name = 2131231008;
		public static final int org_not_attestationed = 2131231320;
		public static final int org_operation_join = 2131231096;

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
