/*
 * Represents one label-and-value row of the user info dialogs and also carries the user name shown
 * as the title. The type number is passed to Agency and serves as the row's type.
 * areContentsTheSame and hashCode cover title, value and user name on top of Agency's own
 * equality.
 */
package app.userinfo.dialog;

import app.model.Agency;

import java.util.Objects;

public final class UserInfoRow extends Agency {
  public final String title, value;
  public final String userName;

  public UserInfoRow(int type, String title, String value, String userName) {
    super(type);
    this.title = title;
    this.value = value;
    this.userName = userName;
  }

  @Override
  public boolean areContentsTheSame(Object obj) {
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    // This calls Agency's equals, because this class does not override equals.
    if (!this.equals(obj)) {
      return false;
    }
    UserInfoRow that = (UserInfoRow) obj;
    return Objects.equals(title, that.title)
        && Objects.equals(value, that.value)
        && Objects.equals(userName, that.userName);
  }

  @Override
  public int hashCode() {
    Object[] values = {super.hashCode(), title, value, userName};
    return Objects.hash(values);
  }
}
