package com.prilavia.trace;

/**
 * Prints trace lines up to a level of detail.
 */
public final class Tracer {

	/**
	 * Trace levels, from the least to the most detailed.
	 */
	public enum Level {
		WARNING, INFO, VERBOSE, DEBUG, FINE;
	}

	private final Level level;
	private String name = "";
	public final boolean debug;
	public final boolean verbose;
	public final boolean fine;

	private Tracer(Level level) {
		this.level = level;
		this.verbose = isOn(Level.VERBOSE);
		this.debug = isOn(Level.DEBUG);
		this.fine = isOn(Level.FINE);
	}

	public static Tracer create(Level level) {
		return new Tracer(level);
	}

	/**
	 * Names the tracer; the name prefixes each line it prints.
	 */
	public void bind(String name) {
		this.name = name;
	}

	private boolean isOn(Level level) {
		return level.compareTo(this.level) <= 0;
	}

	public void log(String message, Level level) {
		if (isOn(level)) {
			System.out.println("<" + name + "> " + level + ": " + message);
		}
	}
}
