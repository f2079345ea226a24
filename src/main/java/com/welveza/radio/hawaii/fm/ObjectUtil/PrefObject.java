/*
 * Carries both a request for stored user values and the answer to it. The caller sets the retrieve
 * flags, and ActivityHelper.getPreference fills userId and login only for the flags that are set.
 * Values not asked for keep their defaults, null and false.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

/**
 * Says which stored user values to read, and holds them once read.
 */
public final class PrefObject {
    private boolean retrieveUserId;
    private boolean retrieveLogin;
    private String userId;
    private boolean login;

    public final boolean isRetrieveUserId() {
        return retrieveUserId;
    }

    public final boolean isRetrieveLogin() {
        return retrieveLogin;
    }

    public final String getUserId() {
        return userId;
    }

    public final boolean isLogin() {
        return login;
    }

    /**
     * Returns this so a whole request can be built in one chain.
     */
    public final PrefObject setRetrieveUserId(boolean retrieveUserId) {
        this.retrieveUserId = retrieveUserId;
        return this;
    }

    public final PrefObject setRetrieveLogin(boolean retrieveLogin) {
        this.retrieveLogin = retrieveLogin;
        return this;
    }

    public final PrefObject setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public final PrefObject setLogin(boolean login) {
        this.login = login;
        return this;
    }
}
