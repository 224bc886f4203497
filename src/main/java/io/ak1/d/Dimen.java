/*
 * Holds a flat table of named int constants for dimensions, grouped by prefix into bubble, compat
 * and notification entries; the class only exposes these values and has no behaviour.
 */
package io.ak1.d;

/**
 * Declared final, so it cannot be subclassed; all its members are static fields.
 */
public final class Dimen {
    /**
     * Each field is a static final int set from a literal, so it is a compile-time constant that
     * javac copies into any class reading it; a changed value reaches those classes only after
     * they are recompiled.
     */
    public static final int bubble_corner_radius = 2131165266;
    public static final int bubble_horizontal_padding = 2131165267;
    public static final int bubble_icon_padding = 2131165268;
    public static final int bubble_icon_size = 2131165269;
    public static final int bubble_title_size = 2131165270;
    public static final int bubble_vertical_padding = 2131165271;
    /**
     * Values skip between groups, from 2131165271 to 2131165275 here, so the numbers are not
     * contiguous across the class.
     */
    public static final int compat_button_inset_horizontal_material = 2131165275;
    public static final int compat_button_inset_vertical_material = 2131165276;
    public static final int compat_button_padding_horizontal_material = 2131165277;
    public static final int compat_button_padding_vertical_material = 2131165278;
    public static final int compat_control_corner_material = 2131165279;
    public static final int compat_notification_large_icon_max_height = 2131165280;
    public static final int compat_notification_large_icon_max_width = 2131165281;
    /**
     * The notification entries run without a gap from 2131165396 to 2131165410, fifteen constants.
     */
    public static final int notification_action_icon_size = 2131165396;
    public static final int notification_action_text_size = 2131165397;
    public static final int notification_big_circle_margin = 2131165398;
    public static final int notification_content_margin_start = 2131165399;
    public static final int notification_large_icon_height = 2131165400;
    public static final int notification_large_icon_width = 2131165401;
    public static final int notification_main_column_padding_top = 2131165402;
    public static final int notification_media_narrow_margin = 2131165403;
    public static final int notification_right_icon_size = 2131165404;
    public static final int notification_right_side_padding_top = 2131165405;
    public static final int notification_small_icon_background_padding = 2131165406;
    public static final int notification_small_icon_size_as_large = 2131165407;
    public static final int notification_subtext_size = 2131165408;
    public static final int notification_top_pad = 2131165409;
    public static final int notification_top_pad_large_text = 2131165410;
}
