package com.peldatro;

/**
 * String resource IDs with type byte 0x07, entries 0x00 to 0x1c. Names are sorted but values are
 * not: app_name is entry 0 and Cancel is entry 0x14. The int is an ID, so text comes from
 * getString. setText(int) treats its argument as a resource ID, not a number to show.
 */
public final class R$string {
    public static final int Cancel=0x7f070014;
    public static final int Ensure=0x7f070013;
    public static final int app_name=0x7f070000;
    public static final int check_sign_failed=0x7f070015;
    public static final int confirm_install=0x7f070011;
    public static final int confirm_install_hint=0x7f070010;
    public static final int faq=0x7f07000e;
    public static final int invite_hint=0x7f07000c;
    public static final int living_classify_title=0x7f070009;
    public static final int living_region_title=0x7f07000a;
    public static final int not_updated_yet=0x7f070019;
    public static final int protocol=0x7f07000f;
    public static final int publish_succeed_hint=0x7f07000d;
    public static final int pull_to_refresh=0x7f070016;
    public static final int refreshing=0x7f070018;
    public static final int release_to_refresh=0x7f070017;
    public static final int remote_call_failed=0x7f070012;
    public static final int slogan=0x7f07000b;
    public static final int tab_title_friend=0x7f070003;
    public static final int tab_title_ground=0x7f070001;
    public static final int tab_title_more=0x7f070004;
    public static final int tab_title_myline=0x7f070002;
    public static final int time_error=0x7f07001c;
    public static final int tongka_Info_title=0x7f070005;
    public static final int tongka_bill_list_title=0x7f070008;
    public static final int tongka_to_up_point_title=0x7f070007;
    public static final int tongka_to_up_title=0x7f070006;
    public static final int updated_at=0x7f07001a;
    public static final int updated_just_now=0x7f07001b;
}
