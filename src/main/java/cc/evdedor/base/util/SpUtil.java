/*
 * Wraps one named private SharedPreferences file. The chainable put methods all write to a single
 * Editor created in the constructor. Puts wait in that editor until apply or commit is called, and
 * the get methods read stored values, so a put is not seen by a get until it is saved.
 */
package cc.evdedor.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private SharedPreferences mSpf;

    /**
     * Reused across calls, so puts from different callers collect in the same pending batch.
     */
    private SharedPreferences.Editor mEditor;

    public SpUtil(Context context, String name){
        // Built from the application context, so the instance does not keep a reference to an
        // Activity.
        mSpf = context.getApplicationContext().getSharedPreferences(name,Context.MODE_PRIVATE);
        mEditor = mSpf.edit();
    }

    public String getString(String key, String defValue){
        return mSpf.getString(key, defValue);
    }

    public SpUtil putString(String key, String value){
        mEditor.putString(key, value);
        return this;
    }



    public int getInt(String key, int defValue){
        return mSpf.getInt(key, defValue);
    }

    public SpUtil putInt(String key, int value){
        mEditor.putInt(key, value);
        return this;
    }



    public boolean getBoolean(String key, boolean defValue){
        return mSpf.getBoolean(key, defValue);
    }

    public SpUtil putBoolean(String key, boolean value){
        mEditor.putBoolean(key, value);
        return this;
    }




    public void apply(){
        mEditor.apply();
    }

    /**
     * Writes synchronously and returns whether the write succeeded, whereas apply writes
     * asynchronously and reports nothing.
     */
    public boolean commit(){
        return mEditor.commit();
    }

    public void clearAll() {
        // Commits synchronously; SharedPreferences performs clear before any puts pending in the
        // same editor, so those puts are still saved by this commit.
        mEditor.clear().commit();
    }
}
