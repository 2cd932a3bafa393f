/*
 * Manages an SQLite database that ships as an asset and is copied into the app's database folder,
 * and serves question lists, saved progress and a config row from it. createDataBase must run
 * before the queries: it copies the asset on a fresh install, and when the file's stored version
 * is below DB_VERSION it backs up the config and savedvalues rows, replaces the file with a fresh
 * asset copy and writes those rows back by id. Each question query picks its table from the
 * "settings_dbkpp" preference into the shared dbTable field, opens the database through the
 * helper, reads and closes it again, so no handle stays open between calls. The list queries
 * return the first column of each matching row as text. Saved values and config are only read and
 * updated by row id; nothing here inserts rows into them.
 */
package it.zenrolia.testykpp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class DataDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "testykpp.sqlite";
    /**
     * Compared with the user_version stored in the file: a file stamped below 34 is replaced by
     * the asset copy in createDataBase with its user rows carried over, so raising this number
     * triggers that replacement on each install whose file is older.
     */
    private static final int DB_VERSION = 34;
    private final String DB_PATH;
    private final Context myContext;
    /**
     * Shared by openDataBase, close and every query method; each query stores the helper's
     * database here and closes it before returning, so between calls it holds a closed handle.
     */
    private SQLiteDatabase db;
    /**
     * Starts as "questions" and is set again at the start of each question query; a preference
     * value other than "-1", "0" or "1" leaves whichever table the previous call picked.
     */
    private String dbTable = "questions";
    /**
     * Fetched again in every question query rather than once in the constructor.
     */
    SharedPreferences prefs;

    public DataDBHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
        myContext = context;
        // The folder SQLiteOpenHelper itself opens DB_NAME in, so both name the same file.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * On upgrade the steps run in a fixed order: read rows from the old file, close it, delete it,
     * copy the asset, reopen, then write the rows back by id. Example: a file stamped 33 is below
     * 34, so its config and savedvalues rows are carried into the new copy; a file stamped 34 or
     * higher is left as it is and this method does nothing.
     */
    public void createDataBase() {
        boolean dbExist = checkDataBaseExists();
        // Comes back as 0 when the file cannot be opened, so the value only matters when dbExist
        // is true.
        int dbOldVersion = checkDataBaseVersion();
        List<List<Object>> configRows = new ArrayList<>();
        List<List<Object>> savedValuesRows = new ArrayList<>();
        // Each flag records whether an optional column existed in the old file; together they
        // decide how many values each backed-up row holds and which of them are written back.
        boolean existsRateNote = false, existsUserQuestions = false, existsUserAnswers = false, existsDbselect = false;
        if (dbExist) {
            Log.d("dbVersion", "dbVersion = " + dbOldVersion);
            if (DB_VERSION > dbOldVersion) {
                Log.i("Database Upgrade", "Database version higher than old.");

                // Opens the file directly rather than through the helper, so no version check or
                // onUpgrade runs and the old file is not stamped with DB_VERSION before the
                // backup.
                this.openDataBase();

                //backup data - CONFIG
                if(isTableExists(db, "config")) {
                    Log.i("CHECKDB", "Tabela Config istnieje");
                    Cursor configCursor = db.rawQuery("SELECT * FROM config", null);
                    // Backed-up config rows are read by column position: 0 as id, 1 as dbkpp and 2
                    // as ratenote, the last only when the old table has that column, so each row
                    // holds two or three values.
                    existsRateNote = isColumnExistsInTable(db, "config", "ratenote");

                    if (configCursor.moveToFirst()) {
                        while (!configCursor.isAfterLast()) {
                            List<Object> dane = new ArrayList<>();
                            dane.add(configCursor.getInt(0));
                            dane.add(configCursor.getString(1));
                            if(existsRateNote) {
                                dane.add(configCursor.getInt(2));
                            }
                            configRows.add(dane);
                            configCursor.moveToNext();
                        }
                    }

                    configCursor.close();
                } else {
                    Log.i("CHECKDB", "Tabela Config nie istnieje");
                }

                //backup data - SAVED VALUES
                if(isTableExists(db, "savedvalues")) {
                    Log.i("CHECKDB", "Tabela SavedValues istnieje");
                    Cursor savedValuesCursor = db.rawQuery("SELECT * FROM savedvalues", null);
                    existsUserQuestions = isColumnExistsInTable(db, "savedvalues", "user_questions");
                    existsUserAnswers = isColumnExistsInTable(db, "savedvalues", "user_answers");
                    existsDbselect = isColumnExistsInTable(db, "savedvalues", "dbselect");

                    if (savedValuesCursor.moveToFirst()) {
                        while (!savedValuesCursor.isAfterLast()) {
                            List<Object> dane = new ArrayList<>();
                            // Positions 0 to 5 are kept in the order the restore loop reads them
                            // back; position 4 is read as long because the restore casts it with
                            // (long), which needs a boxed Long here and would fail on an Integer.
                            dane.add(savedValuesCursor.getInt(0));
                            dane.add(savedValuesCursor.getInt(1));
                            dane.add(savedValuesCursor.getInt(2));
                            dane.add(savedValuesCursor.getInt(3));
                            dane.add(savedValuesCursor.getLong(4));
                            dane.add(savedValuesCursor.getInt(5));
                            // Positions 6, 7 and 8 are read only when their column exists, so a
                            // row from an older file holds between six and nine values.
                            if(existsUserQuestions) {
                                dane.add(savedValuesCursor.getString(6));
                            }
                            if(existsUserAnswers) {
                                dane.add(savedValuesCursor.getString(7));
                            }
                            if(existsDbselect) {
                                dane.add(savedValuesCursor.getString(8));
                            }

                            savedValuesRows.add(dane);
                            savedValuesCursor.moveToNext();
                        }
                    }

                    savedValuesCursor.close();
                } else {
                    Log.i("CHECKDB", "Tabela SavedValues nie istnieje");
                }

                // The old file must be closed before deleteDatabase removes it and the asset copy
                // writes to the same path.
                db.close();

                // deleteDatabase also removes the file's journal files, so the copy below does not
                // start next to a journal left by the old file.
                myContext.deleteDatabase(DB_NAME);

                try {
                    copyDataBase();

                } catch (IOException e) {
                    Log.e("Database Error", "Error copying database");
                    // An Error is not caught by catch (Exception) blocks, so a failed copy aborts
                    // the caller; by now the old file is already deleted and the backed-up rows
                    // exist only in memory.
                    throw new Error("Error copying database");
                }

                // Reopens the fresh copy read-write so the backed-up rows can be written into it.
                this.openDataBase();

                //restore data - CONFIG
                for (List<Object> elem : configRows) {
                    ContentValues dane = new ContentValues();
                    dane.put("id", (int) elem.get(0));
                    dane.put("dbkpp", (String) elem.get(1));
                    if(existsRateNote) {
                        dane.put("ratenote", (int) elem.get(2));
                    }
                    // update changes only a row whose id already exists in the fresh copy; a
                    // backed-up row whose id the asset lacks is dropped, not inserted. When the
                    // old table had no ratenote column, the asset's own ratenote value stays.
                    db.update("config", dane,
                            "id=" + elem.get(0).toString(), null);
                    Log.i("CHECKDB", "Tabela Config: dane zostaly poprawnie przeniesione");
                }

                //restore data - SAVED VALUES
                if(existsUserQuestions && existsUserAnswers && existsDbselect) {
                    for (List<Object> elem : savedValuesRows) {
                        ContentValues dane = new ContentValues();
                        dane.put("question_number", (int) elem.get(1));
                        dane.put("correct_answers", (int) elem.get(2));
                        dane.put("incorrect_answers", (int) elem.get(3));
                        dane.put("time", (long) elem.get(4));
                        dane.put("status", (int) elem.get(5));
                        dane.put("user_questions", (String) elem.get(6));
                        dane.put("user_answers", (String) elem.get(7));
                        dane.put("dbselect", (String) elem.get(8));
                        // As with config, only ids present in the fresh copy are updated and none
                        // are added.
                        db.update("savedvalues", dane,
                                "id=" + elem.get(0).toString(), null);
                        Log.i("CHECKDB", "Tabela SavedValues: dane zostaly poprawnie przeniesione");
                    }
                }

                // Closes the directly opened handle; if the asset file is stamped below
                // DB_VERSION, the helper's next open runs the empty onCreate or onUpgrade and
                // records DB_VERSION in the file.
                db.close();
            }
        } else {
            // On a fresh install the helper creates an empty database file, and with it the
            // database folder, so the FileOutputStream in copyDataBase has a folder to write into;
            // that empty file is then overwritten by the copy.
            this.getReadableDatabase();
            this.close();

            try {
                copyDataBase();
            } catch (IOException e) {
                Log.e("Database Error", "Error copying database");
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Counts sqlite_master entries of type "table" with the given name; gives false for a null
     * database, a null name, a closed database or a query that returns no row.
     */
    private boolean isTableExists(SQLiteDatabase database, String tableName) {
        boolean isExist = false;
        if( database != null ) {
            if( tableName != null && database.isOpen() ) {
                Cursor cursor = database
                        .rawQuery(
                                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                                new String[] {
                                        "table",
                                        tableName });
                if( !cursor.moveToFirst() ) {
                    cursor.close();
                    return false;
                }
                int count = cursor.getInt( 0 );
                cursor.close();
                isExist = ( count > 0 );
            }
        }
        return isExist;
    }

    /**
     * A LIMIT 0 query returns no rows but still carries the table's column names, so
     * getColumnIndex gives -1 exactly when the column is absent; if the table itself is missing
     * the query throws SQLiteException, which is reported as false.
     */
    private static boolean isColumnExistsInTable(SQLiteDatabase database, String tableName, String columnName) {
        try {
            try (Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null)) {
                return cursor.getColumnIndex(columnName) != -1;
            }
        } catch (SQLiteException e) {
            Log.i("Database Checked", "Column "+ columnName +" in "+ tableName +" table not exists.");
            return false;
        }
    }

    /**
     * Opening read-only does not create a missing file, so a missing or unreadable file gives
     * false; the handle is closed at once because only whether it opened matters.
     */
    private boolean checkDataBaseExists() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if(checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Returns the user_version SQLite keeps in the file header, which is 0 both for a file never
     * stamped and when the file cannot be opened.
     */
    private int checkDataBaseVersion() {
        SQLiteDatabase checkDB = null;
        int db_version = 0;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            db_version = checkDB.getVersion();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if(checkDB != null) {
            checkDB.close();
        }

        return db_version;
    }

    //Copies the bundled database from the assets over the database file.
    private void copyDataBase() throws IOException
    {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the database file
        String outFileName = DB_PATH + DB_NAME;

        //Open the db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop, and each pass writes only
        // the bytes just read. Example: a 2500-byte asset is written as 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer))>0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Bypasses the helper, so no version check or onCreate or onUpgrade runs; opening without the
     * create flag throws SQLiteException when the file is missing.
     */
    private void openDataBase() {
        String myPath = DB_PATH + DB_NAME;
        db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Closes whatever handle the db field holds, either the one from openDataBase or the last
        // one a query stored, before the helper closes its own.
        if(db != null)
            db.close();
        super.close();
    }

    /**
     * The tables come from the copied asset file and nothing is created here, so a database the
     * helper creates on its own stays empty until copyDataBase overwrites it.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0) {
        // Nothing to do here
    }

    /**
     * No migration runs here; version changes are handled in createDataBase by replacing the file,
     * and this empty method only lets the helper record DB_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        // Nothing to do here
    }

    /*** ################# DANE DO PYTAN  ############# ***/
    public int getCountAllQuestions() {
        // Maps the preference to a table, "-1" to questions, "0" to questions2020 and "1" to
        // questions2017; the same three checks open every question query below. The result is the
        // cursor's row count over the whole table, so preference "0" counts the rows of
        // questions2020.
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        // Opening through the helper and closing before return means each call reopens the file;
        // the db field is left holding the closed handle.
        this.db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + this.dbTable;
        Cursor mcursor = this.db.rawQuery(selectQuery,null);
        int countAll = mcursor.getCount();
        mcursor.close();
        this.db.close();
        return countAll;
    }

    /**
     * Values are read by their position in the columns array, so index 1 is question and index 9
     * is image. Returns null when no row has that _id; the id stored in the result is the
     * argument, not a value read back.
     */
    public QuestionTask getQuestion(long id) {
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        this.db = this.getReadableDatabase();

        String[] columns = {
                "_id",
                "question",
                "a",
                "b",
                "c",
                "d",
                "e",
                "answer",
                "number",
                "image"
        };
        String selection = "_id=" + id;

        Cursor cursor = this.db.query(
                this.dbTable,     // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,            // The columns for the WHERE clause
                null,         // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        QuestionTask qt = null;
        String question, a, b, c, d, e, answer, number, image;
        if(cursor.moveToFirst()) {
            question = cursor.getString(1);
            a = cursor.getString(2);
            b = cursor.getString(3);
            c = cursor.getString(4);
            d = cursor.getString(5);
            e = cursor.getString(6);
            answer = cursor.getString(7);
            number = cursor.getString(8);
            image = cursor.getString(9);
            qt = new QuestionTask(id, question, a, b, c, d, e, answer, number, image);
        }
        cursor.close();
        db.close();
        return qt;
    }

    public QuestionTask getQuestionNumber(String number_question) {
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        this.db = this.getReadableDatabase();

        String[] columns = {
                "_id",
                "question",
                "a",
                "b",
                "c",
                "d",
                "e",
                "answer",
                "number",
                "image"
        };
        // number_question is written into the WHERE clause as given and compared with the number
        // column; only the first matching row is used, and the result takes its number from the
        // argument rather than from column 8.
        String selection = "number=" + number_question;

        Cursor cursor = this.db.query(
                this.dbTable,     // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,            // The columns for the WHERE clause
                null,         // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        // Stays 0 only when no row matches, and then the method returns null anyway.
        long id = 0;
        QuestionTask qt = null;
        String question, a, b, c, d, e, answer, image;
        if(cursor.moveToFirst()) {
            id = cursor.getLong(0);
            question = cursor.getString(1);
            a = cursor.getString(2);
            b = cursor.getString(3);
            c = cursor.getString(4);
            d = cursor.getString(5);
            e = cursor.getString(6);
            answer = cursor.getString(7);
            image = cursor.getString(9);
            qt = new QuestionTask(id, question, a, b, c, d, e, answer, number_question, image);
        }
        cursor.close();
        db.close();

        return qt;
    }

    /**
     * Returns the first column of the row with the highest _id: an array of one element, or an
     * empty array when the table is empty.
     */
    public String[] getLastNumberOfQuestion() {
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        String[] data = null;
        this.db = this.getReadableDatabase();

        String sql;
        sql = "SELECT * FROM "+ dbTable +" ORDER BY _id DESC LIMIT 1";
        Cursor cursor = this.db.rawQuery(sql, null);
        // The array is sized from the cursor's row count, so the do-while fills every slot exactly
        // once; an empty result gives a zero-length array, never null. The list queries below use
        // the same pattern.
        data = new String[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                data[i] = cursor.getString(0);
                i ++;
            } while(cursor.moveToNext());

        }
        cursor.close();
        this.db.close();
        return data;
    }

    /**
     * SQLite's RANDOM() orders the rows afresh on each call and LIMIT keeps at most 30; a table of
     * 25 rows yields all 25 in shuffled order.
     */
    public String[] getThirtyRandomQuestions() {

        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        String[] data = null;
        this.db = this.getReadableDatabase();

        String sql;
        sql = "SELECT * FROM "+ dbTable +" ORDER BY RANDOM() LIMIT 30";
        Cursor cursor = this.db.rawQuery(sql, null);
        data = new String[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                data[i] = cursor.getString(0);
                i ++;
            } while(cursor.moveToNext());

        }
        cursor.close();
        this.db.close();
        return data;
    }

    /**
     * Returns every row of the table, first column only, in a new random order on each call.
     */
    public String[] getLearnRandomQuestions() {

        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        String[] data = null;
        this.db = this.getReadableDatabase();

        String sql;
        sql = "SELECT * FROM "+ dbTable +" ORDER BY RANDOM()";
        Cursor cursor = this.db.rawQuery(sql, null);
        data = new String[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                data[i] = cursor.getString(0);
                i ++;
            } while(cursor.moveToNext());

        }
        cursor.close();
        this.db.close();
        return data;
    }

    /**
     * Returns every row, first column only, in ascending _id order.
     */
    public String[] getLearnQuestions() {
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        String[] data = null;
        this.db = this.getReadableDatabase();

        String sql;
        sql = "SELECT * FROM "+ dbTable +" ORDER BY _id ASC";
        Cursor cursor = this.db.rawQuery(sql, null);
        data = new String[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                data[i] = cursor.getString(0);
                i ++;
            } while(cursor.moveToNext());

        }
        cursor.close();
        this.db.close();
        return data;
    }

    public String[] getLearnQuestionsSelected(Long selected) {
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        String[] data = null;
        this.db = this.getReadableDatabase();

        String sql;
        // Keeps rows whose _id is at least selected, in ascending order; with ids 1 to 10 and
        // selected 5 the array holds 6 entries.
        sql = "SELECT * FROM "+ dbTable +" WHERE _id >= " + selected + " ORDER BY _id ASC";
        Cursor cursor = this.db.rawQuery(sql, null);
        data = new String[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                data[i] = cursor.getString(0);
                i ++;
            } while(cursor.moveToNext());

        }
        cursor.close();
        this.db.close();
        return data;
    }

    public String[] getSearchResultsQuestions(String wordsToSearch) {
        prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "-1"))
            this.dbTable = "questions";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "0"))
            this.dbTable = "questions2020";
        if(Objects.equals(prefs.getString("settings_dbkpp", ""), "1"))
            this.dbTable = "questions2017";

        String[] data = null;
        this.db = this.getReadableDatabase();
        String sql;
        sql = "SELECT * FROM "+ dbTable +" WHERE question LIKE ? " +
                "OR a LIKE ? " +
                "OR b LIKE ? " +
                "OR c LIKE ? " +
                "OR d LIKE ? " +
                "OR e LIKE ? " +
                "ORDER BY _id ASC";
        // the search text is passed as a bound argument, not spliced into the SQL
        String pattern = "%" + wordsToSearch + "%";
        // A row matches when the question or any of the answers a to e contains the search text
        // anywhere: "pump" becomes "%pump%". SQLite's LIKE ignores case for ASCII letters, and a %
        // or _ inside the search text also works as a wildcard. Results come back in ascending _id
        // order.
        Cursor cursor = this.db.rawQuery(sql,
                new String[] { pattern, pattern, pattern, pattern, pattern, pattern });
        data = new String[cursor.getCount()];
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                data[i] = cursor.getString(0);
                i ++;
            } while(cursor.moveToNext());

        }
        cursor.close();
        this.db.close();
        return data;
    }

    /*** ################# DANE ZAPISANE  ############# ***/
    public SavedValuesDB getSavedValues(long id) {
        // Fields are read by position in the columns array, so index 4 is time as a long and index
        // 8 is dbselect. Returns null when no savedvalues row has that id; the id stored in the
        // result is the argument.
        this.db = this.getWritableDatabase();

        String[] columns = {
                "id",
                "question_number",
                "correct_answers",
                "incorrect_answers",
                "time",
                "status",
                "user_questions",
                "user_answers",
                "dbselect",
        };
        String selection = "id=" + id;
        Cursor cursor = this.db.query(
                "savedvalues",     // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,            // The columns for the WHERE clause
                null,         // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        SavedValuesDB dbValues = null;
        Integer question_number, incorrect_answers, correct_answers, status;
        String user_questions, user_answers, db_select;
        Long time;
        if (cursor.moveToFirst()) {
            question_number = cursor.getInt(1);
            correct_answers = cursor.getInt(2);
            incorrect_answers = cursor.getInt(3);
            time = cursor.getLong(4);
            status = cursor.getInt(5);
            user_questions = cursor.getString(6);
            user_answers = cursor.getString(7);
            db_select = cursor.getString(8);
            dbValues = new SavedValuesDB(id, question_number, correct_answers, incorrect_answers, time, status, user_questions, user_answers, db_select);

        }
        cursor.close();
        this.db.close();

        return dbValues;
    }

    /**
     * Overwrites all eight value columns of the savedvalues row with that id, and a null argument
     * stores SQL NULL. When no row has that id the update changes nothing and no row is added.
     */
    public void updateSavedValues(
            long id, Integer question_number, Integer correct_answers, Integer incorrect_answers, Long time, Integer status,
            String user_questions, String user_answers, String db_select) {
        db = this.getWritableDatabase();

        // New values for the columns
        ContentValues values = new ContentValues();
        values.put("question_number", question_number);
        values.put("correct_answers", correct_answers);
        values.put("incorrect_answers", incorrect_answers);
        values.put("time", time);
        values.put("status", status);
        values.put("user_questions", user_questions);
        values.put("user_answers", user_answers);
        values.put("dbselect", db_select);

        // Which row to update, based on the ID
        String selection = "id=" + id;

        db.update(
                "savedvalues",
                values,
                selection,
                null);
        db.close();
    }

    /*** ################# ŚCIEŻKA BAZY DANYCH  ############# ***/
    public ConfigDB getDbKpp(long id) {
        // Fetches id, dbkpp and ratenote, but the result keeps only ratenote from position 2 and
        // takes the id from the argument. Returns null when no config row has that id.
        this.db = this.getWritableDatabase();

        String[] columns = {
                "id",
                "dbkpp",
                "ratenote"
        };
        String selection = "id=" + id;
        Cursor cursor = this.db.query(
                "config",     // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,            // The columns for the WHERE clause
                null,         // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        ConfigDB cfg = null;
        Integer rate_note;
        if (cursor.moveToFirst()) {
            rate_note = cursor.getInt(2);
            cfg = new ConfigDB(id, rate_note);
        }
        cursor.close();
        this.db.close();

        return cfg;
    }

    /**
     * Changes only ratenote in the config row with that id and leaves dbkpp as it is; when that
     * row does not exist nothing is written.
     */
    public void updateDbKppRateNote(long id, Integer rateNote) {
        db = this.getWritableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        values.put("ratenote", rateNote);
        // Which row to update, based on the ID
        String selection = "id=" + id;

        db.update(
                "config",
                values,
                selection,
                null);
        db.close();
    }
}
