/*
 * Shows a help dialog whose body is a layout resource passed to newInstance, with an OK button and
 * a contact button that opens an email composer. The layout id is stored in the fragment arguments
 * under "resId", so it survives recreation. onCreate reads it back before onCreateDialog inflates
 * it.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.util.DeviceInfo;
import io.solrizo.video.chat.android.util.DialogBuilder;

public class HelpDialogFragment extends DialogFragment {

    @LayoutRes
    private int layoutResId;


    public static HelpDialogFragment newInstance(@LayoutRes  int layoutResId) {
        HelpDialogFragment fragment = new HelpDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("resId", layoutResId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the dialog, not a container, hosts the view.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
        return DialogBuilder.create(getContext(), R.drawable.ic_live_help_white_36dp)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.btn_contact,  (di, which) -> onContactClicked(di, which))
                .create();
    }

    private void onContactClicked(DialogInterface di, int which) {
        sendSupportEmail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, as newInstance sets them; a missing key reads as 0.
        this.layoutResId = getArguments().getInt("resId");
    }

    private void sendSupportEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email. The body
        // carries device details plus the current user id for support.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.support_team) + "<support@helpdesk.example>", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_ask_a_question));
        intent.putExtra(Intent.EXTRA_TEXT, DeviceInfo.buildSupportInfo(getContext(), App.get(getContext()).dataManager.getUserId()));
        startActivity(Intent.createChooser(intent, getString(R.string.settings_ask_a_question)));
    }

}
