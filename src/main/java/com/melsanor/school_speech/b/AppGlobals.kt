package com.melsanor.school_speech.b

class AppGlobals {
    companion object {
        /**
         * One mutable string, shared process-wide through the companion object.
         */
        var globalText = ""
    }
}
