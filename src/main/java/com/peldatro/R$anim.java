package com.peldatro;

/**
 * Animation resource IDs with type byte 0x04. Each value packs the package byte 0x7f, the type
 * byte and an entry index, so activity_enter is 0x7f040000, entry 0. The values come from the
 * resource build and stay in step with it only if regenerated, never hand-edited.
 */
public final class R$anim {
    public static final int activity_enter=0x7f040000;
    public static final int activity_exit=0x7f040001;
    public static final int alpha_animation=0x7f040002;
    public static final int cycle=0x7f040003;
    public static final int my_rotate_action=0x7f040004;
    public static final int popup_menu_enter=0x7f040005;
    public static final int popup_menu_exit=0x7f040006;
    public static final int progress_round=0x7f040007;
    public static final int quickaction=0x7f040008;
    public static final int quickaction_above_enter=0x7f040009;
    public static final int quickaction_above_exit=0x7f04000a;
    public static final int quickaction_below_enter=0x7f04000b;
    public static final int quickaction_below_exit=0x7f04000c;
    public static final int refresh_progress=0x7f04000d;
    public static final int rotate=0x7f04000e;
    public static final int scale_animation=0x7f04000f;
    public static final int shake_y=0x7f040010;
    public static final int slide_right=0x7f040011;
    public static final int translate_left=0x7f040012;
    public static final int translate_right=0x7f040013;
    public static final int zoom_out_enter=0x7f040014;
    public static final int zoom_out_exit=0x7f040015;
}
