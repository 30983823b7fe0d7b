/*
 * Gender choices, each with a string resource id; string() resolves the label through a Context.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;

import io.solrizo.video.chat.android.R;

public enum Gender {
    /**
     * Constant order matters: User.getGenderIconRes compares its stored int with MALE's ordinal.
     */
    ALL(R.string.all),
    MALE(R.string.male),
    FEMALE(R.string.female);

    private final int resId;

    Gender(int resId) {
        this.resId = resId;
    }

    public int resId() {return resId;}

    public String string(Context context) {
        return context.getString(resId);
    }
}
