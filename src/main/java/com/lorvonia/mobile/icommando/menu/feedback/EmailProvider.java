/*
 * Stores and reads one feedback email address in a private SharedPreferences file, with the
 * default constant acting as the marker for "nothing saved yet". Each method reopens the same
 * preferences file by name, so the object keeps no state beyond its Context.
 */
package com.lorvonia.mobile.icommando.menu.feedback;

import android.content.Context;
import android.content.SharedPreferences;

public class EmailProvider {
    private static final String FEEDBACK_EMAIL_PREFERENCE_KEY = "FeedbackEmailPreferenceKey";
    private static final String DEFAULT_EMAIL = "your@email.here";
    private static final String ID_FEEDBACK_EMAIL_PREFERENCES = "IdFeedbackEmailPreferences";

    private Context context;

    public EmailProvider(Context context) {
        this.context = context;
    }
    
    public boolean isEmailStored() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ID_FEEDBACK_EMAIL_PREFERENCES, Context.MODE_PRIVATE);
        String email = sharedPreferences.getString(FEEDBACK_EMAIL_PREFERENCE_KEY, DEFAULT_EMAIL);
        // Only the value is compared, so saving a value equal to the default also reads as not
        // stored.
        return !email.equals(DEFAULT_EMAIL);
    }

    public String getEmail() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ID_FEEDBACK_EMAIL_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(FEEDBACK_EMAIL_PREFERENCE_KEY, DEFAULT_EMAIL);
    }

    public void setEmail(String email) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ID_FEEDBACK_EMAIL_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(FEEDBACK_EMAIL_PREFERENCE_KEY, email);
        // commit writes synchronously on the calling thread. Passing null removes the key, after
        // which reads fall back to the default and isEmailStored returns false.
        edit.commit();

    }

}
