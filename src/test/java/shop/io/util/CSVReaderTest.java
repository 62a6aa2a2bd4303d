/*
 * Tests CSVReader.read, which builds one object per row of a resource by calling the given
 * constructor, and ResourceFinder, which resolves a resource name to a path.
 */
package shop.io.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.util.List;

import org.junit.jupiter.api.Test;

import shop.model.product.StockedProduct;

class CSVReaderTest {

	@Test
	void rowsBecomeObjects() throws NoSuchMethodException {
		Constructor<StockedProduct> constructor = StockedProduct.class.getConstructor(String.class, String.class, double.class, int.class);
		List<StockedProduct> products = CSVReader.read(constructor, "/Stock.csv");
		assertEquals(5, products.size());
		assertEquals(29.90, products.get(2).getPrice());
		// A missing resource yields an empty list rather than an exception.
		assertTrue(CSVReader.read(constructor, "/Missing.csv").isEmpty());
	}

	public static class CheapProduct {
		public CheapProduct(String name, String description, double price) {
			if (price > 10) throw new IllegalArgumentException(name);
		}
	}

	@Test
	void rejectedRowsAreSkipped() throws NoSuchMethodException {
		Constructor<CheapProduct> constructor = CheapProduct.class.getConstructor(String.class, String.class, double.class);
		// The constructor throws for any price above 10, and read skips those rows instead of
		// failing: three of the five rows are rejected, leaving two.
		assertEquals(2, CSVReader.read(constructor, "/Stock.csv").size());
	}

	@Test
	void resourcePathOrFileNotFound() throws FileNotFoundException {
		assertTrue(ResourceFinder.getResource("Stock.csv").endsWith("Stock.csv"));
		assertThrows(FileNotFoundException.class, () -> ResourceFinder.getResource("Missing.csv"));
	}
}
