/*
 * Prints a three-entry HashMap, then puts key b again, showing that a second put on an existing
 * key replaces its value without adding an entry.
 */
package com.cylatra.samplecode;

import java.util.HashMap;

public class MariaDatabaseTest {
    public static void main(String[] args) throws Exception{
        HashMap<String, String> panelMap = new HashMap<>();
        panelMap.put("a", "1");
        panelMap.put("b", "2");
        panelMap.put("c", "3");
        System.out.println(panelMap);
        panelMap.put("b", "list");
        System.out.println(panelMap);
    }
}
