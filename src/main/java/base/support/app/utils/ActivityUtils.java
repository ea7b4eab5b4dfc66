/*
 * Exposes the platform's destroyed check for an activity as a static helper.
 */
package base.support.app.utils;

import android.app.Activity;

public class ActivityUtils {

  /**
   * @return true once the activity is destroyed
   */
  public static boolean isDestroyed(Activity activity) {
    return activity.isDestroyed();
  }
}
