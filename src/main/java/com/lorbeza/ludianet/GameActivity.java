/*
 * Hosts the Unity player activity and remembers the data URI of the intent that launched or last
 * reached it, so game code can fetch it once via consumeUrl. Lifecycle events are forwarded to an
 * optional IActivityCallback, and simpleShare opens the system share sheet for plain text.
 */
package com.lorbeza.ludianet;

import android.content.Intent;
import android.os.Bundle;

import com.lorbeza.ludianet.callback.IActivityCallback;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

	private String _url;

	 private IActivityCallback _callback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _url = getIntent().getDataString();
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        // setIntent makes later getIntent calls return this intent. _url is updated before the
        // callback runs, so the callback can already consume the new URL.
        setIntent(intent);
        _url = intent.getDataString();

        if (_callback != null)
        {
            _callback.onNewIntent();
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The callback runs after super on start and resume, but before super on pause and stop.
        if (_callback != null)
        {
            _callback.onStart();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (_callback != null)
        {
            _callback.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        if (_callback != null)
        {
            _callback.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        if (_callback != null)
        {
            _callback.onStop();
        }

        super.onStop();
    }

    public final String consumeUrl()
    {
        String url = _url;
        _url = null;
        return url;
    }

    public final void setActivityCallback(IActivityCallback callback)
    {
        _callback = callback;
    }

    public void simpleShare(final String text) {
    	// Building and starting the intent is posted to the UI thread, so this method can be
    	// called from any thread.
    	this.runOnUiThread(new Runnable(){

			public void run() {
				
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				sendIntent.setType("text/plain");
				// A null chooser title lets the system show its default chooser every time.
				Intent sharingIntent = Intent.createChooser(sendIntent, null);
				startActivity(sharingIntent);	
			}});
		
	}
}
