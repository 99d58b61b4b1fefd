// Stand-in for the ShareSDK (not served): the account data a Platform keeps after a sign-in.
// Nothing ever signs in here, so it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {

    /** The account data as JSON; "{}" while no account is held (always, here). */
    public String exportData() {
        return "{}";
    }
}
