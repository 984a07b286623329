/*
 * Holds the one AccountFilter the hybrid engine asks for account data; it is null until setFilter
 * runs, and volatile makes a set from any thread visible.
 */
package com.calvario.sdk.hybridengine.account;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private volatile AccountFilter filter;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public AccountFilter getFilter() {
        return filter;
    }

    public void setFilter(AccountFilter filter) {
        this.filter = filter;
    }
}
