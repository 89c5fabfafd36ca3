/*
 * Creates an OutputStreamWriter for the given stream and charset, logging a debug line before each
 * construction.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class RetrofitFilesBridge {
    public static OutputStreamWriter outputStreamWriterCtor(OutputStream out, Charset charset) throws IOException {
        Logger.d("RetrofitFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/RetrofitFilesBridge;->outputStreamWriterCtor(Ljava/io/OutputStream;Ljava/nio/charset/Charset;)Ljava/io/OutputStreamWriter;");
        // The caller owns the returned writer; closing it also closes the wrapped stream.
        return new OutputStreamWriter(out, charset);
    }
}
