package com.game.realname.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.game.realname.sdk.util.OnInitListener;

/**
 * Example: a game's part in embedding the SDK. It starts the SDK with a listener and forwards
 * three lifecycle calls; nothing else.
 */
public class GameActivity extends Activity {
	/** "initSuccess" or "initError" once the SDK has answered. */
	public volatile String initResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RealNameSDKManager.getInstance(this, new OnInitListener() {
			@Override
			public void initSuccess() {
				Log.i("Game", "real-name check passed, the game goes on");
				initResult = "initSuccess";
			}

			@Override
			public void initError() {
				Log.i("Game", "real-name check failed");
				initResult = "initError";
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		RealNameSDKManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RealNameSDKManager.onResume(this);
	}

	@Override
	protected void onDestroy() {
		RealNameSDKManager.onDestroy(this);
		super.onDestroy();
	}
}
