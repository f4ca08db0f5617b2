/*
 * Checks whether the agent's operate activity is installed. It builds an explicit intent for that
 * component and asks the package manager which activities match it.
 */
package jp.co.telvezo.bizagent.recovery.util;

import static jp.co.telvezo.bizagent.recovery.util.BizAgentExportedDefine.PRODUCT_ACTIVITYNAME;
import static jp.co.telvezo.bizagent.recovery.util.BizAgentExportedDefine.PRODUCT_PACKAGENAME;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class HostApplicationManager {
    public static boolean isExistsBizAgent(Context context) {
        boolean isExists = true;
        Intent intent = new Intent();
        // setClassName needs the fully qualified class name, which getOperateActivityName forms
        // from the package name and the dot-prefixed relative name.
        intent.setClassName(PRODUCT_PACKAGENAME, getOperateActivityName());

        PackageManager pkgMgr = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pkgMgr.queryIntentActivities(intent, 0);
        // An empty result means no matching activity could be found, so the method reports the
        // agent as absent.
        if (resolveInfoList.size() <= 0) {
            isExists = false;
        }
        return isExists;
    }

    public static String getOperateActivityName() {
        // Example: yields "jp.co.telvezo.bizagent.activity.OperateActivity".
        return PRODUCT_PACKAGENAME + PRODUCT_ACTIVITYNAME;
    }
}
