package com.welvilor.interactive.bajaj.allianz.utility;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

/**
 * The app's offline cache.
 */
public class RealmFunctions {
    public RealmConfiguration configuration(Context context) {
        Realm.init(context);
        return new RealmConfiguration.Builder().name("bajaj_allianz.realm").build();
    }

    /**
     * The first cached row of the class whose field holds the value, or null.
     */
    public <T extends RealmObject> T getValue(Context context, Class<T> clazz, String field, String value) {
        Realm realm = Realm.getInstance(configuration(context));
        T row = realm.where(clazz).equalTo(field, value).findFirst();
        realm.close();
        return row;
    }
}
