/*
 * Serves as the Serializable base for the ORMLite table classes, holding an integer id and a
 * string key. printField uses reflection to turn a row's @DatabaseField fields into one readable
 * string.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BaseTable implements Serializable{
	
	public java.lang.Integer id;
	public java.lang.String primaryKey;

	public Integer getId() {
		// Turns a null id into 0, so an unsaved row reads as 0 instead of throwing on unboxing.
		return id==null ? 0 : id;
	}
	public java.lang.String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(java.lang.String primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	/**
	 * 打印带 @DatabaseField 注解的字段内容
	 */
	public <T extends BaseTable> String printField(T t){
		String result = "";
		Class<? extends BaseTable> cls = t.getClass();
		try {
			// getDeclaredFields returns only the runtime class's own fields, not those of
			// BaseTable, in no set order.
			Field[] field = cls.getDeclaredFields();
			StringBuilder sb = new StringBuilder();
			sb.append(cls.getSimpleName()+" [");
			for(Field f : field){
				if(f.isAnnotationPresent(DatabaseField.class)){
					f.setAccessible(true);
					sb.append(f.getName()+"="+f.get(t)+", ");
				}
			}
			// Removes only the final comma: "X [a=1, b=2, " becomes "X [a=1, b=2 ]". With no
			// annotated field, deleteCharAt(-1) throws and "" is returned.
			sb.deleteCharAt(sb.lastIndexOf(", "));
			sb.append("]");
			result  = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
