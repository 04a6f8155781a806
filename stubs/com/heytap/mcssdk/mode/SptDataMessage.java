// Stand-in for OPPO (heytap) push's SptDataMessage (com.heytap.mcssdk.mode): a data (pass-through) message.
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
