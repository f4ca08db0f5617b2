/*
 * Builds the dialog titles, the dialog messages and the broadcast action from string resources.
 * Each is made by putting another resource value into a template at the "%s" marker. Titles take
 * the agent string, messages take the agent name, and the receiver action takes the agent package
 * name.
 */
package jp.co.telvezo.bizagent.recovery.util;

import android.content.res.Resources;

import jp.co.telvezo.bizagent.recovery.R;

public class AgentStrings {

    /**
     * Marker that getConvertString replaces literally; it is not handed to String.format.
     */
    private static String formatToken = "%s";

    private static String getAgent(Resources resources) {
        return resources.getString(R.string.agent);
    }
    private static String getAgentName(Resources resources) {
        return resources.getString(R.string.agent_name);
    }

    public static String getAgentPackageName(Resources resources) {
        return resources.getString(R.string.agent_package_name);
    }
    /**
     * Replaces every occurrence of the marker, so "Install %s" with "X" gives "Install X". A
     * template with no marker comes back unchanged.
     */
    private static String getConvertString(String base, String appendKey){
        return base.replace(formatToken, appendKey);
    }

    public static String getBizAgentReceiver(Resources resources) {
        return getConvertString(resources.getString(R.string.agent_receiver_restartagent), getAgentPackageName(resources));
    }

    public static String getInstallDialogTitle(Resources resources){
        return getConvertString(resources.getString(R.string.recovery_title_install), getAgent(resources));
    }

    public static String getInstallDialogMessage(Resources resources){
        return getConvertString(resources.getString(R.string.agent_message_install), getAgentName(resources));
    }

    public static String getActivateDialogTitle(Resources resources) {
        return getConvertString(resources.getString(R.string.recovery_title_active), getAgent(resources));
    }

    public static String getActivateDialogMessage(Resources resources) {
        return getConvertString(resources.getString(R.string.agent_message_activate), getAgentName(resources));
    }

    public static String getNeedBrowserDialogMessage(Resources resources){
        return resources.getString(R.string.recovery_message_need_browser);
    }


}
