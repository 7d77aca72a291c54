/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no registry
 * serves in a form that runs here: called members only; hits are logged under the tag "GAv3",
 * nothing is sent.
 */
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

	/** Every hit is logged, whatever the level. */
	public void setLogLevel(LogLevel level) {
	}
}
