/*
 * Queues SQL statements built from nested maps and runs them as a batch against one writable
 * SQLite database, GCS.db. InsertWithMap and ExecuteSql add to an insert queue, and UpdateWithMap
 * adds to an update queue. ExecuteList runs every queued insert, then runs the queued updates only
 * if some insert changed no rows or threw, and then clears both queues. UpdateWithMap and
 * ExecuteList use the database handle that open() stores, so open() must be called first.
 * getInstance hands out one shared instance, so callers share the same queues.
 */
package com.zalmevia.gcs_lib.dbAPI;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GCSSqlHelper extends SQLiteOpenHelper {

    Logger logger;
    private Context sqlContext;
    public static final String DATABASE_NAME = "GCS.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * Statements that ExecuteList runs first, including raw SQL from ExecuteSql; the queue is
     * emptied after each ExecuteList.
     */
    private ArrayList<String> insertList;
    private ArrayList<String> updateList;
    /**
     * Set only by open(); it stays null until then.
     */
    private SQLiteDatabase database;
    /**
     * Created on the first getInstance call; the context passed in later calls is ignored.
     */
    private static GCSSqlHelper databaseManager;


    public GCSSqlHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        this.sqlContext = context;
        this.logger = LoggerFactory.getLogger(GCSSqlHelper.class);
        insertList = new ArrayList<String>();
        updateList = new ArrayList<String>();
    }

    /**
     * @param context
     * @return SQLite instance
     */
    public static GCSSqlHelper getInstance(Context context) {
        if (databaseManager == null) {
            databaseManager = new GCSSqlHelper(context);
        }
        return databaseManager;
    }

    /**
     * @return get SQLiteDb opened in write mode
     * @throws SQLException
     */
    public SQLiteDatabase open() throws SQLException {
        // Creates or opens GCS.db and keeps the handle for UpdateWithMap and ExecuteList.
        this.database = getWritableDatabase();
        return database;
    }

    /**
     * close SQLite
     */
    @Override
    public void close() {
        super.close();
    }


    /**
     * It is NOT an update, it is an INSERT IGNORE
     * Preconditions:
     *  - nothing can be null
     *
     * @param table
     * @param data in form of
     *             Map<[a,Map<[b, c]>],
     *              [d, Map<[e, f]>],
     *               [g, Map<[h, i],>...>>
     */
    public void InsertWithMap(String table, Map<String, Map<String,String>> data){
        Boolean ok = true;
        if(ok){
            String first_col = "";
            String sec_col = "";

            // Each inner value becomes a quoted value under a column named by its outer key; inner
            // keys are unused. For example, {"name": {"x": "O'Neil"}} builds "INSERT OR IGNORE
            // INTO t ( name) VALUES ( 'O''Neil');". The statement is only queued here, not
            // executed.
            for(Map.Entry<String,Map<String,String>> entry1:data.entrySet()){
                for(Map.Entry<String ,String> entry2:entry1.getValue().entrySet()){
                    String data_temp = entry2.getValue();
                    if(data_temp.contains("'"))
                        data_temp = ReplaceApostrophe(data_temp);

                    first_col += String.format(" %s, ",entry1.getKey());
                    sec_col += String.format(" '%s', ",data_temp);
                }
            }

            try{
                first_col = RemoveComma(first_col);
                sec_col = RemoveComma(sec_col);
                String sql_cmd = String.format("INSERT OR IGNORE INTO %s (%s) VALUES (%s);",table,first_col,sec_col);
                insertList.add(sql_cmd);
            } catch (Exception ex){
                logger.info("[DMO_GCS] " +this.getClass().getSimpleName()+" Error: Inserting on database " + ex);
                ok = false;
            }
        }
    }

    public void UpdateWithMap(String table, Map<String, Map<String,String>> data){
        Boolean ok = true;
        try{
            if(ok){

                String id = "";
                String id_value = "";
                String id_string = String.format("PRAGMA table_info (%s)",table);
                // Runs on the stored handle, so open() must already have been called; a failure
                // here is caught by the outer catch.
                Cursor cur = this.database.rawQuery(id_string, null);
                // column 5 of table_info is the primary key flag, column 1 the column name
                if (cur.moveToFirst()) {
                    do {
                        // Composite keys number their columns 1, 2, and so on, so only the column
                        // flagged 1 is taken; if none is flagged, id stays empty.
                        int pk_flag = Integer.parseInt(cur.getString(5));
                        if (pk_flag == 1)
                            id = cur.getString(1);
                    } while (cur.moveToNext());
                }
                cur.close();

                String set_cmd = "";
                for(Map.Entry<String,Map<String,String>> entry1:data.entrySet()){
                    for(Map.Entry<String ,String> entry2:entry1.getValue().entrySet()){
                        // If the key column's inner map has several entries, the last value seen
                        // wins.
                        if(entry1.getKey().equals(id))
                            id_value = entry2.getValue();
                        String temp_data = entry2.getValue();
                        if(temp_data.contains("'"))
                            temp_data = ReplaceApostrophe(temp_data);

                        // For {"id": {"a": "7"}, "name": {"b": "x"}} this builds "UPDATE t SET
                        // id='7',  name='x' WHERE id='7'"; clause order follows the map's
                        // iteration order.
                        set_cmd += String.format(" %s='%s', ",entry1.getKey(),temp_data);
                    }
                }
                try{
                    set_cmd = RemoveComma(set_cmd);
                    String sql_cmd = String.format("UPDATE %s SET %s WHERE %s='%s'",table,set_cmd,
                            id,id_value);
                    updateList.add(sql_cmd);
                } catch (Exception ex){
                    logger.info("[DMO_GCS] " +this.getClass().getSimpleName()+" Error: Updating database " + ex);
                    ok = false;
                }
            }
        } catch (Exception ex){
            logger.info("[DMO_GCS] " +this.getClass().getSimpleName()+" Error: Updating database " + ex);
            ok = false;
        }
    }

    /**
     * It could be a better method
     *
     * @param data
     */
    public void ExecuteSql(Map<String, String> data){

        // Keys are ignored, and the values join the insert queue, so their change counts can also
        // trigger the update phase.
        for(Map.Entry<String,String> entry:data.entrySet()){
            String sql_cmd = entry.getValue();
            insertList.add(sql_cmd);
        }
    }


    public Boolean ExecuteList(){
        Boolean success = true;
        Boolean insert_error = false;
        String debug_string = "";
        try{

            for(int i =0; i<insertList.size();i++){
                try{
                    this.database.execSQL(insertList.get(i));
                    // CHANGES() reports the rows changed by the most recent statement; it is 0
                    // when INSERT OR IGNORE skipped an existing row.
                    long numRows = this.database.compileStatement("SELECT CHANGES()").simpleQueryForLong();
                    if(numRows == 0)
                        insert_error = true;
                } catch (Exception ex){
                    // An insert failure is only recorded, and the loop moves on to the next
                    // statement.
                    insert_error = true;
                }
            }
            // updates only run when an insert failed or was ignored
            if(insert_error){
                // Every queued update runs, not only those matching skipped inserts; the first
                // update that throws stops the rest and makes the method return false.
                for(int j=0;j<updateList.size();j++){
                    String cmd = updateList.get(j);
                    debug_string = cmd;
                    this.database.execSQL(cmd);
                }
            }
        } catch (Exception ex){
            logger.error("[DMO_GCS] " +this.getClass().getSimpleName()+"Error executing command = "+debug_string);
            success = false;
        }
        // Both queues are emptied on success and on failure alike.
        insertList.clear();
        updateList.clear();
        return success;
    }

    public File GetDbPath(){
        return this.sqlContext.getDatabasePath(DATABASE_NAME);
    }

    /**
     * The builders always end with ", ", so the second-to-last character is checked; for " name, "
     * the result is " name". An empty string is returned unchanged.
     */
    private String RemoveComma(String data){
        String return_data = data;
        if (data.length() > 0 && data.charAt(data.length() -2) == ',')
            return_data = data.substring(0, data.length()-2);
        return return_data;
    }

    public String ReplaceApostrophe(String data){
        // Doubling single quotes keeps a value inside its SQL string literal.
        return data.replace("'","''");
    }

    public ArrayList<String> GetArrayList(){
        // Returns the live queue, so changes made through it affect the next ExecuteList.
        return this.insertList;
    }

    @Override public void onCreate(SQLiteDatabase db) {}

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public void DropTable(String table){}
}
