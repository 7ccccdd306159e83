package net.calviza.core.gosocket;

/**
 * Read-only view of an outgoing message: its id, type, content, receiver ids and compression flag.
 */
public interface IGoSocketMsg {

	public String getMessageId();
	
	/**
	 * 消息类型
	 */
	public int getMessageType();
	
	public String getMessageContent();
	
	public String getMessageReceiverIds();
	
	public int needCompress();
}
