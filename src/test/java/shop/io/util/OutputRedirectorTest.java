/*
 * Tests OutputRedirector, which replaces System.out so printed text goes into a Swing text
 * component or a StringBuilder until reset restores the console.
 */
package shop.io.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class OutputRedirectorTest {

	@Test
	void redirectsIntoTargetsUntilReset() {
		PrintStream console = System.out;
		OutputRedirector redirector = new OutputRedirector();
		redirector.redirect();
		JTextArea area = new JTextArea();
		redirector.setTargetWriter(area);
		System.out.print("one ");
		System.out.print("two");
		JTextField field = new JTextField();
		// The field ends up holding only the last print, so a text field target has its text
		// replaced on each print, while the text area appends.
		redirector.setTargetWriter(field);
		System.out.print("three ");
		System.out.print("four");
		redirector.reset();
		assertSame(console, System.out);
		assertEquals("one two", area.getText());
		assertEquals("four", field.getText());
	}

	@Test
	void executeFiltersAroundInvoke() {
		PrintStream console = System.out;
		StringBuilder sb = new StringBuilder();
		// execute wraps invoke in redirect and reset, and each printed text passes through filter
		// before it reaches the StringBuilder.
		new OutputRedirector(sb) {
			@Override
			public void invoke() {
				System.out.print("h\u00e9llo");
			}
			@Override
			public String filter(String text) {
				return text.toUpperCase();
			}
		}.execute();
		assertSame(console, System.out);
		assertEquals("H\u00c9LLO", sb.toString());
	}

	@Test
	void testRedirectPrintsOnlyTheFirstLine() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// Only the first line that TestRedirect prints may reach the real console.
			TestRedirect.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertEquals("Output to a StringBuilder: Hello World", out.toString().strip());
	}
}
