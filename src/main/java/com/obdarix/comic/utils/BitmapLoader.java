/*
 * Loads one comic page image off the main thread, shrunk toward a 2048 pixel longest side, and
 * wraps either the bitmap or a failure in a result object.
 */
package com.obdarix.comic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import com.obdarix.comic.models.Comic;

public class BitmapLoader extends AsyncTaskLoader<BitmapLoader.ImageLoaderResult> {
	private final Context mContext;	
	private final Comic _comic;
	private final int _pos;

	public static final class ImageLoaderResult {
		private final Bitmap bitmap;
		private final Throwable throwable;

		private ImageLoaderResult(Bitmap bitmap, Throwable throwable) {
			this.bitmap = bitmap;
			this.throwable = throwable;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		/**
		 * False both for a missing page path, which carries an exception, and for an undecodable
		 * file, which carries no throwable.
		 */
		public boolean isScuccessful() {
			return bitmap != null;
		}

		public static ImageLoaderResult getInstance(Bitmap bitmap) {
			return new ImageLoaderResult(bitmap, null);
		}

		private static ImageLoaderResult getInstance(Throwable throwable) {
			return new ImageLoaderResult(null, throwable);
		}

	}

	public BitmapLoader(Context context, Comic comic, int pos) {
		super(context);

		mContext = context;
		_comic = comic;
		_pos = pos;
	}

	@Override
	public ImageLoaderResult loadInBackground() {
		String path = _comic.getScreenString(_pos);
		// A null path for the position yields a result holding a bare Exception and no bitmap.
		return (path == null) ? ImageLoaderResult.getInstance(new Exception())
				: ImageLoaderResult.getInstance(tryDecode(path, 2048));		
	}	

	@Override
	protected void onStartLoading() {
		// No result is kept, so every start of the loader decodes the page again.
		forceLoad();
	}

	private Bitmap tryDecode(String file, int maxSize) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; a zero width or height skips decoding and null
		// is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		if (options.outWidth > 0 && options.outHeight > 0) {
			final int w = options.outWidth;
			final int h = options.outHeight;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;

			// Downsample so the longer side stays around maxSize
			options.inSampleSize = (int) Math.round((double) Math.max(w, h)
					/ maxSize + 0.5);
			bitmap = BitmapFactory.decodeFile(file, options);
		}

		return bitmap;
	}
}
