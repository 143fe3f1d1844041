package com.zenbevio.appexit;

import android.content.Context;
import android.os.Handler;

public class AppExitHelper {
  /**
   * Queues the process exit on the context's main thread, so it runs once the work in hand is done.
   */
  public static void prepareExit(Context context) {
    new Handler(context.getMainLooper()).post(new ExitRunnable());
  }
}
