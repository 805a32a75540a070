/*
 * Stand-in for the channel SDK's core (the channel platform's sign-in, order and payment service,
 * not rebuilt here): the user the core's login check let in, "" when nobody is logged in.
 */
package cn.evtelix.core.entity;

public class BackLoginInfo {

    private static final BackLoginInfo instance = new BackLoginInfo();

    public String userId = "";

    public static BackLoginInfo getInstance() {
        return instance;
    }
}
