/*
 * Receives titles from setTitle links handled by LinkWebViewClient.
 */
package com.quaronex.app.fragments;

interface TitleListener {
  void onTitleChanged(String title);
}
