/*
 * Sends debug lines to the installed Printer or, when none is set, to standard error as "tag:
 * msg"; a null tag prints as empty.
 */
package base.tina.core.log;

/**
 * Debug log. Goes to standard error unless a platform printer is installed.
 */
public class LogPrinter {

	public interface Printer {
		void print(String tag, String msg);
	}

	private static volatile Printer printer;

	public static void setPrinter(Printer p) {
		printer = p;
	}

	public static void d(String tag, String msg) {
		if (tag == null)
			tag = "";
		// Read once into a local so a concurrent setPrinter(null) between the check and the call
		// cannot make p null.
		Printer p = printer;
		if (p != null)
			p.print(tag, msg);
		else
			System.err.println(tag + ": " + msg);
	}
}
