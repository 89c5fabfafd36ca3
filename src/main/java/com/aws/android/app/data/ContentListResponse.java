/*
 * Gson-mapped content-list reply: Id, ErrorMessage, Code and a Result array of Content entries,
 * with copy for the Data contract.
 */
package com.aws.android.app.data;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ContentListResponse extends Data {

    @Nullable
    @SerializedName("Id")
    public String id;
    @Nullable
    @SerializedName("ErrorMessage")
    public String errorMessage;
    @SerializedName("Code")
    public int code;
    @Nullable
    @SerializedName("Result")
    public Content[] result;

    @Override
    public Data copy() {
        ContentListResponse ret = new ContentListResponse();
        ret.id = this.id;
        ret.errorMessage = this.errorMessage;
        ret.code = this.code;
        if (this.result != null) {
            // Copies the array but not the Content objects, so both responses share the same
            // elements; a null result stays null.
            ret.result = Arrays.copyOf(this.result, this.result.length);
        }
        return ret;
    }

    @Override
    public int hashCode() {

        // Depends only on the class name, so every instance has the same hash.
        return ContentListResponse.class.getSimpleName().hashCode();
    }
}
