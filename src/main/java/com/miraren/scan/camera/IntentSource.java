package com.miraren.scan.camera;

/**
 * Where did this come from?
 */
enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  /**
   * NONE stands for no recognised source.
   */
  NONE

}
