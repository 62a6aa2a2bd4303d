/*
 * Loads, caches and saves shop accounts as semicolon-separated rows in the file at
 * Configuration.ACCOUNT_PATH, falling back to the built-in sample rows when that file does not
 * exist. Accounts are built through a reflected five-String constructor. Each payment policy is
 * then applied through the PaymentWrapper that matches the row's policy name. Every row has five
 * account columns, one policy-name column and one column per label of each PAYMENTS entry after
 * the placeholder. parseTokens and getRow walk that layout in the same order. Passwords are kept
 * as a salted SHA-512 hex digest followed by ":" and the Base64 salt.
 */
package shop.io.accessors;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import shop.model.account.Account;

/** Use this class to read Account objects from and write Account objects to a "Accounts.csv" file. */
public class AccountAccessor {

	/**
	 * Used both to split lines in parseElement and to join cells in asCSV, so reading and writing
	 * must agree on it.
	 */
	private static final String CSV_SEPARATOR = ";";
	/**
	 * asCSV writes this text for null cells; parseTokens turns it back into null, but only for
	 * payment columns.
	 */
	private static final String NULL = "null";
	
	/**
	 * Null until getAccounts first loads it; add and save both work on this cached list, and
	 * changes reach the file only through save.
	 */
	private List<Account> accounts;
	private Constructor<Account> constructor;
	/**
	 * Holds the accessible fields first, last, phone, user and pass in ACCOUNT_FIELDS order;
	 * getRow reads them for the first five columns.
	 */
	private Field[] fields;
	/**
	 * Only wrappers that passed isValid, kept in PAYMENTS order, so getPayment may find nothing
	 * for a name that is in PAYMENTS.
	 */
	private List<PaymentWrapper> payments;
	
