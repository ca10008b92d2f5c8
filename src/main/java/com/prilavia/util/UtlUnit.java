package com.prilavia.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unit parsing and formatting utilities.
 */
public final class UtlUnit {

	/**
	 * Byte units, each 1024 times the one before.
	 */
	public enum ByteUnit {
		Bytes, Kilobytes, Megabytes, Gigabytes;

		final long size() {
			return 1L << (10 * ordinal());
		}

		/**
		 * Matches the full name, its initial, or its initial followed by 'b', in any case.
		 */
		final boolean matches(String suffix) {
			String initial = name().substring(0, 1);
			return suffix.equalsIgnoreCase(name()) || suffix.equalsIgnoreCase(initial) || suffix.equalsIgnoreCase(initial + "b");
		}
	}

	private static final Pattern BYTES = Pattern.compile("\\s*([0-9]*\\.?[0-9]+)\\s*([a-zA-Z]*)\\s*");

	private UtlUnit() {
	}

	/**
	 * Parses a byte size such as "512", "64k" or "1.5 MB". A unit on the value wins over the
	 * default unit.
	 *
	 * @return the size in the target unit
	 * @throws IllegalArgumentException
	 *             if the value is not a byte size
	 */
	public static double parseBytes(String value, ByteUnit defaultUnit, ByteUnit targetUnit) {
		Matcher matcher = BYTES.matcher(value);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("invalid byte size '" + value + "'");
		}
		ByteUnit unit = defaultUnit;
		String suffix = matcher.group(2);
		if (!suffix.isEmpty()) {
			unit = null;
			for (ByteUnit candidate : ByteUnit.values()) {
				if (candidate.matches(suffix)) {
					unit = candidate;
				}
			}
			if (unit == null) {
				throw new IllegalArgumentException("invalid byte unit '" + suffix + "' in '" + value + "'");
			}
		}
		return Double.parseDouble(matcher.group(1)) * unit.size() / targetUnit.size();
	}

	/**
	 * @return the byte count in the largest unit that keeps it at 1 or more, e.g. "1.5 KB"
	 */
	public static String readableBytesSize(long bytes) {
		int exponent = 0;
		while (exponent < 4 && Math.abs(bytes) >= (1L << (10 * (exponent + 1)))) {
			exponent++;
		}
		if (exponent == 0) {
			return bytes + " B";
		}
		return String.format(Locale.ROOT, "%.1f %sB", bytes / (double)(1L << (10 * exponent)), "KMGT".charAt(exponent - 1));
	}

	/**
	 * @return the duration in milliseconds, e.g. "12.345 ms"
	 */
	public static String formatDuration(long duration, TimeUnit unit) {
		return String.format(Locale.ROOT, "%.3f ms", unit.toNanos(duration) / 1e6);
	}
}
