/*
 * Checks a proposed nickname for a location against a list of locations and shows an error dialog
 * when it is not allowed. The constructor decides the warning once and stores it as a string
 * resource id. The checks run in a fixed order: empty name, then the reserved name, then a
 * duplicate. Callers ask userNeedsToBeWarned and, if it is true, call
 * displayInvalidNickNameWarning, which shows the stored message.
 */
package com.aws.android.app.ui.location.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;

import java.util.List;

public class SaveHelper {
    private static final int NO_WARNING = 0;

    @NonNull
    public final Location location;
    @NonNull
    public final List<Location> locations;
    @NonNull
    public final Context context;
    public final int warningResId;

    public SaveHelper(@NonNull Context context,
                      @NonNull Location location,
                      @NonNull List<Location> locations) {
        this.context = context;
        this.location = location;
        this.locations = locations;
        // Computed once here, so later changes to the location's name or to the list are not
        // reflected in the warning.
        this.warningResId = computeWarningResId();
    }

    public final boolean hasDuplicateNickName() {
        String temporaryNickName = location.getUsername();
        for (Location loc : locations) {
            // A location that has an id is skipped when it equals the entry, so it does not clash
            // with itself. A location with a null id is compared against every entry. Names match
            // ignoring case, so "Home" and "home" count as duplicates.
            if ((location.getId() != null && loc.equals(location)) ||
                  !temporaryNickName.equalsIgnoreCase(loc.getUsername())) continue;
            return true;
        }
        return false;
    }

    public final boolean hasNickName() {
        // Trimming makes a name of only spaces count as empty.
        return !TextUtils.isEmpty(location.getUsername().trim());
    }

    public final boolean isReservedName() {
        return context.getString(R.string.location_user).equalsIgnoreCase(location.getUsername());
    }

    /**
     * The first failing check wins, so an empty name never reaches the reserved or duplicate
     * check.
     */
    public final int computeWarningResId() {
        if (!hasNickName()) {
            return R.string.location_string_empty;
        } else if (isReservedName()) {
            return R.string.location_error_reserved;
        } else if (hasDuplicateNickName()) {
            return R.string.location_error_duplicate_nick_name;
        }
        return NO_WARNING;
    }

    public void displayInvalidNickNameWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
              R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.error));
        builder.setIcon(R.drawable.icon);
        builder.setMessage(context.getString(warningResId));
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public boolean userNeedsToBeWarned() {
        return warningResId != NO_WARNING;
    }

}
