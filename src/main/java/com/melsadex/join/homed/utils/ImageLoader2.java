/*
 * Loads images from URLs into one ImageView on a three-thread pool, so an older result never
 * replaces a newer one on screen. loadImage numbers each request, cancels pending tasks and
 * submits a DownloadTask. The task downloads and decodes the bitmap, then, under the loader's
 * lock, hands it to the main-thread handler unless a newer result was already shown.
 */
package com.melsadex.join.homed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoader2 {

	ExecutorService executor = Executors.newFixedThreadPool(3);
	private long requestSeq = -1;
	private long loadedSeq = -1;
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			imageView.setImageBitmap((Bitmap) msg.obj);
		};
	};
	ImageView imageView;
	List<Future<?>> futures = new ArrayList<Future<?>>();

	public ImageLoader2(ImageView view) {
		imageView = view;
	}

	public synchronized void loadImage(String url) {
		requestSeq++;
		Iterator<Future<?>> iterator = futures.iterator();
		while (iterator.hasNext()) {
			Future<?> future = iterator.next();
			// cancel(false) only stops tasks not yet started; running ones finish, and the
			// sequence check decides whether they show.
			future.cancel(false);
			iterator.remove();
		}

		Future<?> future = executor.submit(new DownloadTask(requestSeq, url));
		futures.add(future);
	}

	private class DownloadTask implements Runnable {
		long seq;
		String url;

		public DownloadTask(long seq, String url) {
			this.seq = seq;
			this.url = url;
		}

		@Override
		public void run() {

			try {
				URL url = new URL(this.url);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(2000);
				connection.setReadTimeout(3000);
				InputStream is = connection.getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				// only show the result if no newer request has already been shown
				synchronized (ImageLoader2.this) {
					// With requests 0 and 1 both running: if 1 finishes first, loadedSeq becomes 1
					// and 0 is dropped; if 0 finishes first, it is shown and then replaced by 1.
					if (seq >= loadedSeq) {
						Message msg = handler.obtainMessage();
						msg.obj = bitmap;
						msg.sendToTarget();
						loadedSeq = seq;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void finalize() throws Throwable {
		executor.shutdownNow();
		super.finalize();
	}
}
