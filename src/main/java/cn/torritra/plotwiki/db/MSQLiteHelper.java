/*
 * Opens a SQLite database whose contents come from a zip in the assets folder. When no usable file
 * exists, it unpacks "databases/<name>.zip" into a file named <name>2 and opens that file
 * read-write. getWritableDatabase drives the flow through createOrOpenDatabase,
 * copyDatabaseFromAssets and returnDatabase, then runs asset SQL scripts chosen by
 * getUpgradeFilePaths to bring the stored version to the requested one. Both getters reuse the
 * open database cached in mDatabase until close, and mIsInitializing blocks re-entry while an open
 * is in progress.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.torritra.plotwiki.utils.IOUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

/**
 * 这里对SQLiteOpenHelper做一些扩展，支持数据库升级 
 */
public class MSQLiteHelper extends SQLiteOpenHelper {

    private final String mName;//指定的数据库名称
    /**
     * Requested version; a successful getWritableDatabase stamps the file's user_version with it.
     */
    private final int mNewVersion;
    private final Context mContext;
    /**
     * Asset path of the zipped database, e.g. "databases/City.zip" for the name "City".
     */
    private String mArchivePath;
    /**
     * Directory holding the unpacked file; it defaults to the app data directory plus
     * "/datebases".
     */
    private String mDatabasePath;
    /**
     * String.format pattern taking an old and a new version, e.g.
     * "databases/City_upgrade_1-2.sql".
     */
    private String mUpgradePathFormat;
    private final SQLiteDatabase.CursorFactory mFactory;
    /**
     * Cached open database shared by getWritableDatabase, getReadableDatabase and close.
     */
    private SQLiteDatabase mDatabase = null;
    /**
     * True while an open is in progress, so a nested open call throws instead of recursing.
     */
    private boolean mIsInitializing = false;
    /**
     * When above zero, a file reporting version 0 is re-extracted from assets; it stays 0 unless
     * setForcedUpgradeVersion is called.
     */
    private int mForcedUpgradeVersion = 0;
    private static final String ASSET_DB_PATH = "databases";//assets目录下的数据库路径
    private static final String TAG = MSQLiteHelper.class.getSimpleName();


