package com.lanleto.logic;

/**
 * The interface Logger 2.
 */
public interface Logger2 {
	/**
	 * Log info.
	 *
	 * @param caller  the caller
	 * @param message the message
	 */
	void logInfo (Object caller, String message);
	/**
	 * Log error.
	 *
	 * @param caller    the caller
	 * @param message   the message
	 * @param exception the exception
	 */
	void logError (Object caller, String message, Throwable exception);
	/**
	 * Log exception.
	 *
	 * @param throwable the throwable
	 */
	void logException (Throwable throwable);
	/**
	 * Log warning.
	 *
	 * @param caller  the caller
	 * @param message the message
	 */
	void logWarning (Object caller, String message);
	/**
	 * Log warning with cause.
	 *
	 * @param caller  the caller
	 * @param message the message
	 * @param tr      the tr
	 */
	void logWarningWithCause (Object caller, String message, Throwable tr);
	/**
	 * Log debug.
	 *
	 * @param caller  the caller
	 * @param message the message
	 */
	void logDebug (Object caller, String message);
	/**
	 * Log verbose.
	 *
	 * @param caller  the caller
	 * @param message the message
	 */
	void logVerbose (Object caller, String message);
}
