/*
 * SQLiteException subtype that MSQLiteHelper throws when opening or upgrading cannot proceed.
 */
package cn.torritra.plotwiki.db;

import android.database.sqlite.SQLiteException;

public class MSQLiteException extends SQLiteException {

    private static final long serialVersionUID = 1L;

    public MSQLiteException() {
    }

    public MSQLiteException(String error) {
        super(error);
    }

}
