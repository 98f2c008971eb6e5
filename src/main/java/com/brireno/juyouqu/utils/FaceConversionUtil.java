/*
 * Keeps one table pairing emoticon codes with emoji and converts text in both directions by plain
 * substring replacement. Display turns codes into emoji, getUploadContent turns emoji back into
 * codes, and getFaceCodes gives the panel its cell order. The single instance holds no state of
 * its own, so every call only reads the static table.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Emoticons. Texts carry them as codes such as "[微笑]" (that is how they are sent and stored);
 * on screen each known code shows as its emoji. Emoji typed with the keyboard are turned into
 * their codes before sending.
 */
public class FaceConversionUtil {

    /** code, emoji */
    private static final String[][] FACES = {
            {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83E\uDD2D"},
            {"[害羞]", "\uD83D\uDE33"}, {"[调皮]", "\uD83D\uDE1C"}, {"[得意]", "\uD83D\uDE0E"},
            {"[可爱]", "\uD83D\uDE0A"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"},
            {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[难过]", "\uD83D\uDE1E"},
            {"[发怒]", "\uD83D\uDE20"}, {"[委屈]", "\uD83E\uDD7A"}, {"[再见]", "\uD83D\uDC4B"},
            {"[鼓掌]", "\uD83D\uDC4F"}, {"[握手]", "\uD83E\uDD1D"}, {"[点赞]", "\uD83D\uDC4D"},
            {"[爱心]", "\uD83D\uDC96"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[蛋糕]", "\uD83C\uDF82"}};

    private static final FaceConversionUtil instance = new FaceConversionUtil();

    /** The emoticon codes, in panel order. */
    public static String[] getFaceCodes() {
        // Builds a new array on each call; FaceRelativeLayout keeps one copy in a static field.
        String[] codes = new String[FACES.length];
        for (int i = 0; i < FACES.length; i++) {
            codes[i] = FACES[i][0];
        }
        return codes;
    }

    public static FaceConversionUtil getInstace(Context context) {
        return instance;
    }

    /** The text with each emoticon code shown as its emoji; spans already on the text stay. */
    public Spannable getExpressionString(Context context, CharSequence text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        // Each table entry is applied in turn over the whole text.
        for (String[] face : FACES) {
            replaceAll(sb, face[0], face[1]);
        }
        return sb;
    }

    /** The text with each emoticon code as its emoji. */
    public String getString(String text) {
        return getExpressionString(null, text).toString();
    }

    /** The text as it is sent: emoji that are emoticons become their codes. */
    public String getUploadContent(String text) {
        // This is the display pass with each pair reversed, so a code shown as its emoji converts
        // back to the same code; emoji not in the table stay as typed.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        for (String[] face : FACES) {
            replaceAll(sb, face[1], face[0]);
        }
        return sb.toString();
    }

    private static void replaceAll(SpannableStringBuilder sb, String from, String to) {
        // The search restarts after the inserted text, so a replacement is never rescanned. Two
        // 4-character codes in a row first match at 0; the 2-char emoji then fills 0 to 2, and the
        // next search from 2 finds the second code.
        int index = TextUtils.indexOf(sb, from);
        while (index >= 0) {
            sb.replace(index, index + from.length(), to);
            index = TextUtils.indexOf(sb, from, index + to.length());
        }
    }
}
