package com.melsanor.school_speech.entity.event;

/**
 * A profile value changed on a child screen; key is one of the constants below.
 */
public class UserEvent {
    public static final String school = "school";
    public static final String college = "college";
    public static final String nickName = "nickName";
    public static final String sign = "sign";

    private final String key;
    private final String value;

    public UserEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
