/*
 * Checks both product sources: ProductAccessor yields five StockedProduct entries from Stock.csv,
 * and ArticleAccessor wraps three articles as CommissionedProduct.
 */
package shop.io.accessors;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import shop.model.product.CommissionedProduct;
import shop.model.product.StockedProduct;

class ProductAccessorTest {

	@Test
	void stockProductsComeFromStockCsv() {
		List<?> products = new ProductAccessor().getProducts();
		assertEquals(5, products.size());
		assertInstanceOf(StockedProduct.class, products.get(0));
		assertEquals("Coffee mug (ceramic, 300 ml): 7.99 EUR", products.get(0).toString());
	}

	@Test
	void articlesAreAdaptedToCommissionedProducts() {
		List<?> products = new ArticleAccessor().getProducts();
		assertEquals(3, products.size());
		CommissionedProduct voucher = assertInstanceOf(CommissionedProduct.class, products.get(0));
		assertEquals("Gift voucher, 25.00 EUR (commissioned)", voucher.toString());
		// The price passes through unchanged, and an assertEquals on doubles with no delta needs
		// the exact parsed value.
		assertEquals(14.90, ((CommissionedProduct) products.get(1)).getPrice());
	}
}
