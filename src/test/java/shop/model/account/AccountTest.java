/*
 * Tests the cost and the printed output of an order on a preset account, using products from both
 * accessors.
 */
package shop.model.account;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import shop.io.accessors.AccountAccessor;
import shop.io.accessors.ArticleAccessor;
import shop.io.accessors.ProductAccessor;

/** The order as the window builds it: products through ProductAccessor.add, then the shipping options. */
class AccountTest {

	private final ProductAccessor products = new ProductAccessor();
	private final List<?> stock = products.getProducts();
	private final List<?> articles = new ArticleAccessor().getProducts();
	/**
	 * Each test gets new instances of these fields, so the order starts empty, and the preset
	 * account already carries a Direct-Debit payment.
	 */
	private final Account account = new AccountAccessor().get("john", "secret");

	@Test
	void physicalOrderPaysShipmentAndOptions() {
		products.add(account, stock.get(0));
		products.add(account, stock.get(1));
		products.add(account, articles.get(0));
		assertTrue(account.isPhysicalOrder());
		// The goods cost 7.99 + 4.50 + 25.00, plus 4.99 standard shipment, which is charged once
		// per order however many physical items it has.
		assertEquals("42.48", account.getCostsAsEuro());

		account.addExpress();
		account.addPostBox();
		account.addTracking();
		// The three options add 9.99 + 1.99 + 2.99 = 14.97.
		assertEquals("57.45", account.getCostsAsEuro());
	}

	@Test
	void articlesOnlyPayNoShipment() {
		products.add(account, articles.get(0));
		products.add(account, articles.get(1));
		account.addExpress();
		assertFalse(account.isPhysicalOrder());
		// The total is 25.00 + 14.90, with neither the standard shipment nor the Express fee,
		// since both are charged only when some product is physical.
		assertEquals("39.90", account.getCostsAsEuro());
	}

	@Test
	void clearOrderAndLogoutDropTheOrder() {
		products.add(account, stock.get(0));
		account.addExpress();
		account.clearOrder();
		products.add(account, stock.get(1));
		// clearOrder also dropped Express, so only 4.50 plus the 4.99 shipment remains.
		assertEquals("9.49", account.getCostsAsEuro());
		account.logout();
		assertFalse(account.isPhysicalOrder());
		assertEquals("0.00", account.getCostsAsEuro());
	}

	@Test
	void completePrintsTheOrder() {
		products.add(account, stock.get(0));
		account.addExpress();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			account.complete();
		} finally {
			System.setOut(console);
		}
		String printed = out.toString();
		assertTrue(printed.contains("Order of John Doe (john)"));
		assertTrue(printed.contains("Coffee mug (ceramic, 300 ml): 7.99 EUR"));
		assertTrue(printed.contains("Shipping: Standard Shipment, Express"));
		// The total is 7.99 + 4.99 + 9.99 = 22.97.
		assertTrue(printed.contains("Total: 22.97 EUR"));
		assertTrue(printed.contains("Payment: Direct-Debit: 600505 05, 1234 5678 90"));
	}
}
