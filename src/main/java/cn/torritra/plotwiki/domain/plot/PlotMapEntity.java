package cn.torritra.plotwiki.domain.plot;

import java.util.List;

public class PlotMapEntity {
	private String isSuccess;
	private String errorMessage;
	private List<Shop> shops;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<Shop> getShops() {
		return shops;
	}
}
