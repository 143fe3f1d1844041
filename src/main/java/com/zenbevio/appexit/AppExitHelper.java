package com.zenbevio.appexit;

import android.content.Context;

public class AppExitHelper {
  /**
   * Empty body: calling this has no effect.
   */
  public static void prepareExit(Context context) {
  }
}
