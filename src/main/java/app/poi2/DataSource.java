package app.poi2;

import android.content.Context;

/**
 * The signed-in user's profile, as the login and profile answers fill it and the session keeps
 * it. An id below 1 means nobody is signed in.
 */
public final class DataSource {
    public int id;
    public String authenticationToken;
    public String identifier;
    public String name;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String urlName;
    public String avatar;
    public String metadata;
    public boolean needResetPassword;
    public int status;
    public int count;

    /** The user name, shown as the profile's name. */
    public void setUsername(Context context, String username) {
        this.name = username;
    }

    /** The messaging topic of the user: the account id as text. */
    public String getTopic() {
        return "" + id;
    }
}
