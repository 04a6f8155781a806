package com.melsanor.school_speech

class AppGlobals {
    companion object {
        /**
         * The name of the home tab shown last; the home feed cache is keyed by it.
         */
        var currentTabName = ""
    }
}
