package net.calviza.core.goservice;

import java.util.List;

/**
 * service 数据服务查询回调
 *
 */
public interface IServiceCallback<T> {
	/**
	 * 查询成功
	 * @param services
	 */
    public void success(List<T> services);
    /**
     * 查询失败
     */
    public void error(List<T> services);
}
