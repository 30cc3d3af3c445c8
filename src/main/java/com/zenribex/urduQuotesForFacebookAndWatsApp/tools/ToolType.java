/*
 * Names the editor's tools, including masking and saving the image.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.tools;

public enum ToolType {
    BRUSH, TEXT, ERASER, FILTER, MASK, EMOJI, STICKER, FRAME, SAVE_IMG
}
