/*
 * Carries a single count, notice_num, which stays 0 until something assigns it.
 */
package com.melsanor.school_speech.entity;

public class RemindEntity {

    public int notice_num;

}
