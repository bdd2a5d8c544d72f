package com.dorlarix.smarthome.response;

/**
 * Element of MessageNoticeListResponseBean.svrs; only the list size is read.
 */
public class MessageNoticeServiceItem {
}
