// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform signed in with.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    void clear() {
        values.clear();
    }

    HashMap<String, Object> toMap() {
        return new HashMap<String, Object>(values);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getToken() {
        return get("token");
    }

    /** Seconds the token lasts. */
    public long getExpiresIn() {
        String value = get("expiresIn");
        return value == null ? 0 : Long.parseLong(value);
    }

    /** When the token ends, in milliseconds since the epoch. */
    public long getExpiresTime() {
        String value = get("expiresTime");
        return value == null ? 0 : Long.parseLong(value);
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /** "m" or "f". */
    public String getUserGender() {
        return get("gender");
    }
}
