package cn.torritra.plotwiki.domain.services.institution;

public class Services {
	private String name;
	private String url;
	private String org;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOrg() {
		return org;
	}
}
