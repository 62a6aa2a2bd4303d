/*
 * Tests ClassFinder, which lists the classes under a package as seen from the class given to its
 * constructor, filtered by supertype and by whether nested or abstract classes count.
 */
package shop.io.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import an.additional.set.of.products.io.ArticleReader;
import shop.model.account.Account;
import shop.model.product.CommissionedProduct;
import shop.model.product.Product;
import shop.model.product.StockedProduct;

class ClassFinderTest {

	@Test
	void packageClassesAreFilteredBySupertype() {
		List<Class<Product>> classes = new ClassFinder<Product>(Account.class).getClasses("shop.model.product", Product.class);
		assertEquals(2, classes.size());
		assertTrue(classes.containsAll(List.of(StockedProduct.class, CommissionedProduct.class)));
	}

	@Test
	void innerAndAbstractClassesAreExcludedOnRequest() throws ClassNotFoundException {
		ClassFinder<Object> finder = new ClassFinder<>();
		// The test relies on this nested class being abstract, so it shows what the last flag
		// does.
		Class<?> abstractInner = Class.forName("shop.io.util.ClassFinder$AccessWrapper");

		// Slash-separated package names work as well as dotted ones, and the one-argument form
		// leaves nested classes out.
		List<Class<Object>> topLevel = finder.getClasses("shop/io/util");
		assertTrue(topLevel.contains(Reflector.class));
		assertFalse(topLevel.contains(Reflector.ClassWrapper.class));

		// With the third argument false, nested classes are kept; the fourth argument true drops
		// abstract ones, and false at the next check lets them back in.
		List<Class<Object>> concrete = finder.getClasses("shop.io.util", Object.class, false, true);
		assertTrue(concrete.contains(Reflector.ClassWrapper.class));
		assertFalse(concrete.contains(abstractInner));

		assertTrue(finder.getClasses("shop.io.util", Object.class, false, false).contains(abstractInner));
	}

	@Test
	void allClassesUnderTheRoot() {
		List<Class<?>> classes = new ClassFinder<>(Account.class).getClasses();
		assertTrue(classes.containsAll(List.of(Account.class, Reflector.class, ArticleReader.class)));
		assertFalse(classes.contains(Reflector.ClassWrapper.class));
	}

	@Test
	void missingPackageOrLocationGivesNoClasses() {
		// An unknown package, a JDK class as anchor, or a class from a library JAR each yield an
		// empty list rather than an error.
		assertTrue(new ClassFinder<>(Account.class).getClasses("no.such.pkg").isEmpty());
		ClassFinder<Object> runtime = new ClassFinder<>(String.class);
		assertTrue(runtime.getClasses("java.lang").isEmpty());
		assertTrue(runtime.getClasses().isEmpty());
		assertTrue(new ClassFinder<>(Test.class).getClasses().isEmpty());
	}
}
