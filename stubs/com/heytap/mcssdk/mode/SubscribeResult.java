// Stand-in for OPPO (heytap) push's SubscribeResult (com.heytap.mcssdk.mode): one alias, account or tag in a subscription answer.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
