/*
 * Mutable recommended-product card with an id, a name, an image and a double price, each readable
 * and writable through plain accessors with no checks.
 */
package cn.torritra.plotwiki.domain.services.product;

public class RecommendProduct {
	private long id;
	private String name;
	private String image;
	private double price;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
