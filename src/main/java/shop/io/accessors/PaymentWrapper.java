package shop.io.accessors;

import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import shop.io.view.EntryDialog;
import shop.model.account.Account;

/** Objects of this class can invoke the specific setPolicy(...)-method of an account-object and serves, so to say, as an adapter. */
public class PaymentWrapper {
	
	private String name, normalized;
	private String[] labels;
	private Class<?> policyClass;
	private Method setIndividualPolicy, setPolicy;
	private Constructor<?> policyConstructor;

	/** Takes a name, followed by labels to form / to set a payment policy.
	 * @param nameAndlabels a name, followed by labels to form / to set a payment policy. */
	public PaymentWrapper(String[] nameAndlabels) {
		// The first element is the name and the rest are labels, so the array must not be empty.
		this(nameAndlabels[0], Arrays.copyOfRange(nameAndlabels, 1, nameAndlabels.length));
	}
	/** Takes a name and labels to form / to set a payment policy.
	 * @param name a name.
	 * @param labels labels to form / to set a payment policy. */
	public PaymentWrapper(String name, String[] labels) {
		this.name = name;
		this.labels = labels;
		
		// Case is kept here, unlike in AccountAccessor, because is() compares ignoring case.
		normalized = normalize(name);
		// Looks up an Account setter named set plus the name, with one String parameter per label.
		// For example, Direct-Debit maps to setDirectDebit(String, String).
		setIndividualPolicy = Configuration.REFLECTOR.getMethod(Account.class, Configuration.SET + normalized, stringTypes(labels.length));
		// Alternative route: a one-parameter setPolicy plus a class named after the normalized
		// name that has a String-per-label constructor.
		setPolicy = Configuration.REFLECTOR.getMethod(Account.class, Configuration.SET_POLICY, 1);
		policyClass = Configuration.REFLECTOR.getClass(normalized);
		policyConstructor = Configuration.REFLECTOR.getConstructor(policyClass, stringTypes(labels.length));
	}
	
	/** Returns @{code true} if this wrapper represents a set policy-method for a specific payment policy.
	 * @param name the name of s specific payment policy.
	 * @return @{code true} if this wrapper represents a set policy-method for a specific payment policy. */
	protected boolean is(String name) {
		if (name == null) {
			return false;
		}
		return normalized.equalsIgnoreCase(normalize(name));
	}
	/** Returns @{code true} if this wrapper can invoke a set policy-method of an account.
	 * @return @{code true} if this wrapper can invoke a set policy-method of an account. */
	protected boolean isValid() {
		if (setIndividualPolicy == null) {
			if (setPolicy == null || policyConstructor == null) return false;
		}
		return true;
	}
	private String normalize(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z'
					|| '0' <= c && c <= '9'
					|| c == '_') sb.append(c);
		}
		return sb.toString();
	}
	private Class<?>[] stringTypes(int count) {
		Class<?>[] types = new Class<?>[count];
		for (int i = 0; i < types.length; i++) {
			types[i] = String.class;
		}
		return types;
	}
	
	/**
	 * Returns null if the dialog is cancelled. Values are ordered by labels.
	 */
	private Object[] getArguments(Window window) {
		Map<String, String> entry = EntryDialog.showEntryDialog(window, name, labels);
		if (entry == null) {
			return null;
		}
		Object[] arguments = new Object[labels.length];
		for (int i = 0; i < arguments.length; i++) {
			arguments[i] = entry.get(labels[i]);
		}
		return arguments;
	}
	/** Invokes the setPolicy-method of a given account and takes as arguments the given @{code arguments}.
	 * Has no effect unless this payment wrapper represents a set policy for a specific payment policy and @{code arguments} is not @{code null}.
	 * @param account an account to invoke a set policy-method by passing as argument an object with the specified @{code arguments}. 
	 * @param arguments an array of objects that is used as payment arguments. */
	public void invoke(Account account, Object[] arguments) {
		if (!isValid())
			return;
		if (arguments == null)
			return;
		try {
			// When both routes are available, the policy object route is preferred over the
			// individual setter.
			if (setPolicy != null && policyConstructor != null) {
				Object policy = policyConstructor.newInstance(arguments);
				setPolicy.invoke(account, policyClass.cast(policy));
			} else if (setIndividualPolicy != null) {
				setIndividualPolicy.invoke(account, arguments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Invokes the setPolicy-method of a given account by first prompting the user for the payment arguments, which are then passed to the setPolicy-method.  
	 * Has no effect unless this payment wrapper represents a set policy for a specific payment policy, or if
	 * the user canceled the payment argument dialogue.
	 * @param window The parent window for the payment argument dialogue.
	 * @param account an account to invoke a set policy-method by passing as argument an object with the specified @{code arguments}. */
	public void invoke(Window window, Account account) {
		if (!isValid())
			return;
		invoke(account, getArguments(window));
	}
	@Override
	public String toString() {
		return name;
	}
}
