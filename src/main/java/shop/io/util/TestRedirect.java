/*
 * Demonstrates OutputRedirector: only "Hello World" lands in the StringBuilder, because the
 * discard writer replaces it before the second print.
 */
package shop.io.util;

public class TestRedirect {
	
	public static void main(String [] args) {
		StringBuilder sb = new StringBuilder();
		sb.append("Output to a StringBuilder: ");

		OutputRedirector redirector = new OutputRedirector();		
		redirector.redirect();
		redirector.setTargetWriter(sb);
		System.out.println("Hello World");

		redirector.setDevNullTargetWriter();		
		System.out.println("Hello again");

		redirector.reset();
		System.out.println(sb);
	}
}
