/* Stand-in for the PhotoPicker library (com.foamtrace, not served here): a small working replacement, written from its callers. */
package com.foamtrace.photopicker;

/**
 * 选图方式：单选或多选
 */
public enum SelectModel {
    SINGLE,
    MULTI
}
