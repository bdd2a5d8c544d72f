/*
 * Adds nothing to ResponseBean, so only the inherited fields are carried.
 */
package com.dorlarix.smarthome.response;

public class ForgetPwdActivityResponseBean extends ResponseBean{
}
