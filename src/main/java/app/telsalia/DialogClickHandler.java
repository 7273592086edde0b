/*
 * Button handler that runs confirmMode1 or confirmMode2 on the owner according to
 * owner.dialogMode, then resets dialogMode to 0.
 */
package app.telsalia;

import android.content.DialogInterface;

import com.facebook.m.t.s.h_2;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final h_2 owner;

    public DialogClickHandler(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = owner.dialogMode;
        // Any other mode, including 0 after a handled click, does nothing, and which is never
        // consulted.
        if (1 == mode) {
            owner.confirmMode1(owner.dialogA, "", owner.dialogB, owner.dialogC);
            owner.dialogMode = 0;
        } else if (2 == mode) {
            owner.confirmMode2(owner.dialogA, "", owner.dialogB, owner.dialogC);
            owner.dialogMode = 0;
        }
    }
}
