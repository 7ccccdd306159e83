/*
 * Entity carrying two boxed counters, markNum and distrub, through plain getters and setters; both
 * stay null until set.
 */
package net.calviza.taldevel.bean;

public class SessionTotal extends Entity {
	private Integer markNum;
	private Integer distrub;

	public Integer getMarkNum() {
		return markNum;
	}

	public void setMarkNum(Integer markNum) {
		this.markNum = markNum;
	}

	public Integer getDistrub() {
		return distrub;
	}

	public void setDistrub(Integer distrub) {
		this.distrub = distrub;
	}

}
