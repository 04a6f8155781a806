// Stand-in for OPPO (heytap) push's AppMessage (com.heytap.mcssdk.mode): a message shown to the user.
package com.heytap.mcssdk.mode;

public class AppMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
