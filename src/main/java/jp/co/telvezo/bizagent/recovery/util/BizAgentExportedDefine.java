/*
 * Package name and relative activity name of the agent that HostApplicationManager looks up.
 */
package jp.co.telvezo.bizagent.recovery.util;

public final class BizAgentExportedDefine
{
    public static final String PRODUCT_PACKAGENAME      = "jp.co.telvezo.bizagent";
    public static final String PRODUCT_ACTIVITYNAME     = ".activity.OperateActivity";
}
