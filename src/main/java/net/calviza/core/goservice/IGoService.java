package net.calviza.core.goservice;

import android.content.Context;

/**
 * Methods that take a Context return nothing to the caller; data methods report results only
 * through callbacks. getServiceList takes IServiceCallback raw, so its list elements are untyped.
 */
public interface IGoService {
	public static final String TAG = "GoService";
	
	/**
	 * 获取服务列表
	 */
	public void getServiceList(long serviceId, IServiceCallback callback);
	
	/**
	 * 我要创建
	 */
	public void createService(Context context);
	/**
	 * 编辑服务
	 */
	public void editService(Context context, long id, int nodeId);
	/**
	 * 删除服务
	 */
	public void delService(long serviceId, IServiceSimpleCallback callback);
	/**
	 * 服务详情
	 */
	public void serviceDetail(Context context, long detailId);
	
	/**
	 * 服务详情
	 * 
	 * @param context
	 * @param detailId
	 * @param orgnizationId
	 * @param openName
	 * @param openAddress
	 */
	public void serviceDetail(Context context, long detailId, long orgnizationId, String openName, String openAddress);
	
	/**
	 * 上传攻略指南信息
	 */
	public void uploadGuideInfo(Context context);
}
