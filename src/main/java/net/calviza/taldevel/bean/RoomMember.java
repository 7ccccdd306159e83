/*
 * Holds one room participant: the wrapped Member plus room-level choices kept beside it. These are
 * sex and flatshare as string codes, a selection flag, an isNull flag, and integer type and
 * platform values, each with a getter and setter that do no checks.
 */
package net.calviza.taldevel.bean;

public class RoomMember extends Entity {
	public RoomMember() {
		
	}
	/**
	 * Wraps the given Member; the no-argument constructor leaves member null, and neither
	 * constructor changes the other defaults.
	 */
	public RoomMember(Member m) {
		this.member = m;
	}
	private Member member;
	
	//5749是男，5750是女，-1初始值
	public static final String SEX_MALE = "5749";
	public static final String SEX_FEMALE = "5750";
	public static final String SEX_NONE = "-1";

	public static final String FLATSHARE_YES = "5753";
	public static final String FLATSHARE_NO = "5754";
	public static final String FLATSHARE_DEFAULT = "-1";
	
	//合租
	//5753是是，5754是否，默认为-1
	private String flatshare = FLATSHARE_DEFAULT;
	//性别
	private String sex = SEX_NONE;
	//是否被选中
	private boolean isCheck = false;
	
	/**
	 * Starts true and changes only through setNull.
	 */
	private boolean isNull = true;
	
	//成员类型，默认为1
	private int memberType = 1;
	/**
	 * Defaults to 0; the setter accepts any int.
	 */
	private int memberPlatform = 0;
	
	

	public Member getMember() {
		return member;
	}
	public void setMember(Member member) {
		this.member = member;
	}
	public String getFlatshare() {
		return flatshare;
	}
	public void setFlatshare(String flatshare) {
		this.flatshare = flatshare;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public boolean getCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean isNull() {
		return isNull;
	}
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
	public int getMemberPlatform() {
		return memberPlatform;
	}
	public void setMemberPlatform(int memberPlatform) {
		this.memberPlatform = memberPlatform;
	}
	public int getMemberType() {
		return memberType;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	
	
	
	
}
