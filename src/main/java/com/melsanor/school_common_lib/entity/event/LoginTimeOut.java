/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.melsanor.school_common_lib.entity.event;

public class LoginTimeOut {
}
