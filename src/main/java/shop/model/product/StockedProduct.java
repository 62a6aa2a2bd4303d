package shop.model.product;

/** A physical good of the shop, read from Stock.csv. */
public class StockedProduct implements Product {

	private String name, description;
	private double price;

	/** @param stock the count in Stock.csv, which the shop does not use. */
	public StockedProduct(String name, String description, double price, int stock) {
		this.name = name;
		this.description = description;
		this.price = price;
	}

	@Override
	public double getPrice() {
		return price;
	}

	@Override
	public boolean isPhysical() {
		return true;
	}

	@Override
	public String toString() {
		return String.format("%s (%s): %.2f EUR", name, description, price);
	}
}
