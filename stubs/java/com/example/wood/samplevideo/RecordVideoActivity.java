// Stand-in for the video-recording sample module's RecordVideoActivity. There is no camera here, so nothing is
// recorded: started with a "path" extra naming an existing file, it answers RESULT_OK with that file in the "path"
// extra (what callers read); otherwise it answers RESULT_CANCELED. It shows no screen.
package com.example.wood.samplevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class RecordVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		if (path != null && new File(path).isFile()) {
			setResult(RESULT_OK, new Intent().putExtra("path", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
