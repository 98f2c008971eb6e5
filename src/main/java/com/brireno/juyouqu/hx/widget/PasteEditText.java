/*
 * Intercepts only the paste action; every other context-menu item goes to EditText as usual.
 */
package com.brireno.juyouqu.hx.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brireno.juyouqu.utils.FaceConversionUtil;

/**
 * Text box whose paste inserts the clipboard text with its face codes shown as faces.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm.getPrimaryClip();
            // An empty clipboard, or a first item without text, inserts nothing, but the paste is
            // still consumed.
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                String text = clip.getItemAt(0).getText().toString();
                // Selection ends may come reversed or as -1, so taking the min and max and
                // clamping at 0 gives a valid range. For example, start 5 and end 2 replace
                // characters 2 to 5.
                int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
                int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
                getText().replace(start, end, FaceConversionUtil.getInstace(getContext()).getExpressionString(getContext(), text));
            }
            // Returning true keeps the platform's own paste from also running.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
