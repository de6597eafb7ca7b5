/*
 * Read-only Colum entry with an integer colu_type, a name and a subject.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Colum {
	private int colu_type;
	private String name;
	private String subject;

	public int getColu_type() {
		return colu_type;
	}

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}
}
