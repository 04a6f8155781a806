package com.melsanor.school_speech.entity.event;

/**
 * 网络相关
 *
 */

public class NetEvent {
}
