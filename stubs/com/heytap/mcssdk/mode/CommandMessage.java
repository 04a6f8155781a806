// Stand-in for OPPO (heytap) push's CommandMessage (com.heytap.mcssdk.mode): a command answer of the push service.
package com.heytap.mcssdk.mode;

public class CommandMessage {
}
