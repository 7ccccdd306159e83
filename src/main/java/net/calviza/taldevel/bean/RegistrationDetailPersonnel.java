/*
 * Entity bean that pairs a member id with an icon URL. Both start null and are stored exactly as
 * given.
 */
package net.calviza.taldevel.bean;

public class RegistrationDetailPersonnel extends Entity {

	private String memberId;
	private String iconUrl;
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
