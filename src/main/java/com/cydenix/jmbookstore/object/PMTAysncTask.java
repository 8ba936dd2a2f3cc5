/*
 * Runs a caller's work through AsyncTask while showing and hiding the caller's progress bar. The
 * constructor shows the bar and calls onAysncStart on the constructing thread. doInBackground
 * waits about 300 ms and then calls onAysncProcess. onPostExecute or onCancelled then calls
 * onAysncFinish or onAysncCancel and hides the bar, and an exception from these hooks is caught
 * and reported through onAysncError.
 */
package com.cydenix.jmbookstore.object;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;

import java.util.UUID;

/**
 * please call this : default create show the progressBar when create
 */
public class PMTAysncTask extends AsyncTask<Void,Void,Void> {

    long startTime=0;
    PMTLayoutAsyncTaskInterface pmtAysncTaskInterface ;
    /**
     * Set by onCancelled so that onPostExecute skips the finish hook and ProgressHide for a
     * cancelled task.
     */
    private boolean isInterrupted = false;
    /**
     * Random tag written onto the progress bar by ProgressShow; stays null if there was no bar to
     * show.
     */
    UUID id;

    public PMTAysncTask(PMTLayoutAsyncTaskInterface pmtAysncTaskInterface){
        this.pmtAysncTaskInterface = pmtAysncTaskInterface;
        try {
            ProgressShow(); // progress showing default create search,if dont need, over write it on onAysncStart()
            this.pmtAysncTaskInterface.onAysncStart();
        }catch (Exception e){
            e.printStackTrace();
            // 開發期間 抓到 exception 可以提醒
            Log.d("debug_pmt", "search onAysncStart Error::" + e);

            this.pmtAysncTaskInterface.onAysncError();
        }
    }

    @Override
    protected void onCancelled() {
        isInterrupted = true;
        try {
            pmtAysncTaskInterface.onAysncCancel();
        }catch (Exception e){
            e.printStackTrace();
            pmtAysncTaskInterface.onAysncError();
        }
        ProgressHide();
    }

    @Override
    protected Void doInBackground(Void... params) {
        startTime = System.currentTimeMillis();
        // wait 300 ms before processing unless cancelled
        while(true){
            if(System.currentTimeMillis()-startTime< 300L){
            }else {
                break;
            }
            if(isCancelled()){
                break;
            }
        }
        if(isCancelled())
            return null;
        try {
            pmtAysncTaskInterface.onAysncProcess();
        }catch (Exception e){
            e.printStackTrace();
            pmtAysncTaskInterface.onAysncError();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(isInterrupted)
            return ;
        try {
            pmtAysncTaskInterface.onAysncFinish();
        }catch (Exception e){
            e.printStackTrace();

            // 開發期間 抓到 exception 可以提醒
            Log.d("debug_pmt", "search onAysncFinish Error::" + e);

            pmtAysncTaskInterface.onAysncError();
        }
        ProgressHide();
    }

    private void ProgressShow(){
        try {
            if (pmtAysncTaskInterface.getProgressBar() == null )
                return;
            // create a id can verify the progressBar is dupilcate on Layout
            id =  UUID.randomUUID();
            pmtAysncTaskInterface.getProgressBar().setTag(id);
            pmtAysncTaskInterface.getProgressBar().setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void ProgressHide(){

        try {
            if(pmtAysncTaskInterface == null)
                return;
            if(pmtAysncTaskInterface.getProgressBar()==null)
                return;
            // Hides the bar only while it still carries this task's tag. Example: task A tags it
            // with id a, then task B retags it with id b; when A ends, b differs from a and the
            // bar stays visible, and it is hidden when B ends.
            UUID checkId=(UUID)pmtAysncTaskInterface.getProgressBar().getTag();
            if( checkId.equals(id)){
                pmtAysncTaskInterface.getProgressBar().setVisibility(View.GONE);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
