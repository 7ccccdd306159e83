package net.calviza.taldevel.cutils;

import net.calviza.taldevel.caccount.AccountMgr;

/**
 * 账户改变回调
 */
public interface IAccountChange {

    /**
     * 回调
     *
     * @param accountType 账户类型
     */
    void onChange(AccountMgr.AccountType accountType);
}
