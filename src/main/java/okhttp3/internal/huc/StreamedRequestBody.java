/*
 * Streams a request body through an okio pipe: bytes written to the output stream set up in the
 * constructor go into the pipe's sink, and writeTo drains the pipe's source into the outgoing
 * sink. The pipe holds at most 8192 bytes, so the writing side and writeTo share it as a bounded
 * buffer: a full pipe blocks the writer and an empty one blocks the reader. Every okio call goes
 * through a static wrapper that logs, checks DexBridge.isSDKEnabled("okio") and times the call
 * with StartTimeStats. The pipe is emptied as it is read, so the bytes cannot be replayed, and the
 * class marks itself with UnrepeatableRequestBody.
 */
package okhttp3.internal.huc;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;

import okhttp3.internal.http.UnrepeatableRequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Pipe;
import okio.Sink;
import okio.Source;

final class StreamedRequestBody extends OutputStreamRequestBody implements UnrepeatableRequestBody {
  /**
   * Created once per body with an 8192-byte limit; a writer that gets ahead of writeTo waits until
   * the reader frees space. It is null when the wrapper finds okio disabled.
   */
  private final Pipe pipe = safedk_Pipe_init_4259e35610cf3cc638b0e0a4865069df(8192L);

  StreamedRequestBody(long expectedContentLength) {
    // Wraps the pipe's sink in a BufferedSink and passes it, with the expected length, to
    // initOutputStream, so writes to that stream feed the pipe.
    initOutputStream(safedk_Okio_buffer_13738f62e70692ca47aa5372158a32ea(
        safedk_Pipe_sink_a2508ce3093de9f72ba25ce6b560f0fe(pipe)), expectedContentLength);
  }

  /**
   * Copies in chunks of at most 8192 bytes until the pipe's source returns -1, which it does once
   * the sink side is closed and drained. For example, a read of 3000 bytes puts 3000 bytes in
   * buffer, and they are all written on.
   */
  @Override public void writeTo(BufferedSink sink) throws IOException {
    Buffer buffer = safedk_Buffer_init_2b02022f691f7beb3b3db23c5e938465();
    while (safedk_Source_read_92ea302c031e5d777e04a139f02c8068(
        safedk_Pipe_source_b3a41d2e9bf6c0b255886f4c21b50f28(pipe), buffer, 8192L) != -1L) {
      // Writing buffer.size() bytes moves everything out of buffer, so each read starts from an
      // empty buffer.
      safedk_BufferedSink_write_f499ee2040dd4ec910fba782e09b2a91(sink, buffer,
          safedk_Buffer_size_e353619400440f33f43bc2d37a637cb9(buffer));
    }
  }

