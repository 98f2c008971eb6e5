/*
 * Stateless string helpers: finding and extracting web addresses by regular expression,
 * percent-encoding addresses, stripping tags and line breaks, and building a download-size label
 * from FileUtils.
 */
package com.brireno.juyouqu.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: web addresses, HTML tags, sizes.
 */
public class StringUtils {

    /** A web address in text: it starts with http://, https:// or www. and runs to a space. */
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "(?i)(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

    /** Whether the text is an http(s) address. */
    public static boolean isUrl(String text) {
        return text != null && text.matches("(?i)https?://\\S+");
    }

    /** The web addresses in the text, in order. */
    public static List<String> getWebsit(String text) {
        List<String> list = new ArrayList<String>();
        if (text != null) {
            // Each match stops at the first character outside the allowed set, such as a space, a
            // quote or CJK punctuation; trailing commas or brackets stay in the match.
            Matcher m = WEB_ADDRESS.matcher(text);
            while (m.find()) {
                list.add(m.group());
            }
        }
        return list;
    }

    /** The address with its spaces and non-ASCII characters percent-encoded (UTF-8). */
    public static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Printable ASCII, including %, passes unchanged, so escapes already in the address
            // are not encoded a second time.
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else if (c == ' ') {
                // Spaces are handled here because URLEncoder would turn them into +.
                sb.append("%20");
            } else {
                // A surrogate pair is encoded as one code point, so an emoji gives four %XX bytes,
                // just as é gives %C3%A9.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    /** The text without HTML tags ("" for null). */
    public static String replaceHtmlTag(String text) {
        return text == null ? "" : text.replaceAll("<[^>]*>", "");
    }

    /** The text on one line: each run of line breaks becomes a space ("" for null). */
    public static String replaceLineTag(String text) {
        return text == null ? "" : text.replaceAll("[\\r\\n]+", " ");
    }

    public static boolean isDigit(String text) {
        return text != null && text.matches("\\d+");
    }

    /** Download progress for people, e.g. "1.20MB/3.00MB". */
    public static String formatDownloadSize(long done, long total) {
        return FileUtils.formetFileSize(done) + "/" + FileUtils.formetFileSize(total);
    }
}
