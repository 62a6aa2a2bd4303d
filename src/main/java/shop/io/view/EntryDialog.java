/*
 * Builds a reusable modal form with one labeled field per label and returns the typed values as a
 * map keyed by label text, or null when cancelled. Labels wrapped as PasswordString get masked
 * fields. OK, Cancel and closing the window all hide the dialog and clear its fields, so the same
 * instance can be shown again. Because the dialog is application-modal, showing it blocks until
 * one of these happens, and the result is read afterwards through getEntry.
 */
package shop.io.view;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EntryDialog extends JDialog {

    private static final int MIN_FIELD_LENGTH = 10;

    private Window window;
    private String[] keys;
    private JTextField[] texts;
    private JPasswordField[] pws;
    /**
     * Holds the last result: null until OK is pressed, and set back to null by any cancel.
     */
    private Map<String, String> entry = null;

    /**
     * Marker type for labels: it behaves as its string, but messagePanel checks for this class to
     * choose a masked field over a plain text field.
     */
    public static class PasswordString implements CharSequence {
        private String str;

        public static PasswordString pw(String string) {
            return new PasswordString(string);
        }

        public PasswordString(String str) {
            this.str = str;
        }

        @Override
        public int length() {
            return str.length();
        }

        @Override
        public char charAt(int index) {
            return str.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return str.subSequence(start, end);
        }

        @Override
        public String toString() {
            return str;
        }
    }

    public EntryDialog(Window window, String title, CharSequence... labels) {
        super(window, title, Dialog.ModalityType.APPLICATION_MODAL);
        this.window = window;
        JOptionPane optionPane = new JOptionPane(messagePanel(labels),
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // JOptionPane fires an event only when its value changes, so resetting the value
        // afterwards lets the same button fire again on a later showing. Non-integer values, such
        // as the reset value itself, are ignored.
        optionPane.addPropertyChangeListener(e -> {
            Object value = optionPane.getValue();
            if (!(value instanceof Integer)) return;
            int n = (Integer) value;
            if (n == JOptionPane.CANCEL_OPTION) cancel();
            else if (n == JOptionPane.OK_OPTION) accept();
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        });
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        setContentPane(optionPane);
        pack();
        setLocationByPlatform(true);
    }

    /**
     * Creates, shows and disposes a one-time dialog; setVisible blocks until the user finishes, so
     * the returned entry is already final.
     */
    public static Map<String, String> showEntryDialog(Window window, String title, CharSequence... labels) {
        EntryDialog dialog = new EntryDialog(window, title, labels);
        dialog.setVisible();
        dialog.dispose();
        return dialog.getEntry();
    }

    private void accept() {
        setVisible(false);
        entry = new HashMap<>();
        // The arrays are parallel: for each index exactly one of texts and pws is non-null, as set
        // up in messagePanel.
        for (int i = 0; i < keys.length; i++) {
            if (texts[i] != null) {
                entry.put(keys[i], texts[i].getText());
            } else {
                entry.put(keys[i], new String(pws[i].getPassword()));
            }
        }
        // Clearing after copying keeps typed passwords from showing in the fields on the next
        // showing.
        clear();
    }

    private void cancel() {
        setVisible(false);
        entry = null;
        clear();
    }

    private void clear() {
        for (int i = 0; i < keys.length; i++) {
            if (texts[i] != null) {
                texts[i].setText("");
            } else {
                pws[i].setText("");
            }
        }
    }

    private JPanel messagePanel(CharSequence[] labels) {
        // Fills the parallel arrays that accept and clear rely on. Keys take each label's text, so
        // two equal labels share one map key and the later field's value wins.
        keys = new String[labels.length];
        texts = new JTextField[labels.length];
        pws = new JPasswordField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            keys[i] = labels[i].toString();
            if (labels[i] instanceof PasswordString) {
                pws[i] = new JPasswordField(MIN_FIELD_LENGTH);
            } else {
                texts[i] = new JTextField(MIN_FIELD_LENGTH);
            }
        }
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JPanel labelPanel = new JPanel(new GridLayout(0, 1, 2, 2));
        JPanel inputPanel = new JPanel(new GridLayout(0, 1, 2, 2));
        for (int i = 0; i < labels.length; i++) {
            labelPanel.add(new JLabel(keys[i], JLabel.RIGHT));
            if (texts[i] != null) {
                inputPanel.add(texts[i]);
            } else {
                inputPanel.add(pws[i]);
            }
        }
        // A one-field form gets an empty second row in both grid columns, which keeps the label
        // and field rows paired.
        if (labels.length == 1) {
            labelPanel.add(Box.createRigidArea(new Dimension(0, 0)));
            inputPanel.add(Box.createRigidArea(new Dimension(0, 0)));
        }
        panel.add(labelPanel, BorderLayout.WEST);
        panel.add(inputPanel, BorderLayout.CENTER);
        return panel;
    }

    public void setVisible() {
        setLocationRelativeTo(window);
        setVisible(true);
    }

    public Map<String, String> getEntry() {
        return entry;
    }

    /**
     * Shows the same dialog twice to exercise reuse: the second showing starts with cleared fields
     * and prints its own result.
     */
    public static void main(String[] args) {
        EntryDialog d = new EntryDialog(null, "Test",
                "Entry", "Another Entry", PasswordString.pw("Secret Entry"));
        d.setVisible();
        System.out.println(d.getEntry());
        d.setVisible();
        System.out.println(d.getEntry());
    }

}
