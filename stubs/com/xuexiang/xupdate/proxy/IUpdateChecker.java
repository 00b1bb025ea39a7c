// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate.proxy;

/** Decides from the check answer whether there is a new version to prompt for. */
public interface IUpdateChecker {
    /** Called with the raw answer of the version check. */
    void processCheckResult(String result, IUpdateProxy updateProxy);

    /** Called when the check failed or could not be made. */
    void noNewVersion(Throwable throwable);
}
