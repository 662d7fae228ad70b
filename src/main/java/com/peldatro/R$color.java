package com.peldatro;

/**
 * Color resource IDs with type byte 0x06, entries 0x00 to 0x13. Each is an ID to resolve through
 * Resources or a layout, not an ARGB value. Passing white (0x7f060002) as a color paints a wrong,
 * nearly opaque shade.
 */
public final class R$color {
    public static final int window_bg=0x7f060000;
    public static final int window_fg=0x7f060001;
    public static final int white=0x7f060002;
    public static final int red=0x7f060003;
    public static final int home_tabbar_text_check=0x7f060004;
    public static final int home_tabbar_text_normal=0x7f060005;
    public static final int tab_center_color=0x7f060006;
    public static final int common_list_item_right_txt=0x7f060007;
    public static final int viewpage_check=0x7f060008;
    public static final int tran_white=0x7f060009;
    public static final int alpha_color=0x7f06000a;
    public static final int transparent=0x7f06000b;
    public static final int common_btn_bg_normal=0x7f06000c;
    public static final int common_btn_bg_pressed=0x7f06000d;
    public static final int alphoa=0x7f06000e;
    public static final int gray=0x7f06000f;
    public static final int green=0x7f060010;
    public static final int center_top_button_color=0x7f060011;
    public static final int center_top_button_color_pressed=0x7f060012;
    public static final int ground_search_btn_bg_pressed=0x7f060013;
}
