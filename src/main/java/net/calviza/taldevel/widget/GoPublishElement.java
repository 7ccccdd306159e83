/*
 * Contract for publishable content pieces: each reports one of the type codes below and writes its
 * own data into a shared XmlSerializer.
 */
package net.calviza.taldevel.widget;

import org.xmlpull.v1.XmlSerializer;

public interface GoPublishElement {
	public static final int ELEMENT_TYPE_TEXT = 0x01;
	public static final int ELEMENT_TYPE_PHOTO = 0x02;
	public static final int ELEMENT_TYPE_DAY = 0x03;

	public abstract int getElementType();
	
	public abstract void xmlSerializerNotesData(
			XmlSerializer xmlSerializer) throws Exception;
}
