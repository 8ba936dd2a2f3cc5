/*
 * Runs a PMTAsyncTaskInterface's work as an Android AsyncTask: construction shows the interface's
 * progress bar and calls onAysncStart on the creating thread, doInBackground waits about 300 ms
 * and calls onAysncProcess on the worker thread, and onPostExecute calls onAysncFinish on the main
 * thread unless the task was cancelled. An exception from any of these callbacks is passed to
 * onAysncError instead of escaping.
 */
package com.symetor.maestro.widgets;

import android.os.AsyncTask;
import android.view.View;

import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;

import java.util.UUID;

public class PMTAysncTask extends AsyncTask<Void, Void, Void> {
	PMTAsyncTaskInterface pmtAysncTaskInterface;
	
	long startTime = 0;
	
	UUID id;
	
	/**
	 * Set in onCancelled so onPostExecute does not report a finish.
	 */
	private boolean isInterrupted = false;
	
	public PMTAysncTask(PMTAsyncTaskInterface aysncTaskInterface) 
{
		this.pmtAysncTaskInterface = aysncTaskInterface;
		
		try{
			this.ProgressShow();
			this.pmtAysncTaskInterface.onAysncStart();			
	  	}catch(Exception ex)
		{
	  		this.pmtAysncTaskInterface.onAysncError();		
		}
	}
	
	@Override
	protected void onCancelled() {
		isInterrupted = true;
		try{
		this.pmtAysncTaskInterface.onAysncCancel();
		}catch(Exception ex)
		{
			this.pmtAysncTaskInterface.onAysncError();		
		}
		this.ProgressHide();		
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {		
		startTime = System.currentTimeMillis();
		// Waits about 300 ms before processing, unless the task is cancelled.
		while(	(System.currentTimeMillis()-startTime<300 ) && !isCancelled())
		{
			
		}
		if(!isCancelled())
		{
			try{
				pmtAysncTaskInterface.onAysncProcess();	
			}catch(Exception ex)
			{
				pmtAysncTaskInterface.onAysncError();		
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if(isInterrupted)
		{
			return;
		}
		try{
			pmtAysncTaskInterface.onAysncFinish();
		}catch(Exception ex)
		{
			pmtAysncTaskInterface.onAysncError();		
		}
		this.ProgressHide();	
	}
	
	private void ProgressShow()
	{
		if(pmtAysncTaskInterface.getProgressBar()==null)return;
		// A random tag marks this task as the one that last showed the bar.
		id=UUID.randomUUID();
		
		pmtAysncTaskInterface.getProgressBar().setTag(id);		
		pmtAysncTaskInterface.getProgressBar().setVisibility(View.VISIBLE);
	}
	
	private void ProgressHide()
	{
		
		if(pmtAysncTaskInterface.getProgressBar()==null)return;
		// Hides the bar only if no later task has retagged it; if task B shows the bar after task
		// A, A's end leaves it visible until B ends.
		if(((UUID)pmtAysncTaskInterface.getProgressBar().getTag()).equals(id))
		{
			pmtAysncTaskInterface.getProgressBar().setVisibility(View.GONE);
		}
	}	
}
