package com.cylatra.tools;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

public class ConnectDB {
	private static Logger log = Logger.getLogger("Log");
	
	private String driverName;
	private String sourceName;
	private String account;
	private String password;
	
	public ConnectDB(String driverName, String sourceName, String account, String password){
		this.driverName = driverName;
		this.sourceName = sourceName;
		this.account = account;
		this.password = password;
	}
	
	/**
	 * Loads the driver class and connects to the JDBC URL in sourceName. A failure is logged and
	 * gives null.
	 */
	public Connection loginConnect(){
		try{
			Class.forName(driverName);
			return DriverManager.getConnection(sourceName, account, password);
		}
		catch(Exception e)
		{
			log.error(" - loginConnect fail : " + e.getMessage());
			return null;
		}
	}
}
