/*
 * Formats a user-group key with US-locale digits; for example, user 7 and group 3 give
 * user_7_group_3.
 */
package app.api;

import app.remote.ImageUrls;
import pk.AppUtils;

import java.util.Locale;

public abstract class GroupKeys extends AppUtils {
  public static String userGroupKey(int userId, int groupId) {
    Locale locale = ImageUrls.usLocale;
    return String.format(locale, "user_%d_group_%d", Integer.valueOf(userId), Integer.valueOf(groupId));
  }
}
