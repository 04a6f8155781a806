/*
 * One report reason with a mutable selected flag that the report list toggles in place.
 */
package com.melsanor.school_speech.ui.post

/**
 * 配置举报类型信息
 */
data class ReportItem(val content:String, var selected:Boolean = false) {
    override fun toString(): String = "ReporeEntity(content=$content, boolean=$selected)"
}
