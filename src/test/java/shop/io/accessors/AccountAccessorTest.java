/*
 * Tests the account store: login through get, refusal of wrong credentials and taken usernames,
 * the list of payment setters applied by index, and a save-then-reload round trip. The account
 * file is deleted around each test, so every test starts from what a fresh AccountAccessor knows
 * without that file, which the tests expect to include preset users with the password secret.
 */
package shop.io.accessors;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import shop.model.account.Account;

class AccountAccessorTest {

	private static final Path FILE = Paths.get(Configuration.ACCOUNT_PATH);

	/**
	 * Runs before and after each test, so a save in one test never reaches the next one or
	 * outlives the run.
	 */
	@BeforeEach
	@AfterEach
	void removeFile() throws IOException {
		Files.deleteIfExists(FILE);
	}

	@Test
	void registeredAccountLogsIn() {
		AccountAccessor accounts = new AccountAccessor();
		accounts.add("Ann", "Lee", "(555)-000-1111", "ann", "pw");
		assertNotNull(accounts.get("ann", "pw"));
		assertNotNull(accounts.get("john", "secret"));
	}

	@Test
	void wrongPasswordOrUnknownUserIsRefused() {
		AccountAccessor accounts = new AccountAccessor();
		assertNull(accounts.get("john", "wrong"));
		assertNull(accounts.get("nobody", "secret"));
	}

	@Test
	void existingUsernameIsIgnored() {
		AccountAccessor accounts = new AccountAccessor();
		accounts.add("Other", "John", "1", "john", "other");
		// A second add with a taken username leaves the first account in place, so the new
		// password does not log in.
		assertNull(accounts.get("john", "other"));
		assertNotNull(accounts.get("john", "secret"));
	}

	@Test
	void eachPaymentIsSetOnTheAccount() {
		AccountAccessor accounts = new AccountAccessor();
		accounts.add("Ann", "Lee", "1", "ann", "pw");
		Account account = accounts.get("ann", "pw");
		assertNull(account.getPolicyAsString());

		Object[][] values = { { "600505 05", "1234 5678 90" }, { "4263 9826" }, { "ann@mail.example" }, { "ann@pay.example" } };
		String[] expected = { "Direct-Debit: 600505 05, 1234 5678 90", "Credit Card: 4263 9826",
				"Transfer: ann@mail.example", "PayPal: ann@pay.example" };
		List<PaymentWrapper> payments = accounts.getPayments();
		assertEquals(expected.length, payments.size());
		for (int i = 0; i < expected.length; i++) {
			// The setters come in the order Direct-Debit, Credit Card, Transfer, PayPal, and
			// values[i] holds the arguments for the i-th one, so the two arrays must stay aligned.
			payments.get(i).invoke(account, values[i]);
			assertEquals(expected[i], account.getPolicyAsString());
		}
	}

	@Test
	void savedAccountsReadBackAsTheyWere() throws IOException {
		AccountAccessor accounts = new AccountAccessor();
		accounts.add("Ann", "Lee", "(555)-000-1111", "ann", "pw");
		// Index 3 is the PayPal setter, which is why the reloaded account reads PayPal.
		accounts.getPayments().get(3).invoke(accounts.get("ann", "pw"), new Object[] { "transfer.desk@pay.example" });
		accounts.save();
		// The file keeps a payment as separate semicolon-delimited fields, not as the joined
		// display text.
		assertTrue(Files.readString(FILE).contains(";Direct-Debit;600505 05;1234 5678 90;"));

		AccountAccessor reloaded = new AccountAccessor();
		Account ann = reloaded.get("ann", "pw");
		assertEquals("Ann Lee (ann), (555)-000-1111, PayPal: transfer.desk@pay.example", ann.toString());
		assertEquals("Direct-Debit: 600505 05, 1234 5678 90", reloaded.get("john", "secret").getPolicyAsString());
		assertEquals("Credit Card: 4263 9826 4026 9299", reloaded.get("amber", "secret").getPolicyAsString());
		assertEquals("PayPal: cecil.crown@gmail.com", reloaded.get("cecil", "secret").getPolicyAsString());
	}
}
