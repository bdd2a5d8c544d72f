/*
 * Adds no fields, so only what ResponseBean declares is carried.
 */
package com.dorlarix.smarthome.response;

public class RegisterResponseBean extends ResponseBean {
}
