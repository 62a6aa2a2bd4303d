package shop.io.accessors;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Use this class to add products from an additional article reader, if one is available. */
public class ArticleAccessor {
	
	private Constructor<?> constructor = null;
	private List<?> products = null;
	
	/** Creates an accessor for products from an additional article reader. */
	public ArticleAccessor() {
		initialize();
	}

	private void initialize() {
		// The adapter constructor is looked up only when the article reader class resolves.
		// Otherwise getProducts returns an empty list.
		if (Configuration.REFLECTOR.getClass(Configuration.ARTICLE_READER) != null) {
			Class<?> cls = Configuration.REFLECTOR.getClass(Configuration.ADAPTER);
			// Expects an adapter constructor taking exactly one argument, the article.
			constructor = Configuration.REFLECTOR.getConstructor(cls, 1);
		}
	}

	/** Returns the added products. 
	 * @return a list of all products created from the additional articles. */
	public List<?> getProducts() {
		// The result is cached, including an empty one. If any article fails to convert, the
		// partial list is discarded and the empty list is kept.
		if (products == null) {
			products = new ArrayList<>();
			if (constructor == null)
				return products;
			List<?> articles = readArticles();
			try {
				List<Object> list = new ArrayList<>();
				
				for (Object article : articles) {
					Object product = constructor.newInstance(article);
					list.add(product);
				}
				products = list;
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return products;
	}
	/**
	 * Creates the reader with its no-argument constructor and calls its article method. On failure
	 * it returns an empty list.
	 */
	private List<?> readArticles() {
		List<?> articles = new ArrayList<>();
		Class<?> cls = Configuration.REFLECTOR.getClass(Configuration.ARTICLE_READER);
		Method getArticles = Configuration.REFLECTOR.getMethod(cls, Configuration.GET_ARTICLES);
		if (cls != null) {
			try {
				Object object = cls.newInstance();
				articles = (List<?>) getArticles.invoke(object);
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return articles;
	}
	
	public static void main(String[] args) {
		System.out.println(new ArticleAccessor().readArticles());
		
		System.out.println(new ArticleAccessor().getProducts());
	}
}
