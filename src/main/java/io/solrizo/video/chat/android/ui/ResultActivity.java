/*
 * Acts as an entry point that handles intents both on first launch and when an intent is
 * redelivered to a running instance. For the "msg" action it reads the long "c.id" extra, opens
 * the chat screen with it and closes itself. Any other action, or an intent with no action, is
 * only logged and the activity stays open.
 */
package io.solrizo.video.chat.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import timber.log.Timber;

public class ResultActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Timber.d("onCreate");

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Timber.d("onNewIntent");

		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			Timber.w("intent was null");
		} else {
			String action = intent.getAction();
			Timber.d("action=%s", action);

			if ("msg".equals(action)) {
				openMessage(intent);
			}
		}
	}

	private void openMessage(Intent intent) {
		// A missing extra yields -1, which is passed on to ChatActivity.start unchanged.
		long id = intent.getLongExtra("c.id", -1);
		ChatActivity.start(this, id);
		finish();
		overridePendingTransition(R.anim.fade_in, 0);
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ResultActivity.class);
		// NEW_TASK together with CLEAR_TASK clears any existing task when this intent starts, so
		// this activity begins a fresh task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}
}
