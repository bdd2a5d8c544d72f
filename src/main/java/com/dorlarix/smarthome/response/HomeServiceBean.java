package com.dorlarix.smarthome.response;

/**
 * Element of HomeServiceResponseBean.svrs; no field of it is read.
 */
public class HomeServiceBean {
}
