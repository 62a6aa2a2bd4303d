/*
 * Gathers the constants that drive the reflective account and product access. It covers the
 * account class and its field names, the constructor parameter types, and the payment table. It
 * also holds the sample accounts, file paths and the names of optional classes. The order of
 * entries matters: AccountAccessor turns ACCOUNT_FIELDS and the PAYMENTS rows into fixed CSV
 * columns. The ACCOUNTS samples must follow that same column layout. PaymentWrapper builds one
 * wrapper per PAYMENTS row.
 */
package shop.io.accessors;

import shop.io.util.Reflector;
import shop.model.account.Account;

public class Configuration {
	
	public static final Class<?> ACCOUNT_CLASS = Account.class;
	/**
	 * The one Reflector shared by the accessors and PaymentWrapper for looking up classes,
	 * constructors, methods and field values.
	 */
	public static final Reflector REFLECTOR = new Reflector(ACCOUNT_CLASS);
	
	/**
	 * AccountAccessor.get reads the stored salted hash through the pass field name.
	 */
	public static final String 	ACCOUNT_POLICY_FIELD = "policy",
								ACCOUNT_PASS_FIELD = "pass";
	
	/**
	 * The first five names map to declared Account fields read with reflection. The trailing
	 * policy entry has no Field but still appears in the header.
	 */
	public static final String[] ACCOUNT_FIELDS = { 
			"first", 
			"last", 
			"phone", 
			
			"user", 
			"pass", 
			
			ACCOUNT_POLICY_FIELD, 
	};
	/**
	 * Selects the five-String Account constructor; its parameter count sets how many leading
	 * tokens of a row become constructor arguments.
	 */
	public static final Class<?>[] ACCOUNT_TYPES = {
			String.class, 
			String.class, 
			String.class, 
			
			String.class, 
			String.class, 
	};
	
	/**
	 * Name of the single-argument Account method PaymentWrapper calls with a constructed policy
	 * object.
	 */
	public static final String 	SET_POLICY = "setPolicy";
	private static final String DIRECT_DEBIT = "Direct-Debit",
								CREDIT_CARD = "Credit Card",
								TRANSFER = "Transfer",
								PAY_PAL = "PayPal";
	
	/**
	 * Each row after the placeholder is a payment name followed by its column labels. The name,
	 * stripped to letters, digits and underscores, also forms the policy class name and the "set"
	 * method name that PaymentWrapper looks up. Row order fixes the payment column order in the
	 * account file.
	 */
	public static final String[][] PAYMENTS = {
			
			{ "Payment" }, // the first entry is a placeholder

			{ DIRECT_DEBIT, 
				"Bank #", 
				"Account #", 
			},
			{ CREDIT_CARD, 
				"Credit Card #", 
			},
			{ TRANSFER, 
				"Transfer-email", 
			},
			{ PAY_PAL, 
				"Paypal-email", 
			},
	};
	
	/**
	 * Position of "pass" in ACCOUNT_FIELDS and in sample rows. Sample passwords at this index are
	 * hashed with a fresh salt.
	 */
	public static final int PASSWORD_INDEX = 4;
	/**
	 * Each row has eleven cells: five account values, a payment name, then the two direct-debit,
	 * one card, one transfer and one PayPal cells. Only the cells of the row's own payment are
	 * filled.
	 */
	public static final String[][] ACCOUNTS = {
//        first,    last,        phone,              user,  pass,      payment name,    payment #1,   payment #2,           credit card,          transfer email,          paypal email,
    	{"John",   "Doe",      "(555)-768-2368",   "john",  "secret",  DIRECT_DEBIT,    "600505 05",  "1234 5678 90",       null,                 null,                    null, },  // bank and account number
    	{"Amber",  "Adams",   "(505)-676-5632",  "amber", "secret",  CREDIT_CARD,     null,         null,                 "4263 9826 4026 9299",null,                    null, },  // credit card number
    	{"Ben",    "Brown",   "(705)-786-2284",  "ben",   "secret",  TRANSFER,        null,         null,                 null,                 "ben.brown@gmail.com",   null, },  // transfer email
    	{"Cecil",  "Crown",   "(218)-420-1953",   "cecil", "secret",  PAY_PAL,         null,         null,                 null,                 null,                    "cecil.crown@gmail.com",},  // PayPal email
    	{"Dan",    "Dare",    "(105)-940-1529",   "dan",   "secret",  DIRECT_DEBIT,    "600508 08",  "2345 6789 01",       null,                 null,                    null, },  // bank and account number
    	{"Evan",   "End",     "(756)-482-9946",   "evan",  "secret",  CREDIT_CARD,     null,         null,                 "4917 4845 8989 7107",null,                    null, },  // credit card number
    	{"Finn",   "Fall",    "(186)-769-7286",   "finn",  "secret",  TRANSFER,        null,         null,                 null,                 "finn.fall@gmail.com",   null, },  // transfer email
    	{"Gordon", "Grant",    "(756)-468-4934",  "gordon","secret",  PAY_PAL,         null,         null,                 null,                 null,                    "gordon.grant@gmail.com",},  // PayPal email
	};
	
	public static final String SPLASH_PATH = "/Background1.png", 
			BACKGROUND_PATH = "/Background2.png", 
			STOCK_PATH = "/Stock.csv",
			ACCOUNT_PATH = "Accounts.csv";
	
	/**
	 * PaymentWrapper prefixes SET to a normalized payment name, for example "setCreditCard".
	 */
	public static final String 	SET = "set",
								ADD = "add",
								TRACKING = "Tracking";
	public static final String[] CHECK_LABELS = {
			"Express",
			"PostBox",
			TRACKING,
	};
	
	public static final String[] PRODUCT = { 
			"StockedProduct",
			"Product",
	};
	public static final Class<?>[] PRODUCT_TYPES = { 
			String.class, 
			String.class, 
			double.class,
			int.class, 
	};
	/**
	 * ArticleAccessor builds products only if this class can be found. It calls GET_ARTICLES on a
	 * new instance and wraps each article with the one-argument constructor of the ADAPTER class.
	 */
	public static final String ARTICLE_READER = "an.additional.set.of.products.io.ArticleReader";
	public static final String GET_ARTICLES = "getArticles";
	public static final String ADAPTER = "CommissionedProduct";

}
