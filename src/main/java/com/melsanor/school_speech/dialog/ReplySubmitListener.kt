/*
 * Callback that ReplyDialog invokes with the trimmed, non-empty reply text when send is tapped.
 */
package com.melsanor.school_speech.dialog

interface ReplySubmitListener {
    fun onSubmit(replyContent: String)

}
