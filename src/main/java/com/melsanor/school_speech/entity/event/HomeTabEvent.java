/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.melsanor.school_speech.entity.event;

public class HomeTabEvent {
}
