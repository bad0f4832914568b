/*
 * Opens the system picker for images as soon as the activity starts. A picked image is read whole
 * into memory, written to a cache file, and handed to FCUtlJni as both that path and the bytes.
 * The activity then closes itself, also after a cancelled pick or an IOException.
 */
package com.mitanor.goodlucky;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the player pick an image, then hands its cached file path and its bytes to the game.
 */
public class PhotoActivity extends Activity {
	private static final int SELECT_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at end of stream, so the whole image
				// is held in memory.
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				byte[] bytes = out.toByteArray();
				// Every pick overwrites the same cache file, so the path given to the game only
				// ever holds the latest image.
				File file = new File(getCacheDir(), "photo");
				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(bytes);
				}
				FCUtlJni.setPath(file.getPath());
				FCUtlJni.setBytes(bytes, bytes.length);
			} catch (IOException e) {
				Log.e("photo", "cannot read the picked image", e);
			}
		}
		finish();
	}
}
