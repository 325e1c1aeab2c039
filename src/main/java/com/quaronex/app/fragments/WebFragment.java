/*
 * Shows a web page in a dialog. newInstance stores the url and title as arguments, and
 * onCreateView reads them back, enables JavaScript, clears cookies and loads the page through a
 * LinkWebViewClient whose setTitle links rewrite the title bar. A back press first steps back
 * through the web view's history and only falls to the inherited handling once there is no page
 * left to go back to.
 */
package com.quaronex.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaronex.app.R;

public class WebFragment extends BorderlessDialogFragment {

  private static final String tag = WebFragment.class.getSimpleName();

  private LinkWebViewClient webClient;

  TextView titleView;
  private WebView webView;
  private ImageButton backButton;

  public static final WebFragment newInstance(final String url, final String title){
    final WebFragment fragment = new WebFragment();

    final Bundle args = new Bundle();
    args.putString("url", url);
    args.putString("title", title);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    android.view.View rootView = inflater.inflate(R.layout.fragment_web, container, false);

    String url = null;
    String title = null;
    final Bundle args = getArguments();
    if(args != null){
      url = args.getString("url");
      title = args.getString("title");
    }

    titleView = (TextView)rootView.findViewById(R.id.title);
    backButton = (ImageButton)rootView.findViewById(R.id.back_button);
    webView = (WebView)rootView.findViewById(R.id.webview);
    webView.getSettings().setJavaScriptEnabled(true);
    // CookieManager is shared by every WebView in the app, so this clears all stored cookies each
    // time the view is created, not just those for this page.
    CookieManager.getInstance().removeAllCookie();
    webClient = new LinkWebViewClient(getActivity(), new TitleListener() {
      @Override
      public void onTitleChanged(String title) {
        titleView.setText(title);
      }
    });
    webView.setWebViewClient(webClient);
    titleView.setText(title);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleBackPress();
      }
    });
    webView.loadUrl(url);

    return rootView;
  }

  @Override
  public boolean consumesBackPress() {
    boolean handled = false;
    if(webView.canGoBack()){
      webView.goBack();
      handled = true;
    } else {
      handled = super.consumesBackPress();
    }

    return handled;
  }

}
