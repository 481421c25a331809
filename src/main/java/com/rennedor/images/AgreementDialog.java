/*
 * Builds a non-cancelable dialog from a layout and gives both buttons one shared handler, which
 * dismisses first and then forwards the clicked view. setBtName and setOnClickListener return the
 * dialog, so calls can be chained before show.
 */
package com.rennedor.images;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.rennedor.john.hdwifi.R;

/**
 * The first-run agreement: a title, the text with its clickable links, agree and disagree. A click
 * on either button closes the dialog and goes to the listener, which tells them apart by id
 * (tv_dialog_ok, tv_dialog_no).
 */
public class AgreementDialog extends Dialog {
    private final TextView tv_dialog_ok;
    private final TextView tv_dialog_no;
    private View.OnClickListener mListener;

    /**
     * @param tips a further text shown under content, or null
     */
    public AgreementDialog(Context context, SpannableString content, CharSequence tips, String title) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.widget_user_dialog);
        // Back and taps outside do not close the dialog; only the two buttons do.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_sprint_title)).setText(title);
        TextView tv_content = (TextView) findViewById(R.id.tv_sprint_content);
        tv_content.setText(content);
        if (tips != null) {
            // The tips start on a new line after the content, and append keeps the spans of both
            // texts.
            tv_content.append("\n");
            tv_content.append(tips);
        }
        // LinkMovementMethod makes the clickable spans in the content and tips react to taps;
        // without it the links would show but stay inert.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_dialog_ok = (TextView) findViewById(R.id.tv_dialog_ok);
        tv_dialog_no = (TextView) findViewById(R.id.tv_dialog_no);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the dialog is already closing when
                // the listener runs, for example to finish the activity.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        };
        tv_dialog_ok.setOnClickListener(click);
        tv_dialog_no.setOnClickListener(click);
    }

    public AgreementDialog setBtName(String ok, String no) {
        tv_dialog_ok.setText(ok);
        tv_dialog_no.setText(no);
        return this;
    }

    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        // The shared handler reads mListener on every click, so a listener set after show still
        // takes effect; with null, the buttons only close the dialog.
        mListener = listener;
        return this;
    }
}