    /**
     * Passes a null storage directory, so the default path under the app data directory is used.
     */
    public MSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, null, factory, version);
    }

    /**
     * Rejects versions below 1 and a null name, then derives the archive, database directory and
     * upgrade-script paths from the name.
     */
    public MSQLiteHelper(Context context, String name, String storageDirectory, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        if (version < 1) {
            throw new IllegalArgumentException("Version<<<" + version);
        }
        if (name == null) {
            throw new IllegalArgumentException("name <<< null");
        }
        mContext = context;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
        mArchivePath = ASSET_DB_PATH + "/" + mName + ".zip";
        //获得数据库路径
        if (storageDirectory != null) {
            mDatabasePath = storageDirectory;
        } else {
            mDatabasePath = context.getApplicationInfo().dataDir + "/datebases";
        }
        mUpgradePathFormat = ASSET_DB_PATH + "/" + mName + "_upgrade_%s-%s.sql";
    }

    /**
     * Empty because the schema arrives with the unpacked asset file; getWritableDatabase still
     * calls it when the stored version is 0.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * 如果没有数据库文件，就创建，如果已经存在就刷新db
     */
    private SQLiteDatabase createOrOpenDatabase(boolean force) {
        //如果原来的数据库文件(名称后缀1)存在就将其删除
        File file = new File(mDatabasePath + "/" + mName+"1");
        // Removes any file with suffix 1 before opening; the file that is actually written and
        // opened carries suffix 2.
        if (file.exists()) {
            boolean isSuccess = file.delete();
            MyDebugUtils.i(TAG,"原来的数据库已经存在,是否成功删除:"+isSuccess);
        } else {
            MyDebugUtils.i(TAG,"city1已不存在");
        }
        // A null result means the suffix-2 file could not be opened, so the archive is unpacked
        // and opening is tried once more. With force set, an existing file is overwritten from the
        // archive and reopened.
        SQLiteDatabase db = returnDatabase();
        if (db != null) {
            if (force) {
                // 强制从assets拷贝数据
                copyDatabaseFromAssets();
                db = returnDatabase();
            }
        } else {
            // 从assets拷贝数据到本地
            copyDatabaseFromAssets();
            db = returnDatabase();
        }
        return db;
    }


    /*
     * 从assets拷贝数据库
     */
    private void copyDatabaseFromAssets() throws MSQLiteException {
        MyDebugUtils.i(TAG, "执行到-copyDatabaseFromAssets()-->");
        InputStream mInput = null;
        OutputStream mOutput = null;
        try {
            // A missing asset raises IOException, which is printed and leaves no file written.
            mInput = mContext.getAssets().open(mArchivePath);
            MyDebugUtils.i(TAG, "mArchivePath的路径:" + mArchivePath);
            File mFile = new File(mDatabasePath + "/");
            // Creates the target directory first, so FileOutputStream can create the file inside
            // it.
            if (!mFile.exists()) {
                mFile.mkdirs();
                MyDebugUtils.i(TAG, "数据库路径是否创建:" + mFile.exists());
            }
            //把城市文件解压到指定文件夹下
            ZipInputStream zStream = getFileFromZip(mInput);
            // An archive with no entries returns early and leaves any existing file untouched.
            if (zStream == null) {
                MyDebugUtils.i(TAG, "zStream为空");
                return;
            }
            //把压缩包中的数据库文件解压到名称后缀为2的文件中
            mOutput = new FileOutputStream(mDatabasePath + "/" + mName+"2");
            // Only the archive's first entry is written, and it replaces any previous suffix-2
            // file.
            writeExtractedFileToDisk(zStream, mOutput);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the early-return and exception paths; on success both streams were already
            // closed by writeExtractedFileToDisk.
            IOUtils.closeQuietly(mInput);
            IOUtils.closeQuietly(mOutput);
        }

    }

    /**
     * Copies the current zip entry to out in 1024-byte chunks until read stops returning bytes. A
     * read error is printed, and whatever was written is still flushed before both streams are
     * closed.
     */
    private void writeExtractedFileToDisk(ZipInputStream zin, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = zin.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        out.flush();
        out.close();
        zin.close();
    }

    /**
     * Moves the zip stream to its first entry so later reads return that entry's bytes; null means
     * the archive is empty.
     */
    private ZipInputStream getFileFromZip(InputStream zipFileStream)
            throws IOException {
        ZipInputStream zis = new ZipInputStream(zipFileStream);

        if (null == zis.getNextEntry()) {
            return null;
        }

        return zis;
    }

    /**
     * 返回数据库
     * @return SQLiteDatabase
     */
    private SQLiteDatabase returnDatabase() {
        SQLiteDatabase db = null;
        MyDebugUtils.i(TAG,"db的路径:"+mDatabasePath +"/"+ mName+"2"+";  mFactory是否为空:"+(mFactory == null));
        try {
            // Any failure, such as the file not existing yet, is printed and returned as null,
            // which createOrOpenDatabase treats as the signal to unpack the archive.
            db = SQLiteDatabase.openDatabase(mDatabasePath +"/"+ mName+"2", mFactory, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Returns the cached database when it is open and writable. Otherwise it opens the asset copy,
     * reconciles the stored version with mNewVersion inside one transaction and calls onOpen; only
     * on success does the new database replace the cache.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;  /* The database is already open */
        }

        // A call made while an open is under way, for example from onCreate or onUpgrade, throws
        // here.
        if (mIsInitializing) {
            throw new IllegalArgumentException();
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            db = createOrOpenDatabase(false);
            MyDebugUtils.i(TAG,"database是否为空:"+(db == null));
            // This is the SQLite user_version stored inside the unpacked file.
            int version = db.getVersion();
            MyDebugUtils.i(TAG,"当前数据库版本号:"+version);
            // True only when the file reports version 0 and a forced version above 0 was set. The
            // file is then re-extracted and stamped with mNewVersion, so the transaction below is
            // skipped.
            if (version == 0 && version < mForcedUpgradeVersion) {
                db = createOrOpenDatabase(true);
                db.setVersion(mNewVersion);
                version = db.getVersion();
            }
            // Version 0 runs onCreate, and any other differing version runs onUpgrade; for
            // example, file version 1 with mNewVersion 3 looks for the 2-3 and 1-3 scripts.
            // Setting the version inside the same transaction keeps the scripts and the version
            // stamp together.
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > mNewVersion) {

                        }
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // Called after the version update, so onOpen sees the final schema.
            onOpen(db);
            success = true;
            return db;
        } finally {
            // Cleared whether the open succeeded or threw, so a later call is not rejected.
            mIsInitializing = false;
            if (success) {
                // The previously cached database is closed, ignoring errors, before the new one
                // takes its place.
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) {

                    }
                }
                mDatabase = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Prefers the cached database even if it is read-only, then tries the writable path. If that
     * throws, it opens the file at Context.getDatabasePath(name) read-only, which must already
     * carry version mNewVersion.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase; /* The database is already open */
        }

        if (mIsInitializing) {
            throw new MSQLiteException();
        }

        // Exceptions from the writable open are swallowed so the read-only fallback can run.
        try {
            return getWritableDatabase();
        } catch (Exception ex) {
            if (mName == null) {
            }
        }

        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            // This path comes from Context.getDatabasePath, not from mDatabasePath.
            String path = mContext.getDatabasePath(mName).getPath();
            MyDebugUtils.i(TAG,"数据库路径:"+path);
            db = SQLiteDatabase
                    .openDatabase(path, mFactory, SQLiteDatabase.OPEN_READONLY);
            if (db.getVersion() != mNewVersion) {
                throw new MSQLiteException();
            }

            onOpen(db);
            mDatabase = db;
            return mDatabase;
        } finally {
            mIsInitializing = false;
            // On success db is mDatabase and stays open; on failure the half-opened database is
            // closed.
            if (db != null && db != mDatabase) {
                db.close();
            }
        }
    }

    /**
     * Gathers the asset scripts that end at newVersion, from the (newVersion-1)-to-newVersion
     * script down to the oldVersion-to-newVersion one, sorts their paths and executes every
     * statement in them. If no script exists it throws MSQLiteException, which ends the
     * surrounding transaction in getWritableDatabase without marking it successful.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ArrayList<String> statements = new ArrayList<String>();
        getUpgradeFilePaths(oldVersion, newVersion - 1, newVersion, statements);
        if (statements.isEmpty()) {
            throw new MSQLiteException();
        } else {
            // Sorting is lexical on the path, so for versions 1 and 2 upgrading to 3, the 1-3
            // script runs before the 2-3 script.
            Collections.sort(statements);
            for (String upgradePath : statements) {
                String scripts;
                try {
                    scripts = convertStreamToString(mContext.getAssets().open(
                            upgradePath));
                    if (scripts != null) {
                        // Scripts are split on every ';', and blank pieces, such as whitespace
                        // after the final statement, are skipped.
                        String[] statementsArray = scripts.split(";");
                        for (String statement : statementsArray) {
                            if (statement.trim().length() > 0) {
                                db.execSQL(statement);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes effect only if called before the first getWritableDatabase, and only when the unpacked
     * file reports version 0.
     */
    public void setForcedUpgradeVersion(int version) {
        mForcedUpgradeVersion = version;
    }

    /**
     * Opens the script for one version pair just to test whether it exists; a missing asset is
     * printed and yields null.
     */
    private InputStream getUpgradeSQLStream(int oldVersion, int newVersion) {
        String path = String.format(mUpgradePathFormat, oldVersion, newVersion);
        try {
            return mContext.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Recurses from oldVersion down to oldestVersionToConsider, adding the path of each existing
     * script that leads to newVersion. For example, oldest 1, old 2 and new 3 checks 2-3 and then
     * 1-3, and stops once oldVersion drops below 1.
     */
    private void getUpgradeFilePaths(int oldestVersionToConsider,
                                     int oldVersion, int newVersion, ArrayList<String> paths) {
        InputStream sqlStream = getUpgradeSQLStream(oldVersion, newVersion);
        if (sqlStream != null) {
            paths.add(String.format(mUpgradePathFormat, oldVersion, newVersion));
            oldVersion--;
            // The probe stream is closed immediately; onUpgrade reopens the script to read it.
            IOUtils.closeQuietly(sqlStream);
        } else {
            oldVersion--;
        }
        if (oldVersion >= oldestVersionToConsider) {
            getUpgradeFilePaths(oldestVersionToConsider, oldVersion,
                    newVersion, paths);
        }
    }


    /**
     * Closing the Scanner in finally also closes the asset stream it wraps.
     */
    private String convertStreamToString(InputStream is) {
        Scanner scanner = new Scanner(is);
        try {
            return scanner.useDelimiter("//A").next();
        } finally {
            scanner.close();
        }
    }

    /**
     * Closes the base helper, refuses to continue during an open in progress, then closes and
     * clears the cached database so the next getter reopens the file.
     */
    @Override
    public synchronized void close() {
        super.close();
        if (mIsInitializing)
            throw new IllegalStateException("Closed during initialization");

        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
