/*
 * Stand-in for the Umeng update SDK's answer. The stand-in service never finds a newer version,
 * so no response carries one.
 */
package com.umeng.update;

public class UpdateResponse {
}
