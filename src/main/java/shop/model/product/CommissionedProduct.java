package shop.model.product;

import an.additional.set.of.products.Article;

/** Adapts an article of the additional article reader to a product. Articles are not shipped. */
public class CommissionedProduct implements Product {

	private Article article;

	public CommissionedProduct(Article article) {
		this.article = article;
	}

	@Override
	public double getPrice() {
		return article.getPrice();
	}

	@Override
	public boolean isPhysical() {
		return false;
	}

	@Override
	public String toString() {
		return String.format("%s, %.2f EUR (commissioned)", article.getName(), article.getPrice());
	}
}
