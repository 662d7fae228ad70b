package com.peldatro;

/**
 * View ID resource IDs with type byte 0x09, from 0x7f090000 to 0x7f0901f9. Names are sorted but
 * values are not. alipay_recharge_top_layout is 0x7f090000 while sign_textview_title, far down the
 * list, is 0x7f090002. Code must never infer one ID from another's position. One ID name can be
 * declared in several layouts, and findViewById returns null when the current view hierarchy holds
 * no view with it. Every ID used in code must therefore exist in the layout actually inflated. The
 * fields are final constants, so they can serve as case labels in a switch over View.getId(). Like
 * all values here, they are copied into reading classes at compile time and go stale if those
 * classes are not rebuilt with the regenerated file.
 */
public final class R$id {
    /**
     * Names with capitals sort before lowercase ones, which is why these four come first. The
     * spelling and case must match android:id in the layout XML exactly.
     */
    public static final int LinearLayout02=0x7f09003c;
    public static final int Protocol_layout=0x7f09005f;
    public static final int RelativeLayout01=0x7f0901c6;
    public static final int ScrollLayout=0x7f090175;
    public static final int account_edit=0x7f09007e;
    /**
     * The alipay_recharge IDs take 0x0000, 0x0001, 0x0003 and 0x0004, with sign_textview_title at
     * 0x0002 between them. Values follow neither name order nor one prefix.
     */
    public static final int alipay_recharge_back_btn=0x7f090001;
    public static final int alipay_recharge_choose_button=0x7f090003;
    public static final int alipay_recharge_client_btn=0x7f090004;
    public static final int alipay_recharge_top_layout=0x7f090000;
    public static final int animLayout=0x7f090179;
    public static final int answer_one_edit=0x7f090084;
    public static final int answer_two_edit=0x7f090086;
    /**
     * A name may exist in several resource types as separate IDs. The drawable arrow is 0x7f020003
     * and this view ID arrow is 0x7f0901cd, so R$id.arrow must not be passed where a drawable is
     * expected.
     */
    public static final int arrow=0x7f0901cd;
    public static final int bill_Listview_list=0x7f09004e;
    public static final int btn_action1=0x7f090187;
    public static final int btn_action2=0x7f090188;
    public static final int btn_apply=0x7f0900a8;
    public static final int btn_back=0x7f090181;
    public static final int btn_call=0x7f0901f9;
    public static final int btn_exit=0x7f090173;
    public static final int btn_line=0x7f0901ec;
    public static final int btn_location=0x7f0900a5;
    public static final int btn_new_line=0x7f0901d1;
    public static final int btn_ok=0x7f090012;
    public static final int btn_passed=0x7f0900a7;
    public static final int btn_send=0x7f0900b4;
    public static final int btn_title=0x7f0901c7;
    public static final int button_text=0x7f090050;
    public static final int call_button=0x7f09013e;
    public static final int call_layout=0x7f09004c;
    public static final int call_log_back_btn=0x7f09004d;
    public static final int car_info_layout=0x7f0901bf;
    /**
     * The four photo IDs are not one run. car_photo_one and car_photo_two are 0x7f090010 and
     * 0x7f090011, while three and four are 0x7f09002a and 0x7f09002b. Loops over them need an
     * explicit array of the constants.
     */
    public static final int car_photo_four=0x7f09002b;
    public static final int car_photo_layout=0x7f090029;
    public static final int car_photo_one=0x7f090010;
    public static final int car_photo_three=0x7f09002a;
    public static final int car_photo_two=0x7f090011;
    public static final int car_verify_layout=0x7f090078;
    public static final int carowner_button=0x7f090100;
    public static final int carowner_detail_rating=0x7f09001a;
    public static final int carowner_unread_icon=0x7f09010f;
    public static final int center_account_manager_detail=0x7f090033;
    public static final int center_account_manager_layout=0x7f09016e;
    public static final int center_account_manager_psw=0x7f090034;
    public static final int center_account_manager_withdraw_account=0x7f090035;
    public static final int center_account_manager_withdraw_psw=0x7f090036;
    public static final int center_address_company=0x7f090039;
    public static final int center_address_company_text=0x7f09003a;
    public static final int center_address_home=0x7f090037;
    public static final int center_address_home_text=0x7f090038;
    public static final int center_address_set=0x7f09016c;
    public static final int center_btn_profile=0x7f09015f;
    public static final int center_car_service=0x7f090171;
    public static final int center_carowner_info_carphoto_layout=0x7f090046;
    public static final int center_carowner_info_color=0x7f090041;
    public static final int center_carowner_info_color_layout=0x7f090040;
    public static final int center_carowner_info_model=0x7f09003f;
    public static final int center_carowner_info_model_layout=0x7f09003d;
    public static final int center_carowner_info_number=0x7f090043;
    public static final int center_carowner_info_number_layout=0x7f090042;
    public static final int center_carowner_info_seat=0x7f090045;
    public static final int center_carowner_info_seat_layout=0x7f090044;
    public static final int center_detail_sign_text=0x7f09003e;
    public static final int center_feed_back_back_btn=0x7f0900a9;
    public static final int center_help_support_layout=0x7f090172;
    public static final int center_hot_recommend_layout=0x7f090166;
    public static final int center_hot_recommend_text=0x7f090167;
    public static final int center_identity_layout=0x7f090168;
    public static final int center_identity_textview=0x7f090169;
    public static final int center_info_add_friend_button=0x7f0901e6;
    public static final int center_info_message_button=0x7f0901eb;
    public static final int center_invite_contacter_layout=0x7f090170;
    public static final int center_ll_city=0x7f09016a;
    public static final int center_msg_count_layout=0x7f09016f;
    public static final int center_top_up_text=0x7f090165;
    public static final int center_tv_city=0x7f09016b;
    public static final int center_user_account=0x7f090161;
    public static final int center_user_account_textview=0x7f090073;
    public static final int center_user_address=0x7f09006f;
    public static final int center_user_birdtalk_user=0x7f090019;
    public static final int center_user_carbon_card=0x7f090162;
    public static final int center_user_credit=0x7f090164;
    public static final int center_user_family_address=0x7f090071;
    public static final int center_user_head=0x7f090015;
    public static final int center_user_head_layout=0x7f090014;
    public static final int center_user_identity_number=0x7f09006e;
    public static final int center_user_layout=0x7f090160;
    public static final int center_user_lv=0x7f090163;
    public static final int center_user_nickname=0x7f090068;
    public static final int center_user_phone=0x7f090072;
    public static final int center_user_point=0x7f090069;
    public static final int center_user_profession=0x7f090070;
    public static final int center_user_rb_open=0x7f09006a;
    public static final int center_user_rb_secrecy=0x7f09006b;
    public static final int center_user_real_name=0x7f09006c;
    public static final int center_user_sex=0x7f09006d;
    public static final int center_withdraw_account_manager=0x7f090051;
    public static final int center_withdraw_account_modify_account=0x7f09007d;
    public static final int center_withdraw_account_set=0x7f09004f;
    public static final int center_withdraw_current_account=0x7f09007c;
    public static final int center_withdraw_psw_modify=0x7f090082;
    public static final int center_withdraw_psw_set=0x7f090081;
    public static final int chat_call=0x7f0900b2;
    public static final int check_update_layout=0x7f090062;
    public static final int checkbox=0x7f090101;
    public static final int city_list_item_name=0x7f09009d;
    public static final int city_listview=0x7f09009c;
    public static final int common_header_btn_back=0x7f090009;
    public static final int common_header_tv_title=0x7f090013;
    public static final int common_list_item_text_txt_content=0x7f09009e;
    public static final int common_rl_header=0x7f09000f;
    public static final int contact_staff=0x7f09017e;
    public static final int contact_staff_layout=0x7f090061;
    public static final int contacter_delete_ll_action=0x7f090107;
    public static final int contacter_invite_hint=0x7f090106;
    public static final int contacter_invite_listview=0x7f090105;
    public static final int contacter_item_imageview_check=0x7f0900a2;
    public static final int contacter_item_imageview_head=0x7f09009f;
    public static final int contacter_item_textview_name=0x7f0900a0;
    public static final int contacter_item_textview_phone=0x7f0900a1;
    public static final int content=0x7f090092;
    public static final int current_account=0x7f090052;
    public static final int current_balance=0x7f090058;
    public static final int description=0x7f0901cf;
    public static final int driver_licence_layout=0x7f09007a;
    public static final int edit_nickname=0x7f09015c;
    public static final int edit_psw=0x7f09015d;
    public static final int edit_psw_again=0x7f09015e;
    public static final int email_layout=0x7f09004a;
    public static final int email_text=0x7f09004b;
    public static final int et_search=0x7f0900bb;
    public static final int et_sendmessage=0x7f0900b3;
    public static final int feed_back_layout=0x7f090060;
    public static final int feedback_button_submit=0x7f0900aa;
    public static final int feedback_edittext_context=0x7f0900ab;
    public static final int forget_psw=0x7f09005b;
    public static final int friend_contacter_listview=0x7f0900b7;
    public static final int friend_msg_listview=0x7f0900bf;
    public static final int get_map_point_poisition=0x7f0900c4;
    public static final int get_verify_code_button=0x7f090063;
    public static final int ground_activity_mapview_location=0x7f0900d2;
    public static final int ground_changed_mapview=0x7f0900ce;
    public static final int ground_detail_byway_layout=0x7f090023;
    public static final int ground_detail_car_photo_layout=0x7f090028;
    public static final int ground_detail_carower_button_layout=0x7f090030;
    public static final int ground_detail_connect_car_button=0x7f09002f;
    public static final int ground_detail_connect_passenger_button=0x7f090032;
    public static final int ground_detail_cost=0x7f09001d;
    public static final int ground_detail_cost_layout=0x7f09001c;
    public static final int ground_detail_cost_text=0x7f09001b;
    public static final int ground_detail_end_station=0x7f090025;
    public static final int ground_detail_identity=0x7f090021;
    public static final int ground_detail_invite_passenger_button=0x7f090031;
    public static final int ground_detail_line_mode=0x7f090020;
    /**
     * This spelling is the one the layout XML declares. Renaming it means changing android:id
     * there and every R$id reference together, or the build fails.
     */
    public static final int ground_detail_nicknaem=0x7f090016;
    public static final int ground_detail_order_car_button=0x7f09002e;
    public static final int ground_detail_pass_station=0x7f090024;
    public static final int ground_detail_passenger_button_layout=0x7f09002d;
    public static final int ground_detail_pay_mode=0x7f09001e;
    public static final int ground_detail_remark=0x7f09002c;
    public static final int ground_detail_show_map=0x7f09001f;
    public static final int ground_detail_start_station=0x7f090022;
    public static final int ground_detail_start_time=0x7f090026;
    public static final int ground_detail_surpluse_place=0x7f090027;
    public static final int ground_detail_tanka=0x7f090018;
    public static final int ground_go_search=0x7f0900cd;
    public static final int ground_list_item_end_station=0x7f0900d6;
    public static final int ground_list_item_name=0x7f0900d7;
    public static final int ground_list_item_pass_station=0x7f0901ee;
    public static final int ground_list_item_rating=0x7f0900d4;
    public static final int ground_list_item_start_station=0x7f0900d5;
    public static final int ground_list_item_start_time=0x7f0900d8;
    public static final int ground_listview=0x7f0900d0;
    public static final int ground_mapview=0x7f0900c6;
    public static final int ground_new_line=0x7f0900cb;
    public static final int ground_publish_add_pass_button=0x7f0900e8;
    public static final int ground_publish_avg_money_edit=0x7f0900ec;
    public static final int ground_publish_cash_checkbox=0x7f0900eb;
    public static final int ground_publish_choose_pay_layout=0x7f0900e9;
    public static final int ground_publish_date_textview=0x7f0900db;
    public static final int ground_publish_distance=0x7f0900ed;
    public static final int ground_publish_end_station_edit=0x7f0900e6;
    public static final int ground_publish_end_station_map_button=0x7f0900e7;
    public static final int ground_publish_line_name_edit=0x7f0900da;
    public static final int ground_publish_only_button=0x7f0900de;
    public static final int ground_publish_period_button=0x7f0900df;
    public static final int ground_publish_remark_edit=0x7f0900ee;
    public static final int ground_publish_start_station_edit=0x7f0900e4;
    public static final int ground_publish_start_station_map_button=0x7f0900e5;
    public static final int ground_publish_start_time_button=0x7f0900e1;
    public static final int ground_publish_station_layout=0x7f0900e3;
    public static final int ground_publish_sure_button=0x7f0900d9;
    public static final int ground_publish_surplus_place_button=0x7f0900e2;
    public static final int ground_publish_switch_group=0x7f0900dd;
    public static final int ground_publish_tanka_pay_checkbox=0x7f0900ea;
    public static final int ground_publish_tv_seatCount=0x7f0900dc;
    public static final int ground_publish_week_button=0x7f0900e0;
    public static final int ground_role_switch=0x7f0900cc;
    public static final int ground_search=0x7f0900b5;
    public static final int ground_search_button=0x7f0900f6;
    public static final int ground_search_date=0x7f0900f0;
    public static final int ground_search_end_station=0x7f0900f4;
    public static final int ground_search_end_station_button=0x7f0900f5;
    public static final int ground_search_start_station=0x7f0900f2;
    public static final int ground_search_start_station_button=0x7f0900f3;
    public static final int ground_search_time=0x7f0900f1;
    public static final int ground_view_list=0x7f0900cf;
    public static final int ground_view_map=0x7f0900d1;
    public static final int ground_view_root=0x7f0900c5;
    public static final int help_layout=0x7f09005e;
    public static final int home_btn_friend=0x7f0900fa;
    public static final int home_btn_ground=0x7f0900f8;
    public static final int home_btn_line=0x7f0900f9;
    public static final int home_btn_more=0x7f0900fb;
    public static final int home_line_unread_layout=0x7f0900fc;
    public static final int home_radio_group_tab=0x7f0900f7;
    public static final int home_unread_count=0x7f0900fe;
    public static final int home_unread_count_layout=0x7f0900fd;
    public static final int identity_verify_layout=0x7f090076;
    public static final int imgBtn_search=0x7f0900b6;
    public static final int invite_button=0x7f090127;
    public static final int invite_contacer_btn_invite=0x7f090109;
    public static final int invite_contacer_select_all_cb=0x7f090108;
    public static final int invite_contacter_back_btn=0x7f090102;
    public static final int invite_contacter_clear_button=0x7f090104;
    public static final int invite_contacter_edittext_search=0x7f090103;
    public static final int invite_passenger_list_item_check=0x7f09010c;
    public static final int invite_passenger_list_item_layout=0x7f09010b;
    public static final int invite_passenger_list_item_name=0x7f09010d;
    public static final int invite_passenger_list_item_station=0x7f09010e;
    public static final int invite_passenger_listview=0x7f09010a;
    public static final int is_friend=0x7f090017;
    /**
     * item_1 to item_5 are consecutive here, 0x7f0901f2 to 0x7f0901f6. That holds only for this
     * build, so code should list them rather than compute item_1 + n.
     */
    public static final int item_1=0x7f0901f2;
    public static final int item_2=0x7f0901f3;
    public static final int item_3=0x7f0901f4;
    public static final int item_4=0x7f0901f5;
    public static final int item_5=0x7f0901f6;
    /**
     * item_button1 and item_button2 are 0x7f090134 and 0x7f090135, but item_button3 and
     * item_button4 jump to 0x7f090146 and 0x7f090147. The numbers in the names say nothing about
     * the IDs.
     */
    public static final int item_button1=0x7f090134;
    public static final int item_button2=0x7f090135;
    public static final int item_button3=0x7f090146;
    public static final int item_button4=0x7f090147;
    public static final int item_date=0x7f090005;
    public static final int item_identify=0x7f090006;
    public static final int item_ll_pass=0x7f0901ed;
    public static final int item_map_button=0x7f09011d;
    public static final int item_money=0x7f090008;
    public static final int item_msg=0x7f0900c3;
    public static final int item_name=0x7f0900b9;
    public static final int item_order_count=0x7f09011c;
    public static final int item_progress=0x7f090057;
    public static final int item_sex=0x7f0901ef;
    public static final int item_sign=0x7f0900ba;
    public static final int item_time=0x7f0900c2;
    public static final int item_tv_addr=0x7f09000d;
    public static final int item_tv_name=0x7f09000b;
    public static final int item_tv_phone=0x7f09000e;
    public static final int item_tv_service=0x7f09000c;
    public static final int item_type=0x7f090007;
    public static final int item_unread_count=0x7f0900c1;
    public static final int item_unread_count_layout=0x7f0900c0;
    public static final int iv_userhead=0x7f09008e;
    public static final int layout_header=0x7f090182;
    public static final int leftLayout=0x7f09017a;
    public static final int line_activate_apply=0x7f09011b;
    public static final int line_apply_line_name=0x7f09011e;
    public static final int line_apply_line_route=0x7f09011f;
    public static final int line_apply_line_time=0x7f090120;
    public static final int line_apply_list=0x7f090115;
    public static final int line_apply_listview=0x7f090121;
    public static final int line_carowner_activate_item_cancle=0x7f090118;
    public static final int line_carowner_activate_item_date=0x7f09011a;
    public static final int line_carowner_activate_item_linename=0x7f090117;
    public static final int line_carowner_activate_item_station=0x7f090119;
    public static final int line_carowner_apply_item_agree_button=0x7f090125;
    public static final int line_carowner_apply_item_date=0x7f090124;
    public static final int line_carowner_apply_item_disagree_button=0x7f090126;
    public static final int line_carowner_apply_item_nickname=0x7f090122;
    public static final int line_carowner_apply_item_sex=0x7f090123;
    public static final int line_carowner_myline_item_checkbox=0x7f09012c;
    public static final int line_carowner_myline_item_date=0x7f09012b;
    public static final int line_carowner_myline_item_delete=0x7f09012d;
    public static final int line_carowner_myline_item_linename=0x7f090129;
    public static final int line_carowner_myline_item_station=0x7f09012a;
    public static final int line_carowner_signer_item_connect_button=0x7f09013f;
    public static final int line_carowner_signer_item_date=0x7f09013c;
    public static final int line_carowner_signer_item_nickname=0x7f09013a;
    public static final int line_carowner_signer_item_remove_button=0x7f090140;
    public static final int line_carowner_signer_item_state=0x7f09013d;
    public static final int line_manager_button=0x7f0901c9;
    public static final int line_myline_listview=0x7f090128;
    public static final int line_passenger_apply_item_date=0x7f090144;
    public static final int line_passenger_apply_item_nickname=0x7f090142;
    public static final int line_passenger_apply_item_state=0x7f090145;
    public static final int line_passenger_apply_item_station=0x7f090143;
    public static final int line_passenger_apply_list=0x7f090141;
    public static final int line_passenger_log_item_cost=0x7f090130;
    public static final int line_passenger_log_item_date=0x7f090132;
    public static final int line_passenger_log_item_nickname=0x7f09012f;
    public static final int line_passenger_log_item_state=0x7f090133;
    public static final int line_passenger_log_item_station=0x7f090131;
    /**
     * These three radio buttons are 0x7f0900ac to 0x7f0900ae. A RadioGroup reports the checked one
     * by this ID, so comparisons must use the constants, not indexes 0 to 2.
     */
    public static final int line_radiobutton_1=0x7f0900ac;
    public static final int line_radiobutton_2=0x7f0900ad;
    public static final int line_radiobutton_3=0x7f0900ae;
    public static final int line_record_listview=0x7f09012e;
    public static final int line_signer_line_name=0x7f090136;
    public static final int line_signer_line_route=0x7f090137;
    public static final int line_signer_line_time=0x7f090138;
    public static final int line_signer_listview=0x7f090139;
    public static final int listview=0x7f09000a;
    public static final int listview_layout=0x7f090114;
    public static final int ll_action_bar=0x7f0900a6;
    public static final int llayout=0x7f090178;
    public static final int log_layout=0x7f090055;
    public static final int login_account_edit=0x7f09014b;
    public static final int login_btn=0x7f09014d;
    public static final int login_password_edit=0x7f09014c;
    public static final int login_sign_btn=0x7f09014a;
    public static final int mainRLayout=0x7f090174;
    public static final int map_btn_comp=0x7f0900c8;
    public static final int map_btn_home=0x7f0900c7;
    public static final int map_pop_close=0x7f09014f;
    public static final int map_pop_list_item_station=0x7f090153;
    public static final int map_pop_list_view_listview=0x7f090154;
    public static final int map_pop_list_view_title=0x7f09014e;
    public static final int map_pop_progress=0x7f090155;
    public static final int map_pop_txt_addr=0x7f090150;
    public static final int map_pop_txt_content=0x7f090156;
    public static final int map_pop_txt_news=0x7f090152;
    public static final int map_pop_txt_phone=0x7f090151;
    public static final int map_pop_view_name=0x7f090157;
    public static final int message=0x7f09015b;
    public static final int modify_account=0x7f090053;
    public static final int money_edit=0x7f09005a;
    public static final int money_group=0x7f09005d;
    /**
     * The seven checks run 0x7f090093 to 0x7f090099 in this build. Mapping a check to its number
     * should go through an explicit table, since any new ID compiled before them shifts the run.
     */
    public static final int msg_dialog_check_1=0x7f090093;
    public static final int msg_dialog_check_2=0x7f090094;
    public static final int msg_dialog_check_3=0x7f090095;
    public static final int msg_dialog_check_4=0x7f090096;
    public static final int msg_dialog_check_5=0x7f090097;
    public static final int msg_dialog_check_6=0x7f090098;
    public static final int msg_dialog_check_7=0x7f090099;
    public static final int near_button=0x7f0900ca;
    public static final int near_friend_layout=0x7f0900bc;
    public static final int negativeButton=0x7f09009b;
    public static final int new_friend_layout=0x7f0900be;
    public static final int once_friend_layout=0x7f0900bd;
    public static final int operat_dialog_date_button=0x7f09017f;
    public static final int operat_dialog_time_button=0x7f090180;
    public static final int operate_button=0x7f090054;
    public static final int order_detail_content_layout=0x7f09018a;
    public static final int order_detail_tag=0x7f090189;
    public static final int order_dialog_add_button=0x7f090191;
    public static final int order_dialog_cash_button=0x7f09018e;
    public static final int order_dialog_cost=0x7f090192;
    public static final int order_dialog_count_edit=0x7f090190;
    public static final int order_dialog_decrease_button=0x7f09018f;
    public static final int order_dialog_mark_edit=0x7f090193;
    public static final int order_dialog_tanka_button=0x7f09018d;
    public static final int passenger_add_order_add_button=0x7f0901a4;
    public static final int passenger_add_order_button=0x7f0901a7;
    public static final int passenger_add_order_cash_button=0x7f0901a0;
    public static final int passenger_add_order_cash_text=0x7f0901a1;
    public static final int passenger_add_order_cost=0x7f0901a5;
    public static final int passenger_add_order_count_edit=0x7f0901a3;
    public static final int passenger_add_order_decrease_button=0x7f0901a2;
    public static final int passenger_add_order_remark=0x7f0901a6;
    public static final int passenger_add_order_tanka_button=0x7f09019e;
    public static final int passenger_add_order_tanka_text=0x7f09019f;
    public static final int passenger_button=0x7f0900ff;
    public static final int passenger_payment_button=0x7f0901ab;
    public static final int passenger_payment_msg=0x7f0901a8;
    public static final int passenger_payment_ratingbar=0x7f0901a9;
    public static final int passenger_payment_remark=0x7f0901aa;
    public static final int passenger_profile_button=0x7f090184;
    public static final int passenger_unread_icon=0x7f090110;
    public static final int payform_tag=0x7f09013b;
    public static final int phone_edit=0x7f09005c;
    public static final int phone_top_up=0x7f090056;
    public static final int phone_verify_layout=0x7f090074;
    public static final int popup_menu_item_icon=0x7f0901ae;
    public static final int popup_menu_item_textView=0x7f0901af;
    public static final int popup_menu_listview=0x7f0901ad;
    public static final int popup_menu_textview_title=0x7f0901ac;
    public static final int position_detail_item=0x7f09017d;
    public static final int position_item=0x7f09017c;
    public static final int position_text=0x7f0900c9;
    public static final int positiveButton=0x7f09009a;
    /**
     * Spelled as in the layout XML; R references and the android:id must change together.
     */
    public static final int profile_edit_brithday=0x7f0901bb;
    public static final int profile_edit_brithday_layout=0x7f0901ba;
    public static final int profile_edit_email=0x7f090047;
    public static final int profile_edit_email_layout=0x7f0901be;
    public static final int profile_edit_head=0x7f0901b1;
    public static final int profile_edit_head_layout=0x7f0901b0;
    public static final int profile_edit_nickname=0x7f0901b5;
    public static final int profile_edit_nickname_layout=0x7f0901b4;
    public static final int profile_edit_private=0x7f0901b7;
    public static final int profile_edit_private_layout=0x7f0901b6;
    public static final int profile_edit_profession=0x7f0901bd;
    public static final int profile_edit_profession_layout=0x7f0901bc;
    public static final int profile_edit_sex=0x7f0901b9;
    public static final int profile_edit_sex_layout=0x7f0901b8;
    /**
     * Spelled as in the layout XML; R references and the android:id must change together.
     */
    public static final int profile_edit_signtrue=0x7f0901b3;
    public static final int profile_edit_signtrue_layout=0x7f0901b2;
    public static final int progress_bar=0x7f0901ce;
    public static final int progress_msg=0x7f0901c1;
    public static final int progress_round=0x7f0901c2;
    public static final int progress_round_bg=0x7f0901c0;
    public static final int psw_again_edit=0x7f090066;
    public static final int psw_edit=0x7f090059;
    public static final int publish_button=0x7f0900ef;
    public static final int publish_pass_station_delete=0x7f0901c5;
    public static final int publish_pass_station_edit=0x7f0901c3;
    public static final int publish_pass_station_map_button=0x7f0901c4;
    public static final int pull_to_refresh_head=0x7f0901cc;
    public static final int qq_layout=0x7f090048;
    public static final int qq_text=0x7f090049;
    public static final int question_one=0x7f090083;
    public static final int question_two=0x7f090085;
    public static final int quick_sign_btn=0x7f090149;
    /**
     * rb_reason_1 to rb_reason_3 and rb_reason_custom are 0x7f090196 to 0x7f090199. A group's
     * checked ID has to be matched against each constant, including the custom one.
     */
    public static final int rb_reason_1=0x7f090196;
    public static final int rb_reason_2=0x7f090197;
    public static final int rb_reason_3=0x7f090198;
    public static final int rb_reason_custom=0x7f090199;
    public static final int refreshable_list_arrow=0x7f090159;
    public static final int refreshable_list_header=0x7f090158;
    public static final int refreshable_list_text=0x7f09015a;
    public static final int rg_apply_refund=0x7f09019c;
    public static final int rg_carowner_cancel=0x7f09019a;
    public static final int rg_passenger_cancel=0x7f09019b;
    public static final int rg_reason=0x7f090195;
    public static final int rg_refuse_apply=0x7f090194;
    public static final int rg_refuse_refund=0x7f09019d;
    public static final int rightLayout=0x7f09017b;
    public static final int rl_bottom=0x7f0900b1;
    public static final int rl_layout=0x7f0900b0;
    public static final int search_layout=0x7f090111;
    public static final int search_line_listview=0x7f0901cb;
    public static final int set_home_address_edit=0x7f0901d2;
    public static final int set_home_address_sure=0x7f0901d3;
    public static final int sign_button_ok=0x7f0901d8;
    public static final int sign_edittext_nickname=0x7f0901d5;
    public static final int sign_edittext_password=0x7f0901d6;
    public static final int sign_edittext_phone=0x7f0901d4;
    public static final int sign_textview_title=0x7f090002;
    public static final int startBtn=0x7f090177;
    public static final int sure_button=0x7f0901c8;
    public static final int t1=0x7f090176;
    public static final int tab_refresh_button=0x7f0901da;
    public static final int tab_refresh_button_layout=0x7f0901d9;
    public static final int text_edit_content=0x7f0901db;
    public static final int time_text=0x7f090065;
    public static final int title=0x7f090091;
    public static final int top_layout=0x7f090148;
    public static final int traffic_bus_find_route_edit_list_item_district=0x7f090113;
    public static final int traffic_bus_find_route_edit_list_item_name=0x7f090112;
    public static final int traffic_layout_bus=0x7f0900a3;
    public static final int traffic_mapview=0x7f0900a4;
    public static final int tv_chatcontent=0x7f09008f;
    public static final int tv_empty_hint=0x7f0901ca;
    public static final int tv_nickname=0x7f0901f7;
    public static final int tv_sendtime=0x7f09008d;
    public static final int tv_state=0x7f0901f8;
    public static final int tv_username=0x7f090090;
    public static final int txt_carowner=0x7f090183;
    public static final int txt_hint=0x7f090116;
    public static final int txt_line=0x7f090185;
    public static final int txt_remark=0x7f09018c;
    public static final int txt_state=0x7f09018b;
    public static final int txt_time=0x7f090186;
    /**
     * The view ID updated_at (0x7f0901d0) and the string updated_at (0x7f07001a) are different
     * resources with the same name. Each must be used with its own kind of call.
     */
    public static final int updated_at=0x7f0901d0;
    public static final int upload_button=0x7f090067;
    public static final int user_edit_identity_number=0x7f0901e1;
    public static final int user_edit_phone=0x7f0901e3;
    public static final int user_edit_profession=0x7f0901e2;
    public static final int user_edit_rb_open=0x7f0901dd;
    public static final int user_edit_rb_secrecy=0x7f0901de;
    public static final int user_edit_real_name=0x7f0901df;
    public static final int user_edit_save_button=0x7f0901dc;
    public static final int user_edit_sex_button=0x7f0901e0;
    public static final int user_head_image=0x7f0900b8;
    /**
     * Spelled as in the layout XML; R references and the android:id must change together.
     */
    public static final int user_info_districst=0x7f0901e7;
    public static final int user_info_head=0x7f0901e4;
    public static final int user_info_nickname=0x7f0901e5;
    public static final int user_info_plate_number=0x7f0901ea;
    public static final int user_info_sex=0x7f0901e8;
    public static final int user_info_signature=0x7f0901e9;
    public static final int user_sex=0x7f0900d3;
    public static final int user_verify_layout=0x7f09016d;
    public static final int vPager=0x7f0900af;
    public static final int verify_button=0x7f09003b;
    public static final int verify_car=0x7f090079;
    public static final int verify_code_button=0x7f0901d7;
    public static final int verify_code_edit=0x7f090064;
    public static final int verify_driver=0x7f09007b;
    public static final int verify_identity=0x7f090077;
    public static final int verify_phone=0x7f090075;
    public static final int welcome_animation=0x7f0901f1;
    public static final int welcome_animation_layout=0x7f0901f0;
    public static final int withdraw_account_answer_one_edit=0x7f09008a;
    public static final int withdraw_account_answer_two_edit=0x7f09008c;
    public static final int withdraw_account_edit=0x7f09007f;
    public static final int withdraw_account_psw_again_edit=0x7f090088;
    public static final int withdraw_account_psw_edit=0x7f090087;
    public static final int withdraw_account_question_one_edit=0x7f090089;
    public static final int withdraw_account_question_two_edit=0x7f09008b;
    public static final int withdraw_account_upload_button=0x7f090080;
}
