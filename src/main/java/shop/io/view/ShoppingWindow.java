/*
 * Runs the shop's main window as three cards (login, shopping and output) switched through one
 * CardLayout. The model is loaded first because the payment box is filled from the account store;
 * widgets and layout follow, and listeners come last because they use the CardLayout created
 * during layout. Logging in sets the current account and points the redirector at the output text
 * area. After that, every change to the order list, a shipping option or the payment choice calls
 * updateState, which rebuilds the account's order and refreshes the displays. Logging out drops
 * the account and switches the redirector to its dev-null writer.
 */
package shop.io.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

import shop.io.accessors.AccountAccessor;
import shop.io.accessors.ArticleAccessor;
import shop.io.accessors.Configuration;
import shop.io.accessors.PaymentWrapper;
import shop.io.accessors.ProductAccessor;
import shop.io.util.OutputRedirector;
import shop.model.account.Account;

public class ShoppingWindow extends JFrame {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 600;

    /**
     * Names under which the three cards are registered with contentControl.
     */
    private static final String LOGIN_PANEL = "LOGIN_PANEL";
    private static final String SHOPPING_PANEL = "SHOPPING_PANEL";
    private static final String OUTPUT_PANEL = "OUTPUT_PANEL";

    /**
     * These labels double as the keys of the map an EntryDialog returns, so registration and login
     * read values back by the same strings.
     */
    private static final String FIRST = "First Name";
    private static final String LAST = "Last Name";
    private static final String PHONE = "Phone";
    private static final String USER = "Username";
    private static final String PASS = "Password";

    private ProductAccessor products;
    private ArticleAccessor articles;
    private AccountAccessor accounts;
    private Account account; // Current, Logged-In account

    private JList<Object> productList;
    private JList<Object> orderList;
    private JComboBox<Object> paymentList;
    private DefaultListModel<Object> productListModel;
    private DefaultListModel<Object> orderListModel;

    /**
     * contentPanel holds the three cards. Its CardLayout, contentControl, is created in
     * createWidgetLayout and used by the button listeners to switch cards.
     */
    private JPanel contentPanel = new JPanel();
    private CardLayout contentControl;

    private JButton registerButton = new JButton("Register");
    private JButton loginButton = new JButton("Login");
    private JButton logoutButton1 = new JButton("Logout");
    private JButton logoutButton2;
    private JButton showButton1;
    private JButton showButton2;
    private JButton shoppingButton;
    private JButton outputButton = new JButton("View");

    private JButton addButton;
    private JButton removeButton;
    private JButton orderButton;

    private EntryDialog registerDialog;
    private EntryDialog loginDialog;

    private JCheckBox standardCheck;
    /**
     * Holds one box per name in Configuration.CHECK_LABELS for which Account has a matching
     * method; names without one are skipped silently.
     */
    private List<DecoratorCheckBox> checks;
    private JTextField costsField;
    private JTextField paymentField;

    private JTextArea outputTextArea;

    private OutputRedirector redirector;

    /**
     * Ties a shipping-option box to the Account method named Configuration.ADD plus the label,
     * looked up by reflection. Toggling the box rebuilds the order through updateState.
     */
    private class DecoratorCheckBox {

        private Method add;

        private JCheckBox checkBox;

        DecoratorCheckBox(String label) throws NoSuchMethodException, SecurityException {
            // Throws NoSuchMethodException when Account lacks the method; initializeWidgets
            // catches it and leaves that option out.
            add = Account.class.getMethod(Configuration.ADD + label);
            checkBox = new JCheckBox(label);
            checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
            checkBox.setOpaque(false);
            checkBox.addActionListener(e -> updateState());
        }

