/*
 * Builds a PrintWriter over the given writer with the requested auto-flush setting after a debug
 * log; unlike the gated bridges, nothing here refuses the call.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.PrintWriter;
import java.io.Writer;

public class TimberFilesBridge {
    //region PrintWriter

    public static PrintWriter printWriterCtor(Writer writer, boolean autoFlush) {
        Logger.d("TimberFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TimberFilesBridge;->printWriterCtor(Ljava/io/Writer;Z)Ljava/io/PrintWriter;");
        return new PrintWriter(writer, autoFlush);
    }

    //endregion
}
