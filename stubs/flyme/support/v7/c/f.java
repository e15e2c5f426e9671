// Stand-in for the maker's closed UI library (flyme.support.v7, obfuscated class c.f): builds the
// agreement text with clickable privacy-policy and user-agreement links that call the a_2 callback.
package flyme.support.v7.c;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meizu.microssm.R;

public class f {

    /** Link callback: a = privacy policy clicked, b = user agreement clicked. */
    public interface a_2 {
        void a(Context context);

        void b(Context context);
    }

    private final Context context;
    private final a_2 callback;
    private boolean privacyLink;
    private boolean agreementLink;

    public f(Context context, a_2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Shows the privacy-policy link. */
    public f a(boolean show) {
        privacyLink = show;
        return this;
    }

    /** Shows the user-agreement link. */
    public f b(boolean show) {
        agreementLink = show;
        return this;
    }

    public SpannableString a() {
        SpannableStringBuilder text = new SpannableStringBuilder(context.getText(R.string.baselib_agreement_prefix));
        if (privacyLink) {
            appendLink(text, R.string.baselib_privacy_policy, true);
        }
        if (privacyLink && agreementLink) {
            text.append(context.getText(R.string.baselib_and));
        }
        if (agreementLink) {
            appendLink(text, R.string.baselib_user_agreement, false);
        }
        return new SpannableString(text);
    }

    private void appendLink(SpannableStringBuilder text, int label, final boolean privacy) {
        int start = text.length();
        text.append(context.getText(label));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacy) {
                    callback.a(widget.getContext());
                } else {
                    callback.b(widget.getContext());
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
