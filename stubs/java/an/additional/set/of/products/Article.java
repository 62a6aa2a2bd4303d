// Stand-in for the additional article library, which can't be had: an article as the shop uses it.
package an.additional.set.of.products;

public class Article {

	private String name;
	private double price;

	public Article(String name, double price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return name + " " + price;
	}
}
