/*
 * Turns a millisecond duration into text in hours, minutes, seconds and milliseconds, using only
 * the units it needs; main prints the current epoch time both raw and formatted.
 */
package com.cylatra.tools;

import org.apache.log4j.Logger;

public class TimeTypeConverter {
	private static Logger log = Logger.getLogger("Log");
	
	public static String TimeFormat(long time) {
	   String timeString = "";
	    try {
	        long miniSecond = time % 1000;
	        time = time / 1000;
	        // Input of -1500 gives remainder -500 and -1 seconds, so only "-500 ms" is returned.
	        if (time < 0){
	            timeString = miniSecond + " ms";
	        }else if (time < 60) {
	            timeString = time + " sec " + miniSecond + " ms";
	        } else if (time < 60 * 60) {
	            timeString = time / 60 + " min " + time % 60 + " sec " + miniSecond + " ms";
	        } else {
	            // For example, 3723004 ms is 3723 s, giving "1 hr 2 min 3 sec 4 ms".
	            timeString = time / 60 / 60 + " hr " + time / 60 % 60 + " min " + time % 60 + " sec " + miniSecond + " ms";
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return timeString;
	}  
	
	public static void main(String[] args){
		long checkEnd = System.currentTimeMillis();
		System.out.println(checkEnd);
		System.out.println(TimeTypeConverter.TimeFormat(checkEnd));
	}
}
