/*
 * Wraps a hot-recommendation result in which isSuccess and errorMessage carry the status as text
 * and sum is a primitive long that reads 0 when unset. The items are reached through mkmap, a
 * HotRecommendContents, whose contents field holds the list of VisitShop entries.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class HotRecommend {

	private String errorMessage;
	private String isSuccess;
	private HotRecommendContents mkmap;
	private long sum;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public HotRecommendContents getMkmap() {
		return mkmap;
	}

	public void setMkmap(HotRecommendContents mkmap) {
		this.mkmap = mkmap;
	}

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	
	
	
	
}