	/** Creates an accessor for Account objects from and to which can be read from and written to a "Accounts.csv" file. */
	public AccountAccessor() {
		initialize();
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		constructor = (Constructor<Account>) Configuration.REFLECTOR.getConstructor(Configuration.ACCOUNT_CLASS, Configuration.ACCOUNT_TYPES);
		
		// The length is one less than ACCOUNT_FIELDS so that the trailing policy entry gets no
		// Field; the policy is written separately by getRow.
		fields = new Field[Configuration.ACCOUNT_FIELDS.length - 1];
		for (int i = 0; i < fields.length; i++) {
			try {
				fields[i] = Configuration.ACCOUNT_CLASS.getDeclaredField(Configuration.ACCOUNT_FIELDS[i]);
				fields[i].setAccessible(true);
			} catch (NoSuchFieldException | SecurityException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
		
		payments = new ArrayList<>();
		for (int i = 0; i < Configuration.PAYMENTS.length; i++) {
			PaymentWrapper payment = new PaymentWrapper(Configuration.PAYMENTS[i]);
			if (payment.isValid()) {
				payments.add(payment);
			}
		}
	}
	
	/** Returns the available payment methods. 
	 * @return a list of all available payment methods. */
	public List<PaymentWrapper> getPayments() {
		return payments;
	}
	private List<Account> read(Constructor<Account> constructor, String filename) {
		Path pathToFile = Paths.get(filename);
        // With no file, the parent folders are created but nothing is written; the sample accounts
        // only reach disk on a later save.
        if (!Files.exists(pathToFile)) {
            try {
            	if (pathToFile.getParent() != null) {
            		Files.createDirectories(pathToFile.getParent());
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            return createSampleAccounts(constructor);
        }
        
        List<Account> accounts = new ArrayList<>();
        try (
          Reader reader = new FileReader(filename);
          BufferedReader buffer = new BufferedReader(reader);
        ) {
        	String line = buffer.readLine();
        	// The first readLine consumed the header row, so parsing starts at the first data
        	// line.
        	line = buffer.readLine();
            while (line != null) {
            	Account account = parseElement(constructor, line);
            	accounts.add(account);
            	
            	line = buffer.readLine();
            }
        } catch (IOException e) {
			e.printStackTrace();
		}
        
        return accounts;
	}
	private Account parseElement(Constructor<Account> constructor, String line) {
		String[] tokens = line.split(CSV_SEPARATOR);
		return parseTokens(constructor, tokens);
	}

	private List<Account> createSampleAccounts(Constructor<Account> constructor) {
		List<Account> accounts = new ArrayList<>();
		for (String[] tokens : Configuration.ACCOUNTS) {
			Account account = parseSample(constructor, tokens);
			accounts.add(account);
		}
		return accounts;
	}

	private Account parseSample(Constructor<Account> constructor, String[] tokens) {
		String[] values = new String[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			// Null sample cells stay null, so the unused payment columns of a sample row never go
			// through the "null" text check in parseTokens.
			if (tokens[i] == null) {
				values[i] = null;
			} else if (i == Configuration.PASSWORD_INDEX) {
				// Sample passwords are plain text and are stored as "hex:salt" like any password
				// given to add.
				values[i] = hashPasswordWithNewSalt(tokens[i]);
			} else {
				values[i] = tokens[i];
			}
		}
		
		return parseTokens(constructor, values);
	}
	
	private Account parseTokens(Constructor<Account> constructor, String[] tokens) {
		// The first getParameterCount tokens, five for the String constructor, become constructor
		// arguments; the remaining tokens describe the payment.
		Object[] accountArgs = new Object[constructor.getParameterCount()];
		int i = 0;
		for (; i < accountArgs.length; i++) {
			accountArgs[i] = parseType(constructor.getParameterTypes()[i], tokens[i]);
		}
		
		// Index 5 holds the policy name, and i moves on to the first payment column.
		String policy = tokens[i++];
		PaymentWrapper payment = getPayment(policy);
		Object[] policyArgs = null;
		// Walks the PAYMENTS entries, skipping the columns of entries that do not match. For a
		// "Credit Card" row, Direct-Debit skips two columns (i goes from 6 to 8), then tokens[8]
		// becomes the single card argument. An unknown name leaves policyArgs null.
		for (int k = 1; policyArgs == null && k < Configuration.PAYMENTS.length; k++) {
			if (Configuration.PAYMENTS[k][0].equals(policy)) {
				policyArgs = new Object[Configuration.PAYMENTS[k].length - 1];
				int n = 1, m = 0;
				while (n < Configuration.PAYMENTS[k].length) {
					// Cells read back from a file hold the text "null" for absent values and are
					// turned back into null here.
					policyArgs[m] = tokens[i].equals(NULL) ? null : tokens[i];
					n++; m++; i++;
				}
			} else {
				i = i + Configuration.PAYMENTS[k].length - 1;
			}
		} 
		
		try {
			Account account = constructor.newInstance(accountArgs);
			// No wrapper is found for an unknown policy name, so the account is returned without a
			// policy.
			if (payment != null) {
				payment.invoke(account, policyArgs);
			}
			
			return account;
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
			System.exit(0);
		}
		return null;
	}
	private Object parseType(Class<?> type, String value) {
		if (type == String.class) {
			// Only String values are trimmed; int and double tokens are parsed as they stand.
			return value.trim();
		} else if (type == int.class) {
			return Integer.parseInt(value);
		} else if (type == double.class) {
			// The comma is replaced so decimal-comma input parses too, for example "3,5" becomes
			// 3.5.
			return Double.parseDouble(value.replace(',', '.'));
		}
		
		throw new RuntimeException("Cannot parse to " + type + " - so far, only int, double and String is allowed");
	}

	private List<Account> getAccounts() {
		// Loads from the file or from the samples on first use only; later calls return the same
		// list.
		if (accounts == null) {
			accounts = read(constructor, Configuration.ACCOUNT_PATH);
		}
		return accounts;
	}
	
	private PaymentWrapper getPayment(String name) {
		for (PaymentWrapper wrapper : payments) {
			// is() compares normalized names ignoring case and returns false for null, so a null
			// name yields null.
			if (wrapper.is(name)) {
				return wrapper;
			}
		}
		return null;
	}
	private static final String HASH_SEPARATOR = ":";

	private static byte[] generateSalt() {
	    try {
            // Draws a 16-byte salt, and returns null if the SHA1PRNG algorithm is unavailable.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			
			//Generate a 16 byte salt
	        byte[] salt = new byte[16];
	        sr.nextBytes(salt);
	        return salt;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    
	    return null;
	}

	private static String hashPassword(String passwordToHash, byte[] salt) {
        try { 
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // The salt is fed to the digest before the password bytes, so the same salt and
            // password always give the same digest.
            md.update(salt);
            
            byte[] bytes = md.digest(passwordToHash.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first one keeps two with
                // a leading zero. For example, byte 0x0a gives 266, which is "10a" and then "0a".
                // The 64 digest bytes give 128 characters.
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        return null;
    }
	private static String hashPasswordWithNewSalt(String passwordToHash) {
		byte[] salt = generateSalt();
		String hashedPw = hashPassword(passwordToHash, salt);
		String saltStr = Base64.getEncoder().encodeToString(salt);
		// Gives 128 hex characters, then ":", then the 16-byte salt as 24 Base64 characters.
		return hashedPw + HASH_SEPARATOR + saltStr;
	}

	private static String hashPasswordBasedOnEncodedPassword(String passwordToHash, String encodedPassword) {
        if (passwordToHash == null || encodedPassword == null) return null;
        
        // The hex digest contains no ":", so the first separator marks where the salt starts.
        int pos = encodedPassword.indexOf(HASH_SEPARATOR);
        if (pos < 0) return null;
        
        String encodedSalt = encodedPassword.substring(pos + 1);
        byte[] salt = Base64.getDecoder().decode(encodedSalt);
        
        String hashedPassword = hashPassword(passwordToHash, salt);
        // Rebuilds the same "hex:salt" form as the stored value, so login can compare the two
        // strings directly.
        return hashedPassword + HASH_SEPARATOR + encodedSalt;
    }
	
	//----------------------------------------------------------------------

	/** Adds a new account.
	 * @param first The first name.
	 * @param last The last name.
	 * @param phone The phone number.
	 * @param user The username.
	 * @param pass The password.*/
	public void add(String first, String last, String phone, String user, String pass) {
		
		// avoid duplicate accounts:
		for (Account account : getAccounts()) {
			// An existing username makes the call return without any change or signal to the
			// caller.
			if (account.owns(user)) {
				return;
			}
		}
		
		// The loop above has already called getAccounts, so the accounts field is loaded before
		// add appends to it.
		accounts.add(new Account(first, last, phone, user, hashPasswordWithNewSalt(pass)));
	}
	/** Returns the account of a given user and password.
	 * @param user The username.
	 * @param pass The password.
	 * @return the account of a given user and password, else @{code null}. */
	public Account get(String user, String pass) {
		for (Account account : getAccounts()) {
			// Only the first account owning the name is checked; a wrong password returns null
			// without looking at later accounts.
			if (account.owns(user)) {
				String storedPass = Configuration.REFLECTOR.getValue(account, Configuration.ACCOUNT_PASS_FIELD, String.class);
				// The given password is hashed with the salt taken from the stored value before
				// login compares them.
				if (storedPass != null && account.login(user, hashPasswordBasedOnEncodedPassword(pass, storedPass))) {
					return account;
				}
				return null;
			}
		}
		return null;
	}
	/** Saves the internal account-list to a file called "Accounts.csv". */
	public void save() {
		// If nothing was loaded yet, this loads first, so a save with no file present writes the
		// sample accounts.
		write(getAccounts(), Configuration.ACCOUNT_PATH);
	}
	
	private void write(List<Account> accounts, String filename) {
		try (
	      Writer writer = new FileWriter(filename);
	      BufferedWriter bufferedWriter = new BufferedWriter(writer);
		) {
			// read skips this header row, so the header serves only readers of the file.
			List<String> header = getHeader();
			bufferedWriter.write(asCSV(header));
			for (Account account : accounts) {
				List<String> row = getRow(account);
				bufferedWriter.write(asCSV(row));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the values with the separator, writes null as "null" and ends with a newline; an empty
	 * list gives just "\n".
	 */
	private String asCSV(List<String> values) {
		StringBuilder line = new StringBuilder();
		
		for (int i = 0; i < values.size() - 1; i++) {
			line.append(values.get(i) != null ? values.get(i) : NULL).append(CSV_SEPARATOR);
		}
		if (values.size() > 0) {
			String last = values.get(values.size() - 1);
			line.append(last != null ? last : NULL);
		}
		line.append('\n');
		return line.toString();
	}
	
	/**
	 * Gives eleven columns: six from ACCOUNT_FIELDS, then the five payment labels in PAYMENTS
	 * order, matching the layout parseTokens expects.
	 */
	private List<String> getHeader() {
		List<String> header = new ArrayList<>();
		for (String fieldName : Configuration.ACCOUNT_FIELDS) {
			header.add(fieldName);
		}
		for (int i = 1; i < Configuration.PAYMENTS.length; i++) {
			for (int k = 1; k < Configuration.PAYMENTS[i].length; k++) {
				header.add(Configuration.PAYMENTS[i][k]);
			}
		}
		return header;
	}
	private List<String> getRow(Account account) {
		List<String> values = new ArrayList<>();
		for (Field field : fields) {
			try {
				// The five stored fields are cast to String, matching the five String constructor
				// types.
				values.add((String) field.get(account));
			} catch (IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
		
		String policyWithArgs = account.getPolicyAsString();
		// A missing policy normalizes to "", which no nonempty prefix matches, so policy stays
		// null and every payment column is written as null.
		String norm = policyWithArgs == null ? "" : normalize(policyWithArgs);
		
		String policy = null;
		// The policy is found by prefix match on normalized text. For example, "Direct-Debit"
		// becomes "directdebit". The first match in PAYMENTS order wins.
		for (int i = 1; policy == null && i < Configuration.PAYMENTS.length; i++) {
			if (norm.startsWith(normalize(Configuration.PAYMENTS[i][0]))) {
				policy = Configuration.PAYMENTS[i][0];
			}
		}
		values.add(policy);
		
		boolean found = policy == null; // if policy = null -> policy args doesn't need to be added
		for (int i = 1; i < Configuration.PAYMENTS.length; i++) {
			if (found || !Configuration.PAYMENTS[i][0].equals(policy)) {
				for (int k = 1; k < Configuration.PAYMENTS[i].length; k++) {
					values.add(null);
				}
			} else { // == policy - add args
				// Splits on ": " and ", ", the separators of getPolicyAsString(). The last
				// segments, as many as the payment has labels, are used as its values.
				String[] segments = policyWithArgs.split("[:,] ");
				// n starts at the first of the last segments. For example, "Direct-Debit: 600505
				// 05, 1234 5678 90" gives three segments; with two labels, n = 3 - 3 + 1 = 1,
				// taking segments 1 and 2.
				int k = 1, n = segments.length - Configuration.PAYMENTS[i].length + 1;
				while (k < Configuration.PAYMENTS[i].length) {
					values.add(segments[n]);
					k++; n++;
				}
				
				found = true;
			}
		}
		
		return values;
	}
	/**
	 * Keeps ASCII letters, digits and underscores, then lowercases, for example "Credit Card"
	 * becomes "creditcard".
	 */
	private String normalize(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z'
					|| '0' <= c && c <= '9'
					|| c == '_') sb.append(c);
		}
		return sb.toString().toLowerCase();
	}
	
	/**
	 * Loads accounts (or the samples), prints them, then writes them back to the account file.
	 */
	public static void main(String[] args) {
		AccountAccessor accountAccessor = new AccountAccessor();
		System.out.println(accountAccessor.getAccounts());
		
		accountAccessor.save();
		System.exit(0);
	}
}
