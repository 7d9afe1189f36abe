/*
 * Maps each char of a string to a pinyin initial by encoding it in GB2312 and finding which of the
 * consecutive code ranges holds its two-byte code; one shared instance serves every caller.
 */
package com.evdazo.emz.widget.listfilter;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into its pinyin initials ("海南" gives "hn"). The initial of a character
 * comes from its GB2312 code: the first-level characters are stored in pinyin order, so each
 * initial owns one range of codes. Other characters are kept as they are.
 */
public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();

	/** First GB2312 code of each initial's range; the last entry ends the first level. */
	private static final int[] RANGE_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";

	private final Charset mGb2312 = Charset.forName("GB2312");

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			String c = chinese.substring(i, i + 1);
			byte[] b = c.getBytes(mGb2312);
			// Characters that encode to a single byte, such as ASCII, skip the lookup and are
			// appended unchanged.
			if (b.length == 2) {
				// Masking undoes Java's signed bytes, so bytes 0xB0 and 0xA1 give code 0xB0A1,
				// which lies in the first range and becomes "a".
				int code = (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
				for (int n = 0; n < INITIALS.length(); n++) {
					// A code below the first start or at or past the last one matches no range,
					// and the original char is kept.
					if (code >= RANGE_STARTS[n] && code < RANGE_STARTS[n + 1]) {
						c = INITIALS.substring(n, n + 1);
						break;
					}
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