        /**
         * Invokes the method only when the box is ticked. updateState calls this right after
         * rebuilding the order, so each call applies the option to a fresh order.
         */
        void decorate(Account account) {
            if (checkBox.isSelected()) {
                try {
                    add.invoke(account);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Unticking as well as disabling means a later enable starts unselected, so options do not
         * carry over to a non-physical order or to another login.
         */
        public void disable() {
            checkBox.setEnabled(false);
            checkBox.setSelected(false);
        }

        public void enable() {
            checkBox.setEnabled(true);
        }

    }

    public ShoppingWindow() {
        super("Shopping");
        showButton1 = new JButton("Phone");
        logoutButton2 = new JButton("Logout");
        shoppingButton = new JButton("Back");
        showButton2 = new JButton("Phone");
        registerDialog = new EntryDialog(this, "Registration",
                FIRST, LAST, PHONE, USER,
                EntryDialog.PasswordString.pw(PASS));
        loginDialog = new EntryDialog(this, "Login",
                USER, EntryDialog.PasswordString.pw(PASS));
        productListModel = new DefaultListModel<>();
        productList = new JList<>(productListModel);
        orderListModel = new DefaultListModel<>();
        orderList = new JList<>(orderListModel);
        addButton = new JButton("    Add    ");
        removeButton = new JButton("Remove");
        orderButton = new JButton("Order");
        standardCheck = new JCheckBox("Standard Shipment");
        checks = new ArrayList<>();
        costsField = new JTextField(15);
        paymentList = new JComboBox<>();
        paymentField = new JTextField(25);
        initializeModel();
        initializeWidgets();
        createWidgetLayout();
        createWidgetInteraction();
        setContentPane(contentPanel);
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationByPlatform(true);
        pack();
        setVisible(true);
    }


    /**
     * Lists all products first and then all articles in one model, then starts the redirector.
     */
    private void initializeModel() {
        accounts = new AccountAccessor();
        products = new ProductAccessor();
        articles = new ArticleAccessor();
        for (Object product : products.getProducts()) {
            productListModel.addElement(product);
        }
        for (Object product : articles.getProducts()) {
            productListModel.addElement(product);
        }
        redirector = new OutputRedirector();
        redirector.redirect();
    }


    /**
     * Runs on window close: it resets the redirector and saves the accounts, so registrations made
     * during the session are kept.
     */
    private void disposeModel() {
        redirector.reset();
        accounts.save();
        accounts = null;
    }


    private void initializeWidgets() {
        standardCheck.setEnabled(false);
        for (String label : Configuration.CHECK_LABELS) {
            try {
                checks.add(new DecoratorCheckBox(label));
            } catch (Exception e) {
                //Ignore.
            }
        }
        // These disabled fields serve as read-only displays; black disabled text keeps them
        // readable.
        costsField.setEnabled(false);
        costsField.setDisabledTextColor(Color.BLACK);
        paymentField.setEnabled(false);
        paymentField.setDisabledTextColor(Color.BLACK);
        // Index 0 is filled from configuration as the entry that the paymentList listener skips.
        paymentList.addItem(Configuration.PAYMENTS[0][0]);
        for (PaymentWrapper payment : accounts.getPayments()) {
            paymentList.addItem(payment);
        }
    }


    /**
     * Builds the three cards. Each card is a BackgroundPanel, so inner panels are set non-opaque
     * to let the image show through. The shopping card is a one-row, three-column grid: the
     * product list, the Add/Remove buttons, and an order column with the order list above and the
     * options, costs, payment and Order stack below.
     */
    private void createWidgetLayout() {
        JPanel loginPanel = new BackgroundPanel(Configuration.SPLASH_PATH);
        loginPanel.setLayout(new BorderLayout());
        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(registerButton);
        buttons.add(loginButton);
        loginPanel.add(buttons, BorderLayout.SOUTH);
        JPanel shoppingPanel = new BackgroundPanel(Configuration.BACKGROUND_PATH);
        shoppingPanel.setLayout(new BorderLayout());
        JPanel main = new JPanel(new GridLayout(1, 3));
        main.setOpaque(false);
        JScrollPane scrollPanel = new JScrollPane(productList);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(scrollPanel, BorderLayout.CENTER);
        main.add(panel);
        panel = new JPanel();
        panel.setOpaque(false);
        panel.add(addButton);
        panel.add(box(20, 0));
        panel.add(removeButton);
        main.add(panel);
        JPanel orderPanel = new JPanel(new GridLayout(2, 1));
        orderPanel.setOpaque(false);
        scrollPanel = new JScrollPane(orderList);
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(scrollPanel, BorderLayout.CENTER);
        buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(orderButton);
        panel.add(buttons, BorderLayout.SOUTH);
        orderPanel.add(scrollPanel);
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setOpaque(false);
        standardCheck.setAlignmentX(Component.LEFT_ALIGNMENT);
        standardCheck.setOpaque(false);
        panel.add(standardCheck);
        for (DecoratorCheckBox cb : checks) {
            panel.add(cb.checkBox);
        }
        // Capping the maximum size at the preferred size stops BoxLayout from stretching these
        // controls to the column width.
        costsField.setMaximumSize(costsField.getPreferredSize());
        panel.add(costsField);
        panel.add(box(0, 10));
        paymentList.setAlignmentX(Component.LEFT_ALIGNMENT);
        paymentList.setMaximumSize(paymentList.getPreferredSize());
        panel.add(paymentList);
        panel.add(box(0, 5));
        paymentField.setAlignmentX(Component.LEFT_ALIGNMENT);
        paymentField.setMaximumSize(paymentField.getPreferredSize());
        panel.add(paymentField);
        panel.add(box(0, 10));
        orderButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(orderButton);
        orderPanel.add(panel);
        main.add(orderPanel);
        shoppingPanel.add(main, BorderLayout.CENTER);
        buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(logoutButton1);
        buttons.add(showButton1);
        buttons.add(outputButton);
        shoppingPanel.add(buttons, BorderLayout.SOUTH);
        shoppingPanel.add(box(20, 20), BorderLayout.NORTH);
        shoppingPanel.add(box(20, 20), BorderLayout.WEST);
        shoppingPanel.add(box(20, 20), BorderLayout.EAST);
        JPanel outputPanel = new BackgroundPanel(Configuration.BACKGROUND_PATH);
        outputPanel.setLayout(new BorderLayout());
        outputPanel.add(box(20, 20), BorderLayout.NORTH);
        outputPanel.add(box(20, 20), BorderLayout.WEST);
        outputPanel.add(box(20, 20), BorderLayout.EAST);
        outputTextArea = new JTextArea();
        DefaultCaret caret = (DefaultCaret) outputTextArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE); // Always scroll.
        outputPanel.add(new JScrollPane(outputTextArea), BorderLayout.CENTER);
        buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(logoutButton2);
        buttons.add(showButton2);
        buttons.add(shoppingButton);
        outputPanel.add(buttons, BorderLayout.SOUTH);
        contentControl = new CardLayout();
        contentPanel.setLayout(contentControl);
        contentPanel.add(loginPanel, LOGIN_PANEL);
        contentPanel.add(shoppingPanel, SHOPPING_PANEL);
        contentPanel.add(outputPanel, OUTPUT_PANEL);
        // The login card is shown first; the other cards are reached only after a successful
        // login.
        contentControl.show(contentPanel, LOGIN_PANEL);
    }


    private static Component box(int width, int height) {
        return Box.createRigidArea(new Dimension(width, height));
    }


    private void createWidgetInteraction() {
        // The dialog is modal, so getEntry is read only after the user presses OK or cancels; a
        // null entry means cancelled, and nothing is registered.
        registerButton.addActionListener(e -> {
            registerDialog.setVisible();
            Map<String, String> credentials = registerDialog.getEntry();
            if (credentials != null) {
                accounts.add(
                        credentials.get(FIRST), credentials.get(LAST), credentials.get(PHONE),
                        credentials.get(USER), credentials.get(PASS));
            }
        });
        loginButton.addActionListener(e -> {
            loginDialog.setVisible();
            Map<String, String> credentials = loginDialog.getEntry();
            if (credentials != null) {
                // accounts.get decides the login. A cancelled dialog or a failed lookup leaves
                // account null and the login card in place.
                account = accounts.get(credentials.get(USER), credentials.get(PASS));
            } else {
                account = null;
            }
            if (account != null) {
                contentControl.show(contentPanel, SHOPPING_PANEL);
                // From here on, redirected output goes to the output card's text area. updateState
                // then builds an order for the new account, which is empty on first login.
                redirector.setTargetWriter(outputTextArea);
                updateState();
            }
        });
        logoutButton1.addActionListener(e -> logout());
        logoutButton2.addActionListener(e -> logout());
        showButton1.addActionListener(e -> account.showMobile());
        showButton2.addActionListener(e -> account.showMobile());
        shoppingButton.addActionListener(e -> contentControl.show(contentPanel, SHOPPING_PANEL));
        outputButton.addActionListener(e -> contentControl.show(contentPanel, OUTPUT_PANEL));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                disposeModel();
            }
            @Override
            public void windowClosing(WindowEvent e) {
                disposeModel();
            }
        });
        addButton.addActionListener(e -> {
            List<Object> selection = productList.getSelectedValuesList();
            if (selection.isEmpty()) return;
            for (Object product : selection) {
                orderListModel.addElement(product);
            }
            updateState();
        });
        removeButton.addActionListener(e -> {
            int[] indices = orderList.getSelectedIndices();
            for (int i = 0; i < indices.length; i++) {
                // getSelectedIndices is ascending, and each removal shifts later items up by one,
                // so subtracting the count already removed hits the right item. For example, a
                // selection of [1, 3] removes index 1, then index 3 - 1 = 2, which holds the item
                // that was at 3.
                orderListModel.remove(indices[i] - i);
            }
            updateState();
        });
        paymentList.addActionListener(e -> {
            if (paymentList.getSelectedIndex() == 0) return; // The first item is a placeholder, not a payment.
            PaymentWrapper payment = (PaymentWrapper) paymentList.getSelectedItem();
            // The chosen payment is applied with this frame and the account. updateState
            // afterwards displays the resulting policy and enables ordering.
            payment.invoke(this, account);
            updateState();
        });
        orderButton.addActionListener(e -> {
            // After completing, the list is cleared and updateState rebuilds an empty order. The
            // output card then shows what was printed.
            account.complete();
            orderListModel.clear();
            updateState();
            contentControl.show(contentPanel, OUTPUT_PANEL);
        });
    }


    /**
     * account.logout must run before the field is set to null. Output is switched away before the
     * text area is emptied, so nothing from this session stays visible.
     */
    private void logout() {
        account.logout();
        account = null;
        redirector.setDevNullTargetWriter();
        outputTextArea.setText("");
        orderListModel.clear();
        for (DecoratorCheckBox cb : checks) {
            cb.disable();
        }
        productList.setSelectedIndex(0);
        productList.clearSelection();
        contentControl.show(contentPanel, LOGIN_PANEL);
    }


    /**
     * Rebuilds the account's order from scratch on every call instead of tracking changes. It
     * clears the order, adds every listed item through products.add, then applies the ticked
     * shipping options only for physical orders; for non-physical orders all option boxes are
     * unticked and disabled. The Order button is enabled only once a payment policy string exists.
     */
    private void updateState() {
        account.clearOrder();
        for (int i = 0; i < orderListModel.size(); i++) {
            products.add(account, orderListModel.getElementAt(i));
        }
        if (account.isPhysicalOrder()) {
            standardCheck.setSelected(true);
            for (DecoratorCheckBox cb : checks) {
                cb.enable();
                cb.decorate(account);
            }
        } else {
            standardCheck.setSelected(false);
            for (DecoratorCheckBox cb : checks) {
                cb.disable();
            }
        }
        // Concatenating with an empty string turns the euro amount into text, followed by the euro
        // sign.
        costsField.setText("" + account.getCostsAsEuro() + " \u20ac");
        if (account.getPolicyAsString() == null) {
            paymentField.setText("");
        } else {
            paymentField.setText(account.getPolicyAsString());
        }
        orderButton.setEnabled(account.getPolicyAsString() != null);
    }


    @SuppressWarnings("unused")
    private void initializationForDevelopment() {
        account = accounts.get("john.doe", "secret");
        if (account == null) {
            accounts.add("John", "Doe", "555 555-01", "john.doe", "secret");
            account = accounts.get("john.doe", "secret");
        }
        account.clearOrder();
        contentControl.show(contentPanel, SHOPPING_PANEL);
        updateState();
    }


    /**
     * The constructor builds, packs and shows the window itself, so creating it is all main needs
     * to do.
     */
    public static void main(String[] args) {
        new ShoppingWindow();
    }

}
