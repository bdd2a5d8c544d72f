/*
 * Adds no fields, so only the inherited ResponseBean data is carried.
 */
package com.dorlarix.smarthome.response;

public class UserSetAppResponseBean extends ResponseBean{
}
