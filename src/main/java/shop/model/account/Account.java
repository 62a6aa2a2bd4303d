package shop.model.account;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import shop.model.product.Product;

/** A customer: credentials, one payment policy, the order in progress and the texts its phone received. */
public class Account {

	private static final double STANDARD_SHIPMENT = 4.99,
								EXPRESS = 9.99,
								POST_BOX = 1.99,
								TRACKING = 2.99;

	private String first, last, phone, user, pass;
	/** The payment as getPolicyAsString() shows it, null until one is set. */
	private String policy;

	private List<Product> order = new ArrayList<>();
	private Map<String, Double> shipping = new LinkedHashMap<>();
	private List<String> texts = new ArrayList<>();

	/** @param pass the password as "hash:salt" text. */
	public Account(String first, String last, String phone, String user, String pass) {
		this.first = first;
		this.last = last;
		this.phone = phone;
		this.user = user;
		this.pass = pass;
	}

	public boolean owns(String user) {
		return this.user.equals(user);
	}

	/** @param pass the candidate password, hashed with this account's salt. */
	public boolean login(String user, String pass) {
		return owns(user) && this.pass.equals(pass);
	}

	public void logout() {
		clearOrder();
	}

	public void add(Product product) {
		order.add(product);
	}

	public void clearOrder() {
		order.clear();
		shipping.clear();
	}

	public boolean isPhysicalOrder() {
		for (Product product : order) {
			if (product.isPhysical()) return true;
		}
		return false;
	}

	public void addExpress() {
		shipping.put("Express", EXPRESS);
	}

	public void addPostBox() {
		shipping.put("PostBox", POST_BOX);
	}

	public void addTracking() {
		shipping.put("Tracking", TRACKING);
	}

	/** Shipping is charged only for a physical order: the standard shipment plus the chosen options. */
	private double getCosts() {
		double costs = 0;
		for (Product product : order) {
			costs += product.getPrice();
		}
		if (isPhysicalOrder()) {
			costs += STANDARD_SHIPMENT;
			for (double fee : shipping.values()) {
				costs += fee;
			}
		}
		return costs;
	}

	public String getCostsAsEuro() {
		return String.format("%.2f", getCosts());
	}

	public void setDirectDebit(String bank, String account) {
		policy = "Direct-Debit: " + bank + ", " + account;
	}

	public void setCreditCard(String number) {
		policy = "Credit Card: " + number;
	}

	public void setTransfer(String email) {
		policy = "Transfer: " + email;
	}

	public void setPayPal(String email) {
		policy = "PayPal: " + email;
	}

	public String getPolicyAsString() {
		return policy;
	}

	/** Prints the order to System.out and sends a confirmation text to the phone. */
	public void complete() {
		System.out.println("Order of " + first + " " + last + " (" + user + ")");
		for (Product product : order) {
			System.out.println("  " + product);
		}
		if (isPhysicalOrder()) {
			System.out.println("  Shipping: Standard Shipment" + (shipping.isEmpty() ? "" : ", " + String.join(", ", shipping.keySet())));
		}
		System.out.println("  Total: " + getCostsAsEuro() + " EUR");
		System.out.println("  Payment: " + policy);
		System.out.println();
		texts.add("Dear " + first + " " + last + ", thank you for your order of " + getCostsAsEuro() + " EUR.");
	}

	/** Stand-in for the phone, a device: a plain dialog shows the texts it received. */
	public void showMobile() {
		JOptionPane.showMessageDialog(null, String.join("\n", texts), phone, JOptionPane.PLAIN_MESSAGE);
	}

	@Override
	public String toString() {
		return first + " " + last + " (" + user + "), " + phone + ", " + policy;
	}
}
