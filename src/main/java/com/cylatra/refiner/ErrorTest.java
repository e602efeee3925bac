/*
 * Declares an entry point whose main method does nothing when run.
 */
package com.cylatra.refiner;

public class ErrorTest {

	public static void main(String[] args) {
	}
}
