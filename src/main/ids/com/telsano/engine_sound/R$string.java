/*
 * Holds the app name's integer string-resource identifier in a static field.
 */
package com.telsano.engine_sound;

public final class R$string {
  /**
   * 01.  <p>This app name</p>
   */
  public static int app_name = 2131953837;

  private R$string() {
  }
}
