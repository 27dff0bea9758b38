/*
 * Runs comic-page loads on one worker thread whose queue is ordered by each task's creation time,
 * newest first, so the most recently requested page loads next. execute submits a task and then
 * trims the waiting tasks to the three newest. updateTime restamps a waiting task and reinserts it
 * so it moves ahead. Every queued Runnable must be a LoaderThread, since the comparator and the
 * loops cast to it.
 */
package com.qualatec.nciyuan.util;

import com.qualatec.nciyuan.log.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoadThreadTool {
	
	public static final String TAG = BitmapLoadThreadTool.class.getSimpleName();

	/** Newest creation time first, so the page asked for last is loaded next. */
	static Comparator<Runnable> newestFirst = new Comparator<Runnable>() {
		public int compare(Runnable lhs, Runnable rhs) {
			return Long.compare(((LoaderThread) rhs).getCreatTime(), ((LoaderThread) lhs)
					.getCreatTime());
		}
	};
	private static PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(
			10, newestFirst);
	/**
	 * Core and maximum size are both one, so at most one load runs and the rest wait in the
	 * priority queue.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0,
			TimeUnit.SECONDS, queue);

	public static void execute(LoaderThread run) {
		executor.execute(run);
		// Insertion sort into descending creation time, where each task goes before the first one
		// not newer. For example, times 5, 9, 7 give [5], then [9,5], then [9,7,5].
		List<LoaderThread> threadList = new ArrayList<LoaderThread>();
		Iterator<Runnable> iterator = queue.iterator();
		while (iterator.hasNext()) {
			LoaderThread next = (LoaderThread) iterator.next();
			threadList.add(next);
			for(int i =0; i < threadList.size(); i++){
				if(threadList.get(i).getCreatTime() <= next.getCreatTime()){
					threadList.remove(next);
					threadList.add(i, next);
					break;
				}
			}
		}
		
		// keep only the three newest queued tasks
		for(int i = 3; i < threadList.size(); i++){
			queue.remove(threadList.get(i));
		}
	}

	private static boolean remove(LoaderThread run) {
		boolean flag = true;
		long time = System.currentTimeMillis();
		Iterator<Runnable> iterator = executor.getQueue().iterator();
		LoaderThread running = null;
		long endTime = -1;
		while (iterator.hasNext()) {
			LoaderThread next = (LoaderThread) iterator.next();
			endTime =  Math.max(endTime, next.getCreatTime());
			if (next.getCreatTime() == run.getCreatTime()) {
				Logger.d("线程池中存在这个任务");
				running = next;
			}
		}
		System.out.println("time is " + endTime);
		if (running != null && running.getCreatTime() == endTime) {
			System.out.println("remove" + (System.currentTimeMillis() - time));
			flag = false;
		} else if(running != null && running.getCreatTime() != endTime){
			executor.remove(running);
		} else {
			System.out.println("remove" + (System.currentTimeMillis() - time));
		}
		return flag;
	}

	/**
	 * Returns false when no waiting task has run's creation time, for example when it already
	 * started or was trimmed away. A task that is already the newest is left where it is.
	 */
	public static boolean updateTime(LoaderThread run){
		boolean flag = true;
		Iterator<Runnable> iterator = executor.getQueue().iterator();
		LoaderThread running = null;
		long endTime = -1;
		while (iterator.hasNext()) {
			LoaderThread next = (LoaderThread) iterator.next();
			endTime =  Math.max(endTime, next.getCreatTime());
			if (next.getCreatTime() == run.getCreatTime()) {
				running = next;
			}
		}
		if(running == null){
			flag = false;
		} else if(running != null && running.getCreatTime() != endTime){
			// Taken out and put back, so the queue orders it by its new time.
			if (queue.remove(running)) {
				running.updateTime();
				queue.add(running);
			}
		}
		
		return flag;
	}
	
	
	public interface LoaderThread extends Runnable {
		public long getCreatTime();

		public void updateTime();
	}
}
