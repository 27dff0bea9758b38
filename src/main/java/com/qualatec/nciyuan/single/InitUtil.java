/*
 * Declares a class with no members; it holds no state and has no behavior.
 */
package com.qualatec.nciyuan.single;

public class InitUtil {
	
}
