package com.peldatro;

/**
 * Drawable resource IDs with type byte 0x02, entries 0x000 to 0x159, numbered in name order. Every
 * field is a compile-time constant, so Java copies the number into each class that reads it. After
 * resources change, those classes must be rebuilt against the regenerated file or they keep the
 * old ID. Because numbering follows name order, adding one drawable shifts every entry that sorts
 * after it. An ID therefore holds only within one build and must not be stored in preferences,
 * databases or messages. The int names a drawable and is resolved through Resources or
 * setImageResource.
 */
public final class R$drawable {
    public static final int add_button=0x7f020000;
    public static final int add_button_pressed=0x7f020001;
    public static final int add_button_xml=0x7f020002;
    public static final int arrow=0x7f020003;
    public static final int arrows=0x7f020004;
    public static final int bus_find_station_map_ic=0x7f020005;
    public static final int bus_find_station_map_icon=0x7f020006;
    public static final int bus_find_station_map_icon_pressed=0x7f020007;
    public static final int button_color=0x7f020008;
    public static final int car_line_activate_item_bg=0x7f020009;
    public static final int carowner_bg=0x7f02000a;
    public static final int carowner_bg_checked=0x7f02000b;
    public static final int carowner_bg_unchecked=0x7f02000c;
    public static final int center_fram_bg=0x7f02000d;
    public static final int center_line=0x7f02000e;
    public static final int center_msg_count_bg=0x7f02000f;
    public static final int center_top_bg=0x7f020010;
    public static final int center_top_button_xml=0x7f020011;
    public static final int chatfrom_bg=0x7f020012;
    public static final int chatfrom_bg_focused=0x7f020013;
    public static final int chatfrom_bg_normal=0x7f020014;
    public static final int chatfrom_bg_pressed=0x7f020015;
    public static final int chatto_bg=0x7f020016;
    public static final int chatto_bg_focused=0x7f020017;
    public static final int chatto_bg_normal=0x7f020018;
    public static final int chatto_bg_pressed=0x7f020019;
    public static final int check_box_check=0x7f02001a;
    public static final int check_box_uncheck=0x7f02001b;
    public static final int common_back_button_ic=0x7f02001c;
    public static final int common_back_button_ic_normal=0x7f02001d;
    public static final int common_back_button_ic_pressed=0x7f02001e;
    public static final int common_box_dark=0x7f02001f;
    public static final int common_box_hightlight=0x7f020020;
    public static final int common_btn_bg=0x7f020021;
    public static final int common_button_bg=0x7f020022;
    public static final int common_button_bg_pressed=0x7f020023;
    public static final int common_checkbox=0x7f020024;
    public static final int common_detail_button=0x7f020025;
    public static final int common_detail_button_pressed=0x7f020026;
    public static final int common_detail_line=0x7f020027;
    public static final int common_edittext_bg=0x7f020028;
    public static final int common_fram_bg=0x7f020029;
    public static final int common_header_bg=0x7f02002a;
    public static final int common_header_bg_alpha=0x7f02002b;
    public static final int common_header_bg_center=0x7f02002c;
    public static final int common_header_bg_left=0x7f02002d;
    public static final int common_header_btn=0x7f02002e;
    public static final int common_near_btn_click=0x7f02002f;
    public static final int common_nearby_btn_normal=0x7f020030;
    public static final int common_nearby_btn_pressed=0x7f020031;
    public static final int common_serach_btn_normal=0x7f020032;
    public static final int common_serach_btn_pressed=0x7f020033;
    public static final int common_switch_check_icon=0x7f020034;
    public static final int common_switch_off=0x7f020035;
    public static final int common_switch_on=0x7f020036;
    public static final int common_text_pressed_background=0x7f020037;
    public static final int common_transparent_button_xml=0x7f020038;
    public static final int contacter_delete_check=0x7f020039;
    public static final int contacter_delete_checked=0x7f02003a;
    public static final int contacter_delete_unchecked=0x7f02003b;
    public static final int contacter_item_head=0x7f02003c;
    public static final int contacter_search_bg=0x7f02003d;
    public static final int contacter_search_close_icon=0x7f02003e;
    public static final int contacter_search_close_icon_pressed=0x7f02003f;
    public static final int contacter_search_close_icon_xml=0x7f020040;
    public static final int contacter_search_icon=0x7f020041;
    /**
     * These four run 0x7f020042 to 0x7f020045 only because no name here has two digits. A
     * credit_item_10 would sort between 1 and 2 and move credit_item_2 and later.
     */
    public static final int credit_item_1=0x7f020042;
    public static final int credit_item_2=0x7f020043;
    public static final int credit_item_3=0x7f020044;
    public static final int credit_item_4=0x7f020045;
    public static final int decrease_button=0x7f020046;
    public static final int decrease_button_pressed=0x7f020047;
    public static final int decrease_button_xml=0x7f020048;
    public static final int delete_icon=0x7f020049;
    public static final int delete_icon_pressed=0x7f02004a;
    public static final int delete_icon_xml=0x7f02004b;
    public static final int detail_common_button_bg=0x7f02004c;
    public static final int detail_line=0x7f02004d;
    public static final int dialog_button_pressed=0x7f02004e;
    public static final int dialog_button_unpressed=0x7f02004f;
    public static final int dialpad_call_icon=0x7f020050;
    public static final int download_pic=0x7f020051;
    public static final int driving_map_action_bar=0x7f020052;
    public static final int friend_search_bg=0x7f020053;
    public static final int friend_search_btn=0x7f020054;
    public static final int friend_search_btn_normal=0x7f020055;
    public static final int friend_search_btn_pressed=0x7f020056;
    public static final int get_map_point_icon=0x7f020057;
    public static final int ground_change_list=0x7f020058;
    public static final int ground_change_map=0x7f020059;
    public static final int ground_city_dropdown=0x7f02005a;
    public static final int ground_near_map=0x7f02005b;
    public static final int ground_new_line=0x7f02005c;
    public static final int ground_new_line_normal=0x7f02005d;
    public static final int ground_new_line_pressed=0x7f02005e;
    public static final int ground_publish_button_xml=0x7f02005f;
    public static final int ground_publish_checkbox_false=0x7f020060;
    public static final int ground_publish_checkbox_true=0x7f020061;
    public static final int ground_publisher_check_icon=0x7f020062;
    public static final int ground_search_bar_bg=0x7f020063;
    public static final int ground_search_bg=0x7f020064;
    public static final int ground_search_btn_bg=0x7f020065;
    public static final int ground_search_gocomp_btn=0x7f020066;
    public static final int ground_search_gohome_btn=0x7f020067;
    public static final int ground_search_gosearch_btn=0x7f020068;
    public static final int ground_sex_icon=0x7f020069;
    public static final int head_assist=0x7f02006a;
    public static final int header_button_normal=0x7f02006b;
    public static final int header_button_pressed=0x7f02006c;
    public static final int home_tabbar_discover_ic=0x7f02006d;
    public static final int home_tabbar_discover_ic_checked=0x7f02006e;
    public static final int home_tabbar_discover_ic_normal=0x7f02006f;
    public static final int home_tabbar_item_bg=0x7f020070;
    public static final int home_tabbar_item_bg_checked=0x7f020071;
    public static final int home_tabbar_kongka_ic=0x7f020072;
    public static final int home_tabbar_kongka_ic_checked=0x7f020073;
    public static final int home_tabbar_kongka_ic_normal=0x7f020074;
    public static final int home_tabbar_line=0x7f020075;
    public static final int home_tabbar_living_ic=0x7f020076;
    public static final int home_tabbar_living_ic_checked=0x7f020077;
    public static final int home_tabbar_living_ic_normal=0x7f020078;
    public static final int home_tabbar_text_color=0x7f020079;
    public static final int home_tabbar_tongka_ic=0x7f02007a;
    public static final int home_tabbar_tongka_ic_checked=0x7f02007b;
    public static final int home_tabbar_tongka_ic_normal=0x7f02007c;
    public static final int home_tabbar_traffic_ic=0x7f02007d;
    public static final int home_tabbar_traffic_ic_checked=0x7f02007e;
    public static final int home_tabbar_traffic_ic_normal=0x7f02007f;
    public static final int home_tabbar_user_ic=0x7f020080;
    public static final int home_tabbar_user_ic_checked=0x7f020081;
    public static final int home_tabbar_user_ic_normal=0x7f020082;
    public static final int ic_launcher=0x7f020083;
    public static final int info=0x7f020084;
    public static final int info_verify=0x7f020085;
    public static final int infoicon=0x7f020086;
    public static final int layer_rating_bar=0x7f020087;
    public static final int line_arrow=0x7f020088;
    public static final int line_end=0x7f020089;
    public static final int line_map_icon=0x7f02008a;
    public static final int line_map_icon_pressed=0x7f02008b;
    public static final int line_map_icon_xml=0x7f02008c;
    public static final int line_pass=0x7f02008d;
    public static final int line_start=0x7f02008e;
    public static final int line_state_btn=0x7f02008f;
    public static final int line_state_btn_normal=0x7f020090;
    public static final int line_state_btn_pressed=0x7f020091;
    public static final int line_time=0x7f020092;
    public static final int line_viewpage_check=0x7f020093;
    public static final int line_viewpage_line=0x7f020094;
    public static final int list_item_groupbox_bg=0x7f020095;
    public static final int location_icon=0x7f020096;
    public static final int logo=0x7f020097;
    public static final int love_good=0x7f020098;
    public static final int love_half=0x7f020099;
    public static final int love_null=0x7f02009a;
    public static final int map_btn_bg=0x7f02009b;
    public static final int map_btn_bg_normal=0x7f02009c;
    public static final int map_btn_bg_pressed=0x7f02009d;
    public static final int map_icon_bus=0x7f02009e;
    public static final int map_icon_bus_back=0x7f02009f;
    public static final int map_icon_my_location=0x7f0200a0;
    public static final int map_item_carwash=0x7f0200a1;
    /**
     * The trailing underscore is part of the resource name, so R references and getIdentifier
     * lookups must keep it.
     */
    public static final int map_pop_=0x7f0200a2;
    public static final int map_pop_bg=0x7f0200a3;
    public static final int map_pop_button=0x7f0200a4;
    public static final int map_pop_triangle=0x7f0200a5;
    public static final int map_pop_view_bg=0x7f0200a6;
    public static final int map_user_car=0x7f0200a7;
    public static final int map_user_female=0x7f0200a8;
    public static final int map_user_item_bg=0x7f0200a9;
    public static final int map_user_item_call=0x7f0200aa;
    public static final int map_user_item_sign=0x7f0200ab;
    public static final int map_user_male=0x7f0200ac;
    public static final int more_edit_ic=0x7f0200ad;
    public static final int more_edit_icon=0x7f0200ae;
    public static final int more_edit_icon_pressed=0x7f0200af;
    public static final int more_start_icon=0x7f0200b0;
    public static final int msgdialog_button=0x7f0200b1;
    /**
     * navigation_1 to navigation_4 are consecutive, 0x7f0200b2 to 0x7f0200b5, only while the
     * frames stay single-digit. Lists of these should name each constant, not add an offset.
     */
    public static final int navigation_1=0x7f0200b2;
    public static final int navigation_2=0x7f0200b3;
    public static final int navigation_3=0x7f0200b4;
    public static final int navigation_4=0x7f0200b5;
    public static final int navigation_page_indicator_bg=0x7f0200b6;
    public static final int order_detail_dark=0x7f0200b7;
    public static final int order_detail_round_gray=0x7f0200b8;
    public static final int order_detail_round_green=0x7f0200b9;
    public static final int page_indicator_focused=0x7f0200ba;
    public static final int page_indicator_unfocused=0x7f0200bb;
    public static final int passenger_bg=0x7f0200bc;
    public static final int passenger_bg_checked=0x7f0200bd;
    public static final int passenger_bg_unchecked=0x7f0200be;
    public static final int payform_cash=0x7f0200bf;
    public static final int payform_tanka=0x7f0200c0;
    public static final int popup_menu_bg=0x7f0200c1;
    public static final int popup_menu_item_bg=0x7f0200c2;
    public static final int popup_menu_seperator=0x7f0200c3;
    /**
     * Frame names sort as text, not as numbers. progress_10 to progress_15 fall between progress_1
     * and progress_2, so progress_1 is 0x7f0200c4 and progress_2 is 0x7f0200cb. Frame n is
     * therefore not progress_1 + n - 1. Any code stepping through frames must list the constants
     * in the order it wants.
     */
    public static final int progress_1=0x7f0200c4;
    public static final int progress_10=0x7f0200c5;
    public static final int progress_11=0x7f0200c6;
    public static final int progress_12=0x7f0200c7;
    public static final int progress_13=0x7f0200c8;
    public static final int progress_14=0x7f0200c9;
    public static final int progress_15=0x7f0200ca;
    public static final int progress_2=0x7f0200cb;
    public static final int progress_3=0x7f0200cc;
    public static final int progress_4=0x7f0200cd;
    public static final int progress_5=0x7f0200ce;
    public static final int progress_6=0x7f0200cf;
    public static final int progress_7=0x7f0200d0;
    public static final int progress_8=0x7f0200d1;
    public static final int progress_9=0x7f0200d2;
    public static final int progress_bg=0x7f0200d3;
    public static final int ptr_pulltorefresh_arrow=0x7f0200d4;
    public static final int publish_succeed_bg=0x7f0200d5;
    public static final int publish_succeed_icon=0x7f0200d6;
    public static final int publisher_map_icon=0x7f0200d7;
    public static final int rating_bar=0x7f0200d8;
    public static final int rating_star_full=0x7f0200d9;
    public static final int rating_star_half=0x7f0200da;
    public static final int rating_star_null=0x7f0200db;
    public static final int red_point=0x7f0200dc;
    /**
     * Same text ordering as the progress frames: refresh_progress_1 is 0x7f0200dd, then 10, 11 and
     * 12 take 0xde to 0xe0, and refresh_progress_2 is 0x7f0200e1. Frames cannot be reached by
     * adding to refresh_progress_1.
     */
    public static final int refresh_progress_1=0x7f0200dd;
    public static final int refresh_progress_10=0x7f0200de;
    public static final int refresh_progress_11=0x7f0200df;
    public static final int refresh_progress_12=0x7f0200e0;
    public static final int refresh_progress_2=0x7f0200e1;
    public static final int refresh_progress_3=0x7f0200e2;
    public static final int refresh_progress_4=0x7f0200e3;
    public static final int refresh_progress_5=0x7f0200e4;
    public static final int refresh_progress_6=0x7f0200e5;
    public static final int refresh_progress_7=0x7f0200e6;
    public static final int refresh_progress_8=0x7f0200e7;
    public static final int refresh_progress_9=0x7f0200e8;
    public static final int refresh_progress_bg=0x7f0200e9;
    public static final int refresh_progress_bg_pressed=0x7f0200ea;
    public static final int refresh_progress_bg_xml=0x7f0200eb;
    public static final int role_switch_btn=0x7f0200ec;
    public static final int role_switch_btn_normal=0x7f0200ed;
    public static final int role_switch_btn_pressed=0x7f0200ee;
    public static final int star_good=0x7f0200ef;
    public static final int star_null=0x7f0200f0;
    public static final int stat_notify_sms=0x7f0200f1;
    public static final int tab_center_button_center=0x7f0200f2;
    public static final int tab_friend_icon=0x7f0200f3;
    public static final int tab_friend_icon_checked=0x7f0200f4;
    public static final int tab_friend_icon_unchecked=0x7f0200f5;
    public static final int tab_ground_icon=0x7f0200f6;
    public static final int tab_ground_icon_checked=0x7f0200f7;
    public static final int tab_ground_icon_unchecked=0x7f0200f8;
    public static final int tab_line_icon=0x7f0200f9;
    public static final int tab_line_icon_checked=0x7f0200fa;
    public static final int tab_line_icon_unchecked=0x7f0200fb;
    public static final int tab_more_icon=0x7f0200fc;
    public static final int tab_more_icon_checked=0x7f0200fd;
    public static final int tab_more_icon_unchecked=0x7f0200fe;
    public static final int tabbar_bg=0x7f0200ff;
    public static final int tabbar_item_bg=0x7f020100;
    public static final int tabbar_item_bg_checked=0x7f020101;
    public static final int title_logo=0x7f020102;
    public static final int tongka_ad=0x7f020103;
    public static final int tongka_bill_list_icon=0x7f020104;
    public static final int tongka_bill_list_icon_pressed=0x7f020105;
    public static final int tongka_button_selected_center=0x7f020106;
    public static final int tongka_button_selected_top=0x7f020107;
    public static final int tongka_content_bg=0x7f020108;
    public static final int tongka_info_bg=0x7f020109;
    public static final int tongka_info_btn=0x7f02010a;
    public static final int tongka_info_icon=0x7f02010b;
    public static final int tongka_info_icon_pressed=0x7f02010c;
    public static final int tongka_near_icon=0x7f02010d;
    public static final int tongka_near_icon_pressed=0x7f02010e;
    public static final int tongka_near_network_btn=0x7f02010f;
    public static final int tongka_selected_bottom=0x7f020110;
    public static final int tongka_top_up_alipay=0x7f020111;
    public static final int tongka_top_up_button=0x7f020112;
    public static final int tongka_top_up_button_pressed=0x7f020113;
    public static final int tongka_top_up_card=0x7f020114;
    public static final int tongka_top_up_icon=0x7f020115;
    public static final int tongka_top_up_icon_pressed=0x7f020116;
    public static final int tongka_top_up_remind_icon=0x7f020117;
    public static final int tongka_top_up_remind_icon_pressed=0x7f020118;
    public static final int tongka_top_up_remind_off=0x7f020119;
    public static final int tongka_top_up_remind_on=0x7f02011a;
    public static final int tongka_top_up_unionpay=0x7f02011b;
    public static final int tongka_topup_btn=0x7f02011c;
    public static final int tongka_topup_remind_btn=0x7f02011d;
    public static final int tongka_use_detailed_btn=0x7f02011e;
    public static final int traffic_action_bg=0x7f02011f;
    public static final int traffic_btn_bus_location_click=0x7f020120;
    public static final int traffic_btn_bus_location_normal=0x7f020121;
    public static final int traffic_btn_bus_location_pressed=0x7f020122;
    public static final int traffic_bus_close=0x7f020123;
    public static final int traffic_bus_fav=0x7f020124;
    public static final int traffic_bus_find_fav_checked=0x7f020125;
    public static final int traffic_bus_find_fav_normal=0x7f020126;
    public static final int traffic_bus_find_line_checked=0x7f020127;
    public static final int traffic_bus_find_line_input_bg=0x7f020128;
    public static final int traffic_bus_find_line_normal=0x7f020129;
    public static final int traffic_bus_find_line_search_bg=0x7f02012a;
    public static final int traffic_bus_find_line_search_btn_normal=0x7f02012b;
    public static final int traffic_bus_find_line_search_btn_pressed=0x7f02012c;
    public static final int traffic_bus_find_line_type_bg=0x7f02012d;
    public static final int traffic_bus_find_line_type_item_bg_checked=0x7f02012e;
    public static final int traffic_bus_find_route_btn_normal=0x7f02012f;
    public static final int traffic_bus_find_route_btn_pressed=0x7f020130;
    public static final int traffic_bus_find_station_checked=0x7f020131;
    public static final int traffic_bus_find_station_normal=0x7f020132;
    public static final int traffic_bus_find_type_bus_checked=0x7f020133;
    public static final int traffic_bus_find_type_bus_normal=0x7f020134;
    public static final int traffic_bus_find_type_drive_checked=0x7f020135;
    public static final int traffic_bus_find_type_drive_normal=0x7f020136;
    public static final int traffic_bus_find_type_walk_checked=0x7f020137;
    public static final int traffic_bus_find_type_walk_normal=0x7f020138;
    public static final int traffic_bus_line=0x7f020139;
    public static final int traffic_bus_line_info_diretion_checked=0x7f02013a;
    public static final int traffic_bus_line_info_diretion_normal=0x7f02013b;
    public static final int traffic_bus_line_pressed=0x7f02013c;
    public static final int traffic_bus_open=0x7f02013d;
    public static final int traffic_bus_station=0x7f02013e;
    public static final int traffic_bus_station_pressed=0x7f02013f;
    public static final int traffic_bus_transfer=0x7f020140;
    public static final int traffic_bus_transfer_pressed=0x7f020141;
    public static final int traffic_find_change_horizon=0x7f020142;
    public static final int traffic_find_change_vertical=0x7f020143;
    public static final int traffic_find_end_ic=0x7f020144;
    public static final int traffic_find_start_ic=0x7f020145;
    public static final int traffic_header_bus_btn_normal=0x7f020146;
    public static final int traffic_header_bus_btn_pressed=0x7f020147;
    public static final int traffic_header_subway_btn_normal=0x7f020148;
    public static final int traffic_header_subway_btn_pressed=0x7f020149;
    public static final int traffic_map_station_refresh=0x7f02014a;
    public static final int traffic_route_detail_change_ic=0x7f02014b;
    public static final int traffic_route_detail_end_ic=0x7f02014c;
    public static final int traffic_route_detail_point_bg=0x7f02014d;
    public static final int traffic_route_detail_start_ic=0x7f02014e;
    public static final int traffic_switch_btn_normal=0x7f02014f;
    public static final int traffic_switch_btn_pressed=0x7f020150;
    public static final int traffic_tmc_close=0x7f020151;
    public static final int traffic_tmc_open=0x7f020152;
    public static final int user_img=0x7f020153;
    public static final int user_img_female=0x7f020154;
    public static final int user_img_male=0x7f020155;
    public static final int user_sex_female=0x7f020156;
    public static final int user_sex_male=0x7f020157;
    /**
     * Entries 0x000 through 0x159 give 346 drawables in all. welcome_bg and wz are the last two,
     * which a new name sorting later would follow.
     */
    public static final int welcome_bg=0x7f020158;
    public static final int wz=0x7f020159;
}
