/*
 * Lazily created singleton, guarded by double-checked locking, that applies financial messages. It
 * writes a session entry through SessionDao, reports the resulting ids and recounted totals to the
 * listener, then inserts or deletes the account record through AccountDao. Static helpers map a
 * message to an AccountSendGroup and reduce AccountMoney lists to member ids or a summed amount.
 */
package net.calviza.taldevel.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.background.ChatMessageListener;
import net.calviza.taldevel.bean.AccountMoney;
import net.calviza.taldevel.bean.AccountSendGroup;
import net.calviza.taldevel.dao.AccountDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.message.FinancialManageMessage;

public class FinancialManageBusiness {
	private static FinancialManageBusiness mInstance = null;

	private FinancialManageBusiness() {
	}

	public static FinancialManageBusiness getInstance() {
		if (mInstance == null) {
			synchronized (FinancialManageBusiness.class) {
				if (mInstance == null) {
					mInstance = new FinancialManageBusiness();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 新增账务
	 */
	public void create(String uid, FinancialManageMessage message,
			ChatMessageListener listener) {
		SessionDao mSessionDao = SessionDao.getInstance();
		int[] s = mSessionDao.writeSessionByFinancial(uid, message);
		// s[0] goes to onSessionId and s[1] to onMessageId. The listener is called only when s is
		// non-null and s[0] is positive, while the account insert below runs in every case. Totals
		// are read after the write, so they include it.
		if (s != null && s[0] > 0) {
			listener.onSessionId(s[0]);
			listener.onMessageId(1, s[1]);
			listener.addSession(null);
			listener.onSessionRemove(null);
			int total =mSessionDao.getSessionTotal(uid);
			listener.onSessionUnreadTotal(total);
			int mark =mSessionDao.getSessionMarkNumTotal(uid);
			listener.onMessageUnreadTotal(mark);
		}
		// 数据库保存账务详情
		AccountTable table = FinancialManageMessage.obtainAccountTable(message);
		AccountDao.getInstance().insert(table);
	}

	/**
	 * 修改账务
	 */
	public void edit(String uid, FinancialManageMessage message,
			ChatMessageListener listener) {
		SessionDao mSessionDao = SessionDao.getInstance();
		// Follows the same steps as create, including the AccountDao insert.
		int[] s = mSessionDao.writeSessionByFinancial(uid, message);
		if (s != null && s[0] > 0) {
			listener.onSessionId(s[0]);
			listener.onMessageId(1, s[1]);
			listener.addSession(null);
			listener.onSessionRemove(null);
			int total =mSessionDao.getSessionTotal(uid);
			listener.onSessionUnreadTotal(total);
			int mark =mSessionDao.getSessionMarkNumTotal(uid);
			listener.onMessageUnreadTotal(mark);
		}
		// 数据库保存账务详情
		AccountTable table = FinancialManageMessage.obtainAccountTable(message);
		AccountDao.getInstance().insert(table);

	}

	/**
	 * 删除账务
	 */
	public void delete(String uid, FinancialManageMessage message,
			ChatMessageListener listener) {
		SessionDao mSessionDao = SessionDao.getInstance();
		// Uses the delete variant of the session write; the listener calls follow the same rule as
		// in create.
		int[] s = mSessionDao.writeSessionByFinancialDelete(uid, message);
		if (s != null && s[0] > 0) {
			listener.onSessionId(s[0]);
			listener.onMessageId(1, s[1]);
			listener.addSession(null);
			listener.onSessionRemove(null);
			int total =mSessionDao.getSessionTotal(uid);
			listener.onSessionUnreadTotal(total);
			int mark =mSessionDao.getSessionMarkNumTotal(uid);
			listener.onMessageUnreadTotal(mark);
		}
		// 数据库删除账务详情
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("groupId", message.getGroupId());
		where.put("accountId", message.getManageId());
		AccountDao.getInstance().delete(where);

	}

	public static AccountSendGroup getAccountSend(FinancialManageMessage message) {
		AccountSendGroup item = new AccountSendGroup();
		item.setAccountId(message.getManageId());
		item.setDate(message.getManageDate());
		item.setName(message.getManageDesc());
		return item;
	}

	/**
	 * Returns an empty list for null or empty input; otherwise it returns one Long per entry, in
	 * list order, from each member id.
	 */
	public static List<Long> getLongList(List<AccountMoney> list) {
		List<Long> result = new ArrayList<Long>();
		if (list == null || list.isEmpty())
			return result;
		for (AccountMoney item : list) {
			result.add(Long.valueOf(item.getMemberId()));
		}
		return result;
	}

	/**
	 * Sums money as a double and returns 0 for null or empty input; entries of 12.5 and 7.5 give
	 * 20.0.
	 */
	public static double getFees(List<AccountMoney> list) {
		double fees = 0;
		if (list == null || list.isEmpty())
			return fees;
		for (AccountMoney item : list) {
			fees += item.getMoney();
		}
		return fees;
	}

}
