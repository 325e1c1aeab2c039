package com.quaronex.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.v4.app.FragmentActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quaronex.app.api.ApiHttpClient;
import com.quaronex.app.data.models.ServerConstants;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ThreadHelper;

/**
 * Routes link clicks. The app's own hosts load in the web view, and mailto goes to an email app.
 * dtl links share or set the title. Other links are handed to an outside app when one exists.
 * Returning false lets the web view load the URL itself.
 */
public class LinkWebViewClient extends WebViewClient {

  final FragmentActivity activity;
  private final TitleListener listener;

  public LinkWebViewClient(FragmentActivity activity, TitleListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Staying false means the web view loads the URL itself.
    boolean handled = false;

    final Uri uri = Uri.parse(url);

    // assume all http(s) traffic is intended for the system UA and then fallback to the web view
    if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {

      // Both sides are lowercased, so the host match ignores case.
      final String host = uri.getHost().toLowerCase();

      if (host.equals(Uri.parse(ApiHttpClient.BASE_URL).getHost().toLowerCase()) ||
          host.equals("appsite.example") ||
          host.equals("apphome.example") ||
          host.equals("appmain.example")
          ) {
        // our own hosts stay in the web view
        return handled;
      }
    } else if ("mailto".equals(uri.getScheme())) {
      // this should make emails happen
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse(url));
      // With no email app, false is returned and the web view handles the mailto link itself.
      if (intent.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivity(intent);
        handled = true;
      }

      return handled;
    } else if ("dtl".equals(uri.getScheme())) {
      // special handling for our links

      if ("fbShare".equals(uri.getHost())) {
        final ShareLinkContent ourContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(ServerConstants.getInviteMessage(view.getContext(), "url")))
                .build();

        // Posted rather than called directly, so the share dialog opens after this callback has
        // returned.
        ThreadHelper.postMain(new Runnable() {
          @Override
          public void run() {
            ShareDialog.show(activity, ourContent);
          }
        });
        return true;
      } else if ("twitterShare".equals(uri.getHost())) {
        // handling for the twitter button is to send the user off to twitter

        final String message = uri.getQueryParameter("message");

        // For example, message "hi there" gives text=hi%20there.
        final String tweeturl = "https://twitter.com/intent/tweet?text=" + Uri.encode(message);

        // jump over to the intent section and handle the `url` variable as we see fit
        url = tweeturl;

      } else if ("setTitle".equals(uri.getHost())) {

        final String title = uri.getQueryParameter("title");

        if(listener != null){
          listener.onTitleChanged(title);
        }

        // falls through to the view intent below
      } else {
        // unhandled link
        Logger.logError(new UnsupportedOperationException("Cannot handle URI: " + uri.toString()));
        // Returns true so the web view never tries to load an unknown dtl link.
        return true;
      }
    }

    // otherwise, assume the user wants the device to handle the link somehow
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      activity.startActivity(intent);
      handled = true;
    }
    return handled;
  }

}
