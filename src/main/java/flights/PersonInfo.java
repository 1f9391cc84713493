package flights;

import java.util.Locale;

/**
 * A person invited to a flight's alerts: the names, the email and the invitation's status
 * ("accepted" once the person agreed). Two persons are one person when their emails are, ignoring
 * case.
 */
public final class PersonInfo {
    public String first_name;
    public String last_name;
    public String email;
    public String status;

    @Override
    public boolean equals(Object other) {
        return other instanceof PersonInfo && email != null && email.equalsIgnoreCase(((PersonInfo) other).email);
    }

    @Override
    public int hashCode() {
        return email == null ? 0 : email.toLowerCase(Locale.ROOT).hashCode();
    }
}
