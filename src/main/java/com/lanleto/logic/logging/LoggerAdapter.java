/*
 * Implements Logger2 by forwarding each call to the matching DebugLog static method. The
 * short-named methods call this class's longer-named ones, so each level reaches DebugLog through
 * a single path.
 */
package com.lanleto.logic.logging;

import com.lanleto.logic.Logger2;

public final class LoggerAdapter implements Logger2 {

	@Override
	public final void logError(Object callerClass, String log, Throwable tr) {
		// Takes the trace variant, so the stack trace is stored with the message.
		DebugLog.logErrorWithTrace(callerClass, log, tr);
	}

	@Override
	public final void logError(Object callerClass, String message) {
		DebugLog.logError(callerClass, message);
	}

	@Override
	public final void logInfo(Object callerClass, String message) {
		DebugLog.logInfo(callerClass, message);
	}

	@Override
	public final void logWarning(Object callerClass, String message) {
		DebugLog.logWarn(callerClass, message);
	}

	@Override
	public final void logDebug(Object callerClass, String message) {
		DebugLog.logDebug(callerClass, message);
	}

	@Override
	public final void logVerbose(Object callerClass, String message) {
		DebugLog.logVerbose(callerClass, message);
	}

	@Override
	public final void logException(Throwable tr) {
		DebugLog.logException(tr);
	}

	@Override
	public final void logWarningWithCause(Object callerClass, String log, Throwable tr) {
		// Maps to logWarnWithTrace, which stores the message with its stack trace as a WARN
		// record.
		DebugLog.logWarnWithTrace(callerClass, log, tr);
	}

	@Override
	public final void info(Object callerClass, String message) {
		logInfo(callerClass, message);
	}

	@Override
	public final void debug(Object callerClass, String message) {
		logDebug(callerClass, message);
	}

	@Override
	public final void warn(Object callerClass, String message) {
		logWarning(callerClass, message);
	}

	@Override
	public final void error(Object callerClass, String log, Throwable tr) {
		logError(callerClass, log, tr);
	}

	@Override
	public final void error(Throwable tr) {
		// Goes to logException, so the record gets the "EXCEPTION" source and level rather than
		// ERROR.
		logException(tr);
	}

	@Override
	public final void verbose(Object callerClass, String message) {
		logVerbose(callerClass, message);
	}

	@Override
	public final void log(Object callerClass, String message) {
		// Generic log calls are recorded at DEBUG level.
		logDebug(callerClass, message);
	}

	@Override
	public final void logActivityEvent(Object callerClass, String message) {
		// Activity events are recorded as plain INFO messages.
		logInfo(callerClass, message);
	}
}
