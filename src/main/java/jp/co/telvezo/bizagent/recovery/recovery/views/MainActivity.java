/*
 * Shows a single dialog as soon as the activity is created and closes the activity once the user
 * responds. If the agent's operate activity cannot be resolved, the dialog offers the download
 * page when some app can view the download URL, or otherwise only says a browser is needed. If the
 * agent is present, the dialog offers to restart it instead. Every button, a dialog cancel and the
 * back key all end in finishApp, so the activity does not stay open behind the dialog.
 */
package jp.co.telvezo.bizagent.recovery.recovery.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import jp.co.telvezo.bizagent.recovery.R;
import jp.co.telvezo.bizagent.recovery.util.AgentStrings;
import jp.co.telvezo.bizagent.recovery.util.HostApplicationManager;

public class MainActivity extends Activity {
    /**
     * Extra key put, with the value true, on the intent that opens the download URL.
     */
    public static final String IS_OPTIMAL_BROWSER = "IS_OPTIMAL_BROWSER";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initContents();
    }

    private void initContents() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Whether the agent is present decides the branch first; the browser check only matters
        // when the agent is missing.
        if (!HostApplicationManager.isExistsBizAgent(this)) {
            if(isAnyBrowserAvailable()){
                setAgentInstallDecorate(builder);
            }else{
                setNoOneAvailableBrowserDecorate(builder);
            }
        } else {
            setAgentRestartDecorate(builder);
        }
        // A back press or a touch outside the dialog cancels it, and without this listener the
        // empty activity would be left on screen.
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                finishApp();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    private void setAgentRestartDecorate(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.yes, new OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                restartAgent();
            }
        });
        builder.setNegativeButton(R.string.no, new OnClickListener() {
            @Override public void onClick(final DialogInterface dialogInterface, final int i) {
                finishApp();
            }
        });


        builder.setTitle(AgentStrings.getActivateDialogTitle(getResources()));
        builder.setMessage(AgentStrings.getActivateDialogMessage(getResources()));
    }

    private void setAgentInstallDecorate(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.yes, new OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                linkBizAgentDownload();
            }
        });
        builder.setNegativeButton(R.string.no, new OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                finishApp();
            }
        });

        builder.setTitle(AgentStrings.getInstallDialogTitle(getResources()));
        builder.setMessage(AgentStrings.getInstallDialogMessage(getResources()));
    }

    private void setNoOneAvailableBrowserDecorate(AlertDialog.Builder builder) {
        // A null title drops the title area, and only one button is set, so the dialog just
        // acknowledges and closes.
        builder.setTitle(null);
        builder.setMessage(AgentStrings.getNeedBrowserDialogMessage(getResources()));
        builder.setPositiveButton(R.string.yes, new OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                finishApp();
            }
        });
    }

    /**
     * Resolves the same VIEW intent on the same URL that linkBizAgentDownload opens. A null result
     * means no installed app can handle it, so the download dialog is not offered and
     * startActivity is not reached without a handler.
     */
    private boolean isAnyBrowserAvailable(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.agent_download_url)));
        return intent.resolveActivity(getPackageManager()) != null;
    }

    public void finishApp() {
        finish();
    }

    public void linkBizAgentDownload() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.agent_download_url)));
        i.putExtra(IS_OPTIMAL_BROWSER, true);
        // setFlags replaces any flags already on the intent instead of adding to them.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finishApp();
    }

    /**
     * The broadcast goes out first, then the agent's launcher screen is opened, and only then does
     * this activity finish.
     */
    public void restartAgent() {
        remoteRestartAgent();
        showBizAgent();
        finishApp();
    }

    private void remoteRestartAgent() {
        Intent intent = new Intent();
        intent.setAction(AgentStrings.getBizAgentReceiver(getResources()));
        // Without this flag, receivers in a package in the stopped state would not get the
        // broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    private void showBizAgent() {
        PackageManager manager = getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(AgentStrings.getAgentPackageName(getResources()));
        // This is null when the package is not installed or has no launcher activity; then only
        // the broadcast has been sent.
        if (intent == null) {
            return;
        }
        // Starts the agent's screen in its own task rather than stacking it on this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of relying on the default back behavior.
        finishApp();
    }

    // Disable the transition animations.
    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Repeated on pause so that leaving this screen also uses no animation.
        overridePendingTransition(0, 0);
    }
}
