/*
 * Turns raw LRC text into LrcRow entries. It splits on any line ending, reads the time tags at the
 * front of each line and adds one row per tag with the trimmed remaining text. All rows are then
 * sorted by time. Null input gives an empty list.
 */
package com.brireno.juyouqu.media.music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC lyrics: each line starts with one or more time tags "[mm:ss]", "[mm:ss.xx]" or
 * "[mm:ss.xxx]" followed by its text; a line with two tags is sung twice. Lines without a time tag
 * (e.g. "[ti:...]") are skipped. The rows come sorted by time.
 */
public class DefaultLrcBuilder implements ILrcBuilder {

	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	@Override
	public List<LrcRow> getLrcRows(String rawLrc) {
		List<LrcRow> rows = new ArrayList<LrcRow>();
		if (rawLrc == null) {
			return rows;
		}
		for (String line : rawLrc.split("\r\n|\n|\r")) {
			Matcher m = TIME_TAG.matcher(line);
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			// Only tags packed together at the start of the line count, because each match must
			// begin where the previous one ended. A tag later in the line stays part of the text.
			while (m.find(end) && m.start() == end) {
				// For example, "[01:02.5]" gives (1*60+2)*1000 + 5*100 = 62500 ms.
				long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
				String fraction = m.group(3);
				if (fraction != null) {
					// ".5" is tenths, ".50" hundredths, ".500" thousandths of a second
					ms += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
				}
				times.add(ms);
				end = m.end();
			}
			String content = line.substring(end).trim();
			for (long time : times) {
				rows.add(new LrcRow(time, content));
			}
		}
		Collections.sort(rows);
		return rows;
	}
}
