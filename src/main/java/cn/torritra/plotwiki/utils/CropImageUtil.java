/*
 * Image helpers for the photo-pick, camera and crop flow. The constants give the request codes,
 * the crop intent action, and a fixed external-storage file Uri where camera or crop output lands.
 * Static methods downsample a file into a Bitmap, write a Bitmap to storage and scale one to a dp
 * height. Instance methods need the Context given to the constructor, because they use its content
 * resolver to turn content Uris into streams or filesystem paths. They also build a "_duplicate"
 * sibling Uri and rewrite the EXIF orientation tag.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageUtil {

	// 从本地获取照片
	public static final int REQ_CODE_LOCAL_PHOTO = 101;
	// 从相机获取照片
	public static final int REQ_CODE_CAMERA = 102;
	// 照片裁减
	public static final int REQ_CODE_PHOTO_CROP = 103;

	/**
	 * Intent action string used to start an image-crop activity.
	 */
	public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";

	public static String imagename = "replyimg.jpg";
	/**
	 * Built once when the class loads, from the storage root and imagename. Assigning a new
	 * imagename later does not change this Uri.
	 */
	public static Uri imageUri = Uri.fromFile(new File(Environment
			.getExternalStorageDirectory(), imagename));

	/**
	 * Used only by instance methods, to reach the content resolver.
	 */
	private Context context;

	public CropImageUtil(Context context) {
		this.context = context;
	}

	public static Bitmap decodeFile(File f) {
		Bitmap b = null;
		// Target bound in pixels for the longer side of the decoded image.
		int IMAGE_MAX_SIZE = 512;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass: only the dimensions are read into o, no pixel memory is allocated, so
			// the file has to be opened twice.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// Computes scale = 2^round(log2(max side / 512)). A 3000×2000 image gives 5.86,
				// log2 2.55, rounded to 3, so scale 8 and about 375×250. A 700-pixel side gives
				// log2 0.45, which rounds to 0, so scale 1 and the image stays 700.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Second pass decodes pixels, keeping every scale-th pixel in each direction.
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// A missing file returns null silently; other IO errors are printed and the method
			// returns b as it stood.
			e.printStackTrace();
		}
		return b;
	}

	public static File saveBitmap2file(Bitmap bmp, String filename)
			throws IOException {
		// The file goes to the storage root with ".jpg" appended to the name; any existing file of
		// that name is deleted first.
		String path = Environment.getExternalStorageDirectory() + "/" + filename
				+ ".jpg";

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Returns null when the stream could not be opened or the data is not a decodable image. The
	 * stream is always closed in finally.
	 */
	public Bitmap getBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	private InputStream getInputStream(Uri uri) throws IOException {
		InputStream is = null;
		try {
			// file Uris are opened directly by path; all other schemes go through the content
			// resolver. FileNotFoundException is swallowed, so callers get null.
			if (uri.getScheme().equals("file")) {
				is = new FileInputStream(uri.getPath());

			} else {
				is = context.getContentResolver().openInputStream(uri);
			}

		} catch (FileNotFoundException e) {
		}
		return is;
	}

	/**
	 * A file Uri yields its path. Otherwise the path comes from the DATA column of the media
	 * query.
	 */
	public String getFilePath(Uri uri) throws FileNotFoundException {
		String path = "";
		if (uri.getScheme().equals("file")) {
			path = uri.getPath();
		} else {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			// Takes the data column of the first row of the query result as the path.
			path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return path;
	}

	/**
	 * Return a file Uri next to the given image, with "_duplicate" inserted
	 * before the extension.
	 * 
	 * @return a file Uri.
	 */
	public Uri getDuplicateUri(Uri imageUri) {
		String uri = getUriString(imageUri);
		return getDuplicateUri(imageUri, uri);
	}

	/**
	 * Return the filesystem path of the image: the path part of a file Uri,
	 * otherwise the second column of the content query.
	 */
	private String getUriString(Uri imageUri) {
		String uri = null;
		if (imageUri != null) {
			uri = imageUri.toString();
			if (uri.startsWith("file")) {
				uri = uri.substring("file://".length(), uri.length());
			} else {
				Cursor cursor = context.getContentResolver().query(imageUri,
						null, null, null, null);
				cursor.moveToFirst();
				uri = cursor.getString(1);
				cursor.close();
			}
		}
		return uri;
	}

	/**
	 * Return a file Uri built from the given path, with "_duplicate" inserted
	 * before the extension of the file name.
	 * 
	 * @param imageUri
	 *            the original image Uri.
	 * @param uri
	 *            the filesystem path of the image.
	 * @return a file Uri.
	 */
	private Uri getDuplicateUri(Uri imageUri, String uri) {
		// Only the last "." of the file name is used: "/a.b/img.jpg" becomes
		// "/a.b/img_duplicate.jpg".
		int dot = uri.lastIndexOf('.');
		// When there is no dot after the last slash, as in "/a.b/img", the path is used unchanged.
		String tmpPath = dot > uri.lastIndexOf('/') ? uri.substring(0, dot)
				+ "_duplicate" + uri.substring(dot) : uri;

		return Uri.fromFile(new File(tmpPath));

	}

	/**
	 * Reads the EXIF orientation (NORMAL if absent). For 90, 180 and 270 it writes that same value
	 * back and saves the file; any other value leaves the file alone.
	 */
	public void rotateImage(String path) {
		try {
			ExifInterface ei = new ExifInterface(path);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				ei.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(orientation));
				ei.saveAttributes();
				break;

			// 180 has no statements of its own and falls through into the 270 branch.
			case ExifInterface.ORIENTATION_ROTATE_180:

			case ExifInterface.ORIENTATION_ROTATE_270:
				ei.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(orientation));
				ei.saveAttributes();
				break;
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static Bitmap scaleDownBitmap(Bitmap bmp, int dp, Context ctx) {
		Resources resources = ctx.getResources();
		float scale = resources.getDisplayMetrics().density;

		// Converts dp to pixels by screen density: 100 dp at density 2.0 gives a target height of
		// 200 px.
		int txtSize = (int) (dp * scale);

		// Width keeps the aspect ratio: 800×600 scaled to height 200 gives width 800*200/600 =
		// 266.
		Bitmap resized = Bitmap.createScaledBitmap(bmp,
				(int) ((double) (bmp.getWidth() * txtSize) / bmp.getHeight()),
				txtSize, true);
		return resized;
	}

}
