package app.prefs;

import android.content.SharedPreferences;

import app.crypto.CipherHelper;

/**
 * A preference file and its cipher. With encrypted set, a key and its value are stored and read
 * through the cipher; otherwise as they are. Writes go through one editor, made on first use and
 * applied after each write.
 */
public final class PrefsStore {

    public SharedPreferences prefs;
    public CipherHelper cipher;
    public SharedPreferences.Editor editor;

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    private String storedKey(String key, boolean encrypted) {
        if (!encrypted) {
            return key;
        }
        try {
            return cipher.encrypt(key);
        } catch (Exception e) {
            return key;
        }
    }

    /** The value stored under the key, or null when there is none or it can't be read. */
    private String read(String key, boolean encrypted) {
        String stored;
        try {
            stored = prefs.getString(storedKey(key, encrypted), null);
        } catch (ClassCastException e) {
            return null;
        }
        if (stored == null || !encrypted) {
            return stored;
        }
        try {
            return cipher.decrypt(stored);
        } catch (Exception e) {
            return null;
        }
    }

    public void putString(String key, String value, boolean encrypted) {
        String stored = value;
        if (encrypted && value != null) {
            try {
                stored = cipher.encrypt(value);
            } catch (Exception e) {
                return;
            }
        }
        editor().putString(storedKey(key, encrypted), stored).apply();
    }

    public String getString(String key, String defaultValue, boolean encrypted) {
        String value = read(key, encrypted);
        return value != null ? value : defaultValue;
    }

    public void putBoolean(String key, boolean value, boolean encrypted) {
        putString(key, String.valueOf(value), encrypted);
    }

    public boolean getBoolean(String key, boolean defaultValue, boolean encrypted) {
        String value = read(key, encrypted);
        if (value == null && !encrypted && prefs.contains(key)) {
            try {
                return prefs.getBoolean(key, defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public void putInt(int value, String key) {
        editor().putInt(key, value).apply();
    }

    public int getInt(int defaultValue, String key, boolean encrypted) {
        if (encrypted) {
            String value = read(key, true);
            try {
                return value != null ? Integer.parseInt(value) : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void remove(String key) {
        remove(key, false);
    }

    public void remove(String key, boolean encrypted) {
        editor().remove(storedKey(key, encrypted)).apply();
    }

    /** Removes each key, in its plain and, with encrypted, its encrypted form. */
    public void removeAll(boolean encrypted, boolean plainToo, String... keys) {
        SharedPreferences.Editor edit = editor();
        for (String key : keys) {
            if (encrypted) {
                edit.remove(storedKey(key, true));
            }
            if (plainToo || !encrypted) {
                edit.remove(key);
            }
        }
        edit.apply();
    }
}
