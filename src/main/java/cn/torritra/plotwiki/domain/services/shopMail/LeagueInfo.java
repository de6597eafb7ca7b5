package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

public class LeagueInfo {
	private String isSuccess;
	private String errorMessage;
	private List<League> business;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<League> getBusiness() {
		return business;
	}
}
