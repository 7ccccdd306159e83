/*
 * Keeps one activity item as its raw JSON text in the user_activity_json table, with a few values
 * copied out of that JSON into their own columns. parseActivity builds a row from a server
 * JSONObject, and compareTo orders rows by createTime so a list can be sorted by time.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 册子数据
 */

@DatabaseTable(tableName="user_activity_json")
public class ActivityJsonTable extends BaseTable implements Comparable<ActivityJsonTable>{
	
	private static final long serialVersionUID = 3063433907735077566L;

	/**
	 * These strings equal the field names, which ORMLite uses as column names by default, so they
	 * can name columns in queries; CREATE_TIME is also the JSON key parseActivity reads.
	 */
	public static final String PRIMARY_KEY="primaryKey";
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String CREATE_TIME = "createTime";
	
	/**
	 * 广告
	 */
	public static final int TYPE_AD = 1;
	/**
	 * 小贴士
	 */
	public static final int TYPE_TOP = 2;
	/**
	 * 内容
	 */
	public static final int TYPE_CONTENT = 3;
	
	/**
	 * 每页显示个数
	 */
	public static final int PAGE_SIZE = 5;
	
	/**
	 * id=true makes this string the table key, supplied by the caller rather than generated;
	 * parseActivity copies it from the JSON "id" value.
	 */
	@DatabaseField(id=true)
	public java.lang.String primaryKey;
	@DatabaseField(canBeNull=false)
	public java.lang.String data;
	/**
	 * 活动类型，广告、小贴士、或者活动册子
	 */
	@DatabaseField
	public int type;
	@DatabaseField(canBeNull=false)
	public Long createTime;
	@DatabaseField
	public java.lang.String coverUrl;

	public java.lang.String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(java.lang.String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public java.lang.String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(java.lang.String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public java.lang.String getData() {
		return data;
	}

	public void setData(java.lang.String data) {
		this.data = data;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the inherited id as is, null included, whereas BaseTable.getId turns null into 0.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	

	/**
	 * For TYPE_AD only data is filled. Otherwise the JSON values are read in the order createTime,
	 * id, bgImg, and a thrown exception skips every later step. With
	 * {"createTime":"123","id":"a9"}, every field but coverUrl is set. Both exceptions are
	 * printed, and the partly filled row is still returned, never null.
	 */
	public static ActivityJsonTable parseActivity(JSONObject jsonObject,int type) {
		ActivityJsonTable table = new ActivityJsonTable();
		try {
			if(type == TYPE_AD){
				table.setData(jsonObject.toString());
			}else {
				table.setCreateTime(Long.parseLong(jsonObject.getString(CREATE_TIME)));
				table.setPrimaryKey(jsonObject.getString("id"));
				table.setType(type);
				table.setData(jsonObject.toString());
				table.setCoverUrl(jsonObject.getString("bgImg"));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		return table;
	}

	@Override
	public int compareTo(ActivityJsonTable another) {
		// Orders by createTime ascending. Equal times give 0. A null createTime on either
		// side throws NullPointerException on unboxing.
		long mine = getCreateTime();
		long theirs = another.getCreateTime();
		return mine > theirs ? 1 : (mine < theirs ? -1 : 0);
	}
	
}
