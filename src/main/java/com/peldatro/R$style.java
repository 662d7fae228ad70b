package com.peldatro;

/**
 * Style resource IDs with type byte 0x08, entries 0x00 to 0x0c, not in name order. They name
 * styles or themes, for example CustomDialog at 0x7f080009.
 */
public final class R$style {
    public static final int CustomDialog=0x7f080009;
    public static final int MsgDialog=0x7f080007;
    public static final int ProgressDialogStyle=0x7f080008;
    public static final int center_menu_item_text=0x7f080001;
    public static final int chat_content_date_style=0x7f08000b;
    public static final int chat_text_date_style=0x7f08000a;
    public static final int chat_text_name_style=0x7f08000c;
    public static final int common_back_button=0x7f080003;
    public static final int home_tabbar_item=0x7f080000;
    public static final int popup_menu_anim=0x7f080002;
    public static final int rating_bar_evaluate=0x7f080006;
    public static final int rating_bar_style=0x7f080005;
    public static final int traffic_action_btn=0x7f080004;
}
