package io.solrizo.video.chat.android.ui.main.more.settings;

import android.content.Context;
import android.content.Intent;

import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

/** The settings screen (skeleton: filled in by the settings work). */
public class SettingsActivity extends BaseActivity implements SettingsAdapter.OnSettingClickListener {

    SessionManager session;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    public void onSettingItemClick(SettingItemView.Item item, int position) {
    }

    @Override
    public void onSettingItemClick(SettingSwitchItemView.SwitchItem item, int position) {
    }
}
