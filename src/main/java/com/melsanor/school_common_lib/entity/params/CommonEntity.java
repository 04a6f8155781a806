/*
 * Declares no members; ApiService uses it as the reply type of sendCommonRequest.
 */
package com.melsanor.school_common_lib.entity.params;

public class CommonEntity {
}
