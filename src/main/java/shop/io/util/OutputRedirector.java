package shop.io.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * OutputRedirector implents the redirection of the System.out to another PrintStream<br>
 * After the execution System.out is set back to System.out<br>
 * If an Exception is thrown, you can only watch the stackTrace<br>
 * OutputRedirector uses the charset "windows-1252"<br>
 * Use the filter()-method for filtering on a string-base<br>
 * <br>
 * TargetWriter defines what happens in the write()-method<br>
 * 1. setDevNullTargetWriter<br>
 * 2. setTargetWriter(JTextArea)<br>
 * 3. setTargetWriter(JTextComponent)<br>
 * 4. setTargetWriter(StringBuilder)<br>
 * 5. setTargetWriter(StringBuffer)<br>
 *
 */
public class OutputRedirector {

    /**
     * Extends ByteArrayOutputStream to redirect output to the current TargetWriter.<br>
     * 1. Can be used to redirect System.out or System.err<br>
     */
    private class TextAreaOutputStream extends ByteArrayOutputStream {
        private OutputRedirector redirector;

        private TextAreaOutputStream() {
			// Keeps the enclosing instance, so a subclass's overridden filter() applies.
			this.redirector = OutputRedirector.this;
		}

        @Override
        public synchronized void write(byte [] b, int off, int len) {
        	try {
        		//TODO eine Konstante
				String decoded = new String(b, off, len, "windows-1252");

				String outStr = redirector.filter(decoded);
				// targetWriter is read on every write, so switching writers while redirected takes
				// effect on the next output.
				targetWriter.write(outStr);
			}
        	catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				System.exit(0);
			}
            
			// The bytes are also kept in the inherited buffer, which is never reset.
			super.write(b, off, len);
        }
    }
    

    // FunctionalInterface -- single method interface
	// write a string to a target
    @FunctionalInterface
    private interface TargetWriter {
    	public void write(String s);
    }

    private TargetWriter targetWriter;
	private PrintStream consoleOut;
    
    
    public OutputRedirector() {
    	setDevNullTargetWriter();
    }
    
    public OutputRedirector(JTextArea target) {
    	setTargetWriter(target);
    }

    public OutputRedirector(JTextComponent target) {
    	setTargetWriter(target);
    }

    public OutputRedirector(StringBuilder target) {
    	setTargetWriter(target);
    }

    public OutputRedirector(StringBuffer target) {
    	setTargetWriter(target);
    }

    public void setDevNullTargetWriter() {
    	targetWriter = (s) -> { };
    }
    
    public void setTargetWriter(JTextArea target) {
    	targetWriter = (s) -> target.append(s);
    }

    public void setTargetWriter(JTextComponent target) {
    	// setText replaces the text, so the component shows only the latest chunk written. A
    	// variable typed as JTextArea picks the appending overload instead.
    	targetWriter = (s) -> target.setText(s);
    }

    public void setTargetWriter(StringBuilder target) {
    	targetWriter = (s) -> target.append(s);
    }

    public void setTargetWriter(StringBuffer target) {
    	targetWriter = (s) -> target.append(s);
    }

    /**
     * redirects System.out while invoke() runs
     */
    public final void execute() {
    	// This local shadows the field, so execute() leaves the stream saved by redirect()
    	// unchanged.
    	PrintStream consoleOut = System.out;
        // Autoflush pushes each println straight through write().
        PrintStream areaOut = new PrintStream(new TextAreaOutputStream(), true, Charset.forName("windows-1252"));
        
        System.setOut(areaOut);

        try {
        	invoke();
        } finally {
        	System.setOut(consoleOut);
        }
    }
    
    /**
     * redirect any system.out
     */
    public final void redirect() {
    	// Saves the stream that reset() restores, so redirect() must come first; before it,
    	// consoleOut is null.
    	consoleOut = System.out;
        PrintStream areaOut = new PrintStream(new TextAreaOutputStream(), true, Charset.forName("windows-1252"));
        
        System.setOut(areaOut);
    }
    
    /**
     * interrupt redirection
     */
    public final void reset() {
    	System.setOut(consoleOut);
    }
    
    /**
     * to be overwritten
     */
    public void invoke() {
    }
    
    /**
     * to be overwritten
     */
    public String filter(String text) {
    	return text;
    }
}
