/*
 * Holds integer identifiers for string resources under the com.bumptech.glide package, so code
 * there can name texts such as action bar, menu shortcut, search view and notification labels
 * through fields instead of raw numbers.
 */
package com.bumptech.glide;

/**
 * The fields are public static but not final, so any code can reassign them, and readers get the
 * current value rather than one fixed when they were built.
 */
public final class R$string {
  /**
   * All values are distinct; those from here through abc_toolbar_collapse_description run one
   * apart in order.
   */
  public static int abc_action_bar_home_description = 0x7f130867;
  public static int abc_action_bar_up_description = 0x7f130868;
  public static int abc_action_menu_overflow_description = 0x7f130869;
  public static int abc_action_mode_done = 0x7f13086a;
  public static int abc_activity_chooser_view_see_all = 0x7f13086b;
  public static int abc_activitychooserview_choose_application = 0x7f13086c;
  public static int abc_capital_off = 0x7f13086d;
  public static int abc_capital_on = 0x7f13086e;
  public static int abc_menu_alt_shortcut_label = 0x7f13086f;
  public static int abc_menu_ctrl_shortcut_label = 0x7f130870;
  public static int abc_menu_delete_shortcut_label = 0x7f130871;
  public static int abc_menu_enter_shortcut_label = 0x7f130872;
  public static int abc_menu_function_shortcut_label = 0x7f130873;
  public static int abc_menu_meta_shortcut_label = 0x7f130874;
  public static int abc_menu_shift_shortcut_label = 0x7f130875;
  public static int abc_menu_space_shortcut_label = 0x7f130876;
  public static int abc_menu_sym_shortcut_label = 0x7f130877;
  public static int abc_prepend_shortcut_label = 0x7f130878;
  public static int abc_search_hint = 0x7f130879;
  public static int abc_searchview_description_clear = 0x7f13087a;
  public static int abc_searchview_description_query = 0x7f13087b;
  public static int abc_searchview_description_search = 0x7f13087c;
  public static int abc_searchview_description_submit = 0x7f13087d;
  public static int abc_searchview_description_voice = 0x7f13087e;
  public static int abc_shareactionprovider_share_with = 0x7f13087f;
  public static int abc_shareactionprovider_share_with_application = 0x7f130880;
  public static int abc_toolbar_collapse_description = 0x7f130881;
  /**
   * These last two values stand apart from the consecutive run above.
   */
  public static int search_menu_title = 0x7f130d2c;
  public static int status_bar_notification_info_overflow = 0x7f130d9b;
  /**
   * The private constructor blocks instantiation, leaving the class only as a holder for its
   * static fields.
   */
  private R$string() {}
}
