/*
 * Empty class with only an explicit no-argument constructor, so an instance carries only its type.
 */
package com.melsanor.school_speech.entity.event;

public class SelectItem {

    public SelectItem() {
    }
}