	/**
	 * Returns the count read or -1 at end of stream, but 0 without reading when okio is reported
	 * disabled. Any Throwable, including the IOException that read declares, is passed on
	 * unchanged through rethrow$.
	 */
	public static long safedk_Source_read_92ea302c031e5d777e04a139f02c8068(Source source, Buffer buffer, long byteCount) {
		try {
			Logger.d("Okio|SafeDK: Call> Lokio/Source;->read(Lokio/Buffer;J)J");
			if (DexBridge.isSDKEnabled("okio")) {
				StartTimeStats.getInstance().startMeasure("okio", "Lokio/Source;->read(Lokio/Buffer;J)J");
				long read = source.read(buffer, byteCount);
				StartTimeStats.getInstance().stopMeasure("Lokio/Source;->read(Lokio/Buffer;J)J");
				return read;
			}
			return 0L;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Reports 0 instead of the real size when okio is disabled.
	 */
	public static long safedk_Buffer_size_e353619400440f33f43bc2d37a637cb9(Buffer buffer) {
		Logger.d("Okio|SafeDK: Call> Lokio/Buffer;->size()J");
		if (DexBridge.isSDKEnabled("okio")) {
			StartTimeStats.getInstance().startMeasure("okio", "Lokio/Buffer;->size()J");
			long size = buffer.size();
			StartTimeStats.getInstance().stopMeasure("Lokio/Buffer;->size()J");
			return size;
		}
		return 0L;
	}

	/**
	 * Skips the write completely when okio is disabled; failures are rethrown unchanged.
	 */
	public static void safedk_BufferedSink_write_f499ee2040dd4ec910fba782e09b2a91(BufferedSink bufferedSink, Buffer buffer, long byteCount) {
		try {
			Logger.d("Okio|SafeDK: Call> Lokio/BufferedSink;->write(Lokio/Buffer;J)V");
			if (DexBridge.isSDKEnabled("okio")) {
				StartTimeStats.getInstance().startMeasure("okio", "Lokio/BufferedSink;->write(Lokio/Buffer;J)V");
				bufferedSink.write(buffer, byteCount);
				StartTimeStats.getInstance().stopMeasure("Lokio/BufferedSink;->write(Lokio/Buffer;J)V");
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns null when okio is disabled, and the constructor then hands that null to
	 * initOutputStream.
	 */
	public static BufferedSink safedk_Okio_buffer_13738f62e70692ca47aa5372158a32ea(Sink sink) {
		Logger.d("Okio|SafeDK: Call> Lokio/Okio;->buffer(Lokio/Sink;)Lokio/BufferedSink;");
		if (DexBridge.isSDKEnabled("okio")) {
			StartTimeStats.getInstance().startMeasure("okio", "Lokio/Okio;->buffer(Lokio/Sink;)Lokio/BufferedSink;");
			BufferedSink bufferedSink = Okio.buffer(sink);
			StartTimeStats.getInstance().stopMeasure("Lokio/Okio;->buffer(Lokio/Sink;)Lokio/BufferedSink;");
			return bufferedSink;
		}
		return null;
	}

	/**
	 * Like the other wrappers, it times only the wrapped call between startMeasure and
	 * stopMeasure; with okio disabled it returns null.
	 */
	public static Pipe safedk_Pipe_init_4259e35610cf3cc638b0e0a4865069df(long maxBufferSize) {
		Logger.d("Okio|SafeDK: Call> Lokio/Pipe;-><init>(J)V");
		if (DexBridge.isSDKEnabled("okio")) {
			StartTimeStats.getInstance().startMeasure("okio", "Lokio/Pipe;-><init>(J)V");
			Pipe pipe = new Pipe(maxBufferSize);
			StartTimeStats.getInstance().stopMeasure("Lokio/Pipe;-><init>(J)V");
			return pipe;
		}
		return null;
	}

	public static Sink safedk_Pipe_sink_a2508ce3093de9f72ba25ce6b560f0fe(Pipe pipe) {
		Logger.d("Okio|SafeDK: Call> Lokio/Pipe;->sink()Lokio/Sink;");
		if (DexBridge.isSDKEnabled("okio")) {
			StartTimeStats.getInstance().startMeasure("okio", "Lokio/Pipe;->sink()Lokio/Sink;");
			Sink sink = pipe.sink();
			StartTimeStats.getInstance().stopMeasure("Lokio/Pipe;->sink()Lokio/Sink;");
			return sink;
		}
		return null;
	}

	public static Buffer safedk_Buffer_init_2b02022f691f7beb3b3db23c5e938465() {
		Logger.d("Okio|SafeDK: Call> Lokio/Buffer;-><init>()V");
		if (DexBridge.isSDKEnabled("okio")) {
			StartTimeStats.getInstance().startMeasure("okio", "Lokio/Buffer;-><init>()V");
			Buffer buffer = new Buffer();
			StartTimeStats.getInstance().stopMeasure("Lokio/Buffer;-><init>()V");
			return buffer;
		}
		return null;
	}

	/**
	 * Called again on each pass of the loop in writeTo; returns null when okio is disabled.
	 */
	public static Source safedk_Pipe_source_b3a41d2e9bf6c0b255886f4c21b50f28(Pipe pipe) {
		Logger.d("Okio|SafeDK: Call> Lokio/Pipe;->source()Lokio/Source;");
		if (DexBridge.isSDKEnabled("okio")) {
			StartTimeStats.getInstance().startMeasure("okio", "Lokio/Pipe;->source()Lokio/Source;");
			Source source = pipe.source();
			StartTimeStats.getInstance().stopMeasure("Lokio/Pipe;->source()Lokio/Source;");
			return source;
		}
		return null;
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
		// RuntimeException return type only lets callers write throw rethrow$(...), so the
		// compiler sees that path end.
		throw (T) thrown;
	}
}
