package shop.model.product;

/** What an account orders. */
public interface Product {

	double getPrice();

	/** @return true for goods that are shipped. */
	boolean isPhysical();
}
