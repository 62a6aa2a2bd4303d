/*
 * Builds product objects from a stock CSV file and adds products to accounts, using reflection
 * lookups configured in Configuration. The constructor resolves the add method and a product
 * constructor first, and getProducts then reads the file on its first call only.
 */
package shop.io.accessors;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import shop.io.util.CSVReader;

public class ProductAccessor {
	private Constructor<?> constructor;
	private Method add;
	private List<?> products = null;
	
	public ProductAccessor() {
		initialize();
	}
	
	private void initialize() {
		add = Configuration.REFLECTOR.getMethod(Configuration.ACCOUNT_CLASS, Configuration.ADD, 1);
		
		for (String classname : Configuration.PRODUCT) {
			Class<?> cls = Configuration.REFLECTOR.getClass(classname);
			constructor = Configuration.REFLECTOR.getConstructor(cls, Configuration.PRODUCT_TYPES);
			// The first class in PRODUCT order with a matching constructor wins; if none matches,
			// construction throws.
			if (constructor != null) return;
		}
		
		throw new RuntimeException("No Product-Cnstructor found");
	}

	public void add(Object account, Object product) {
		try {
			add.invoke(account, product);
		} catch (IllegalAccessException  |  IllegalArgumentException  |  InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public List<?> getProducts() {
		// Later calls return the cached list without rereading the file.
		if (products == null) {
			products = CSVReader.read(constructor, Configuration.STOCK_PATH);
		}
		
		return products;
	}
	
	public static void main(String[] args) {
		System.out.println( new ProductAccessor().getProducts() );
	}
}
