/*
 * Stores antidote web entities in the antidote table, where every descriptive column (name,
 * chemical name, first-aid measures, symptom) holds the id of a translation_master entry rather
 * than text. createTable defines the schema, bulkInsert sends a whole list in one provider call,
 * upsert updates or inserts row by row keyed by _ID, and clearTable empties the table on a raw
 * database handle. Both writers share the same mapping: _ID, active and version are always
 * written, and each translated field only when the entity carries it.
 */
package com.torrarex.akc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.torrarex.akc.webentity.WeAntidote;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AntidoteTable implements CommonColumns{
    private static final String TAG = AntidoteTable.class.getSimpleName();

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + DatabaseContract.AUTHORITY + "/antidote";
    public static final Uri CONTENT_URI = DatabaseContract.CONTENT_URI
            .buildUpon().appendPath(DatabaseContract.TABLE_ANTIDOTE).build();

    /**
     * The four descriptive columns below each hold a translation_master.translation_id, not text.
     */
    public static final String ANTIDOTE_NAME="antidote_name";
    public static final String SYMPTOM="symptom";
    public static final String CHEMICAL_NAME="chemical_name";
    public static final String FIRST_AID_MEASURES="first_aid_measures";


    /**
     * Inserts the whole list in one provider call. A null list returns 0 with nothing written, and
     * any exception is thrown on as SQLException.
     */
    public static long bulkInsert(List<WeAntidote> weAntidoteList, Context context) {
        long ret = 0;
        if (weAntidoteList != null) {
            // Sized to the list; element i holds the i-th entity's values.
            ContentValues[] contentValues = new ContentValues[weAntidoteList.size()];
            try {
                int i = 0;
                for (WeAntidote weAntidote : weAntidoteList) {
                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, weAntidote.getId());

                    // antidote name is only set when available
                    if (weAntidote.getAntidoteName() != null) {
                        values.put(ANTIDOTE_NAME, weAntidote.getAntidoteName().getId());
                    }

                    // A missing chemical name or first-aid measure just leaves that column out of
                    // the values.
                    if (weAntidote.getChemicalName() != null) {
                        values.put(CHEMICAL_NAME, weAntidote.getChemicalName().getId());
                    }

                    if (weAntidote.getFirstAidMeasure() != null) {
                        values.put(FIRST_AID_MEASURES, weAntidote.getFirstAidMeasure().getId());
                    }

                    // symptom is only set when available
                    if (weAntidote.getSymptom() != null) {
                        values.put(SYMPTOM, weAntidote.getSymptom().getId());
                    }


                    // active and version are written for every entity, whatever fields are
                    // missing.
                    values.put(ACTIVE, weAntidote.isActive());
                    values.put(VERSION, weAntidote.getVersion());


                    contentValues[i++] = values;
                }
                // ret is the row count the provider reports for the whole batch.
                ret = context.getContentResolver().bulkInsert(CONTENT_URI, contentValues);

            } catch (Exception ex) {
                // A null element in the list also lands here, as a NullPointerException kept as
                // the cause.
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }

        }

        return ret;
    }


    /**
     * table creation for antidote and relating columns
     */
    public static void createTable(SQLiteDatabase wDb) {
        String sqLiteQuery = "create table "+
                DatabaseContract.TABLE_ANTIDOTE +
                '('+ BaseColumns._ID+ " integer primary key ," +
                ACTIVE +" integer , "+
                VERSION +" integer , "+

                SYMPTOM +" integer ," +
                FIRST_AID_MEASURES+" integer ," +
                CHEMICAL_NAME+" integer ," +
                ANTIDOTE_NAME+" integer , " +
                "foreign key (" + ANTIDOTE_NAME+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+'('+ "translation_id" +") "+
                "foreign key (" + CHEMICAL_NAME+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+'('+ "translation_id" +") "+
                "foreign key (" + FIRST_AID_MEASURES+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+'('+ "translation_id" +") "+
                "foreign key (" + SYMPTOM+ ") references " +
                DatabaseContract.TABLE_TRANSLATION_MASTER+'('+ "translation_id" +")"+


                ");";
        wDb.execSQL(sqLiteQuery);
    }

    /**
     * Update-then-insert for each row, keyed by _ID. A null list returns 0; otherwise the result
     * is only the last update's count, not a total. A failure is thrown on as SQLException.
     */
    public static long upsert(List<WeAntidote> weAntidoteList, Context context){
        long ret= 0;
        if (weAntidoteList != null) {


            try{

                for(WeAntidote antidote : weAntidoteList) {

                    String selection = BaseColumns._ID +" =? ";
                    // The entity's id, as text, binds the single ? in the selection.
                    String[] selectionArgs = {String.valueOf(antidote.getId())};

                    ContentValues values = new ContentValues();
                    values.put(BaseColumns._ID, antidote.getId());

                    // antidote name is only set when available
                    if (antidote.getAntidoteName() != null) {
                        values.put(ANTIDOTE_NAME, antidote.getAntidoteName().getId());
                    }

                    // A missing field is simply absent from the values sent for both the update
                    // and the insert.
                    if (antidote.getChemicalName() != null) {
                        values.put(CHEMICAL_NAME, antidote.getChemicalName().getId());
                    }

                    if (antidote.getFirstAidMeasure() != null) {
                        values.put(FIRST_AID_MEASURES, antidote.getFirstAidMeasure().getId());
                    }

                    // symptom is only set when available
                    if (antidote.getSymptom() != null) {
                        values.put(SYMPTOM, antidote.getSymptom().getId());
                    }

                    values.put(ACTIVE, antidote.isActive());
                    values.put(VERSION, antidote.getVersion());

                    // update returns how many rows matched the _ID selection; 0 means no stored
                    // antidote has this id.
                    ret = context.getContentResolver().update(CONTENT_URI, values, selection, selectionArgs);
                    if(ret <= 0) {
                        // The insert reuses the same values, _ID included, so the new row takes
                        // the server id.
                        context.getContentResolver().insert(CONTENT_URI, values);
                    }

                }

            }  catch (Exception ex) {
                // Rows handled before a failing one were already sent in their own provider calls.
                throw new SQLException("Failed to write " + CONTENT_URI, ex);
            }

        }

        return ret;

    }

    public static void clearTable(SQLiteDatabase wDb) {
        // Deletes all rows, then any AUTOINCREMENT counter SQLite holds for the table in
        // sqlite_sequence.
        wDb.delete(DatabaseContract.TABLE_ANTIDOTE, null, null);
        wDb.delete("sqlite_sequence", "name=?",
                new String[] { DatabaseContract.TABLE_ANTIDOTE });
    }
}
