/*
 * Every public entry point funnels into printLog, which replaces a null tag with the default,
 * joins the messages through getMessage and hands the result to the Log method for the level.
 */
package com.socks.library;

import android.util.Log;

/**
 * 日志工具：经android.util.Log输出；没有tag时用默认tag，null对象输出NULL_TIPS，
 * 没有内容时输出DEFAULT_MESSAGE，异常输出其堆栈，多个内容逐行输出
 */
public final class KLog {

	private static final String DEFAULT_TAG = "KLog";

	private KLog() {
	}

	public static void i(Object msg) {
		// A lone String resolves to this overload, not to i(String, Object...), since Java prefers
		// the non-varargs match, so KLog.i("hi") logs "hi" under the default tag; a null msg is
		// wrapped as one null element and prints NULL_TIPS.
		printLog(Constant.I, null, msg);
	}

	public static void i(String tag, Object... msgs) {
		printLog(Constant.I, tag, msgs);
	}

	public static void e(Object msg) {
		printLog(Constant.E, null, msg);
	}

	public static void e(String tag, Object... msgs) {
		printLog(Constant.E, tag, msgs);
	}

	public static void d(String tag, Object... msgs) {
		printLog(Constant.D, tag, msgs);
	}

	private static void printLog(int type, String tag, Object... msgs) {
		if (tag == null) {
			tag = DEFAULT_TAG;
		}
		String msg = getMessage(msgs);
		switch (type) {
		case Constant.D:
			Log.d(tag, msg);
			break;
		case Constant.I:
			Log.i(tag, msg);
			break;
		case Constant.E:
			Log.e(tag, msg);
			break;
		default:
			break;
		}
	}

	private static String getMessage(Object... msgs) {
		// Calling with no messages after the tag, or with a null array, logs DEFAULT_MESSAGE.
		if (msgs == null || msgs.length == 0) {
			return Constant.DEFAULT_MESSAGE;
		}
		StringBuilder sb = new StringBuilder();
		// For example, "a" followed by null gives "a", then the line separator, then NULL_TIPS.
		for (int i = 0; i < msgs.length; i++) {
			if (i > 0) {
				sb.append(Constant.LINE_SEPARATOR);
			}
			Object msg = msgs[i];
			if (msg == null) {
				sb.append(Constant.NULL_TIPS);
			} else if (msg instanceof Throwable) {
				sb.append(Log.getStackTraceString((Throwable) msg));
			} else {
				sb.append(msg);
			}
		}
		return sb.toString();
	}
}
