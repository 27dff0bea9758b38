/*
 * Deletes a file or a whole directory tree in the background. Each deleted file is reported
 * through CallBack.onDelete with a running count and a total, and onResult follows at the end. sum
 * grows as each directory is listed, so the total rises during the walk. cancel() stops the walk
 * at the next entry checked.
 */
package com.qualatec.nciyuan.util;

import android.os.AsyncTask;

import com.qualatec.nciyuan.log.Logger;

import java.io.File;

public class DeleteFile extends AsyncTask<String, Integer, Boolean> {
    
    private boolean cancel;
    private int num;
    private int sum = 0;
    CallBack mCallBack;
    public DeleteFile(CallBack callBack) {
        mCallBack = callBack;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is used, as the root path.
        return delete(new File(params[0]));
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
    
    
    public synchronized boolean delete(File f) {
        Logger.d("delete", f.getAbsolutePath());
        // A null listing, as for a plain file, leads to a single delete. A directory has its
        // contents deleted first and then itself, and returns true whatever each delete reported.
        File[] flist = f.listFiles();
        if (flist != null) {
            sum += flist.length;
            for (int i = 0; i < flist.length; i++) {
                // Returns at this level; an enclosing call ignores that result but sees the flag
                // on its own next entry.
                if (cancel) {
                    return false;
                }
                
                if (flist[i].isDirectory()) {
                    delete(flist[i]);
                } else {
                    boolean r = flist[i].delete();
                    Logger.i("delete", flist[i].getAbsolutePath() + " - " + r);
                    num++;
                    if(mCallBack != null){
                        mCallBack.onDelete(num, sum);
                    } 
                }
            }
            boolean r = f.delete();
            Logger.i("delete", f.getAbsolutePath() + " - " + r);
            return true;
        } else {
            return f.delete();
        }
        
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        if(mCallBack != null){
            // onResult receives true whatever doInBackground returned.
            mCallBack.onResult(true);
        }
    }
    
    /**
     * cancel(true) asks AsyncTask to stop, so onPostExecute is not called; the flag is what the
     * running delete loop checks.
     */
    public void cancel() {
        cancel(true);
        cancel = true;
    }
     
    public interface CallBack {
        
        public void onDelete(int done, int sum);
        
        public void onResult(boolean isSucess);
        
    }
}
