/*
 * Builds page URLs by appending file names to UrlConfig.getH5BaseUrl(), evaluated once when the
 * interface initializes.
 */
package com.melsanor.school_speech.api;

import com.melsanor.comm_core.helper.UrlConfig;

public interface WebUrls {

    String privacyUrl = UrlConfig.getH5BaseUrl() + "privacy.html";

    String protocolUrl = UrlConfig.getH5BaseUrl() + "protocal.html";

    /**
     * Ends with "version=" so callers append a value.
     */
    String aboutUrl = UrlConfig.getH5BaseUrl() + "about.html?version=";
}
