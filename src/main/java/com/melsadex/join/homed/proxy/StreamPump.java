/*
 * Runs on an executor thread, opens a HomedDataSource with a RequestSpec and copies each chunk it
 * reads to every registered OutputStream until end of stream, stop() or an exception. Then it
 * closes all outputs and the source. The first 200 response fills the shared StreamInfo headers if
 * they are not set yet. setCallback makes the loop reopen the source with the new spec before its
 * next read.
 */
package com.melsadex.join.homed.proxy;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class StreamPump implements Runnable {
	List<OutputStream> outputs = new ArrayList<OutputStream>();
	static final String TAG = "[" + StreamPump.class.getSimpleName() + "]";
	HomedDataSource source;
	HomedDataSource.RequestSpec callback;
	/**
	 * Volatile because setCallback is called from another thread while run polls this flag.
	 */
	volatile boolean callbackChanged = false;
	StreamInfo info;
	boolean stopped = false;

	public StreamPump(HomedDataSource source, StreamInfo info, HomedDataSource.RequestSpec callback, OutputStream output) {
		this.source = source;
		this.info = info;
		this .callback = callback;
		if (output != null) { outputs.add(output); }
	}
	
	public void stop() {
		Log.d(TAG, "stop receiver");
		stopped = true;
		try {
			this.source.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setCallback(HomedDataSource.RequestSpec callback) {
		this.callback = callback;
		callbackChanged = true;
	}

	public void addOutput(OutputStream output){
		synchronized (this.outputs) {
			outputs.add(output);	
		}
		
	}
	
	public void start(ExecutorService pool) {
		pool.submit(this);
	}

	@Override
	public void run() {
		try {
			long startTime = SystemClock.elapsedRealtime();
			int length = 1500;

			source.open(callback);

			if (source.getResponseCode() == 200) {
				// Headers are parsed only once for each StreamInfo, when transferType is still
				// unset.
				if (info.transferType == null) {
					info.parseHeaders(source);
				}
			}

			byte bytes[] = new byte[length];
			int read;
			long total = 0;
			do {
				if (stopped) { break; }
				// The reopen happens between reads, so a chunk already read from the old request
				// is still written out.
				if (callbackChanged) {
					source.open(callback);
					callbackChanged = false;
				}
				read = source.read(bytes, 0, length);
				if (read == -1) { 
					Log.d(TAG, "read return -1");
					break;
				}
				// Checked again after a blocking read, so data read after stop() is not forwarded.
				if (stopped) { break; }
				// Locked together with addOutput, so an output added during a write pass cannot
				// break the iterator.
				synchronized(outputs) {
					Iterator<OutputStream> iter = outputs.iterator();
					while (iter.hasNext()) {
						OutputStream output = iter.next();
						try {
							output.write(bytes, 0, read);
						} catch (Exception e) {
							Log.d(TAG, "OutList write exception", e);
							// A failing output is dropped, and the other outputs keep receiving
							// data.
							iter.remove();
						}
					}
				}
				total += read;
				long now = SystemClock.elapsedRealtime();
				long duration = now - startTime;
				if (duration > 3000) {
					// Throughput in KB/s is logged about every 3 s: 3145728 bytes over 3072 ms
					// gives 3145728*1000/1024/3072 = 1000.
					long speed = total * 1000 / 1024 / duration;
					Log.d(TAG, "speed = " + speed + "KB/S, duration=" + duration + ", outList size=" + outputs.size() );
					total = 0;
					startTime = now;
				}
			} while (true);
			Log.d(TAG, "read loop complete");
		} catch (Exception e) {
			Log.d(TAG, "source read exception", e);
		} finally {
			Iterator<OutputStream> iter = outputs.iterator();
			while (iter.hasNext()) {
				OutputStream output = iter.next();
				try {
					if(output != null)
						output.close();
				} catch (Exception ignore) {
				}
			}
			if (source != null) {
				try {
					source.close();
				} catch (Exception ignore) {
				}
			}
			// Also set on natural end or failure, so the flag reflects that the pump has finished.
			stopped = true;
			Log.d(TAG, "receiver stopped");
		}
	}

}
