/*
 * Reply payload of requestPublicKey: an encrypted string and an int device id, both public fields
 * also reachable through accessors.
 */
package com.melsanor.school_common_lib.entity.params;

public class PublicKeyEntity {

    /**
     * encrypted
     */
    public String encrypted;

    /**
     * deviceId
     */
    public int device_id;

    /**
     * Turns a null field into "", unlike reading encrypted directly.
     */
    public String getEncrypted() {
        return encrypted == null ? "" : encrypted;
    }

    public void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

}
