package com.peldatro;

/**
 * Layout resource IDs with type byte 0x03, entries 0x00 to 0x84, which makes 133 layouts numbered
 * in name order. They go to setContentView or LayoutInflater.inflate. The view IDs those layouts
 * declare live in R$id. Because numbering follows names, a new layout named about_activity would
 * take entry 0 and move alipay_recharge from 0x7f030000 to 0x7f030001, along with every other
 * layout. Classes reading these constants must be rebuilt after such a change, since the numbers
 * are copied in at compile time.
 */
public final class R$layout {
    public static final int alipay_recharge=0x7f030000;
    public static final int bill_list_item=0x7f030001;
    public static final int business_list_activity=0x7f030002;
    public static final int business_list_item=0x7f030003;
    public static final int car_photo_activity=0x7f030004;
    public static final int carowner_detail_activity=0x7f030005;
    public static final int center_account_manager_activity=0x7f030006;
    public static final int center_address_activity=0x7f030007;
    public static final int center_car_verify_activity=0x7f030008;
    public static final int center_carowner_info_activity=0x7f030009;
    public static final int center_contact_staff_activity=0x7f03000a;
    public static final int center_detail_log=0x7f03000b;
    public static final int center_exchange_activity=0x7f03000c;
    public static final int center_exchange_log=0x7f03000d;
    public static final int center_exchange_operate=0x7f03000e;
    public static final int center_exchange_top_up=0x7f03000f;
    public static final int center_faq_activity=0x7f030010;
    public static final int center_help_support_activity=0x7f030011;
    public static final int center_identity_verify_activity=0x7f030012;
    public static final int center_phone_verify_activity=0x7f030013;
    public static final int center_protocol_activity=0x7f030014;
    public static final int center_psw_modify=0x7f030015;
    public static final int center_user_activity=0x7f030016;
    public static final int center_user_verify_activity=0x7f030017;
    public static final int center_withdraw_account_activity=0x7f030018;
    public static final int center_withdraw_account_modify=0x7f030019;
    public static final int center_withdraw_account_set=0x7f03001a;
    public static final int center_withdraw_psw_activity=0x7f03001b;
    public static final int center_withdraw_psw_modify=0x7f03001c;
    public static final int center_withdraw_psw_set=0x7f03001d;
    public static final int chatting_item_msg_text_left=0x7f03001e;
    public static final int chatting_item_msg_text_right=0x7f03001f;
    public static final int check_dialog=0x7f030020;
    public static final int city_list_activity=0x7f030021;
    public static final int city_list_item=0x7f030022;
    public static final int common_list_item_text=0x7f030023;
    public static final int contacter_delete_list_item=0x7f030024;
    public static final int drivers_licence_verify_activity=0x7f030025;
    public static final int driving_line_map=0x7f030026;
    public static final int driving_map_manager=0x7f030027;
    public static final int exchange_log_list_item=0x7f030028;
    public static final int feed_back=0x7f030029;
    public static final int friend_activity=0x7f03002a;
    public static final int friend_chat_activity=0x7f03002b;
    public static final int friend_contacter_activity=0x7f03002c;
    public static final int friend_contacter_list_item=0x7f03002d;
    public static final int friend_discover_activity=0x7f03002e;
    public static final int friend_discover_list_item=0x7f03002f;
    public static final int friend_msg_activity=0x7f030030;
    public static final int friend_msg_list_item=0x7f030031;
    public static final int get_map_point_activity=0x7f030032;
    public static final int ground_activity=0x7f030033;
    public static final int ground_activity_mapview=0x7f030034;
    public static final int ground_car_list_item=0x7f030035;
    public static final int ground_passenger_list_item=0x7f030036;
    public static final int ground_publish_activity=0x7f030037;
    public static final int ground_search_activity=0x7f030038;
    public static final int home_activity=0x7f030039;
    public static final int home_identity_choose_dialog=0x7f03003a;
    public static final int identify_verify_activity=0x7f03003b;
    public static final int invite_contacter=0x7f03003c;
    public static final int invite_passenger_dialog=0x7f03003d;
    public static final int invite_passenger_list_item=0x7f03003e;
    public static final int invite_sharecar_activity=0x7f03003f;
    public static final int invite_sharecar_friend=0x7f030040;
    public static final int invite_sharecar_friend_list_item=0x7f030041;
    public static final int invite_sharecar_local_contact=0x7f030042;
    public static final int item_autocomplete_1line=0x7f030043;
    public static final int item_autocomplete_2line=0x7f030044;
    public static final int line_activity=0x7f030045;
    public static final int line_carowner_activate_fragment=0x7f030046;
    public static final int line_carowner_activate_item=0x7f030047;
    public static final int line_carowner_apply_activity=0x7f030048;
    public static final int line_carowner_apply_item=0x7f030049;
    public static final int line_carowner_manager_activity=0x7f03004a;
    public static final int line_carowner_myline_activity=0x7f03004b;
    public static final int line_carowner_myline_item=0x7f03004c;
    public static final int line_carowner_record_activity=0x7f03004d;
    public static final int line_carowner_record_item=0x7f03004e;
    public static final int line_carowner_signer_activity=0x7f03004f;
    public static final int line_carowner_signer_item=0x7f030050;
    public static final int line_passenger_apply_fragment=0x7f030051;
    public static final int line_passenger_apply_item=0x7f030052;
    public static final int line_passenger_apply_log_item=0x7f030053;
    public static final int login_activity=0x7f030054;
    public static final int map_pop_business=0x7f030055;
    public static final int map_pop_list_item=0x7f030056;
    public static final int map_pop_user=0x7f030057;
    public static final int map_pop_view=0x7f030058;
    public static final int messagelist_head=0x7f030059;
    public static final int modify_profile_dialog=0x7f03005a;
    public static final int more_activity=0x7f03005b;
    public static final int msg_dialog=0x7f03005c;
    public static final int navigation=0x7f03005d;
    public static final int near_position_activity=0x7f03005e;
    public static final int near_position_list_item=0x7f03005f;
    public static final int notify_assist_activity=0x7f030060;
    public static final int operat_dialog=0x7f030061;
    public static final int order_detail_activity=0x7f030062;
    public static final int order_detail_item=0x7f030063;
    public static final int order_dialog=0x7f030064;
    public static final int order_update_dialog=0x7f030065;
    public static final int order_update_dialog_apply_refund=0x7f030066;
    public static final int order_update_dialog_carowner_cancel=0x7f030067;
    public static final int order_update_dialog_passenger_cancel=0x7f030068;
    public static final int order_update_dialog_refuse_apply=0x7f030069;
    public static final int order_update_dialog_refuse_refund=0x7f03006a;
    public static final int passenger_add_order_activity=0x7f03006b;
    public static final int passenger_detail_activity=0x7f03006c;
    public static final int passenger_payment_activity=0x7f03006d;
    public static final int passenger_payment_dialog=0x7f03006e;
    public static final int popup_menu=0x7f03006f;
    public static final int popup_menu_item=0x7f030070;
    public static final int profile_edit_activity=0x7f030071;
    public static final int progressdialog_style=0x7f030072;
    public static final int publish_edit_list_item=0x7f030073;
    public static final int publish_pass_station_item=0x7f030074;
    public static final int publish_succeed_activity=0x7f030075;
    /**
     * The layout pull_to_refresh (0x7f030076) and the string pull_to_refresh (0x7f070016) share a
     * name but are separate IDs, and neither can stand for the other.
     */
    public static final int pull_to_refresh=0x7f030076;
    public static final int search_line_activity=0x7f030077;
    public static final int set_home_address_activity=0x7f030078;
    public static final int sign_activity=0x7f030079;
    /**
     * The layout tab_refresh_button (0x7f03007a) is a different ID from the view ID
     * tab_refresh_button (0x7f0901da).
     */
    public static final int tab_refresh_button=0x7f03007a;
    public static final int text_edit_dialog=0x7f03007b;
    public static final int user_edit_activity=0x7f03007c;
    public static final int user_info_activity=0x7f03007d;
    public static final int user_line_activity=0x7f03007e;
    public static final int user_line_list_item=0x7f03007f;
    public static final int user_list_activity=0x7f030080;
    public static final int user_list_item=0x7f030081;
    public static final int welcome_layout=0x7f030082;
    public static final int widget_credit_bar=0x7f030083;
    public static final int widget_map_psg_item=0x7f030084;
}
