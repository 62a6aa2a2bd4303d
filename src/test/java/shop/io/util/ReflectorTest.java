/*
 * Tests Reflector lookups anchored on Account: classes by simple or qualified name, methods and
 * constructors by parameter count or exact types, and private field values.
 */
package shop.io.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import shop.model.account.Account;
import shop.model.product.StockedProduct;

class ReflectorTest {

	private final Reflector reflector = new Reflector(Account.class);

	@Test
	void classBySimpleOrQualifiedName() {
		assertEquals(StockedProduct.class, reflector.getClass("StockedProduct"));
		assertEquals(StockedProduct.class, reflector.getClass("shop.model.product.StockedProduct"));
		assertEquals(String.class, reflector.getClass("java.lang.String"));
		// A simple name resolves only among the project's own classes, so a JDK class needs its
		// qualified name.
		assertNull(reflector.getClass("String"));
		assertNull(reflector.getClass("shop.NoSuchClass"));
	}

	@Test
	void methodByCountOrTypes() {
		assertEquals("add", reflector.getMethod(Account.class, "add", 1).getName());
		assertNull(reflector.getMethod(Account.class, "add", 2));
		assertNotNull(reflector.getMethod(Account.class, "setDirectDebit", String.class, String.class));
		assertNull(reflector.getMethod(Account.class, "setDirectDebit", String.class));
		// A null class yields null instead of throwing.
		assertNull(reflector.getMethod(null, "add", 1));
	}

	@Test
	void constructorByCountOrTypes() {
		assertNotNull(reflector.getConstructor(StockedProduct.class, String.class, String.class, double.class, int.class));
		// Types must match exactly, so boxed Double and Integer do not match the primitive
		// parameters.
		assertNull(reflector.getConstructor(StockedProduct.class, String.class, String.class, Double.class, Integer.class));
		assertEquals(5, reflector.getConstructor(Account.class, 5).getParameterCount());
		assertNull(reflector.getConstructor(Account.class, 4));
	}

	@Test
	void fieldValue() {
		Account account = new Account("John", "Doe", "1", "john", "hash:salt");
		// This reads the private pass field directly, and a missing field yields null.
		assertEquals("hash:salt", reflector.getValue(account, "pass", String.class));
		assertNull(reflector.getValue(account, "missing", String.class));
	}
}
