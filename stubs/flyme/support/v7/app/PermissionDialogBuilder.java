// Stand-in for the maker's closed UI library (flyme.support.v7): first-launch consent dialog showing
// the app's permissions and the agreement text with clickable links; accept and decline report to
// the a_2 callback as (dialog, true, true) and (dialog, false, false).
package flyme.support.v7.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.meizu.microssm.R;

public class PermissionDialogBuilder {

    /** Result callback: isAllowed and isNeverRemind are both true on accept, both false on decline. */
    public interface a_2 {
        void a(DialogInterface dialog, boolean isAllowed, boolean isNeverRemind);
    }

    private final Activity activity;
    private final int theme;
    private String appName;
    private String[] permissions;
    private boolean cancelable = true;
    private a_2 callback;
    private CharSequence agreement;

    public PermissionDialogBuilder(Activity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
    }

    public void a(String appName, String[] permissions) {
        this.appName = appName;
        this.permissions = permissions;
    }

    public void a(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void a(a_2 callback) {
        this.callback = callback;
    }

    public void a(CharSequence agreement) {
        this.agreement = agreement;
    }

    public AlertDialog a() {
        SpannableStringBuilder text = new SpannableStringBuilder(
                activity.getString(R.string.baselib_permission_rationale, appName));
        if (permissions != null) {
            for (String permission : permissions) {
                text.append("\n").append(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        if (agreement != null) {
            text.append("\n\n").append(agreement);
        }
        TextView message = new TextView(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, 0);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog dialog = new AlertDialog.Builder(activity, theme)
                .setView(message)
                .setPositiveButton(R.string.baselib_accept, (d, which) -> report(d, true))
                .setNegativeButton(R.string.baselib_decline, (d, which) -> report(d, false))
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    private void report(DialogInterface dialog, boolean accepted) {
        if (callback != null) {
            callback.a(dialog, accepted, accepted);
        }
    }
}
