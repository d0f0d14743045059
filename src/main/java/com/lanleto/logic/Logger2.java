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
	 * Log error without an exception.
	 *
	 * @param caller  the caller
	 * @param message the message
	 */
	void logError (Object caller, String message);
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

	/**
	 * Same as {@link #logInfo(Object, String)}.
	 */
	void info (Object caller, String message);
	/**
	 * Same as {@link #logDebug(Object, String)}.
	 */
	void debug (Object caller, String message);
	/**
	 * Same as {@link #logWarning(Object, String)}.
	 */
	void warn (Object caller, String message);
	/**
	 * Same as {@link #logError(Object, String, Throwable)}.
	 */
	void error (Object caller, String message, Throwable exception);
	/**
	 * Same as {@link #logException(Throwable)}.
	 */
	void error (Throwable throwable);
	/**
	 * Same as {@link #logVerbose(Object, String)}.
	 */
	void verbose (Object caller, String message);
	/**
	 * Same as {@link #logDebug(Object, String)}.
	 */
	void log (Object caller, String message);
	/**
	 * Log an activity life cycle event, same as {@link #logInfo(Object, String)}.
	 */
	void logActivityEvent (Object caller, String message);
}
