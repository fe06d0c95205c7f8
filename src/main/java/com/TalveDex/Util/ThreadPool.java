/*
 * Runs HTTP GET tasks on one shared pool of ten threads. createThreadPool must run before
 * executeThread. removeThreadPool shuts the pool down, so a later createThreadPool builds a new
 * one.
 */
package com.TalveDex.Util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {  
  
    private static ThreadPoolExecutor executor;
    private static ThreadPool instance;
    
    
    public static void createThreadPool()
    {
        if(executor == null)
        {
        	// Ten fixed threads share a 500-slot queue. When every thread is busy and the queue is
        	// full, DiscardPolicy drops new tasks without an error.
        	executor = new ThreadPoolExecutor(10,10,15,  
        			TimeUnit.SECONDS,new ArrayBlockingQueue(500),  
        			new ThreadPoolExecutor.DiscardPolicy()); 

        }
    	if (instance == null) {  
    		instance = new ThreadPool();  
    	}  
    }
    
    public static ThreadPool getThreadPool(){
        return instance;
    }
    
    public static void removeThreadPool() {
    	if(executor != null)
    	{
    		executor.shutdown();
    		executor = null;
    	}
        if(instance != null)
        {
        	instance = null;
        }
    }
    
    
  
    public void executeThread(final String data) {  
    
        // Returns at once; the request runs later on a pool thread, or is dropped when the queue
        // is full.
        executor.execute(new ThreadHttpGetTask(data));  
    }    
}
