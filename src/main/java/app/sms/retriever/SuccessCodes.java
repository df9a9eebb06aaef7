/*
 * Maps result codes to a report status: codes in the set (just 0) give 0, all others give 1.
 */
package app.sms.retriever;

import java.util.HashSet;
import java.util.Set;

public class SuccessCodes {
	public static final Set<Integer> successCodes = new HashSet<>();
	static {
		successCodes.add(0);
	}

	public static int statusOf(int code) {
		return (successCodes.contains(code)) ? 0 : 1;
	}
}
