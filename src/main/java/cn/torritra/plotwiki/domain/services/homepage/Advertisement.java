package cn.torritra.plotwiki.domain.services.homepage;

public class Advertisement {
	private String code;
	private String media;
	private String url;
	private String showMonitoringCode;
	private String clickMonitoringCode;

	public String getCode() {
		return code;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getUrl() {
		return url;
	}

	public String getShowMonitoringCode() {
		return showMonitoringCode;
	}

	public String getClickMonitoringCode() {
		return clickMonitoringCode;
	}
}
